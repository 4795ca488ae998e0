package unnamed;

import midp.MIDlet;

public final class ItemRecord extends TableRow {

    /**
     * The label column holds the box as text and starts at "0".
     */
    public ItemRecord() {
        setLabel(Integer.toString(0));
    }

    public ItemRecord(String name) {
        setFirstColumn(name);
        setLabel(Integer.toString(0));
    }

    /**
     * Maps boxes 0 to 2 to messages 1004 to 1006; any other box gives null.
     */
    public final String getLabel() {
        String res = null;
        switch (getBox())
        {
            case 0:
            {
                res = MIDlet.getString(1004);
                break;
            }
            case 1:
            {
                res = MIDlet.getString(1005);
                 break;
            }
            case 2:
            {
                 res = MIDlet.getString(1006);
                 break;
            }
        }
        return res;
    }
    
    /**
     * Gets the text of the card, its second column.
     */
    public final String getText() {
        String[] cols = getColumns();
        return cols != null ? cols[ 1 ] : null;
    }
    
    /**
     * A null or empty label counts as box 0. Any other text that is not a number throws, with
     * the record position in the message.
     */
    public final int getBox() {
        String s = super.getLabel();
        int result = 0;
        try {
            result = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            if(s != null && s.length() > 0) {
                throw new NumberFormatException("offset: " + record_offset + "\nimage=" + s); // for debugging
            }
        }
        return result;
    }
    
    public final void setBox(int value) {        
        String[] cols = getColumns();
        // Writes column 2, the same slot getLabel() and getBox() read as the box.
        cols[2] = Integer.toString(value);
    }
    
    /**
     * Sets new String as the text of the card.
     */
    public final void setText(String value) {
        String[] cols = getColumns();
        cols[1] = value;
    }
    
    public final String toString() {
        String[] cols = getColumns();
        if (cols != null) {
            StringBuffer buf = new StringBuffer();
            buf.append(getFirstColumn());
            buf.append(separator);
            buf.append(getText());
            return buf.toString();
        }
        return getFirstColumn();
    }
    
    /**
     * With index 2, getColumns() always yields at least three columns, so cols[1] and cols[2] are
     * valid.
     */
    public final int getColumnIndex() {
        return 2;
    }
}
