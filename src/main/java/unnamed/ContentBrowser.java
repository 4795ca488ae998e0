package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

import midp.MIDlet;
import midp.io.FileConnection;

/**
 * A record list that browses the items contained in the record store list.
 *
 * The list content can be saved to a file and loaded from a file.
 *
 */
public abstract class ContentBrowser extends RecordList {


   // constructor
   public ContentBrowser(Displayable parent, TableIndex model, String id) {
      super(parent, model, id, null);
   }


   /**
    * Every branch returns after handling its command, so only commands not listed here reach the
    * RecordList handler; any exception from a handler is shown as an error on this screen instead
    * of escaping the UI callback.
    */
   public synchronized void commandAction(Command c, Displayable src) {
      try {

         // Open URL:
         if (c == MIDlet.downloadCommand) {
            openUrl();
            return;
         }

         // Save:
         if (c == MIDlet.saveCommand) {
            openFile(true);
            return;
         }

         // Open:
         if (c == MIDlet.loadCommand) {
            openFile(false);
            return;
         }

         // Reorganize:
         if (c == MIDlet.reorganiseCommand) {
            showActions();
            return;
         }

         // search
         if (c == MIDlet.searchCommand) {
            // The search starts without a current table, so a hit always opens a new view instead
            // of selecting a row in an existing one.
            openSearch(this, null);
            return;
         }

         // defered
         super.commandAction(c, src);
      }
      catch (Exception e) {
         // Errors from opening files, URLs or dialogs end here; the list stays on screen behind
         // the error.
         MIDlet.showError(e, this);
      }
   }


   /**
    * Return the view for the loaded table.
    */
   public abstract Displayable createView(RecordTable data, ProgressDialog pg) throws Exception;


   /**
    * Open the record with the selected index.
    */
   public final void openItem(int index, ProgressDialog dialog) throws Exception {
      // A null view from createView means the subclass shows nothing and the display is left
      // unchanged.
      Displayable form;
      /* load the table */
      RecordTable f = ((TableIndex)model).load(index, dialog);
      /* create a view */
      if ((form = createView(f, dialog)) != null) MIDlet.switchDisplay(form);
   }


   /**
    * Prompt the user for a text and report the search result.
    */
   public final void openSearch(final Displayable parent, RecordTable cur) throws Exception {
      
      /* show the name input dialog */
      final RecordTable curf = cur;
      // The dialog is prefilled with the last stored search text, up to 512 characters.
      String t = MIDlet.getString(35);
      String last = PropertyStore.getString(searchKey, null);
      MIDlet.switchDisplay(new InputDialog(parent, t, last, 512) {
         {
            addCommand(MIDlet.okCommand);
         }

         @Override
         public final void onOk(Command type) throws Exception {
            
            String searchString = getString();
            String lastSearch = PropertyStore.getString(searchKey, null);
            // A changed search text resets the cached index of the current table so the search
            // starts over; repeating the same text, ignoring case, keeps the index so the next
            // match is found.
            if (!searchString.equalsIgnoreCase(lastSearch) && curf != null) curf.cachedIndex = -1;
            
            /* store the search text */
            PropertyStore.setString(searchKey, searchString);
            
            /* perform the search */
            if (searchString != null && searchString.length() > 0) {
               // The search runs in a progress dialog whose owner is the screen that opened the
               // input dialog; that owner is where a hit in the current table is shown.
               ProgressDialog pg = new ProgressDialog(super.previous) {
                   public void work() throws Throwable {
                       // find the item:
                      RecordTable nf;
                      // Only when the search returns the very table already shown is the row
                      // selected in place; any other table gets a fresh view below.
                      if ((nf = ((TableIndex)model).search(curf, searchString, this)) != null && nf == curf) {
                         /* select the item in the current view */
                          int index = nf.cachedIndex;
                          // Owners other than ChoiceList or RowFormBase are shown again without a
                          // selection change.
                          if(super.owner instanceof ChoiceList){
                              ChoiceList list = (ChoiceList)super.owner;
                              list.setSelectedIndex(index, true);
                          } else if(super.owner instanceof RowFormBase){
                              RowFormBase form = (RowFormBase)super.owner;
                              form.showRow(index);    
                          }
                         /* switch to the item */
                          MIDlet.switchDisplay(super.owner);
                      } else if (nf != null) {
                          int index = nf.cachedIndex;
                          Displayable d;
                         /* create a view for the item */
                          if ((d = createView(nf, this)) instanceof ChoiceList) {
                              ChoiceList list = (ChoiceList)d;
                              list.setSelectedIndex(index, true);
                          } else if (d instanceof RowFormBase) {
                              RowFormBase form = (RowFormBase)d;
                              form.showRow(index);    
                          }
                         /* switch to the item */
                         MIDlet.switchDisplay(d);
                      
                      } else /* not found */ {
                         // An empty search text never gets here, since the search only runs for a
                         // non-empty string.
                         MIDlet.showNotFound(searchString, super.owner);
                      }
                   }
               };
               // The dialog is started only for non-empty text; an empty entry is still stored as
               // the last search.
               pg.start();
            }
         }
      });
   }


   /**
    * Add a new row to the list from the given text.
    *
    * @return the index of the created row
    */
   public final int addNewItem(String url) throws AppException, IOException, RecordStoreException {
      int index = ((TableIndex)model).addTable(url);
      insert(index, model.getText(index), model.getImage(index));
      return index;
   }


   /**
    * Asks for a URL and opens it; a downloaded data file is loaded into a new row.
    */
   public final void openUrl() {
      String lastDir = PropertyStore.getString(MIDlet.getString(36), "http://");
      InputDialog dlg = new InputDialog(this, MIDlet.getString(37), lastDir, 128) {
         @Override
         public final void onOk(Command type) throws Exception {
            /* get the URL */
            String url = getString();
            // The full URL is stored first; a TSV download later replaces it with just the file's
            // directory.
            PropertyStore.setString(MIDlet.getString(36), url);
            /* create the Html Navigator */
            HtmlPageList hv = new HtmlPageList(ContentBrowser.this, getTitle(), new ResourceSource() {
               @Override
               public final boolean store(String url, String enc, String mimeType, long downloadSize, InputStream in, ProgressDialog dlg) throws Exception {
                  // Only tab-separated downloads are taken over; returning false lets the
                  // navigator handle any other content itself.
                  if ("text/tab-separated-values".equals(mimeType)) {
                     /* parse the file name */
                     Uri u = new Uri(url);
                     // The directory of the downloaded file becomes the next default so related
                     // files are easy to reach.
                     PropertyStore.setString(MIDlet.getString(36), u.directory().toString());
                     String name = u.getBaseName();
                     /* create a row for the downloaded file and load the data */
                     int row = addNewItem(name);
                     // No progress dialog is passed to the row load; progress is reported while
                     // the file content is read.
                     RecordTable f = ((TableIndex)model).load(row, null);
                     /* load the data from the file */
                     Reader r = MIDlet.createReader(in, enc, downloadSize);
                     f.load(r, downloadSize, dlg);
                     /* open the record view */
                     Displayable view = createView(f, dlg);
                     MIDlet.switchDisplay(view);
                     return true;
                  }
                  return false;
               }

               @Override
               public final Image loadImage(String url, String mimeType) {
                  // TSV links get the data-file icon; null keeps the navigator's default icon.
                  if (url.toLowerCase().endsWith(".tsv")) {
                     return MIDlet.getImage(22);
                  }
                  return null;
               }

               @Override
               public final String loadText(String url, String fileName) {
                  // Both the URL and the file name must end in ".tsv" before the 4-character
                  // extension is dropped, e.g. "data.tsv" becomes "data".
                  if (url.toLowerCase().endsWith(".tsv") && fileName.toLowerCase().endsWith(".tsv")) {
                     return fileName.substring(0, fileName.length() - 4);
                  }
                  return null;
               }

            });
            hv.navigateTo(url);
         }
      };
      dlg.addCommand(MIDlet.okCommand);
      MIDlet.switchDisplay(dlg);
   }


   /**
    * Open the Save file/Load file browser.
    */
   public final void openFile(final boolean save) throws Exception {
      /* create a file browser */
      String defaultDir = PropertyStore.getString(MIDlet.getString(12), "file:///");
      String title = MIDlet.getString(save ? 43 : 27);
      FileChooser fl;
      fl = new FileChooser(this, title, new FileDecorator() {
         @Override
         public final boolean dispatch(String d, String fileName, Command type, ProgressDialog dlg) throws Exception {
            /* check whether the last dir exists */
            String lastDir = PropertyStore.getString(MIDlet.getString(12), null);
            // A remembered directory that no longer exists is replaced by the file system root and
            // stored, so later browsing does not start in a missing folder.
            if (lastDir != null && lastDir.equals(d) && !FileConnection.openConnection(lastDir).exists2()) {
               // last dir not found, reset to the root
               d = "file:///";
               PropertyStore.setString(MIDlet.getString(12), d);
            }
            /* load the selected data file */
            if (type == ChoiceList.selectCommand || type == MIDlet.openCommand) {
               // The path or the selected file name must end in ".tsv"; other selections fall
               // through so the FileChooser can open folders.
               if (d.endsWith(".tsv") || (fileName != null && fileName.endsWith(".tsv"))) {
                  /* remember the directory of the file */
                  Uri u = new Uri(d);
                  lastDir = u.directory().toString();
                  PropertyStore.setString(MIDlet.getString(12), lastDir);
                  /* create a new row for the file and show the view */
                  int row = addNewItem(fileName);
                  RecordTable view = ((TableIndex)model).load(row, null);
                  // The progress dialog is shown before the file is read so the user sees the load
                  // advance.
                  MIDlet.switchDisplay(dlg);
                  view.loadFile(d, dlg);
                  Displayable displayable = createView(view, dlg);
                  MIDlet.switchDisplay(displayable);
                  return true;
               }
            } else if (type == MIDlet.saveCommand) {
               /* store the current row */
               Uri u = new Uri(d);
               // The export goes to the parent of the selected entry's directory, and that folder
               // is remembered as the last directory.
               Uri du = u.parent();
               lastDir = du.toString();
               PropertyStore.setString(MIDlet.getString(12), lastDir);
               MIDlet.switchDisplay(dlg);
               ((TableIndex)model).exportTo(getSelectedIndex(), du, dlg);
               // After exporting, the display returns to this list and not to the file chooser.
               MIDlet.switchDisplay(ContentBrowser.this);
               return true;
            }
            return false;
         }

         @Override
         public final Image iconFor(String fileName) {
            if (fileName.toLowerCase().endsWith(".tsv")) {
               return MIDlet.getImage(22);
            }
            /* let the FileChooser select the image */
            return null;
         }

         @Override
         public final String labelFor(String fileName) {
            if (fileName.toLowerCase().endsWith(".tsv")) {
               return fileName.substring(0, fileName.length() - 4);
            }
            /* let the FileChooser select the text */
            return null;
         }

      });
      // The same chooser serves both uses; only the added command decides whether a selection
      // saves or opens.
      fl.addCommand(save ? MIDlet.saveCommand : MIDlet.openCommand);
      fl.navigate(defaultDir);
   }


   /**
    * Open the view for the selected row.
    */
   public void openEditor(int currentRow) throws Exception {
      /* load the table for the row index */
      (new ProgressDialog(this) {
         @Override
         public final void work() throws Throwable {
            // The row comes from the current selection, not from the argument passed in.
            openItem(getSelectedIndex(), this);
         }
      }).start();
   }


   /**
    * Show the form with actions that can be performed with the row.
    */
   public final void showActions() throws Exception {
      /* create the action form */
      InfoForm f;
      f = new InfoForm(this, MIDlet.getString(44), MIDlet.getString(6) + "?", null, MIDlet.getImage(15)) {
         public boolean handleBack(Command t) throws Exception {
            // Continue starts the compaction and returns false, so the form stays until the job
            // switches back to this list.
            if (MIDlet.continueCommand == t) {
               /* perform the reorg */
               (new ProgressDialog(ContentBrowser.this) {
                  public void work() throws Throwable {
                     ((TableIndex)model).compact(this);
                     MIDlet.switchDisplay(ContentBrowser.this);
                  }
               }).start();
            } else if (t == MIDlet.cancelCommand) {
               // Cancel goes back to the previous screen; other commands return false and reach
               // the default handling.
               return super.handleBack(t);
            }
            return false;
         }
      };
      f.addCommand(MIDlet.continueCommand);
      f.addCommand(MIDlet.cancelCommand);
      MIDlet.switchDisplay(f);
   }


   /**
    * Adds the menu items for loading and saving files, downloading a data file
    * from a HTTP server and the other list actions.
    */
   public void addDefaultCommands() {
      /* add the Save/Load menu items if a FileConnection implementation is available */
      if (FileConnection.findImplementation() != null) {
         // Load and Save are offered only when a FileConnection implementation is present.
         addCommand(MIDlet.loadCommand);
      }
      if (FileConnection.findImplementation() != null) {
         addCommand(MIDlet.saveCommand);
      }
      // The base commands are added after Load and Save and before the other list actions, which
      // sets their order in the menu.
      super.addDefaultCommands();
      addCommand(MIDlet.downloadCommand);
      addCommand(MIDlet.reorganiseCommand);
      addCommand(MIDlet.databasesCommand);
      addCommand(MIDlet.infoCommand);
   }

}
