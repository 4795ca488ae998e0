package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import midp.MIDlet;

/**
 * Shows an optional image and a text; a command returns to the previous screen.
 * 
 */
public class InfoForm extends RichTextView {

    // data fields
    /** Reference to the text segment. */
    public TextSegment body;
    public Displayable backScreen;

    // constructor

    /**
     * Constructor without text.
     *
     * @param title the form title
     */
    public InfoForm(Displayable parent, String title, Image image) {
        this(parent, title, null, null, image);
    }

    /**
     * Constructor.
     *
     * @param title the form title
     * @param text the header text
     * @param args optional arguments for the text
     * @param image the image shown on top of the screen
     */
    public InfoForm(Displayable parent, String title, String text, String[] args, Image image) {
        super(title);
        backScreen = parent;
        /* add the optional image */
        if (image != null) {
            // When there is an image it goes above the text segment; 515 is passed as given.
            this.addSegment(new ImageSegment(null, image, 515, null));
        }
        /* add the text segment */
        text = MIDlet.formatMessage(text, args);
        this.addSegment(body = new TextSegment(null, text));
    }

    /**
     * Returns to the previous screen.
     */
    public boolean handleBack(Command cmd) throws Exception {
        if (backScreen != null) {
            MIDlet.switchDisplay(backScreen);
        }
        // Returns true even without a back screen, so every command counts as handled and the base
        // class never sees it.
        return true;
    }

    public void commandAction(Command c, Displayable d) {
        try {
            // Subclasses return false from handleBack to send a command on to the default
            // handling.
            if (!handleBack(c)) {
                super.commandAction(c, d);
            }
        } catch (Exception e) {
            MIDlet.showError(e, this);
        }
    }
}
