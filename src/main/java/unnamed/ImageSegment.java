package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image on a line of its own, followed by an optional text.
 */
public final class ImageSegment extends TextSegment {

    private Image image;

    public ImageSegment(String prefix, Image image, int flags, String text) {
        super(prefix, text);
        this.image = image;
        setFlags(flags);
    }

    public final int attach(RichTextView owner, int width, int x) {
        // An image always starts a line of its own, and the text after it begins at x 0 of a new
        // line.
        if (x > 0) {
            owner.newLine();
        }
        owner.lastLine().add(new Label(owner, null, image));
        owner.newLine();
        return super.attach(owner, width, 0);
    }
}
