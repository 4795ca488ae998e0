/*
 * Holds a row of string columns that can be stored as a binary record or as a separator-joined
 * line. A record is the two-byte marker followed by the columns. Each column is a two-byte
 * big-endian length and then that many UTF-8 bytes. writeTo produces this layout, and readFrom and
 * findMarker walk it. Before the array exists, the first column and the label column wait in head
 * and tail, and getColumns moves them in. Subclasses pick the label column with getColumnIndex,
 * where -1 means none.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import midp.MIDlet;

public class TableRow {

     /**
      * UTF-8 text never contains the byte 0xFF, and writeTo rejects lengths of 0xFFFF or more. So
      * the marker cannot appear where a length is expected.
      */
     public static final byte[] RECORD_MARKER = { -1, -1 };
     
     public String[] columns;
     
     private String   head;
     private String   tail;
     
     /**
      * Integer.MIN_VALUE means the row was not read from a buffer, and parseColumns resets both
      * fields to it.
      */
     public int record_end = Integer.MIN_VALUE;
     public int record_offset = Integer.MIN_VALUE;
     public char separator = '\t';
     
     /**
      * Returns the position just past the record that starts at the first marker at or after
      * start. It skips to the marker, then jumps over length-prefixed columns until the next
      * marker or until fewer than two bytes remain. For example, FF FF 00 02 'a' 'b' FF FF scanned
      * from 0 returns 6. With no marker, the result is buf.length.
      */
     public static final int findMarker(byte[] buf, int start) {
          
          int pos = start;
          
          while (buf.length - pos >= 2 && (buf[pos] != RECORD_MARKER[0] || buf[pos + 1] != RECORD_MARKER[1])) {
               pos += 1;
          }
          
          if (buf.length - pos >= 2) {
               pos += 2;
               while (buf.length - pos >= 2 && (buf[pos] != RECORD_MARKER[0] || buf[pos + 1] != RECORD_MARKER[1])) {
                      int len = ((buf[pos] & 0xFF) << 8) + (buf[pos + 1] & 0xFF);
                      pos += 2;
                      pos += len;
               }
          } else {
               pos = buf.length;
          }
          
          return pos;
     }

     public final int compareWith(String value) {
          // Ordering is String.compareTo on the first column. For example, "abc" against "abd" is
          // negative.
          return getFirstColumn().compareTo(value);
     }
     
     /**
      * Serializes this row into a byte array
      */
     public final byte[] toBytes() throws IOException {
          ByteArrayOutputStream bao = new ByteArrayOutputStream();
          writeTo(bao);
          return bao.toByteArray();
      }
     
     /**
      * Grows the array so the label column fits, keeping existing values. For example, index 2
      * needs length 3, and index -1 needs length 1. Pending head and tail then fill only empty
      * slots and are cleared. The live array is returned, so callers such as ItemRecord write
      * columns through it directly.
      */
     public final String[]  getColumns() {
          final int index = getColumnIndex();
          int i = Math.max(index, 0) + 1;
          if (columns == null) {
               columns = new String[i];
          } else if (i > columns.length) {
               String[] old = columns;
               columns = new String[i];
               System.arraycopy(old, 0, columns, 0, old.length);
          }
          
          if (columns[0] == null && head != null) {
               columns[0] = head; 
               head = null;
          }
          
          if (index >= 0 && columns[index] == null && tail != null) {
               columns[index] = tail;
               tail       = null;
          }
          
          return columns;
     }

     public final String getFirstColumn() {
          
          return columns != null ? columns[0] : head;
     }

     public final Image getImage() {
          final String name = getLabel();
          return MIDlet.loadImage(name);
     }

     public String getLabel() {
          
          // Falls back from the label column to the pending tail, then to string 23 from
          // MIDlet.getString.
          int i = getColumnIndex();
          String result = null;
          
          if (columns != null && i >= 0) {
               result = columns[i];
          }
          
          if (result == null) {
               result = tail;
          }
          
          if (result == null) {
               result = MIDlet.getString(23);
          }
          
          return result;
     }

     public final void writeTo(OutputStream os) throws IOException {
          
          os.write(RECORD_MARKER);
          
          // A null column is written as length 0 with no bytes, so readFrom gives it back as ""
          // rather than null. For example, "ab" is written as 00 02 61 62.
          String[] s = getColumns();
          
          if(s != null && s.length > 0) {
               for(int i =  0; i < s.length; i++){
                    byte[] len = { 0,0 };
                    byte[] buf = null;
                    if (s[i] != null) {
                         buf = s[i].getBytes("UTF-8"); // utf-8 to support i18n
                         int v1 = buf.length;
                         // lengths from 0xFFFF up collide with the marker or do not fit in two bytes
                         if (v1 >= 0xFFFF) {
                              throw new IllegalStateException("column to big: size=" + buf.length);
                         }
                         len[ 0 ] = (byte)((v1 & 0xff00) >> 8);
                         len[ 1 ] = (byte)(v1 & 0xff);
                    }
                    os.write(len);
                    if (buf != null) {
                         os.write(buf);
                    }
               }
          }
     }

     public String toString() {
          String[]  cols = getColumns();
          return (cols != null) ? MIDlet.join(cols, separator) : getFirstColumn();
     }
     
     public int getColumnIndex() {
          return -1;
     }

     /**
      * Reads one record starting at the first marker at or after pos, and sets record_offset to pos
      * as passed in, not to the marker. Throws IllegalStateException when no marker is found.
      */
     public final int readFrom(byte[] data, int pos) {
          
          record_offset = pos;

          while(data.length - pos >= 2 
            && (data[pos] != RECORD_MARKER[0] || data[pos + 1] != RECORD_MARKER[1])) {
               pos += 1;
          }
          
          if(data.length - pos < 2){
               throw new IllegalStateException("record start not found");
          }
          
          pos += 2;
          Vector cols = new Vector();
          
          // Uses the same walk as findMarker, but decodes each column as UTF-8. It stops at the
          // next marker or when fewer than two bytes remain.
          while (data.length - pos >= 2 && (data[pos] != RECORD_MARKER[0] || data[pos + 1] != RECORD_MARKER[1])) {                
               int len = ((data[pos] & 0xFF) << 8) + (data[pos + 1] & 0xFF);
               pos += 2;
               try {
                    String col = new String(data, pos, len, "UTF-8"); // utf-8 to support i18n
                    cols.addElement(col);
                    pos += len;
               } catch(UnsupportedEncodingException e) {
                    throw new RuntimeException(e.toString());
               }
          }

          final String[] ss = new String[cols.size()];
          cols.copyInto(ss);
          
          columns     = ss;
          // record_end points at the next marker or at the end of the data, so it can be passed
          // straight to the next readFrom.
          record_end  = pos;
          
          // Clears pending values. Otherwise, if getColumns grew the array past the columns read,
          // a stale tail would fill the new slot.
          tail   = null;
          head = null;
          
          return pos;
     }

     public final void parseColumns(String line) {
          columns  = MIDlet.split(line, separator);
          // A row parsed from a line no longer matches any buffer position.
          record_end  = record_offset = Integer.MIN_VALUE;
          head = tail = null;
     }

     public final void setFirstColumn(String value) {
          if (columns != null) {
               columns[0] = value;
          }
          // head is kept even when the array exists, so the value survives whichever of the two
          // getFirstColumn ends up reading.
          head = value;
     }

     public final void setLabel(String value) {
          int i = getColumnIndex();
          if (columns != null && i >= 0) {
               columns[i] = value;
          }
          // tail is kept as well, so the label survives before getColumns creates the array and
          // serves as a fallback in getLabel.
          tail = value;
     }
}
