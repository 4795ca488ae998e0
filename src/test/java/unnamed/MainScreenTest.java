/*
 * Exercises each command of the main card-set list as a user would, through Phone, which presses
 * commands, fills text boxes and waits for the screen that follows. All tests share one running
 * MIDlet, its record stores and the emulated file system, so each test uses set names of its own.
 * exitDestroysTheMIDlet relies on Phone.main starting the MIDlet again for the tests after it.
 * Results are checked both on screen and directly in the stores, through CardDatabase, RecordStore
 * and PropertyStore.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import midp.MIDlet;

/**
 * What the main list does, run as a user would.
 */
public class MainScreenTest {

    @Test
    public void startShowsTheCardSetListWithItsCommands() throws Exception {
        MainScreen main = Phone.main();
        assertEquals("Categories", main.getTitle());
        // Together with the count check below, this list is exhaustive: any extra command on the
        // main screen fails the test.
        Command[] expected = {MIDlet.loadCommand, MIDlet.saveCommand, MIDlet.downloadCommand, MIDlet.reorganiseCommand,
            MIDlet.databasesCommand, MIDlet.infoCommand, MIDlet.openCommand, MIDlet.deleteCommand, MIDlet.searchCommand,
            talnoro.MIDlet.numCardsCommand, MIDlet.exitCommand};
        for (Command c : expected) {
            assertTrue(c.getLabel(), Phone.hasCommand(main, c));
        }
        assertEquals(expected.length, Phone.commands(main).size());
    }

    @Test
    public void loadAddsTheSetAndOpensItAndRefusesTheSameNameAgain() throws Exception {
        // The header line is no card, so three lines give two cards; reload then reads the set
        // back from the record store to show that it was stored.
        CardScreen screen = Phone.load("loaded", "Front\tBack", "eins\tone", "zwei\ttwo");
        assertEquals(2, screen.table.size());
        assertEquals("eins", screen.currentText());
        assertTrue(Phone.indexOf(Phone.main(), "loaded") >= 0);
        assertEquals(2, Phone.reload("loaded").size());

        // Loading the same file again clashes with the existing name, and the alert quotes that
        // name.
        Phone.press(MIDlet.loadCommand);
        Phone.choose(FileChooser.class, "loaded");
        Alert alert = Phone.waitFor(Alert.class, a -> true);
        assertEquals("Item exists already: \"loaded\"!", alert.getString());
    }

    @Test
    public void saveWritesTheSelectedSetIntoTheFolderShown() throws Exception {
        Phone.load("saved", "Front\tBack", "a\tb", "c\td");
        // The folder is created beforehand so that the save chooser lists it.
        Phone.file("out").mkdirs();
        MainScreen main = Phone.main();
        main.setSelectedIndex(Phone.indexOf(main, "saved"), true);
        Phone.press(MIDlet.saveCommand);
        Phone.choose(FileChooser.class, "out");
        FileChooser chooser = Phone.waitFor(FileChooser.class, l -> Phone.indexOf(l, "out") < 0);
        Phone.press(MIDlet.backCommand);
        assertFalse(Phone.hasCommand(Phone.waitFor(FileChooser.class, l -> Phone.indexOf(l, "out") >= 0), MIDlet.backCommand));
        Phone.choose(FileChooser.class, "out");
        chooser = Phone.waitFor(FileChooser.class, l -> Phone.indexOf(l, "..") >= 0 && Phone.indexOf(l, "out") < 0);
        // Save is pressed with the .. entry selected, yet the file checked below is out/saved.tsv,
        // so Save writes into the folder being shown.
        chooser.setSelectedIndex(Phone.indexOf(chooser, ".."), true);
        Phone.press(MIDlet.saveCommand);
        Phone.waitFor(MainScreen.class, m -> Phone.file("out/saved.tsv").exists());
        // The file can exist before all of it is written, so the test pauses before reading it.
        Thread.sleep(200);
        byte[] data = new byte[100];
        FileInputStream in = new FileInputStream(Phone.file("out/saved.tsv"));
        int length = in.read(data);
        in.close();
        // One read of up to 100 bytes covers this short file; the header line comes first, and
        // every line ends in CR LF.
        assertEquals("Front\tBack\r\na\tb\r\nc\td\r\n", new String(data, 0, length, "UTF-8"));
    }

    @Test
    public void deleteRemovesTheSetFromTheListAndTheStore() throws Exception {
        Phone.load("deleted", "Front\tBack", "x\ty");
        CardDatabase index = new CardDatabase();
        // The record id is taken before the delete so the test can show that the CARDS record
        // itself is gone, not only the entry in the index.
        int recordId = ((TableIndex.Row)index.getRow(index.binarySearch("deleted"))).getRecordId();
        MainScreen main = Phone.main();
        main.setSelectedIndex(Phone.indexOf(main, "deleted"), true);
        Phone.press(MIDlet.deleteCommand);
        Phone.waitFor(ActionDialog.class, d -> true);
        Phone.press(MIDlet.okCommand);
        Phone.waitFor(MainScreen.class, m -> Phone.indexOf(m, "deleted") < 0);
        assertEquals(-1, new CardDatabase().binarySearch("deleted"));
        // The store is opened with createIfNecessary false, so a missing store throws instead of
        // being created empty.
        RecordStore cards = RecordStore.openRecordStore("CARDS", false);
        try {
            cards.getRecord(recordId);
            fail("the set's record is still stored");
        } catch (InvalidRecordIDException expected) {
        } finally {
            cards.closeRecordStore();
        }
    }

    @Test
    public void searchFindsTheCardThenTheNextInAnotherSetAndReportsNone() throws Exception {
        Phone.load("searchA", "Front\tBack", "quokka one\tx");
        Phone.load("searchB", "Front\tBack", "b\tquokka two");
        Phone.main();
        Phone.press(MIDlet.searchCommand);
        Phone.enter("Quokka");
        // The search ignores case: Quokka finds quokka in the first set's front text.
        CardScreen first = Phone.waitFor(CardScreen.class, s -> "searchA".equals(s.getTitle2()));
        assertEquals("quokka one", first.currentText());

        // Searching again from the found card moves on to the next match, in the second set. There
        // the match is in the back column, but the screen shows the card's front text, b.
        Phone.press(MIDlet.searchCommand);
        Phone.enter("Quokka");
        CardScreen next = Phone.waitFor(CardScreen.class, s -> "searchB".equals(s.getTitle2()));
        assertEquals("b", next.currentText());

        // The third search starts again from the main list, with a term that matches nothing, and
        // ends in a Not found alert.
        Phone.main();
        Phone.press(MIDlet.searchCommand);
        Phone.enter("nowhere-text");
        assertEquals("Not found: nowhere-text!", Phone.waitFor(Alert.class, a -> true).getString());
    }

    @Test
    public void reorganiseKeepsEverySetAndCard() throws Exception {
        Phone.load("reorganised", "Front\tBack", "r\ts", "t\tu");
        // All set contents are captured before reorganising and compared afterwards, and no store
        // named ~CARDS may remain.
        Hashtable before = contents();
        Phone.main();
        Phone.press(MIDlet.reorganiseCommand);
        Phone.waitFor(InfoForm.class, f -> true);
        Phone.press(MIDlet.continueCommand);
        Phone.waitFor(MainScreen.class, m -> true);
        assertEquals(before, contents());
        assertFalse(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("~CARDS"));
    }

    /** Each set's name with its cards as TSV. */
    private static Hashtable contents() throws Exception {
        // Each set is loaded by its index position and written out as TSV, so the comparison
        // covers every name and every card's text. Hashtable equality ignores order.
        Hashtable result = new Hashtable();
        CardDatabase index = new CardDatabase();
        for (int i = 0; i < index.size(); i++) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            index.load(i, null).writeTo(out, null);
            result.put(index.getText(i), out.toString("UTF-8"));
        }
        // Guards against a comparison of two empty tables: the set that this test loaded must be
        // among the contents.
        assertTrue(result.containsKey("reorganised"));
        return result;
    }

    @Test
    public void databasesListsOpensAndDeletesRecordStores() throws Exception {
        Phone.main();
        // A scratch store with one record is made directly through RMS, so it can be listed,
        // inspected and deleted without touching the app's own stores.
        RecordStore store = RecordStore.openRecordStore("SCRATCH", true);
        store.addRecord(new byte[10], 0, 10);
        store.closeRecordStore();
        Phone.press(MIDlet.databasesCommand);
        RecordStoreList list = Phone.waitFor(RecordStoreList.class, l -> true);
        assertTrue(Phone.indexOf(list, "CARDS") >= 0);
        assertTrue(Phone.indexOf(list, "PROPERTIES") >= 0);

        list.setSelectedIndex(Phone.indexOf(list, "SCRATCH"), true);
        Phone.press(MIDlet.openCommand);
        // The info form's first lines give the store's name and its record count.
        assertTrue(Phone.text(Phone.waitFor(InfoForm.class, f -> true)).startsWith("SCRATCH\nItems: 1\n"));
        Phone.press(MIDlet.closeCommand);

        Phone.waitFor(RecordStoreList.class, l -> true);
        // Delete is pressed without selecting again, so it acts on SCRATCH, which is still the
        // selected item.
        Phone.press(MIDlet.deleteCommand);
        Phone.waitFor(ActionDialog.class, d -> true);
        Phone.press(MIDlet.okCommand);
        Phone.waitFor(RecordStoreList.class, l -> Phone.indexOf(l, "SCRATCH") < 0);
        assertFalse(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("SCRATCH"));
    }

    @Test
    public void aboutShowsVendorVersionAndTheStoreFigures() throws Exception {
        Phone.load("about", "Front\tBack", "k\tl");
        Phone.main();
        Phone.press(MIDlet.infoCommand);
        String text = Phone.text(Phone.waitFor(InfoForm.class, f -> true));
        // The about text holds the name and version, heap figures, an item count and a size line
        // for the set named about, which is under one KB.
        assertTrue(text, text.contains("\ntalnoro\nVersion 1.0.0\nHeap: "));
        assertTrue(text, text.contains("\nItems: "));
        assertTrue(text, text.contains("\nabout: 0KB, "));
    }

    @Test
    public void numCardsStoresAValueInRangeAndRefusesOthers() throws Exception {
        Phone.main();
        Phone.press(talnoro.MIDlet.numCardsCommand);
        // 40 is accepted and stored under NUM_CARDS; 5 is refused with an alert and leaves 40 in
        // place.
        Phone.enter("40");
        Phone.waitFor(MainScreen.class, m -> true);
        assertEquals(40, PropertyStore.getInt("NUM_CARDS", 0));

        Phone.press(talnoro.MIDlet.numCardsCommand);
        Phone.enter("5");
        assertEquals("Invalid Value: \"5\"!", Phone.waitFor(Alert.class, a -> true).getString());
        assertEquals(40, PropertyStore.getInt("NUM_CARDS", 0));

        // an alert shown over it returns, once dismissed, where the first one would have
        MIDlet.showAlert("second", AlertType.INFO, null);
        Phone.waitFor(Alert.class, a -> "second".equals(a.getString()));
        Phone.press(Alert.DISMISS_COMMAND);
        Phone.waitFor(TextBox.class, t -> true);
    }

    @Test
    public void exitDestroysTheMIDlet() throws Exception {
        midp.MIDlet midlet = MIDlet.getInstance();
        Phone.main();
        Phone.press(MIDlet.exitCommand);
        // The loop polls every 20 ms, for 100 rounds at most, until the emulator's current MIDlet
        // is no longer the old instance.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(20);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // Phone.main starts the MIDlet again from the launcher, so later tests still find the main
        // list.
        assertEquals("Categories", Phone.main().getTitle());
    }

    @Test
    public void germanTextsWhereTheLocaleIsGerman() throws Exception {
        Phone.main();
        try {
            // The locale is applied only when initResources runs, so it is called after setting
            // the property and again after clearing it. The finally block puts English back for
            // the other tests.
            System.setProperty("microedition.locale", "de-AT");
            MIDlet.getInstance().initResources();
            assertEquals("Kategorien", MIDlet.getString(1011));
            assertEquals("Suchen", MIDlet.getString(35));
            assertEquals("Vorherige", MIDlet.getString(13));
        } finally {
            System.clearProperty("microedition.locale");
            MIDlet.getInstance().initResources();
        }
        assertEquals("Categories", MIDlet.getString(1011));
    }
}
