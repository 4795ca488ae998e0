/*
 * Asks the user to confirm an action with OK and Cancel. On OK, it runs the subclass's
 * onAction(code) on a background thread inside a ProgressDialog built without a gauge (maximum
 * -1). OK is matched by command type, so any OK-typed command confirms, while Cancel must be
 * MIDlet.cancelCommand itself and is passed to InfoForm. Other commands return false.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import midp.MIDlet;

public abstract class ActionDialog extends InfoForm 
{
    private String message;
    private int    code;

    public ActionDialog(Displayable parent, String title, String msg, int aCode) {
        super(parent, title, MIDlet.getString(2), new String[] { msg }, MIDlet.getImage(15));
        
        this.message = msg;
        this.code    = aCode;
        addCommand(MIDlet.okCommand);
        addCommand(MIDlet.cancelCommand);

    }
    
    public final synchronized boolean handleBack(final Command c) throws Exception {
        boolean handled;
        if (c.getCommandType() == Command.OK) {
            ProgressDialog pr = new ProgressDialog(this, -1) {

                public final void work() throws Throwable {
                     ActionDialog.this.onAction(code);
                }

            };
            pr.start();
            handled = true;
        } else if (c == MIDlet.cancelCommand) {
             handled = super.handleBack(c);
        } else {
             handled = false;
        }
        return handled;
    }
    
    public abstract void onAction(int code) throws Exception;

}
