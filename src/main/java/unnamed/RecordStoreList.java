/*
 * Lists the MIDlet suite's record stores and lets the user view one or delete one. Open or select
 * shows an InfoForm whose text comes from describeStore. Delete asks for confirmation through an
 * ActionDialog, whose onAction deletes the store and its list entry and then returns here. Close
 * returns to the screen given at construction, and errors are shown over this list.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import midp.MIDlet;

public final class RecordStoreList extends ChoiceList {

     private Displayable previous;

     /**
      * The counts stay 0 if openRecordStore gives null. The store is closed in finally even when
      * reading it fails.
      */
     private static String describeStore(String name) throws RecordStoreException {
          int rc    = 0;
          int size  = 0;
          int avail = 0;
          
          RecordStore rs = MIDlet.openRecordStore(name, false);
          
          if (rs != null) {
               try {
                    rc    = rs.getNumRecords();
                    size  = rs.getSize();
                    avail = rs.getSizeAvailable();
               } finally {
                    MIDlet.closeRecordStore(rs);
               }
          }
          
          // Message 42 receives the name, the record count, the used size in KB and the available
          // size in MB, all using integer division. For example, 5000 bytes used gives "4", and
          // 3000000 bytes free gives "2".
          String[] args = new String[] {
                    name,
                    Integer.toString(rc),
                    Integer.toString(size/1024),
                    Integer.toString(avail / (1024 * 1024))
          };
          
          return MIDlet.formatMessage(MIDlet.getString(42), args);
     }

     public RecordStoreList(Displayable previous) {
          
          super(MIDlet.getString(10));
          this.previous = previous;
          
          String[] list = RecordStore.listRecordStores();
          
          // null when the MIDlet suite owns no record stores
          if (list != null) {
               for (int i = 0; i < list.length; i++) {
                    append(list[i], MIDlet.getImage(24));
               }
          }
          
          addCommand(MIDlet.openCommand);
          addCommand(MIDlet.deleteCommand);
          addCommand(MIDlet.closeCommand);
     }

     public final void commandAction(Command c, Displayable d) {        
          try {
               if (c == ChoiceList.selectCommand || c == MIDlet.openCommand) {
                    String name = getSelectedName();
                    // describeStore runs before the form is shown, so a failure to open the store
                    // reaches the catch below.
                    final InfoForm f = new InfoForm(this, name, describeStore(name), null, null);
                    f.addCommand(MIDlet.closeCommand);
                    MIDlet.switchDisplay(f);
               } else if (c == MIDlet.deleteCommand) {
                    ActionDialog descr = new ActionDialog(this, getTitle2(), getSelectedName(), getSelectedIndex()) {
                         
                         public final void onAction(int code) throws Exception {
                              // The selection is read again when the user confirms, rather than
                              // taken from code. The list entry is removed only after
                              // deleteRecordStore succeeds. A failure is shown over the
                              // confirmation dialog, because that dialog owns the ProgressDialog.
                              String name = RecordStoreList.this.getString(RecordStoreList.this.getSelectedIndex());
                              RecordStore.deleteRecordStore(name);
                              RecordStoreList.this.delete(RecordStoreList.this.getSelectedIndex());
                              MIDlet.switchDisplay(RecordStoreList.this);
                         }
                         
                    };
                    MIDlet.switchDisplay(descr);
               } else if (c == MIDlet.closeCommand) {
                    MIDlet.switchDisplay(previous);
               } else {
                    // Any other command goes to ChoiceList's handling.
                    super.commandAction(c, d);
               }
          } catch (Throwable t) {
               MIDlet.showError(t, this);
          }
     }

     private String getSelectedName() {
          return getString(getSelectedIndex());
     }
}
