package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * Handles the commands and supplies icons and labels for the items of a FileChooser.
 */
public interface FileDecorator {

   /**
    * Perform the command for the selected path; return false to let the
    * FileChooser handle it.
    */
   boolean dispatch(String d, String fileName, Command type, ProgressDialog dlg) throws Exception;

   /**
    * Return the icon for the item or null for the default icon.
    */
   Image iconFor(String fileName);

   /**
    * Return the label for the item or null for the default label.
    */
   String labelFor(String fileName);
}
