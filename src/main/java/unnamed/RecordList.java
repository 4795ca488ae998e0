package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import midp.MIDlet;

/**
 * A list showing one item per row of a record table.
 */
public abstract class RecordList extends ChoiceList {


   // data fields
   public Displayable parent;
   public RecordTable model;
   /** The PropertyStore key of the last search text. */
   public String searchKey;


   // constructor
   public RecordList(Displayable parent, RecordTable model, String id, Validator filter) {
      super(model.name);
      this.parent = parent;
      this.model = model;
      // Each id gets its own search key; lists without an id share the key SEARCH.
      this.searchKey = (id != null) ? "SEARCH." + id : "SEARCH";
      // The filter is set on the model before the rows are read below.
      model.filter = filter;
      for (int i = 0; i < model.size(); i++) {
         // Rows are copied once, so the list changes only where it is updated alongside the model,
         // as in delete.
         append(model.getText(i), model.getImage(i));
      }
      addDefaultCommands();
   }


   /**
    * Open the view for the row with the given index.
    */
   public abstract void openEditor(int index) throws Exception;


   /**
    * Adds the Open, Delete and Search commands.
    */
   public void addDefaultCommands() {
      addCommand(MIDlet.openCommand);
      addCommand(MIDlet.deleteCommand);
      addCommand(MIDlet.searchCommand);
   }


   /**
    * @param c the command action
    * @param src the source object
    */
   public void commandAction(Command c, Displayable src) {
      try {
         if (c == ChoiceList.selectCommand || c == MIDlet.openCommand) {
            openEditor(getSelectedIndex());
         } else if (c == MIDlet.deleteCommand) {
            // The index is taken when the dialog opens. The row and the list item are removed
            // together so that their indexes stay aligned.
            MIDlet.switchDisplay(new ActionDialog(this, getTitle2(), getString(getSelectedIndex()), getSelectedIndex()) {
               public final void onAction(int index) throws Exception {
                  model.removeRow(index);
                  delete(index);
                  MIDlet.switchDisplay(RecordList.this);
               }
            });
         } else if (c == MIDlet.databasesCommand) {
            MIDlet.switchDisplay(new RecordStoreList(this));
         } else if (c == MIDlet.infoCommand) {
            MIDlet.switchDisplay(MIDlet.createInfoForm(model.toString(), this));
         } else if ((c == MIDlet.closeCommand || c == MIDlet.backCommand) && parent != null) {
            // Close and Back do nothing when there is no parent.
            MIDlet.switchDisplay(parent);
         }
      } catch (Exception e) {
         // Any failure is shown over this list.
         MIDlet.showError(e, this);
      }
   }


}
