/*
 * Keeps every row of a sorted table in one record store record as a single byte array: two leading
 * bytes hold a 16-bit row count and the serialized rows follow back to back, with an optional
 * header row first. The offsets vector lists where each non-header row starts, in order of first
 * column, and is the only index used by getRow, size and the searches. loadRecord or loadAll fills
 * data and offsets from the store, load and loadFile parse text lines into rows, and addRow and
 * removeRow splice bytes while shifting offsets, then store the count again. save writes data
 * back, and writeTo exports the rows as tab-separated lines.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

import midp.MIDlet;
import midp.io.FileConnection;

public abstract class RecordTable {
public String name;
public String storeName;
public String[] columnNames;
/**
 * Counts every row in data, including the header and rows a filter skipped at load, so it can
 * differ from size(); only its low 16 bits fit in data[0..1].
 */
public int rowCount = 0;
public boolean hasHeader = false;
public boolean allowDuplicates = false;
/**
 * Integer.MIN_VALUE means no record is loaded yet; save then gets InvalidRecordIDException from
 * setRecord and adds a new record.
 */
public int recordId = Integer.MIN_VALUE;
/**
 * Start positions in data of the visible rows, in sorted order; the header's position is never
 * added here.
 */
private Vector offsets = new Vector();
/**
 * An empty table is just the two count bytes, both zero.
 */
public byte[] data = new byte[] { 0, 0 };
private TableRow header;

/**
 * When set, loadRecord decodes each row and records its offset only if isValid returns true.
 */
public Validator filter;
/**
 * Reset to -1 by every save.
 */
public int cachedIndex = -1;

/**
 * Rows are always built by the subclass, so getRow, load and addRow decode into its row type.
 */
public abstract TableRow createRow();

public RecordTable(String table_name, String store_name, boolean allow_duplicates, boolean has_header) {
    name = table_name; 
    storeName = store_name;
    allowDuplicates = allow_duplicates;
    hasHeader = has_header;
}

/**
 * Decodes a fresh row object from data on every call, so changes to it reach the table only
 * through addRow.
 */
public final synchronized TableRow getRow(int index) {
    Integer offs = (Integer)offsets.elementAt(index);
    return rowFromBytes(data, offs.intValue());
}

public final Image getImage(int index) {
    return getRow(index).getImage();
}

public final String getText(int index) {
    return getRow(index).getFirstColumn();
}

/**
 * A row never stored keeps record_offset at Integer.MIN_VALUE and yields -1; otherwise the offsets
 * are scanned linearly for an exact start match.
 */
public final int indexOf(TableRow row) {
    int result = -1;
    int offset = row.record_offset;
    int end = row.record_end; 
    if (offset != Integer.MIN_VALUE) {
        if (offset < this.data.length && end <= this.data.length) {
            for (int i = 0, count = offsets.size(); i < count; i++) {
                Integer o = (Integer)offsets.elementAt(i);
                if (o.intValue() == offset) return i;
            }
        } else {
            throw new IllegalArgumentException("invalid record: offset=" + offset + ", parent=" + end);
        }
    }
    return result;
}

/**
 * Exact lookup by first column, which works only because rows are kept sorted. Example with a, b,
 * c, d: key "d" probes index 2 ("c"), sets low to 3, then probes (3+4)/2 = 3 and matches, giving
 * 3. A null key or no match gives -1.
 */
public final int binarySearch(String key) {
    int index = -1, compare = 1;
    if (key != null) {
        int size, high = size = size();
        int low = 0;
        for (int sum = size; (index = sum / 2) >= 0 && index < size && high - low > 0; sum = low + high) {
            String item = getText(index);
            if ((compare = key.compareTo(item)) > 0) {
                low = Math.min(high, index + 1);
            } else if (compare < 0) {
                high = index;
            } else {
                break;
            }
        }
    }
    return compare == 0 ? index : -1;
}

/**
 * Offsets are rebuilt from scratch. The count bytes are read only to size the progress bar;
 * rowCount is then recounted while the rows are walked.
 */
public final void loadRecord(int id, ProgressDialog progress) throws RecordStoreException {
    recordId = id;
    if (recordId != Integer.MIN_VALUE) {
        RecordStore store = MIDlet.openRecordStore(storeName, true);
        try {
            // Loading again starts over, so no offset of the rows held before is kept.
            offsets.removeAllElements();
            data = store.getRecord(recordId); if (data.length < 2) return; 
            // the first two bytes hold the row count
            if (progress != null) {
                rowCount = (data[0] & 0xFF) * 0x100;
                rowCount += (data[1] & 0xFF);
                progress.updateProgress(0);
                if (rowCount > 0) progress.setMaximum(rowCount);
            }
            // populate offsets
            rowCount = 0;
            // Each step moves p to the end of the current row, using the full decode when
            // filtering and TableRow.findMarker otherwise.
            for (int offs, p = 2; p < data.length; p = offs) {
                if (progress != null) progress.advance(1);
                // The first row of a headed record is the header; it supplies columnNames and gets
                // no entry in offsets.
                if (rowCount == 0 && hasHeader) {
                    header = new TableRow();
                    header.readFrom(data, p);
                    columnNames = header.getColumns();
                    offs = header.record_end;
                } else {
                    boolean result = true;
                    if (filter != null) {
                        TableRow row = rowFromBytes(data, p);
                        offs = row.record_end;
                        result = filter.isValid();
                    } else {
                        offs = TableRow.findMarker(data, p);
                    }
                    if (result) {
                        offsets.addElement(new Integer(p));
                    }
                }
                // Counted even when the filter rejected the row, so the stored total stays that of
                // the record.
                rowCount++;
            }
        } finally {
            MIDlet.closeRecordStore(store);
        }
    }
}

/**
 * Only the first record the enumeration returns is loaded; an empty store leaves the table and
 * recordId unchanged.
 */
public final void loadAll(ProgressDialog progress) throws RecordStoreException {
    RecordEnumeration enumeration = null;
    RecordStore store = null;
    try { 
        store = MIDlet.openRecordStore(storeName, true);
        enumeration = store.enumerateRecords(null, null, false);
        if (enumeration.hasNextElement()) {
            int record_id = enumeration.nextRecordId();
            loadRecord(record_id, progress);
        }
    } finally {
        MIDlet.closeRecordEnumeration(enumeration);
        MIDlet.closeRecordStore(store);
    }
}

/**
 * Blank lines and lines starting with ';' are skipped. Every other line is parsed into a row and
 * inserted in sorted order without saving each time.
 */
public final void load(
    Reader reader, 
    long file_length, 
    ProgressDialog progress) throws AppException, IOException, RecordStoreException {
    LineReader line_reader = (reader instanceof LineReader)? (LineReader)reader : new LineReader(reader);
    String line;
    int total = 0, recordCount = 0;
    try {
        while ((line = line_reader.readLine()) != null) {
            total += line.length();
            if (line.length() > 0 && !line.startsWith(";")) {
                recordCount++; 
                TableRow row = rowFromText(line);
                // With a header expected and none held, the first data line only provides column
                // names; addRow later builds the header row from them.
                if (recordCount == 1 && hasHeader && header == null) {
                    columnNames = MIDlet.split(row.toString(), row.separator);
                    continue;
                }
                addRow(row, false);
            } 
            if (progress != null) {
                // Progress is characters read (without line breaks) per 100 of file_length, so 250
                // characters of a 1000-long file shows 25. With an unknown length it shows the
                // count of records read instead.
                int percentComplete = (file_length > 0)? (int)((100 * total) / file_length) : recordCount; 
                progress.updateProgress(percentComplete);
            }
        }
    } finally {
        // Runs even when reading fails, so rows added before the failure are stored.
        if (recordCount > 0) save();
    }
}

/**
 * The file is read as UTF-8, and reader, stream and connection are closed in that order whatever
 * happens.
 */
public final void loadFile(String filename, ProgressDialog progress) throws AppException, IOException, RecordStoreException {
    long file_length = 0;
    FileConnection fc = null;
    InputStream istream = null;
    InputStreamReader reader = null;
    try {
        fc = FileConnection.openConnection(filename);
        file_length = fc.fileSize2();
        istream = fc.openInputStream2();
        reader = new InputStreamReader(istream, "UTF-8"); 
        load(reader, file_length, progress);
    } finally {
        MIDlet.closeReader(reader);
        MIDlet.closeStream(istream);
        MIDlet.closeConnection(fc);
    }
}

/**
 * Inserts a new row, or rewrites a stored one (record_offset set) in its new sorted place. It
 * returns the row's index in offsets afterwards and sets record_offset and record_end on row to
 * its new bytes.
 */
public synchronized final int addRow(TableRow row, boolean do_save) throws AppException, IOException, RecordStoreException {
    // The header row is created on first use, from columnNames; the recursive call takes the
    // data.length == 2 branch, so it lands at offset 2 without an offsets entry.
    if (hasHeader && header == null) {
        if (columnNames == null) {
            throw new IllegalStateException("columnNames is null");
        }
        header = new TableRow();
        header.columns = columnNames;
        addRow(header, false);
    }
    int offset = row.record_offset;
    int end = row.record_end; 
    // A stored row must still end where its bytes at offset end; otherwise data changed since the
    // row was read.
    if (offset != Integer.MIN_VALUE) {
        TableRow r = rowFromBytes(data, offset);
        if (end != r.record_end) { 
            throw new IllegalStateException("inconsistent record: offset=" + offset + ", parent=" + end + ", expected=" + r.record_end);
        }
    } 
    // i is the insertion index for the row's first column; next is the row currently there, and
    // its start is where the bytes go.
    int i = binarySearchRow(row);
    TableRow next = (i < size())? getRow(i) : null;
    int insert_point = (next != null)? next.record_offset : data.length; 
    // When insert_point equals offset, the row is its own match, so rewriting it in place is not a
    // duplicate.
    if (!allowDuplicates && insert_point != offset) {     
        if (next != null && next.getFirstColumn().equals(row.getFirstColumn())) {
            throw new AppException(row.getFirstColumn());
        }
    }
    byte[] bytes = row.toBytes();
    ByteArrayOutputStream ostream = new ByteArrayOutputStream(data.length + bytes.length);
    // Only the header reaches this branch in practice: it goes right after the count bytes and
    // shifts no offsets.
    if (data.length == 2 && hasHeader) {
        // save row at offset 2
        ostream.write(data, 0, data.length);
        row.record_offset = ostream.size();
        ostream.write(bytes);
        row.record_end = ostream.size();
        rowCount++;  
    } else if (offset != Integer.MIN_VALUE) {
        if (offset >= this.data.length || end > this.data.length) {
            throw new IllegalArgumentException("invalid record: offset=" + offset + ", parent=" + end);
        }
        int j = indexOf(row);
        // Moving earlier: the new bytes go before next, and the old copy between offset and end is
        // dropped. Rows i..j-1 move up one slot and right by the new length; rows after j move by
        // new length minus old length. offsets[i] already equals insert_point.
        if (insert_point < offset) {
            // move existing record from offset to insert_point
            ostream.write(data, 0, insert_point);
            row.record_offset = ostream.size();
            ostream.write(bytes);
            row.record_end = ostream.size();
            ostream.write(data, insert_point, offset - insert_point);
            ostream.write(data, end, data.length - end);
            // Walks downward so each slot reads its neighbour before that neighbour is
            // overwritten.
            for (int k = j; k > i; k--) {
                Integer o = (Integer)offsets.elementAt(k - 1); 
                offsets.setElementAt(new Integer(o.intValue() + bytes.length), k);
            }
            for (int k = j + 1, count = offsets.size(); k < count; k++) {
                Integer o = (Integer)offsets.elementAt(k);
                offsets.setElementAt(new Integer(o.intValue() + bytes.length - end + offset), k);
            }
        } else if (insert_point > offset) {    
            // move existing record from offset to insert_point
            i--;
            // Example: old row at 10..20, next at 50, new length 12. Bytes 20..50 move to 10..40,
            // the row sits at 40..52, and rows from 50 on shift by 2.
            ostream.write(data, 0, offset);
            ostream.write(data, end, insert_point - end);
            row.record_offset = ostream.size();
            ostream.write(bytes);
            row.record_end = ostream.size();
            ostream.write(data, insert_point, data.length - insert_point);
            for (int k = j; k < i; k++) {
                Integer o = (Integer)offsets.elementAt(k + 1); 
                offsets.setElementAt(new Integer(o.intValue() - end + offset), k);
            }
            offsets.setElementAt(new Integer(insert_point - end + offset), i); 
            for (int k = i + 1, count = offsets.size(); k < count; k++) {
                Integer o = (Integer)offsets.elementAt(k);
                offsets.setElementAt(new Integer(o.intValue() - end + offset + bytes.length), k); 
            }
        } else {
            // Same place: the old bytes are replaced, and later rows shift by the change in
            // length.
            ostream.write(data, 0, offset);
            row.record_offset = ostream.size();
            ostream.write(bytes);
            row.record_end = ostream.size();
            ostream.write(data, end, data.length - end);
            for (int k = i + 1, count = offsets.size(); k < count; k++) {
                Integer o = (Integer)offsets.elementAt(k);
                offsets.setElementAt(new Integer(o.intValue() - end + offset + bytes.length), k); 
            }
        }
    } else {
        // insert new row at insert_point
        ostream.write(data, 0, insert_point);
        row.record_offset = ostream.size();
        ostream.write(bytes);
        row.record_end = ostream.size();
        ostream.write(data, insert_point, data.length - insert_point);
        // Every later row shifts right by the new row's length.
        offsets.insertElementAt(new Integer(insert_point), i);   
        rowCount ++;
        for (int k = i + 1, count = offsets.size(); k < count; k++) {
            Integer o = (Integer)offsets.elementAt(k);
            offsets.setElementAt(new Integer(o.intValue() + bytes.length), k);
        }
    }

    // rebuild byte array and store the row count in its first two bytes
    data = ostream.toByteArray();
    // Stored big-endian; a count above 65535 keeps only its low 16 bits.
    data[0] = (byte)((rowCount & 0xFF00) >> 8);
    data[1] = (byte)(rowCount & 0xFF); 

    if (do_save) {
        save();
    }
    // The caller uses this index to show or select the row.
    return i; 
}

private TableRow rowFromBytes(byte[] bytes, int record_offset) {
    TableRow row = createRow();
    row.readFrom(bytes, record_offset); 
    return row; 
}

private TableRow rowFromText(String text) {
    TableRow row = createRow();
    row.parseColumns(text); 
    return row; 
}

/**
 * Returns the index of an equal first column, or where the key would be inserted. Example with a,
 * c, e and key "d": probes index 1 ("c") so low=2, then index 2 ("e") so high=2, giving 2. On an
 * empty table it gives 0.
 */
private int binarySearchRow(TableRow key) {
    int index;
    int size, high = size = size();
    int low = 0;
    for (int sum = high; (index = sum / 2) >= 0 && index < size && high - low > 0; sum = low + high) {
        String item = getText(index);
        int compare = key.compareWith(item);
        if (compare > 0) {
            low = Math.min(high, index + 1);
        } else if (compare < 0) {
            high = index;
        } else {
            return index;
        }
    }
    return index; 
}

/**
 * Cuts the row's bytes out, moves every later offset back by its length, and saves straight away.
 */
public synchronized TableRow removeRow(int index) throws IOException, RecordStoreException {
    TableRow old_row = getRow(index);
    int offset = old_row.record_offset;
    int end = old_row.record_end;
    offsets.removeElementAt(index); 
	ByteArrayOutputStream ostream = new ByteArrayOutputStream(data.length - end + offset);
    ostream.write(data, 0, offset);
    ostream.write(data, end, data.length - end);
    rowCount--;
    data = ostream.toByteArray();
    for (int i = index, count = offsets.size(); i < count; i++) {
        Integer o = (Integer)offsets.elementAt(i);
        offsets.setElementAt(new Integer(o.intValue() - end + offset), i); 
    }
    data[0] = (byte)((rowCount & 0xFF00) >> 8);
    data[1] = (byte)(rowCount & 0xFF);
    save();
    return old_row;
}

/**
 * The first column is the sort key, so the edited row goes back through addRow and may end up at
 * another index, which is returned.
 */
public final synchronized int updateCell(int index, String text) throws AppException, IOException, RecordStoreException {
    TableRow row = getRow(index);
    row.setFirstColumn(text);
    return addRow(row, true);
}

/**
 * Case-insensitive substring match over all columns, starting at indexHint and wrapping around; an
 * empty table gives -1.
 */
public final int search(int indexHint, String searchText, ProgressDialog progress) {
    if (indexHint < 0) {
        throw new IllegalArgumentException("fromIndex < 0");  
    } else if (searchText == null) {
        throw new IllegalArgumentException("text == null");  
    }
    String lowerKey = searchText.toLowerCase();
    if (progress != null) {
        progress.updateProgress(0);
        progress.setMaximum(size());
    }
    int size = size();
    for (int i = 0; i < size; i++) {
        if (progress != null) progress.advance(1);
        // Example: size 5 and hint 3 visit 3, 4, 0, 1, 2; a hint past the end still works through
        // the modulo.
        int pos = (indexHint + i) % size;
        TableRow row = getRow(pos);
        String[] columns = row.getColumns();
        for (int j = 0; j < columns.length; j++) {
            String column = columns[j];
            if (column != null) {
                String item = column.toLowerCase();
                int x = item.indexOf(lowerKey);
                if (x >= 0) {
                    return pos;
                }
            }
        }
    }
    return -1;
}

public final int size() {
    return offsets.size();
}

/**
 * Replaces the loaded record, or adds a record and keeps its new id when setRecord rejects
 * recordId.
 */
public synchronized final int save() throws RecordStoreException {
    RecordStore store = MIDlet.openRecordStore(storeName, true);
    try {
        // The whole array is compared with the free space, even though it replaces the record's
        // existing bytes.
        if (data.length > store.getSizeAvailable()) {
            throw new RecordStoreFullException("available size: " + Integer.toString(store.getSizeAvailable()));
        }
        try { 
            store.setRecord(recordId, data, 0, data.length);
        } catch (InvalidRecordIDException e) {
            recordId = store.addRecord(data, 0, data.length);
        }
    } finally {
        MIDlet.closeRecordStore(store);
    }
    cachedIndex = -1;
    return recordId;
}

public String toString() {
    return name + ": " + rowCount;
}

/**
 * Writes each row as one tab-separated line ended by CRLF, with the header line first if the table
 * has one and at least one row. It returns the sum of what writeString reports plus the CRLF
 * lengths. With a null stream the line ends are counted but not written.
 */
public final synchronized long writeTo(OutputStream ostream, ProgressDialog progress) throws Exception {
    long result = 0;
    if (progress != null) {
        progress.updateProgress(0);
        progress.setMaximum(size());
    }
    int size = size();
    for (int i = 0; i < size; i++) {
        TableRow row = getRow(i);
        if (i == 0 && hasHeader) {
            TableRow headerRow = header;
            if (headerRow == null) {
                if (columnNames == null) {
                    throw new IllegalStateException("columnNames is null");
                }
                headerRow = new TableRow();
                headerRow.columns = columnNames;
            }
            // Changes the separator on the header object itself, so later toString calls on it use
            // tabs.
            headerRow.separator = '\t';
            result += MIDlet.writeString(ostream, headerRow.toString());
            if (ostream != null) ostream.write(MIDlet.CRLF);
            result += MIDlet.CRLF.length;
        }
        row.separator = '\t';
        result += MIDlet.writeString(ostream, row.toString());
        if (ostream != null) ostream.write(MIDlet.CRLF);
        result += MIDlet.CRLF.length;
        if (progress != null) progress.advance(1);
    }
    return result;
}

} // RecordTable
