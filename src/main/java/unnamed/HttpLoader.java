/*
 * Downloads one resource over HTTP and passes its body to a ResourceSource. The response must be
 * 200. The charset is taken from the Content-Type parameter, then the connection's encoding, then
 * ISO-8859-1. A false return from store is reported as an invalid content type. In finally, the
 * stream and connection are passed to the MIDlet close helpers on success or failure.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import midp.MIDlet;

public final
class HttpLoader {
  public
  static
  void load( ResourceSource handler, String url, ProgressDialog progress ) throws Exception {
    HttpConnection connection = null;
    InputStream in = null;

    try {
      connection = ( HttpConnection )Connector.open( url );
      int code = 0; 

      if ( 200 != ( code = connection.getResponseCode() ) ) {
        throw new IOException( "Server Error: " + code );
      } else {
        long length = connection.getLength();

        // An unknown length (-1) becomes Integer.MAX_VALUE, so the check below rejects only a
        // declared length of zero.
        if ( length < 0 ) {
          length = Integer.MAX_VALUE;
        }
  
        if ( length <= 0 ) {
          throw new RuntimeException( "empty document returned from server" );
        }

        String type = MIDlet.normalizeContentType( connection.getType() );
        String encoding = MIDlet.getCharset( connection.getType() );
          
        if ( null == encoding ) {
          encoding = connection.getEncoding();
        }
  
        if ( null == encoding ) {
          encoding = "ISO-8859-1";
        }
  
        in = connection.openInputStream();
  
        if ( !handler.store( 
          url, 
          encoding, 
          type,
          length, 
          in, 
          progress 
        ) ) {
          throw new IOException("invalid content type: " + type );
        }
      }
    } finally {
      MIDlet.closeStream( in );
      MIDlet.closeConnection( connection );
    }
  }

}
