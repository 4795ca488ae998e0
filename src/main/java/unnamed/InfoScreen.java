/*
 * Shows one table row as a scrolling rich-text page. Column 0 becomes the first segment. Each
 * later column becomes either an image, when it starts with "#IMAGE#", or a text segment with an
 * optional field-name prefix. The back command returns to the screen given at construction.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import midp.MIDlet;

/**
 * Displays rich content: the columns of a table row, or images.
 */
public class InfoScreen extends RichTextView 
{    
    public Displayable returnScreen;

    public InfoScreen(Displayable previous, String title) {
        super(title);
        this.returnScreen = previous;
        addCloseCommand();
    }
    
    public void commandAction(Command c, Displayable d) {
        try {
            if (c == MIDlet.backCommand) {
                MIDlet.switchDisplay(this.returnScreen);
            }
        } catch(Exception e) {
            // A failure while switching screens is reported over this screen.
            MIDlet.showError(e, this);            
        }
    }    
    
    /** Fill form with content */ 
    public void fillPage(TableRow row, final String[] fields, ProgressDialog progress) 
    {         
        TextSegment first = new TextSegment(row.getFirstColumn(), null);        
        first.setFlags(512);        
        addSegment(first);

        String[] cols = row.getColumns();

        if (cols != null) {
            
            // Starts at 1 because column 0 was already added as the first segment.
            for(int i = 1; i < cols.length; i++) {
                if (cols[i] != null && cols[i].startsWith("#IMAGE#")) {
                    // Strips the 7-character "#IMAGE#" prefix to get the image name. If the load
                    // fails, the error is printed and the image is simply left out.
                    String imgName = cols[i].substring(7);
                    try {
                        Image img = ImageLoader.load(imgName, progress);
                        addSegment(new ImageSegment(null, img, 512, null));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    TextSegment seg = new TextSegment(null, null);
                    // fields runs parallel to the columns, so fields[i] names cols[i]. For
                    // example, field "Name" with column "Bob" shows "Name: Bob". A missing or
                    // empty name gives no prefix.
                    if (fields != null && i < fields.length && fields[i] != null && fields[i].length() > 0) {
                        seg.setPrefix(fields[i] + ": ");
                    }
                    // A null column still adds a segment, with no text set.
                    if (cols[ i ] != null) {
                        seg.setText(cols[i]);
                    }
                    seg.setFlags(512);
                    addSegment(seg);
                }
            }
        }
        scrollToEnd();
    }    
    
    public void addCloseCommand() {
        addCommand(MIDlet.backCommand);
    }
}
