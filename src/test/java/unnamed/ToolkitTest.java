/*
 * Checks the widget toolkit on screens built directly rather than reached by navigation: text
 * wrapping in InfoForm, how ProgressDialog lays itself out again on status and progress changes,
 * ItemList selection, and key scrolling. Widget state is read back through Attributes by handle,
 * and the gauge helper returns the first Gauge among a view's lines. The emulator is started once
 * for the class so that the screens have a display to measure against.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Layout, progress, lists and scrolling of the widget toolkit.
 */
public class ToolkitTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.main();
    }

    private static String words(int count) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < count; i++) {
            text.append(i > 0 ? " " : "").append("word").append(i);
        }
        return text.toString();
    }

    private static Gauge gauge(RichTextView view) {
        Vector lines = view.content.children;
        for (int i = 0; i < lines.size(); i++) {
            Vector widgets = ((ListPanel)lines.elementAt(i)).children;
            for (int j = 0; j < widgets.size(); j++) {
                if (widgets.elementAt(j) instanceof Gauge) {
                    return (Gauge)widgets.elementAt(j);
                }
            }
        }
        return null;
    }

    private static int attribute(Widget widget, String key) {
        // Attribute values are stored per widget handle as Integer objects keyed by name.
        return ((Integer)Attributes.get(widget.handle, key)).intValue();
    }

    @Test
    public void aLongTextIsWrappedIntoLinesNoWiderThanTheScreen() {
        // Sixty words must wrap to more than five lines, each within the form's width. Joining the
        // lines with spaces gives the text back unchanged, so no word is lost or split.
        InfoForm form = new InfoForm(null, "Long", words(60), null, null);
        Vector lines = form.content.children;
        assertTrue(lines.size() > 5);
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(((ListPanel)lines.elementAt(i)).getBounds().width <= form.getWidth());
        }
        assertEquals(words(60), Phone.text(form).replace('\n', ' ').trim());
    }

    @Test
    public void aStatusChangeLaysTheDialogOutAgain() {
        ProgressDialog dialog = new ProgressDialog(null) {
            public void work() {
            }
        };
        dialog.setStatus("first status");
        assertTrue(Phone.text(dialog).contains("first status"));
        dialog.setStatus("second");
        // The old status must be gone entirely, so setStatus replaces the text rather than adding
        // to it.
        assertFalse(Phone.text(dialog).contains("first"));
        assertTrue(Phone.text(dialog).contains("second"));
    }

    @Test
    public void progressMovesTheGaugeAndDoublesTheMaximumPastIt() {
        ProgressDialog dialog = new ProgressDialog(null, 10) {
            public void work() {
            }
        };
        dialog.advance(3);
        assertEquals(3, attribute(gauge(dialog), "value"));
        assertEquals(10, attribute(gauge(dialog), "maximum"));
        // A value of 15 lies past the maximum of 10, so the maximum is doubled to 20, and the
        // gauge and the dialog text both show the new maximum.
        dialog.updateProgress(15);
        assertEquals(20, dialog.maximum);
        assertEquals(15, attribute(gauge(dialog), "value"));
        assertEquals(20, attribute(gauge(dialog), "maximum"));
        assertTrue(Phone.text(dialog).contains("20"));
    }

    @Test
    public void anItemListKeepsOneSelectedItemInItsPlace() {
        ItemList list = new ItemList(new InfoScreen(null, "list"));
        list.appendItem("a", null);
        list.appendItem("b", null);
        list.appendItem("c", null);
        assertTrue(list.isSelected(0));
        list.setSelected(2, true);
        assertFalse(list.isSelected(0));
        assertEquals(2, list.getSelectedIndex());
        // Inserting before the selection shifts it from 2 to 3. Removing item 3, the selected c,
        // moves the selection to 2, which is b, and removing item 0 shifts it down to 1, still b.
        list.insertItem(0, "z", null);
        assertEquals("z", list.getText(0));
        assertEquals(3, list.getSelectedIndex());
        list.removeItem(3);
        assertEquals(2, list.getSelectedIndex());
        assertEquals("b", list.getText(2));
        list.removeItem(0);
        assertEquals(1, list.getSelectedIndex());
        assertEquals("b", list.getText(1));
        list.clear();
        assertEquals(-1, list.getSelectedIndex());
    }

    @Test
    public void scrollingStopsAtTheContentsEnds() {
        InfoForm form = new InfoForm(null, "Long", words(200), null, null);
        int steps = 0;
        // The loop runs while handleKeyEvent reports the key as handled, with a cap against an
        // endless loop. At the bottom, the view's offset equals its height minus the port's
        // height.
        while (form.handleKeyEvent(form, true, false, 0, 0, Attributes.KEY_DOWN) && steps < 1000) {
            steps++;
        }
        Rectangle view = Attributes.getRectangle(form.rootHandle, ":view");
        Rectangle port = Attributes.getRectangle(form.rootHandle, ":port");
        assertTrue(steps > 1);
        assertEquals(view.height - port.height, view.y);
        // Scrolling back up ends with the view at offset 0.
        while (form.handleKeyEvent(form, true, false, 0, 0, Attributes.KEY_UP) && steps < 2000) {
            steps++;
        }
        assertEquals(0, Attributes.getRectangle(form.rootHandle, ":view").y);
    }
}
