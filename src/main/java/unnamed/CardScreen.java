package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import midp.MIDlet;

/**
 * Shows the cards of a set one at a time and asks them in learning rounds. The box of a card is
 * 0 (new or wrong), 1 (right once) or 2 (learned).
 */
public final class CardScreen extends RowFormBase {

    /** The row indexes of the cards in the round. */
    private Vector cards = new Vector();

    /** Learn or Learn Text while a round runs, else null. */
    private Command learning;

    public CardScreen(ContentBrowser browser, SettingsStore table) {
        super(browser, table);
        addCommand(talnoro.MIDlet.learnCommand);
        addCommand(talnoro.MIDlet.learnTextCommand);
        addCommand(talnoro.MIDlet.resetCommand);
        addCommand(MIDlet.deleteCommand);
        addCommand(MIDlet.searchCommand);
        addCommand(MIDlet.closeCommand);
        // A set without cards starts with the commands hidden.
        setCommandsHidden(table.size() == 0);
    }

    public static Vector getCards(CardScreen screen) {
        return screen.cards;
    }

    /**
     * Puts the row into box 0 and stores it; adds it to the round when add is set.
     */
    public static void setRow(CardScreen screen, int row, boolean add, boolean save) throws Exception {
        // The box is reset even when the card is not added to the round.
        ItemRecord card = (ItemRecord)screen.table.getRow(row);
        card.setBox(0);
        screen.table.addRow(card, save);
        Integer index = new Integer(row);
        // A row already in the round is not added twice.
        if (add && !screen.cards.contains(index)) {
            screen.cards.addElement(index);
        }
        // The shown card is redrawn only outside a round, so a question being asked stays on
        // screen.
        if (screen.learning == null && row == screen.currentIndex) {
            screen.showRow(row);
        }
    }

    /**
     * Does the card commands; returns false for any other command.
     */
    public final boolean handleCommand(Command c) throws Exception {
        if (c == talnoro.MIDlet.learnCommand || c == talnoro.MIDlet.learnTextCommand) {
            // An unfinished round goes on; only an empty round is filled again.
            if (cards.isEmpty()) {
                fillRound();
            }
            if (cards.isEmpty()) {
                // every card is learned: ask to reset all, then learn again
                MIDlet.switchDisplay(new CardScreenDialog(this, c, true));
            } else {
                learning = c;
                setCommandsHidden(true);
                ask();
            }
        } else if (c == talnoro.MIDlet.showCommand) {
            removeCommand(talnoro.MIDlet.showCommand);
            // The answer is shown for the first card in the round, the one being asked.
            showRow(((Integer)cards.elementAt(0)).intValue());
            addCommand(talnoro.MIDlet.rightCommand);
            addCommand(talnoro.MIDlet.wrongCommand);
        } else if (c == talnoro.MIDlet.rightCommand || c == talnoro.MIDlet.wrongCommand) {
            answer(c == talnoro.MIDlet.rightCommand);
        } else if (c == talnoro.MIDlet.resetCommand) {
            MIDlet.switchDisplay(new CardScreenDialog(this, null, false));
        } else if (c == MIDlet.searchCommand) {
            ((ContentBrowser)returnScreen).openSearch(this, table);
        } else {
            return false;
        }
        return true;
    }

    public void commandAction(Command c, Displayable d) {
        try {
            if (!handleCommand(c)) {
                super.commandAction(c, d);
            }
        } catch (Exception e) {
            MIDlet.showError(e, this);
        }
    }

    /**
     * Fills the round with up to NUM_CARDS random cards below box 2.
     */
    private void fillRound() {
        Vector rows = new Vector();
        for (int i = 0; i < table.size(); i++) {
            // Only cards in box 0 or 1 enter a round.
            if (((ItemRecord)table.getRow(i)).getBox() < 2) {
                rows.addElement(new Integer(i));
            }
        }
        // Cards are drawn at random without repeats, up to NUM_CARDS (25 when unset) or until none
        // are left.
        int count = PropertyStore.getInt("NUM_CARDS", 25);
        while (cards.size() < count && !rows.isEmpty()) {
            int i = MIDlet.randomInt(rows.size());
            cards.addElement(rows.elementAt(i));
            rows.removeElementAt(i);
        }
    }

    /**
     * Shows the box and the asked column of the first card in the round.
     */
    private void ask() {
        int row = ((Integer)cards.elementAt(0)).intValue();
        TableRow card = table.getRow(row);
        // currentIndex follows the asked card, so setRow compares against it.
        currentIndex = row;
        clear();
        addSegment(new ImageSegment(null, card.getImage(), 515, null));
        // Learn asks column 0; Learn Text asks column 1.
        TextSegment question = new TextSegment(card.getColumns()[learning == talnoro.MIDlet.learnCommand ? 0 : 1], null);
        question.setFlags(512);
        addSegment(question);
        addCommand(talnoro.MIDlet.showCommand);
        MIDlet.switchDisplay(this);
    }

    /**
     * Right moves the card up a box and out of the round; wrong puts it into box 0 at the end of
     * the round. An empty round ends the learning.
     */
    private void answer(boolean right) throws Exception {
        Integer row = (Integer)cards.elementAt(0);
        ItemRecord card = (ItemRecord)table.getRow(row.intValue());
        removeCommand(talnoro.MIDlet.rightCommand);
        removeCommand(talnoro.MIDlet.wrongCommand);
        // The card leaves the front of the round, and a wrong one goes back at the end, so it is
        // asked again after the others. Box 1 and right gives 2, box 2 and right stays 2, and any
        // wrong answer gives 0.
        cards.removeElementAt(0);
        card.setBox(right ? Math.min(card.getBox() + 1, 2) : 0);
        table.addRow(card, true);
        if (!right) {
            cards.addElement(row);
        }
        if (cards.isEmpty()) {
            // Once the round is empty the commands come back and the last answered card is shown.
            learning = null;
            setCommandsHidden(false);
            showRow(row.intValue());
        } else {
            ask();
        }
    }
}
