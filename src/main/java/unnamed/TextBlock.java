/*
 * Holds text as a list of words and explicit "\n" entries, and lays it out as Label rows in a
 * RichTextView. splitWords builds that list. layoutLines fills the view's current line and starts
 * a new one when the next word would reach the width or a "\n" appears. Once attach has set an
 * owner, changing the text or the alignment re-lays out that view. A block can belong to only one
 * view.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextBlock 
{
    public Vector    lines;
    public int       align    = Graphics.HCENTER;
    
    public TextBlock(String content, int align) {
        setText(content);
        setAlign(align);
    }
    
    public final void setText(String content) {
        this.lines = splitWords(content);
        firePropertyChanged();
    }
    
    public final void setAlign(int align) {
        this.align = align;
        firePropertyChanged();
    }
    
    /**
     * Set by attach. While it is null, setText and setAlign trigger no layout.
     */
    public RichTextView owner;
    
    public final boolean hasOwner() {
        if (owner != null) return true;
        return false;
    }
    
    /**
     * Re-attaching to the same view is allowed, but a different owner throws. y is returned
     * unchanged.
     */
    public int attach(RichTextView owner, int x, int y) {
        if (this.owner != null && this.owner != owner) {
            throw new IllegalStateException();
        }
        this.owner = owner;
        return y;
    }
    
    /**
     * x is the width already used on the current line. The return value is the width used on the
     * last line, so successive calls continue the same line. Words collect in a buffer that is
     * flushed as one Label at each break, and the extra pass with i == size flushes the rest. For
     * example, with width 100, spacing 4 and words 40, 40, 30 wide: the third word needs
     * 84+4+30=118, so the first label holds two words and 30 is returned.
     */
    public static int layoutLines(RichTextView layout, int width, int x, Vector words, Font font) 
    {
        if (words.isEmpty()) return x;
        
        ListPanel p = layout.lastLine();
        p.setFont(font);
        
        final int spacing = font.charWidth(' ');
        
        StringBuffer line = new StringBuffer();
        final int     size = words.size();
        
        for (int i = 0; i <= size; i++) {
            final String text = i < size ? (String)words.elementAt(i) : null;
            
            int     wlen;
            boolean newln;
            int     copy = 0;
            
            newln = "\n".equals(text);
            
            // past the last word there is nothing to measure
            if (!newln && i < size) {
                wlen = font.stringWidth(text);
            } else {
                wlen = 0;
            }
            
            if (newln || x + (x > 0 ? spacing : 0) + wlen >= width) {
                copy = 1;
            } else {
                copy = 0;
            }
            
            if (copy != 0 || i == size && line.length() > 0) {
                Label label = new Label(layout, line.toString());
                label.setFont(font);
                p.add(label);
                if (copy != 0) {
                    p = layout.newLine();
                    line.delete(0, line.length());
                    x = 0;
                }
            }
            
            // A "\n" or an empty word has width 0, so it adds no text; a "\n" only breaks the
            // line.
            if (wlen > 0) {                
                if (x > 0) line.append(' ');
                line.append(text);
                x += (x > 0 ? spacing : 0) + wlen;
            }
        }
        return x;
    }

    /**
     * Splits on single spaces and drops empty pieces, so runs of spaces collapse. Each newline
     * inside a word then becomes its own "\n" entry. For example, "ab\ncd  ef" gives "ab", "\n",
     * "cd", "ef". A word that starts with a newline yields an empty entry first. Null text gives
     * an empty Vector.
     */
    public static Vector splitWords(String text) 
    {
        Vector v = new Vector();
        if (text != null) {        
            Vector  v2 = new Vector();
            
            final int len = text.length();
            
            int pos = 0;
            
            while (pos < len) {
                int m = text.indexOf(' ', pos);
                if (m < 0) m = len;
                String word = text.substring(pos, m);
                if (word.length() > 0) v2.addElement(word);
                pos = m + 1;
            }
            
            final int cnt = v2.size();
            
            for (int i = 0; i < cnt; i++) {
                
                String word    = (String)v2.elementAt(i);
                int    length = word.length();
                
                int textPos = 0;
                
                do {                
                    int nlpos = word.indexOf('\n', textPos);
                    if (nlpos < 0) {
                        v.addElement(word.substring(textPos));
                        textPos = length;
                    } else {
                        v.addElement(word.substring(textPos, nlpos));
                        v.addElement("\n");
                        textPos = nlpos + 1;
                    }
                } while (textPos < length);
            }
        }
        
        return v;
    }

    public final void firePropertyChanged() {
        if (hasOwner()) {
            // Any change re-lays out the whole owning view.
            owner.layout();
        }
    }
}
