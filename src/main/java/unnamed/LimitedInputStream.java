/*
 * Wraps an InputStream so that at most a given number of bytes can be read, after which reads
 * report end of stream; a negative length means no limit. mark and reset do nothing.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final
class LimitedInputStream extends InputStream {
  private
  InputStream in;

  private
  long remaining;

  public
  LimitedInputStream( InputStream iss, long length ) {
    this.in = iss;
    this.remaining =
      ( length < 0 ) ?
        Long.MAX_VALUE :
        length
    ;
  }

  public
  final
  int available() throws IOException {
    // Clamped to the remaining budget: 100 bytes buffered with 10 left reports 10.
    return ( int )Math.min( in.available(), remaining );
  }

  public
  final
  void close() throws IOException {
    if ( null != in ) {
      in.close();
      in = null;
    }
  }

  public
  final
  void mark( int readlimit ) {
    // not supported
  }

  public
  final
  void reset() throws IOException {
    // not supported
  }

  public
  final
  boolean markSupported() {
    return false;
  }

  public
  final
  int read() throws IOException {
    if ( remaining <= 0 )
      return -1;
    remaining -= 1;
    return in.read();
  }

  public
  final
  int read( byte[] b ) throws IOException {
    return read( b, 0, b.length );
  }

  public
  final
  int read(
    byte[] b,
    int off,
    int len
  ) throws IOException {
    if ( remaining <= 0 )
      return -1;

    // The request is clipped to the budget: asking for 512 bytes with 10 remaining reads at most
    // 10.
    len = ( int )Math.min( len, remaining );
    int count = in.read( b, off, len );
    remaining -= count; 

    return count;
  }

}
