package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The widget toolkit: a handle is an attribute table of one widget, and the handles added under a
 * panel or a list are its children, in order. The toolkit is the canvas the widgets are painted on.
 */
public abstract class Attributes extends Canvas {

     /**
      * The key constants are the Canvas game actions, so they compare directly with getGameAction
      * results.
      */
     public static final int KEY_UP = UP;
     public static final int KEY_DOWN = DOWN;
     public static final int KEY_LEFT = LEFT;
     public static final int KEY_RIGHT = RIGHT;

     /** The game action that shows the next row. */
     public static final int nextAction = RIGHT;
     /** The game action that shows the previous row. */
     public static final int previousAction = LEFT;

     public Object rootHandle;

     /**
      * Every handle made here starts with a type and an empty child vector, so items() returns a
      * vector for it.
      */
     public static Object createHandle(String type) {
          Hashtable handle = new Hashtable();
          handle.put(":type", type);
          handle.put(":items", new Vector());
          return handle;
     }

     public static String typeOf(Object handle) {
          return getString(handle, ":type");
     }

     public static Object get(Object handle, Object key) {
          return ((Hashtable)handle).get(key);
     }

     public static String getString(Object handle, String key) {
          return (String)get(handle, key);
     }

     public static boolean getBoolean(Object handle, String key) {
          // Only Boolean.TRUE counts as true; a missing key reads as false.
          return Boolean.TRUE.equals(get(handle, key));
     }

     public static Image getIcon(Object handle, String key) {
          return (Image)get(handle, key);
     }

     public static Rectangle getRectangle(Object handle, String key) {
          return (Rectangle)get(handle, key);
     }

     /**
      * Returns the child with the specified index.
      */
     public static Object getItem(Object handle, int index) {
          return AttributeUtil.items(handle).elementAt(index);
     }

     public final void setInt(Object handle, String key, int value) {
          setObject(handle, key, new Integer(value));
     }

     /**
      * Stores the attribute and paints the widgets again.
      */
     public final void setObject(Object handle, String key, Object value) {
          AttributeUtil.put(handle, key, value);
          // repaint only asks for a later paint; it does not lay the widgets out again.
          repaint();
     }

     public final void setString(Object handle, String key, String value) {
          setObject(handle, key, value);
     }

     public final void setBoolean(Object handle, String key, boolean value) {
          setObject(handle, key, value ? Boolean.TRUE : Boolean.FALSE);
     }

     public final void setFont(Object handle, Font font) {
          setObject(handle, "font", font);
     }

     public final void add(Object parent, Object child) {
          AttributeUtil.add(parent, child);
     }

     public final void remove(Object handle) {
          AttributeUtil.remove(handle);
     }

     /**
      * Paints the widget again.
      */
     public final void update(Object handle) {
          repaint();
     }

     /**
      * Paints a laid out handle and its children; x and y are the position of its parent.
      */
     public final void paint(Graphics g, Object handle, int x, int y) {
          // bounds must have been set by validate. It is relative to the parent, so the offsets
          // add up down the tree.
          Rectangle bounds = getRectangle(handle, "bounds");
          x += bounds.x;
          y += bounds.y;
          if (getBoolean(handle, "selected")) {
               // The selection is filled first so that icon and text are drawn on top of it.
               g.setColor(0xC0D0FF);
               g.fillRect(x, y, bounds.width, bounds.height);
          }
          Image icon = getIcon(handle, "icon");
          String text = getString(handle, "text");
          g.setColor(0x000000);
          if (icon != null) {
               g.drawImage(icon, x, y, Graphics.TOP | Graphics.LEFT);
          }
          if (text != null) {
               g.setFont((Font)get(handle, "font"));
               // The text starts after the icon and the same 2-pixel gap that validate counts.
               g.drawString(text, x + (icon != null ? icon.getWidth() + 2 : 0), y, Graphics.TOP | Graphics.LEFT);
          }
          Integer maximum = (Integer)get(handle, "maximum");
          if (maximum != null) {
               // A minimum must be present whenever a maximum is.
               int min = ((Integer)get(handle, "minimum")).intValue();
               Integer value = (Integer)get(handle, "value");
               int range = maximum.intValue() - min;
               // The value is clamped to 0..range, and a missing value shows an empty bar. For
               // example, minimum 10, maximum 20 and value 15 on a 100-pixel bar fill 50 pixels.
               int done = (value != null) ? Math.max(0, Math.min(range, value.intValue() - min)) : 0;
               g.drawRect(x, y, bounds.width - 1, bounds.height - 1);
               // A range of zero or less draws only the frame and never divides by zero.
               if (range > 0) {
                    g.fillRect(x, y, bounds.width * done / range, bounds.height);
               }
          }
          Vector items = AttributeUtil.items(handle);
          for (int i = 0; i < items.size(); i++) {
               // Children are painted after their parent, so they are drawn over it.
               paint(g, items.elementAt(i), x, y);
          }
     }
}
