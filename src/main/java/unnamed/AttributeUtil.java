/*
 * Writes attributes into handles, which are Hashtables, and keeps the child links: insert adds the
 * child to the parent's ":items" Vector and sets the child's ":parent", and remove clears both.
 * validate sizes each handle's "bounds" bottom-up, laying the children out before their parent.
 * Handles must come from Attributes.createHandle so that ":items" exists.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Writes the attributes of handles and lays them out.
 */
public final class AttributeUtil {

     /**
      * Stores an attribute; a null value removes it.
      */
     static void put(Object handle, String key, Object value) {
          // Hashtable rejects null values, so a null value removes the key instead, and
          // Attributes.get then returns null for it.
          if (value != null) {
               ((Hashtable)handle).put(key, value);
          } else {
               ((Hashtable)handle).remove(key);
          }
     }

     public static void setChoice(Object handle, String key, String value) {
          put(handle, key, value);
     }

     public static void setIcon(Object handle, String key, Image icon) {
          put(handle, key, icon);
     }

     public static void setString(Object handle, String key, String value) {
          put(handle, key, value);
     }

     public static void setBoolean(Object handle, String key, boolean value) {
          put(handle, key, value ? Boolean.TRUE : Boolean.FALSE);
     }

     public static void add(Object parent, Object child) {
          insert(parent, child, items(parent).size());
     }

     public static void insert(Object parent, Object child, int index) {
          // The parent link is written only after the insert succeeds; an index above the size
          // throws.
          items(parent).insertElementAt(child, index);
          put(child, ":parent", parent);
     }

     /**
      * Removes the handle from its parent.
      */
     public static void remove(Object child) {
          Object parent = Attributes.get(child, ":parent");
          if (parent != null) {
               items(parent).removeElement(child);
               put(child, ":parent", null);
          }
     }

     public static void removeAll(Object parent) {
          Vector items = items(parent);
          // Each remove shrinks the Vector, so taking the last element each time ends the loop
          // once the Vector is empty.
          while (!items.isEmpty()) {
               remove(items.lastElement());
          }
     }

     /**
      * Returns the index of the first selected child, or -1.
      */
     public static int getSelectedIndex(Object list) {
          Vector items = items(list);
          for (int i = 0; i < items.size(); i++) {
               // Returns at the first Boolean.TRUE; with children 0 and 2 selected, the result is
               // 0.
               if (Attributes.getBoolean(items.elementAt(i), "selected")) {
                    return i;
               }
          }
          return -1;
     }

     public static void setLead(Object list, Object oldLead, Object newLead) {
          put(list, ":lead", newLead);
     }

     /**
      * Lays the handle and its children out: sets their "bounds", relative to the parent. A list,
      * and a panel with one column, stack their children; other panels put them side by side.
      */
     public static void validate(Object handle) {
          Rectangle bounds = Attributes.getRectangle(handle, "bounds");
          if (bounds == null) {
               // This Rectangle is later changed in place, so the x and y a parent sets survive
               // the child's own validate, which sets only width and height.
               put(handle, "bounds", bounds = new Rectangle());
          }
          String type = Attributes.typeOf(handle);
          Vector items = items(handle);
          if ("panel".equals(type) || "list".equals(type)) {
               Integer columns = (Integer)Attributes.get(handle, "columns");
               boolean stacked = "list".equals(type) || (columns != null && columns.intValue() == 1);
               int width = 0, height = 0;
               for (int i = 0; i < items.size(); i++) {
                    Object child = items.elementAt(i);
                    validate(child);
                    Rectangle b = Attributes.getRectangle(child, "bounds");
                    b.x = stacked ? 0 : width;
                    b.y = stacked ? height : 0;
                    // Example: children of 40x10 and 30x12, stacked, get y 0 and 10 and make the
                    // parent 40x22; side by side, they get x 0 and 40 and make it 70x12.
                    width = stacked ? Math.max(width, b.width) : width + b.width;
                    height = stacked ? height + b.height : Math.max(height, b.height);
               }
               bounds.width = width;
               bounds.height = height;
          } else if (Attributes.get(handle, "maximum") != null) {
               bounds.width = ((Integer)Attributes.get(handle, "width")).intValue();
               bounds.height = ((Integer)Attributes.get(handle, "height")).intValue();
          } else {
               Font font = (Font)Attributes.get(handle, "font");
               if (font == null) {
                    put(handle, "font", font = Font.getDefaultFont());
               }
               Image icon = Attributes.getIcon(handle, "icon");
               String text = Attributes.getString(handle, "text");
               // The 2 is the gap paint leaves after the icon: a 16-pixel icon and 30-pixel text
               // give 48. The height is at least one font line.
               bounds.width = (icon != null ? icon.getWidth() + 2 : 0) + (text != null ? font.stringWidth(text) : 0);
               bounds.height = Math.max(icon != null ? icon.getHeight() : 0, font.getHeight());
          }
     }

     /**
      * Returns the children of the handle.
      */
     static Vector items(Object handle) {
          // Returns the live Vector, so callers change the children directly.
          return (Vector)Attributes.get(handle, ":items");
     }
}
