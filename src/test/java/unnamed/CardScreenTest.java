/*
 * Drives CardScreen through Phone as a user would. Each test loads a small tab-separated set whose
 * first row is the header, presses commands or game actions and waits for the screen or dialog
 * that follows. It then checks the shown text, the round from getCards and the boxes, often
 * re-read with Phone.reload so that saving is checked too. A third column gives a card's starting
 * box.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import midp.MIDlet;

/**
 * Browsing and learning a card set loaded as a user would.
 */
public class CardScreenTest {

    /**
     * Looks the card up by its front text through binarySearch, then reads its box.
     */
    private static int box(RecordTable table, String front) {
        return ((ItemRecord)table.getRow(table.binarySearch(front))).getBox();
    }

    private static void flip(CardScreen screen, int gameAction) {
        // Passes only a game action; the key code and repeat count are 0.
        screen.handleKeyEvent(screen, true, false, 0, 0, gameAction);
    }

    /** The front of the card asked now. */
    private static String asked(CardScreen screen) {
        return screen.currentText();
    }

    @Test
    public void browseShowsACardWithTheHeaderNamesAndFlipsCards() throws Exception {
        // The header row names the columns, so the cards are a1 and a2, and the back shows as
        // "Back: b1".
        CardScreen screen = Phone.load("browsed", "Front\tBack", "a1\tb1", "a2\t#IMAGE#ok.png");
        assertTrue(Phone.text(screen).contains("a1\nBack: b1"));
        flip(screen, Attributes.nextAction);
        assertTrue(Phone.text(screen).contains("a2\n"));
        Label image = (Label)((ListPanel)screen.content.children.elementAt(1)).get(0);
        assertEquals(16, image.getIcon().getWidth());
        flip(screen, Attributes.nextAction);
        // A further next at the last card stays on index 1: flipping does not wrap.
        assertEquals(1, screen.currentIndex);
        flip(screen, Attributes.previousAction);
        assertTrue(Phone.text(screen).contains("a1\nBack: b1"));
    }

    @Test
    public void learnAsksTheFrontAndRightAndWrongMoveTheBoxes() throws Exception {
        CardScreen screen = Phone.load("learned", "Front\tBack", "q1\tanswer1", "q2\tanswer2");
        // Both cards are below box 2, so the round holds both in random order; the test therefore
        // reads which front was asked.
        Phone.press(talnoro.MIDlet.learnCommand);
        String first = asked(screen);
        assertTrue(Phone.text(screen).contains(first));
        assertFalse(Phone.text(screen).contains("answer"));
        assertTrue(Phone.hasCommand(screen, talnoro.MIDlet.showCommand));
        Phone.press(talnoro.MIDlet.showCommand);
        assertTrue(Phone.text(screen).contains("Back: answer"));
        Phone.press(talnoro.MIDlet.rightCommand);
        // Right moves box 0 to 1 and takes the card out of the round, leaving one.
        assertEquals(1, box(screen.table, first));
        assertEquals(1, CardScreen.getCards(screen).size());

        String second = asked(screen);
        assertFalse(second.equals(first));
        Phone.press(talnoro.MIDlet.showCommand);
        Phone.press(talnoro.MIDlet.rightCommand);
        // The second right empties the round, which ends learning and shows the commands again.
        assertTrue(CardScreen.getCards(screen).isEmpty());
        assertTrue(Phone.hasCommand(screen, talnoro.MIDlet.learnCommand));

        // both are in box 1 now: a wrong answer puts the card back into box 0, and it stays
        Phone.press(talnoro.MIDlet.learnCommand);
        // Both cards are in box 1, so the new round holds both. Wrong puts the asked card into box
        // 0 and at the end of the round, so the round keeps 2.
        String wrong = asked(screen);
        Phone.press(talnoro.MIDlet.showCommand);
        Phone.press(talnoro.MIDlet.wrongCommand);
        assertEquals(2, CardScreen.getCards(screen).size());
        // Reloading shows that answer stored the box at once.
        RecordTable stored = Phone.reload("learned");
        assertEquals(0, box(stored, wrong));
        assertEquals(1, box(stored, wrong.equals("q1") ? "q2" : "q1"));
    }

    @Test
    public void learnTextAsksTheText() throws Exception {
        CardScreen screen = Phone.load("textlearned", "Front\tBack", "front1\tback1");
        Phone.press(talnoro.MIDlet.learnTextCommand);
        // Learn Text asks the second column, so only the back shows.
        assertTrue(Phone.text(screen).contains("back1"));
        assertFalse(Phone.text(screen).contains("front1"));
    }

    @Test
    public void learnWithAllCardsLearnedResetsAllAndStartsTheRound() throws Exception {
        // Both cards start in box 2, so the round stays empty and Learn opens the reset-all dialog
        // instead of asking.
        CardScreen screen = Phone.load("alllearned", "Front\tBack", "w1\tx1\t2", "w2\tx2\t2");
        assertEquals(2, box(screen.table, "w1"));
        Phone.press(talnoro.MIDlet.learnCommand);
        CardScreenDialog dialog = Phone.waitFor(CardScreenDialog.class, d -> true);
        assertTrue(Phone.text(dialog).contains("Reset all Cards?"));
        Phone.press(MIDlet.okCommand);
        Phone.waitFor(CardScreen.class, s -> Phone.hasCommand(s, talnoro.MIDlet.showCommand));
        assertEquals(2, CardScreen.getCards(screen).size());
        RecordTable stored = Phone.reload("alllearned");
        assertEquals(0, box(stored, "w1"));
        assertEquals(0, box(stored, "w2"));
    }

    @Test
    public void resetPutsTheCardOrAllCardsBackIntoBoxZero() throws Exception {
        // Reset concerns the current card, r1, only; r2 keeps box 2.
        CardScreen screen = Phone.load("reset", "Front\tBack", "r1\ts1\t1", "r2\ts2\t2");
        Phone.press(talnoro.MIDlet.resetCommand);
        assertTrue(Phone.text(Phone.waitFor(CardScreenDialog.class, d -> true)).contains("reset \"r1\"?"));
        Phone.press(MIDlet.okCommand);
        Phone.waitFor(CardScreen.class, s -> s == screen);
        RecordTable stored = Phone.reload("reset");
        assertEquals(0, box(stored, "r1"));
        assertEquals(2, box(stored, "r2"));

        Phone.press(talnoro.MIDlet.resetCommand);
        Phone.waitFor(CardScreenDialog.class, d -> true);
        Phone.press(talnoro.MIDlet.allCommand);
        Phone.waitFor(CardScreenDialog.class, d -> Phone.text(d).contains("Reset all Cards?"));
        Phone.press(MIDlet.okCommand);
        Phone.waitFor(CardScreen.class, s -> s == screen);
        assertEquals(0, box(Phone.reload("reset"), "r2"));
    }

    @Test
    public void deleteRemovesTheCardAfterItsConfirmation() throws Exception {
        // Deleting the shown card d1 moves the screen to d2; deleting the last card leaves
        // currentIndex at -1.
        CardScreen screen = Phone.load("cardremoved", "Front\tBack", "d1\te1", "d2\te2");
        Phone.press(MIDlet.deleteCommand);
        Phone.waitFor(ActionDialog.class, d -> Phone.text(d).contains("Delete \"d1\"?"));
        Phone.press(MIDlet.okCommand);
        Phone.waitFor(CardScreen.class, s -> s.table.size() == 1);
        assertEquals("d2", screen.currentText());
        RecordTable stored = Phone.reload("cardremoved");
        assertEquals(1, stored.size());
        assertEquals("d2", stored.getText(0));

        Phone.press(MIDlet.deleteCommand);
        Phone.waitFor(ActionDialog.class, d -> Phone.text(d).contains("Delete \"d2\"?"));
        Phone.press(MIDlet.okCommand);
        Phone.waitFor(CardScreen.class, s -> s.table.size() == 0);
        assertEquals(-1, screen.currentIndex);
        assertFalse(Phone.text(screen).contains("d2"));
    }

    @Test
    public void searchFromTheCardScreenContinuesInThisSet() throws Exception {
        CardScreen screen = Phone.load("searched", "Front\tBack", "plain\tx", "wombat one\ty", "wombat two\tz");
        // Each search for "wombat" continues past the current card: first row 1, then row 2, on
        // the same screen.
        Phone.press(MIDlet.searchCommand);
        Phone.enter("wombat");
        Phone.waitFor(CardScreen.class, s -> s.currentIndex == 1);
        Phone.press(MIDlet.searchCommand);
        Phone.enter("wombat");
        assertSame(screen, Phone.waitFor(CardScreen.class, s -> s.currentIndex == 2));
        assertEquals("wombat two", screen.currentText());
    }
}
