package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * A screen of text segments, laid out in lines at the screen width.
 */
public class RichTextView extends TitledScreen implements CommandListener {

     private Vector segments = new Vector();

     private ListPanel line;

     /** The pen position in the last line. */
     private int pen = 0;

     public RichTextView(String title) {
          super(title);
          setCommandListener(this);
          // A first line exists from the start, since segments attach to lastLine.
          newLine();
          scrollTo(0);
     }

     public final synchronized void addSegment(TextBlock segment) {
          segments.addElement(segment);
          // Segments are laid out 4 pixels narrower than the screen. Each segment returns the pen
          // position where the next one starts.
          pen = segment.attach(this, getWidth() - 4, pen);
          // The current scroll position is kept while the content grows.
          scrollTo(getRectangle(rootHandle, ":view").y);
     }

     /**
      * Returns the line the pen is in.
      */
     public final ListPanel lastLine() {
          return line;
     }

     /**
      * Starts a new line and returns it.
      */
     public final ListPanel newLine() {
          line = new ListPanel(this);
          content.add(line);
          return line;
     }

     /**
      * Attaches all segments again.
      */
     public final synchronized void layout() {
          // Everything is rebuilt from the kept segments, for example after the width changed.
          content.clear();
          newLine();
          pen = 0;
          for (int i = 0; i < segments.size(); i++) {
               pen = ((TextBlock)segments.elementAt(i)).attach(this, getWidth() - 4, pen);
          }
          scrollTo(getRectangle(rootHandle, ":view").y);
     }

     public final synchronized void clear() {
          segments.removeAllElements();
          content.clear();
          newLine();
          pen = 0;
          scrollTo(0);
     }

     public final void scrollToEnd() {
          scrollTo(Integer.MAX_VALUE);
     }

     /**
      * Up and down scroll the content by a line; returns whether the key was used.
      */
     public boolean handleKeyEvent(Object screen, boolean down, boolean type, int keyCode, int repeatCount, int gameAction) {
          int y = getRectangle(rootHandle, ":view").y;
          int step = content.font.getHeight();
          if (gameAction == KEY_UP) {
               // The key counts as used only when the position moved, so this returns false at the
               // top or bottom.
               return scrollTo(y - step) != y;
          } else if (gameAction == KEY_DOWN) {
               return scrollTo(y + step) != y;
          }
          return false;
     }

     protected void keyPressed(int keyCode) {
          // Only presses are handled here, not repeats or releases.
          handleKeyEvent(this, true, false, keyCode, 0, getGameAction(keyCode));
     }

     /**
      * Ignores the command; subclasses handle theirs.
      */
     public void commandAction(Command c, Displayable d) {
     }
}
