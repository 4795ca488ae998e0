/*
 * Unit-tests the storage layer beneath the screens: sorted record tables and their rows, the
 * settings store with its header, the property store, the line reader, URI resolution and message
 * formatting. The emulator is started once for the class, because the tables persist through its
 * record stores, and each test uses a store or key name of its own. Small helpers build a plain
 * table of bare TableRow objects and parse rows and cards from tab-separated lines. Another helper
 * renders a table as text=second-column pairs, to keep the assertions short.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.junit.BeforeClass;
import org.junit.Test;

import midp.MIDlet;

/**
 * The rules of the tables, rows and readers that the screens rest on, with the emulator's RMS.
 */
public class StorageTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.main();
    }

    private static RecordTable plain(String store) {
        return new RecordTable("plain", store, false, false) {
            public TableRow createRow() {
                return new TableRow();
            }
        };
    }

    private static TableRow row(String line) {
        TableRow row = new TableRow();
        row.parseColumns(line);
        return row;
    }

    private static ItemRecord card(String line) {
        ItemRecord card = new ItemRecord();
        card.parseColumns(line);
        return card;
    }

    private static String texts(RecordTable table) {
        StringBuffer texts = new StringBuffer();
        for (int i = 0; i < table.size(); i++) {
            // Each entry is the row's sort text and its second column; for example, the row c TAB
            // 2 gives c=2.
            texts.append(i > 0 ? "," : "").append(table.getText(i)).append('=').append(table.getRow(i).getColumns()[1]);
        }
        return texts.toString();
    }

    @Test
    public void rowsStaySortedMoveWhenTheirFirstColumnChangesAndAreRemoved() throws Exception {
        RecordTable table = plain("T_SORTED");
        table.addRow(row("m\t1"), false);
        table.addRow(row("c\t2"), false);
        table.addRow(row("x\t3"), false);
        assertEquals("c=2,m=1,x=3", texts(table));
        // Changing the first column re-sorts the table. Row c at index 0 becomes z and moves to
        // the end, giving m, x, z; then z at index 2 becomes a and moves to the front. Renaming m
        // to n leaves it in place.
        table.updateCell(0, "z");
        assertEquals("m=1,x=3,z=2", texts(table));
        table.updateCell(2, "a");
        assertEquals("a=2,m=1,x=3", texts(table));
        table.updateCell(1, "n");
        assertEquals("a=2,n=1,x=3", texts(table));
        table.removeRow(1);
        assertEquals("a=2,x=3", texts(table));

        // A second table on the same store reads back the saved record. Loading it twice still
        // gives two rows, so a reload replaces the rows rather than appending to them.
        RecordTable stored = plain("T_SORTED");
        stored.loadRecord(table.recordId, null);
        assertEquals("a=2,x=3", texts(stored));
        stored.loadRecord(table.recordId, null);
        assertEquals("a=2,x=3", texts(stored));
    }

    @Test
    public void aDuplicateIsRefusedOnlyWhereDuplicatesAreNotAllowed() throws Exception {
        RecordTable table = plain("T_DUPLICATE");
        table.addRow(row("k\t1"), false);
        try {
            table.addRow(row("k\t2"), false);
            fail("duplicate added");
        } catch (AppException expected) {
            // The exception's message is the duplicate key, and the table keeps only the first
            // row.
            assertEquals("k", expected.getMessage());
        }
        assertEquals("k=1", texts(table));

        // A SettingsStore accepts the same first column twice, unlike the plain table above.
        SettingsStore cards = new SettingsStore("cards", "T_DUPLICATES");
        cards.addRow(card("k\t1"), false);
        cards.addRow(card("k\t2"), false);
        assertEquals(2, cards.size());
    }

    @Test
    public void aSettingsStoreKeepsItsHeaderRowApart() throws Exception {
        SettingsStore cards = new SettingsStore("cards", "T_HEADER");
        cards.addRow(card("Hund\tdog"), false);
        cards.addRow(card("Affe\tape"), true);
        assertEquals("Affe=ape,Hund=dog", texts(cards));

        SettingsStore stored = new SettingsStore("cards", "T_HEADER");
        // columnNames is cleared so that the assertion below proves the names come from the stored
        // record, not from the constructor.
        stored.columnNames = null;
        stored.loadRecord(cards.recordId, null);
        assertArrayEquals(new String[] {"Card", "Text"}, stored.columnNames);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        stored.writeTo(out, null);
        assertEquals("Card\tText\r\nAffe\tape\r\nHund\tdog\r\n", out.toString("UTF-8"));
    }

    @Test
    public void searchStartsAtTheHintWrapsAroundAndLooksInEveryColumn() throws Exception {
        RecordTable table = plain("T_SEARCH");
        table.addRow(row("apple\tred"), false);
        table.addRow(row("banana\tyellow"), false);
        table.addRow(row("cherry\tred"), false);
        // search starts at the given index and wraps past the end. From 2, cherry and red lack AN,
        // so it wraps to apple, which also lacks it, and then matches banana at 1, ignoring case.
        // From 3 it wraps straight to apple's second column, and a term found nowhere gives -1.
        assertEquals(1, table.search(2, "AN", null));
        assertEquals(2, table.search(1, "red", null));
        assertEquals(0, table.search(3, "red", null));
        assertEquals(-1, table.search(0, "plum", null));
    }

    @Test
    public void propertiesKeepNewKeysAndOverwrittenValues() throws Exception {
        PropertyStore.setString("T_ONE", "1");
        PropertyStore.setString("T_TWO", "two");
        assertEquals(1, PropertyStore.getInt("T_ONE", 0));
        assertEquals("two", PropertyStore.getString("T_TWO", null));
        PropertyStore.setString("T_ONE", "7");
        // Setting an existing key replaces its value, and a missing key returns the default given.
        assertEquals(7, PropertyStore.getInt("T_ONE", 0));
        assertEquals(5, PropertyStore.getInt("T_NONE", 5));
    }

    @Test
    public void aRowRoundTripsThroughBytesWithNonAsciiText() throws Exception {
        // The row has non-ASCII text and an empty third column. Its bytes are copied to offset 3,
        // to show that readFrom starts at the offset given and records where the row begins and
        // ends.
        TableRow row = row("Gr\u00f6\u00dfe\t\u20ac 5\t");
        byte[] bytes = row.toBytes();
        byte[] data = new byte[bytes.length + 3];
        System.arraycopy(bytes, 0, data, 3, bytes.length);
        TableRow back = new TableRow();
        back.readFrom(data, 3);
        assertArrayEquals(new String[] {"Gr\u00f6\u00dfe", "\u20ac 5", ""}, back.getColumns());
        assertEquals(3, back.record_offset);
        assertEquals(data.length, back.record_end);
        assertEquals(data.length, TableRow.findMarker(data, 0));
    }

    @Test
    public void lineReaderEndsLinesAtCrLfAcrossRefillsAndKeepsALoneCr() throws Exception {
        final Reader text = new StringReader("a\r\nbc\r\n\r\nx\ry\r\nlast\r");
        // The wrapped reader returns at most two characters per call, so a CR and its LF often
        // arrive in separate fills; for example, a CR ends the chunk a CR and its LF starts the
        // next chunk.
        LineReader reader = new LineReader(new Reader() {
            public int read(char[] buffer, int offset, int length) throws IOException {
                return text.read(buffer, offset, Math.min(length, 2));
            }

            public void close() {
            }
        });
        assertEquals("a", reader.readLine());
        assertEquals("bc", reader.readLine());
        assertEquals("", reader.readLine());
        // A CR not followed by LF stays inside the line, while a CR at the end of the input still
        // ends the last line.
        assertEquals("x\ry", reader.readLine());
        assertEquals("last", reader.readLine());
        assertNull(reader.readLine());
    }

    @Test
    public void uriJoinsLinksAndFindsDirectoriesAndParents() {
        // A relative link resolves against the page's directory, a link with a leading slash
        // against the host and port, and a full URL replaces the base.
        Uri page = new Uri("http://host:8080/dir/page.html");
        assertEquals("http://host:8080/dir/cards.tsv", new Uri(page, "cards.tsv").toString());
        assertEquals("http://host:8080/top.html", new Uri(page, "/top.html").toString());
        assertEquals("http://other/x.html", new Uri(page, "http://other/x.html").toString());
        assertEquals("http://host:8080/dir/", page.directory().toString());
        assertEquals("file:///c/out/", new Uri("file:///c/out/../").parent().toString());
        assertEquals("file:///", new Uri("file:///c/").parent().toString());
        assertEquals("cards", new Uri("file:///c/cards.tsv").getBaseName());
    }

    @Test
    public void formatMessageFillsNumberedPlaceholders() {
        String[] args = {"P", "Q"};
        assertEquals("Q and P", MIDlet.formatMessage("{1} and {0}", args));
        assertEquals("P {} {1}", MIDlet.formatMessage("{0} {} {1}", args));
        assertEquals("P{xc", MIDlet.formatMessage("{0}{x}c", args));
        String plain = "no placeholder";
        // Text without a placeholder comes back as the same object.
        assertSame(plain, MIDlet.formatMessage(plain, args));
    }
}
