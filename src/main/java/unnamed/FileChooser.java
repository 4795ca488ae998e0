package unnamed;

import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import midp.MIDlet;
import midp.io.FileConnection;

/**
 * Navigates the files in the file system.
 * 
 */
public final class FileChooser extends ChoiceList {


   // data fields
   public Displayable parent;
   /**
    * Holds the visited directories; the top is always the directory on screen.
    */
   private Stack history = new Stack();
   private FileDecorator decorator;
   private Vector paths;


   /**
    * Constructor
    */
   public FileChooser(Displayable parent, String title, FileDecorator decorator) {
      super(title);
      this.parent = parent;
      this.decorator = decorator;
      addCommand(MIDlet.cancelCommand);
   }


   /**
    * @param c the command action
    * @param src the source object
    */
   public final synchronized void commandAction(Command c, Displayable src) {
      try {
         /* back */
         if (c == MIDlet.backCommand) {
            // Drops the current directory and reads the previous one without removing it yet.
            history.pop();
            String d = (String)history.peek();
            /* remove the last item from the history as it is added again by
               listDirectory() */
            history.pop();
            navigate(d);
         } else if (c == MIDlet.cancelCommand) {
            MIDlet.switchDisplay(parent);
         } else if (c == MIDlet.saveCommand || c == MIDlet.openCommand || c == ChoiceList.selectCommand) {
            int sel = getSelectedIndex();
            String f = getString(sel);
            // The stored full path and the shown label go to the decorator together, since labels
            // can differ from file names.
            dispatchCommand(((String)paths.elementAt(sel)), f, c);
         } else {
            super.commandAction(c, src);
         }
      } catch (Exception e) {
         MIDlet.showError(e, this);
      }
   }


   /**
    * Navigate to the specified directory. Go up if ".." is selected, show
    * the files and directories within the selected items
    */
   public final void navigate(String directory) {
      dispatchCommand(directory, null, null);
   }


   /**
    * Perform a command for a selected item.
    */
   private void dispatchCommand(final String choice, final String fileName, final Command c) {
      try {
         (new ProgressDialog(parent) {
            @Override
            public final void work() throws Throwable {
               /* check if the command objects agrees to do something with the
                  current item. */
               if (!decorator.dispatch(choice, fileName, c, this)) {
                  String directory = null;
                  /*--- the utility command has not executed the command, let
                     it perform here ---*/
                  /* up */
                  if ("..".equals(fileName)) {
                     Uri uri = new Uri(choice);
                     uri = uri.parent().parent();
                     directory = uri.toString();
                  } else /* folder clicked: go there */
                  if (choice.endsWith("/")) {
                     directory = choice;
                  }
                  /* navigate */
                  if (directory != null) {
                     listDirectory(directory, this);
                     MIDlet.switchDisplay(FileChooser.this);
                  }
               }
            }
         }).startTask(false);
      } catch (Throwable t) {
         // The generic rethrow passes checked throwables through without declaring them.
         throw rethrow(t);
      }
   }


   /**
    * Return the icon for the current item.
    */
   private Image iconFor(String d, String label) {
      /* check if there is a label for the index */
      Image image = null;
      if (decorator != null) {
         image = decorator.iconFor(label);
      }
      /* file or folder */
      if (image == null) {
         // Labels ending in ":" or ":/" get the root icon; otherwise a trailing "/" on the path
         // chooses the folder icon and anything else the file icon.
         image = MIDlet.getImage(!label.endsWith(":/") && !label.endsWith(":") ? (d.endsWith("/") ? 19 : 18) : 17);
      }
      return image;
   }


   /**
    * Return the label for the current item.
    */
   private String labelFor(String d, String file) {
      /* check if there is a label for the index */
      String baseName = null;
      if (decorator != null) {
         baseName = decorator.labelFor(file);
      }
      /* file or folder */
      if (baseName == null) {
         /* default: remove the trailing slash at the end of the item */
         baseName = file.endsWith("/") ? file.substring(0, file.length() -1) : file;
      }
      return baseName;
   }


   /**
    * Read all items within the folder.
    */
   public final synchronized void listDirectory(String dir, ProgressDialog dlg) throws Throwable {
      /* open a FileConnection to the directory */
      FileConnection con = null;
      try {
         // The slash is added so the entry names can be appended straight to the directory path.
         if (!dir.endsWith("/")) {
            dir += "/";
         }
         con = FileConnection.openConnection(dir);
         /* if the path is directory, read the files */
         if (con.isDirectory2()) {
            /* read the directory entries */
            Vector fileList = con.list2();
            /* add the current path to the history */
            history.push(dir);
            /* add the back action to the screen commands after the first directory
               has been visited */
            if (history.size() == 2) {
               // At size 2 there is a previous directory to go back to; the check keeps the
               // command from being added again.
               addCommand(MIDlet.backCommand);
            } else if (history.size() == 1) {
               // Back in the first directory there is nothing left to go back to.
               removeCommand(MIDlet.backCommand);
            }
            /* remove all current entries in the list */
            deleteAll();
            /* add an item for every file/folder */
            paths = new Vector();
            if (dlg != null) {
               dlg.setMaximum(fileList.size());
            }
            int i = 0, length;
            length = fileList.size();
            while (i < length) {
               String value = (String)fileList.elementAt(i);
               String fullPath = dir + value;
               String baseName = labelFor(fullPath, value);
               append(baseName, iconFor(fullPath, baseName));
               paths.addElement(fullPath);
               if (dlg != null) {
                  dlg.advance(1);
               }
               i++;
            }
            /* select the first entry, if there are entries */
            if (!paths.isEmpty()) {
               setSelectedIndex(0, true);
            }
         } else {
            /* not a directory */
            throw new IOException("not a directory: " + dir);
         }
      } finally {
         // Runs on success and on failure, so the connection is closed even when listing throws.
         MIDlet.closeConnection(con);
      }
   }


   /**
    * Rethrows the given throwable without declaring it.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }


}
