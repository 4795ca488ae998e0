package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A text block with a selection gauge below the text.
 * 
 */
public final class OptionItem extends TextBlock {

    // data fields
    /** The gauge shown below the text. */
    public Gauge selector;
    /** Flag set if this item is a multiple option. */
    private boolean multiple;
    /** The maximum of the gauge. */
    private int maximum;

    // constructor

    /**
     * Constructor.
     */
    public OptionItem(String q, boolean multiple, int maximum) {
        // Three is passed to the TextBlock constructor as given.
        super(q, 3);
        setMultiple(multiple);
        setMaximum(maximum);
    }

    // public methods

    /**
     * Set the multiple flag.
     *
     * @param multiple If set to true, a slider is displayed.
     */
    private void setMultiple(boolean multiple) {
        this.multiple = multiple;
        firePropertyChanged();
    }

    /**
     * Set the maximum and pass it to the gauge if the item is attached.
     *
     * @param value the maximum of the gauge
     */
    public final void setMaximum(int value) {
        maximum = value;
        // Before attach, or after an attach with no width, there is no gauge; the stored maximum
        // is used when attach creates the gauge.
        if (hasOwner() && (selector != null)) {
            selector.setMaximum(value);
        }
    }

    /**
     * Set the value of the gauge.
     *
     * @param value The new value.
     */
    public final void setValue(int value) {
        if (hasOwner() && (selector != null)) {
            selector.setValue(value);
        }
    }

    /**
     * Attach the option item to the owner. Creates the gauge
     * and adds it to the last segment of the owner.
     *
     * @param owner The owner of the item
     * @param right The width of the item
     * @param y The vertical position
     *
     * @return The width if the item has a width, else the position below the text
     */
    public final int attach(RichTextView owner, int right, int y) {
        /* default attach method */
        y = super.attach(owner, right, y);
        // When the width is zero or negative the text is placed but no gauge is made and selector
        // stays null.
        if (right <= 0) {
            return y;
        }
        /* bold variant of the owner's font */
        Font f = ((TitledScreen) owner).content.font;
        // The text is laid out again in a bold version of the owner's font, with the same face and
        // size.
        f = Font.getFont(f.getFace(), Font.STYLE_BOLD, f.getSize());
        /* layout the text again */
        TextBlock.layoutLines(owner, right, y, this.lines, f);
        /* get the last line & construct the gauge */
        ListPanel co = owner.lastLine();
        // A multiple option gets a slider and a single one a progress bar, both ranging from 0 to
        // the maximum.
        selector = multiple ? (Gauge) new SliderField(owner, 0, maximum) : (Gauge) new ProgressBar(owner, 0, maximum);
        co.add(selector);
        // The width is returned instead of the position below the text.
        return right;
    }
}
