/*
 * Keeps an index of stored tables. Each row names a source and holds the record id of that table's
 * data in the record store tableStore, and subclasses supply open to create the RecordTable for a
 * source. addTable saves a new table and records its id; load and exportTo read a table back
 * through that id; removeRow deletes the record along with the row. compact copies every record
 * through a temporary store to rebuild tableStore with fresh ids. search scans the tables for a
 * keyword, resuming after the previous hit, and toString reports sizes and totals.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import midp.MIDlet;
import midp.io.FileConnection;

/**
 * Index table whose rows name a source and keep, in column 1, a record id in the record store
 * tableStore.
 */
public abstract
class TableIndex extends RecordTable {
  public
  String tableStore;

  public
  TableIndex( String title, String storeName, String tableStore ) {
    super( title, storeName, false, false );
    this.tableStore = tableStore;
  }

  public
  final
  synchronized
  int addTable( String source ) throws AppException, IOException, RecordStoreException {
    Row row = createRow();
    row.setFirstColumn( source );
    // The row is added before the table is saved, then passed to addRow again with true once its
    // record id is set; the second call's result is returned.
    super.addRow( row, false );
    RecordTable recordTable = open( source, tableStore );
    row.setRecordId( recordTable.save() );
    return super.addRow( row, true );
  }

  public
  abstract
  RecordTable open( String url, String store );

  /**
   * A row of the index: the set's name, then its record id in the record store tableStore.
   */
  public
  abstract
  static
  class Row extends TableRow {
    public
    abstract
    int getRecordId();

    public
    abstract
    void setRecordId( int value );

    public
    int getColumnIndex() {
      return 1;
    }
  }

  public
  final
  Row createRow() {
    return 
      new Row() {

        // Any failure, a missing column or text that is not a number, yields Integer.MIN_VALUE,
        // which removeRow treats as having no record to delete.
        public
        final
        int getRecordId() {
          String[] columns = getColumns();
          try {
            return Integer.parseInt( columns[ 1 ] );
          } catch ( Throwable unexpected ) {
            return Integer.MIN_VALUE;
          }
        }

        public
        final
        String getLabel() {
          return MIDlet.getString( 22 );
        }

        public
        final
        void setRecordId( int value ) {
          String[] columns = getColumns();
          columns[ 1 ] = Integer.toString( value );
        }

      }
    ;
  }

  /**
   * Creates the table for the row's source with open, then fills it from the row's record id.
   */
  public
  final
  synchronized
  RecordTable load( int index, ProgressDialog progress ) throws Exception {
    Row row = ( Row )getRow(index);
    RecordTable result = open( row.getFirstColumn(), tableStore );
    result.loadRecord( row.getRecordId(), progress );
    return result;
  }

  public
  final
  synchronized
  Row removeRow( int index ) throws IOException, RecordStoreException {    
    Row row = ( Row )super.removeRow( index );

    if ( row.getRecordId() != Integer.MIN_VALUE ) {
      RecordStore store = null;
      try {
        store = MIDlet.openRecordStore( tableStore, false );
        store.deleteRecord( row.getRecordId() );
      } finally {
        MIDlet.closeRecordStore( store );
      }
    }

    return row;
  }

  public
  final
  synchronized
  void compact( ProgressDialog progress ) throws Exception {
    if ( null != progress ) {
      // Each row advances progress twice, once when copied out and once when written back, hence
      // twice the row count.
      progress.setMaximum( 2 * size() );
    }

    // Maps each row's old record id to its id in the temporary store, so the second pass can find
    // the data after tableStore is deleted.
    Hashtable map = new Hashtable( size() );
    RecordStore store = null; 
    RecordStore temporary = null;
    boolean rebuilt = true;

    try {
      // copy all records into a temporary store, then rebuild the store from it
      temporary = MIDlet.openRecordStore( "~" + tableStore, true );
      for ( int row = 0; row < size(); row++ ) {
        Row item = ( Row )getRow( row );
        RecordTable recordTable = load( row, null );
        byte[] data = recordTable.data;
        int newId = temporary.addRecord( data, 0, data.length );
        map.put( new Integer( item.getRecordId() ), new Integer( newId ) );
        if ( null != progress ) {
          progress.advance( 1 );
        }
      }
      // Up to here tableStore is untouched, so a failure while copying leaves rebuilt true and the
      // finally block deletes the partial temporary store.
      rebuilt = false;
      RecordStore.deleteRecordStore( tableStore );
      store = MIDlet.openRecordStore( tableStore, true );
      for ( int row = 0; row < size(); row++ ) {
        Row item = ( Row )getRow( row );
        byte[] data = temporary.getRecord( ( ( Integer )map.get( new Integer( item.getRecordId() ) ) ).intValue() );
        // Each row gets a new id in the rebuilt store and is passed to addRow with true again.
        item.setRecordId( store.addRecord( data, 0, data.length ) );
        super.addRow( item, true );
        if ( null != progress ) {
          progress.advance( 1 );
        }
      }
      rebuilt = true;
    } finally {
      MIDlet.closeRecordStore( temporary );
      MIDlet.closeRecordStore( store );
      // The temporary store is kept when a failure comes after deleteRecordStore(tableStore), since
      // it then holds the only copy of the records.
      if ( rebuilt ) {
        RecordStore.deleteRecordStore( "~" + tableStore );
      }
    }
  }

  /**
   * When root is a directory, the table goes to a file inside it named after the row's source plus
   * ".tsv", so a source named words becomes words.tsv; otherwise root itself is the target. A
   * missing file is created first, and progress is reported only while writing.
   */
  public
  final
  synchronized
  void exportTo( int index, Uri root, ProgressDialog progress ) throws Exception {
    Row row = ( Row )getRow( index );
    RecordTable recordTable = open( row.getFirstColumn(), tableStore );
    recordTable.loadRecord( row.getRecordId(), null );

    OutputStream out = null;
    FileConnection file = null;

    try {
      file = FileConnection.openConnection( root.toString() );
      if ( file.isDirectory2() ) {
        String name = row.getFirstColumn() + ".tsv";
        Uri uri = new Uri( root, name );
        MIDlet.closeConnection( file );
        file = FileConnection.openConnection( uri.toString() );
      }
      if ( !file.exists2() ) {
        file.create2();
      }
      out = file.openOutputStream2();
      recordTable.writeTo( out, progress );
    } finally {
      MIDlet.closeOutputStream( out );
      MIDlet.closeConnection( file );
    }
  }

  /**
   * Finds the row of key by name and record id; with a null key or no matching row, the scan
   * starts at row 0.
   */
  public
  final
  synchronized
  RecordTable search( RecordTable key, String keyword, ProgressDialog progress ) throws Exception {
    int i = -1;

    for ( 
      int j = 0, count = size(); 
      ( null != key ) && j < count; 
      j++ 
    ) {
      Row item = ( Row )getRow( j );
      if (
        item.getFirstColumn().equals( key.name )
        &&
        ( item.getRecordId() == key.recordId )
      ) {
        i = j;
        break;
      }
    }

    // continue from the table of the previous hit, wrapping around
    for ( int j = 0, count = size(); j < count; j++ ) {
      // Example: with 4 rows and the previous hit in row 2, rows are searched in the order 2, 3,
      // 0, 1, each once.
      int row = ( i >= 0 ) ?  ( i + j ) % count : j;

      if ( null != progress ) {
        progress.setStatus( getText( row ) );
      }

      // The previous hit's table is reused, so its cachedIndex makes the search resume after that
      // hit; other tables are loaded again.
      RecordTable item = row == i ? key : load( row, null );
      int result = item.search( item.cachedIndex + 1, keyword, progress );

      // Only a result beyond cachedIndex counts as a hit; it is kept in the table, and its row is
      // kept in this index's cachedIndex.
      if ( result > item.cachedIndex ) {
        item.cachedIndex = result;
        cachedIndex = row;
        return item;
      }
    }

    if ( null != key ) {
      // With no hit anywhere, the key's position is reset to -1 so the next search of it starts
      // from the beginning.
      key.cachedIndex = -1;
    }

    return null;
  }

  public
  final
  String toString() {
    try {
      StringBuffer buffer = new StringBuffer();
      int totalRecords = 0, totalSize = 0;
      int available = 0, average = 0, vocabulary = -1;

      RecordStore store = MIDlet.openRecordStore( tableStore, false );
      if ( null != store ) {
        RecordEnumeration enumeration = null;
        try {
          available = store.getSizeAvailable();
          enumeration = store.enumerateRecords( null, null, false );
          while ( enumeration.hasNextElement() ) {
            int recordId = enumeration.nextRecordId();
            // A record that no row points to is listed under its numeric id, without a record
            // count.
            String description = Integer.toString( recordId );
            Row item = null;
            for ( int i = 0, count = size(); i < count; i++ ) {
              Row row = ( Row )getRow( i );
              if ( row.getRecordId() == recordId ) {
                item = row;
                description = row.getFirstColumn();
                break;            
              }
            }
            int recordSize = store.getRecordSize( recordId );
            totalSize += recordSize;
            // Integer division truncates, so a 1536-byte record shows as 1KB.
            buffer
              .append( description )
              .append( ':' ).append( ' ' )
              .append( recordSize / 1024 ).append( "KB" )
            ;
            if ( null != item ) {
              // the first two bytes hold the record count
              byte[] data = store.getRecord( item.getRecordId() );
              // Big-endian, with masks undoing sign extension: bytes 0x01 and 0x2C give 256 + 44 =
              // 300.
              int records = (
                data[ 0 ] & 0x000000FF 
              ) << 8
              |
                ( 
                  data[ 1 ] & 0x000000FF 
                )
              ;
              totalRecords += records;
              buffer
                .append( ',' ).append( ' ' ).append( records )
              ;
            }
            buffer.append( '\n' );
          }
        } finally {
          MIDlet.closeRecordEnumeration( enumeration );
          MIDlet.closeRecordStore( store );
        }
      }
      if ( totalRecords > 0 ) {
        average = totalSize / totalRecords;
      }
      if ( average > 0 ) {
        // Estimates how many more records fit: free bytes over the average record size, such as
        // 60000 / 120 = 500; "?" is shown when no average is known.
        vocabulary = available / average;
      }
      String[] arguments = {
        buffer.toString(),
        Integer.toString( totalRecords ),
        Integer.toString( totalSize / 1024 ),
        vocabulary >= 0 ? Integer.toString( vocabulary ) : "?",
      };
      return
        MIDlet.formatMessage(        
          MIDlet.getString( 26 ),
          arguments
        )
      ;
    } catch ( Throwable unexpected ) {
      // Any failure is returned as the exception's text instead of being thrown.
      return unexpected.toString();
    }
  }

}
