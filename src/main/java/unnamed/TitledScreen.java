package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas that paints its title above its scrollable content.
 */
public abstract class TitledScreen extends Attributes {

     /** The root panel; its lines are stacked downwards. */
     public ListPanel content;

     private String title;

     public TitledScreen(String title) {
          this.title = title;
          content = new ListPanel(this);
          content.setColumns(1);
          content.setScrollable(true);
          rootHandle = content.handle;
     }

     public final String getTitle2() {
          return title;
     }

     private static Font titleFont() {
          return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
     }

     /**
      * Lays the content out and scrolls it to y, kept between the content's ends; ":view" holds
      * the offset and the content size, ":port" the visible area. Returns the offset.
      */
     final synchronized int scrollTo(int y) {
          // This band height must match the sum in paint, or the port would not line up with the
          // painted title.
          int top = titleFont().getHeight() + 2;
          Rectangle port = new Rectangle(0, top, getWidth(), getHeight() - top);
          // The content is validated before its bounds are read, so the clamp uses the current
          // layout.
          AttributeUtil.validate(rootHandle);
          Rectangle bounds = getRectangle(rootHandle, "bounds");
          // The offset is clamped to the content's ends. For example, 300 high content in a 200
          // high port allows 0 to 100; content shorter than the port always gives 0.
          y = Math.max(0, Math.min(y, bounds.height - port.height));
          setObject(rootHandle, ":port", port);
          setObject(rootHandle, ":view", new Rectangle(0, y, bounds.width, bounds.height));
          repaint();
          return y;
     }

     protected synchronized void paint(Graphics g) {
          int width = getWidth(), height = getHeight();
          int top = titleFont().getHeight() + 2;
          g.setColor(0xFFFFFF);
          g.fillRect(0, 0, width, height);
          g.setColor(0x000000);
          g.setFont(titleFont());
          g.drawString(title != null ? title : "", 2, 1, Graphics.TOP | Graphics.LEFT);
          g.drawLine(0, top - 1, width, top - 1);
          // The clip keeps scrolled content out of the title band.
          g.clipRect(0, top, width, height - top);
          // scrollTo has laid the content out
          Rectangle view = getRectangle(rootHandle, ":view");
          // The content is shifted up by the scroll offset, and the 2 is the left margin. With no
          // ":view" yet, the offset is 0.
          paint(g, rootHandle, 2, top - (view != null ? view.y : 0));
     }
}
