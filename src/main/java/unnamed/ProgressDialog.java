/*
 * Runs a task on its own thread while showing an optional image, an optional progress gauge and a
 * status line. Subclasses put the task in work(), which may call advance, setMaximum and
 * setStatus. start() makes this dialog current and then runs work() on a new thread. Any Throwable
 * from it is shown as an error over owner. With a maximum of -1 no gauge is built, so advance only
 * changes the progress counter.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import midp.MIDlet;

public abstract class ProgressDialog extends RichTextView {

     /** Current invokation count */
     public int progress = 0;

     /** Maximum number of invokations */
     public int maximum = 100;

     /**
      * Null when built with maximum -1; every gauge update checks for this.
      */
     private OptionItem gauge;

     private TextSegment label;

     public Displayable owner;

     public ProgressDialog(Displayable owner) {
          this(owner, MIDlet.getAppName(), MIDlet.getImage(16), 100);
     }

     public ProgressDialog(Displayable owner, int aMaximum) {
          this(owner, MIDlet.getAppName(), MIDlet.getImage(16), aMaximum);
     }

     public ProgressDialog(Displayable owner, String title, Image img, int aMaximum) {

          super(title);

          maximum = aMaximum;
          this.owner = owner;

          if (img != null) {
               addSegment(new ImageSegment(null, img, 515, null));
          }

          if (aMaximum != -1) {
               addSegment(gauge = new OptionItem(null, false, aMaximum));
          }

          label = new TextSegment(null, null);
          label.setFlags(3);
          addSegment(label);
     }

     public abstract void work() throws Throwable;

     /**
      * Increases current invokation count by specified value.
      */
     public final void advance(int delta) {

          progress += delta;

          // Throttles gauge refreshes once maximum is above 200: only every (maximum/100)-th step
          // and any step at or past maximum refresh it. For example, maximum 1000 refreshes at 10,
          // 20, 30 and so on. A maximum of 150 refreshes on every call.
          if (maximum <= 200 || progress % (maximum / 100) == 0 || progress >= maximum) {
               updateProgress(progress);
          }
     }

     /**
      * Sets new maximum value.
      */
     public final void setMaximum(int v) {
          maximum = v;
          if (gauge != null) {
               gauge.setMaximum(v);
          }
     }

     public final void updateProgress(int v) {
          // Progress past the maximum doubles the gauge range instead of clamping, and the new
          // maximum is shown as the status. For example, maximum 100 and v 130 show "200", and the
          // gauge becomes 130 of 200.
          if (v > maximum && gauge != null) {
               setStatus(Integer.toString(2 * maximum));
          }

          if (gauge != null) {
               if (v > maximum)
                    gauge.setMaximum(maximum *= 2);
               gauge.setValue(progress = v);
          }
     }

     /**
      * Sets new value for status (message to user).
      */
     public final void setStatus(String value) {
          label.setText(value);
     }

     /**
      * Starts current task in separate thread.
      */
     public final void start() {
          startTask(true);
     }

     /**
      * atOnce decides whether the dialog becomes current before work() runs. start() passes true,
      * so startTask(false) keeps whatever screen is showing.
      */
     public final void startTask(final boolean atOnce) {
          Thread thread = new Thread(new Runnable() {

                public final void run() {
                     try {
                          if (atOnce)
                               MIDlet.switchDisplay(ProgressDialog.this);

                          ProgressDialog.this.work();
                     } catch (Throwable e) {
                          // Errors are shown over owner, not this dialog, so the user lands back
                          // on the screen that started the task.
                          MIDlet.showError(e, owner);
                     }
                }

           });
          thread.start();
     }
}
