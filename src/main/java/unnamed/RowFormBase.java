/*
 * Shows one row of a RecordTable at a time on an info screen and keeps currentIndex on the row
 * shown. Game actions step between rows, a delete command asks for confirmation through an
 * ActionDialog before removing the row, and addRow shows the row at its sorted position. ITEM
 * commands are tracked in commands so they can be hidden while the table is empty and shown again
 * once it has a row.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreException;

import midp.MIDlet;

public abstract class RowFormBase extends InfoScreen {
public int currentIndex = -1;
public RecordTable table;
/**
 * Holds every command added through addCommand, so ITEM commands can be removed from the screen
 * and later restored.
 */
public Vector commands = new Vector();

public RowFormBase(Displayable referer, RecordTable table) {
    super(referer, table.name);
    this.table = table;
    if (table.size() > 0) {
        showRow(0);
    } else {
        setCommandsHidden(true);
    }
}

public final void addCommand(Command cmd) {
    if (cmd != null) {
        // commands can be null if this runs before this class's field initializers, for example
        // from a superclass constructor.
        if (commands != null && !commands.contains(cmd)) { 
            commands.addElement(cmd);
        }
        super.addCommand(cmd);
    }
}

public void commandAction(Command cmd, Displayable source) {
    try {
        if (cmd == MIDlet.deleteCommand) {
            deleteRowAsync(currentText(), currentIndex);
        } else if (cmd == MIDlet.closeCommand) {
            goBack();
        }
    } catch (Exception e) {
        MIDlet.showError(e, this);
    }
}

public final TableRow currentRow() {
    return table.getRow(currentIndex);
}

public final String currentText() {
    return currentRow().getFirstColumn();
}

/**
 * Only ITEM commands are hidden or shown again; they are hidden while the table is empty.
 */
public final void setCommandsHidden(boolean hidden) {
    for (int i = 0; i < commands.size(); i++) {
        Command cmd = (Command)commands.elementAt(i);
        if (cmd.getCommandType() == Command.ITEM) {
            if (hidden) {
                super.removeCommand(cmd);
            } else {
                super.addCommand(cmd);
            }
        }
    }
}

/**
 * Shows the row at the sorted index the table returns, which need not be the end, and brings ITEM
 * commands back when the table was empty.
 */
public final int addRow(TableRow row, boolean do_save) throws AppException, IOException, RecordStoreException {
    int oldSize = table.size();
    int i = table.addRow(row, do_save);
    showRow(i); 
    if (oldSize == 0) {
        setCommandsHidden(false);
    }
    return i;
}

public final void deleteRow(int index) throws IOException, RecordStoreException {
	int oldSize = table.size();
    table.removeRow(index);
    // The next row slides into the deleted slot; past the end, the previous row is shown. Example:
    // with 3 rows, deleting index 2 shows index 1, and deleting the only row leaves -1 and an
    // empty page.
    if (index >= table.size()) {
        index--;
    }
    if (index >= 0) {
        showRow(index); 
    } else {
        // no row is left to show once the last one is deleted
        currentIndex = -1;
        clear();
    }
    if (oldSize == 1) {
        setCommandsHidden(true);
    }
}

/**
 * Untracked commands are left on the screen.
 */
public final void removeCommand(Command cmd) {
    if (commands.removeElement(cmd)) {
        super.removeCommand(cmd);
    }
}

public final void showRow(int i) {
    TableRow row = table.getRow(i);
    currentIndex = i;
    clear(); 
    fillPage(row, table.columnNames, null);
}

public final boolean handleKeyEvent(
    Object screen,
    boolean down,
    boolean type,
    int keyCode, 
    int repeatCount,
    int gameAction
    ) {
    // Navigation stops at either end and does not wrap.
    if (gameAction == Attributes.nextAction && currentIndex + 1 < table.size()) {
        currentIndex++;
        showRow(currentIndex);
        return true;
    } else if (gameAction == Attributes.previousAction && currentIndex - 1 >= 0) {
        currentIndex--;
        showRow(currentIndex);
        return true;
    }
    return super.handleKeyEvent(screen, down, type, keyCode, repeatCount, gameAction);
}

public void goBack() {
    if (returnScreen != null) {
        MIDlet.switchDisplay(returnScreen);
    }
}

/**
 * The current row's text becomes the dialog message; onAction deletes the row at the param it
 * receives and then returns to this form.
 */
public final void deleteRowAsync(String message, final int index) {
    MIDlet.switchDisplay(new ActionDialog(this, getTitle2(), message, index) {
        public final void onAction(int param) throws Exception {
            deleteRow(param);
            MIDlet.switchDisplay(RowFormBase.this);
        }
    });
}

public void addCloseCommand() {
    // do nothing
}

}
