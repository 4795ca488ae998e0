/*
 * Wraps an optional bold prefix and then the text into the lines of a RichTextView, starting from
 * the pen position the base attach returns and returning where the pen ends.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A text with an optional prefix in bold.
 */
public class TextSegment extends TextBlock {

    private String prefix;

    private int flags;

    public TextSegment(String prefix, String text) {
        super(text, 0);
        this.prefix = prefix;
    }

    public final void setPrefix(String value) {
        prefix = value;
        firePropertyChanged();
    }

    /**
     * Flag 512 starts the segment on a new line.
     */
    public final void setFlags(int value) {
        flags = value;
        firePropertyChanged();
    }

    public int attach(RichTextView owner, int width, int x) {
        x = super.attach(owner, width, x);
        // Flag 512 breaks only when the pen is mid-line, so a segment already at a line start adds
        // no empty line.
        if ((flags & 512) != 0 && x > 0) {
            owner.newLine();
            x = 0;
        }
        Font font = owner.content.font;
        Font bold = Font.getFont(font.getFace(), Font.STYLE_BOLD, font.getSize());
        x = layoutLines(owner, width, x, splitWords(prefix), bold);
        return layoutLines(owner, width, x, lines, font);
    }
}
