/*
 * Adapts the JSR-75 file API to the FileConnection wrapper, and opens the real connection lazily.
 * open() only records the URL and its path. The underlying connection is created on first use by
 * getConnection(). The exception is a path of "/" or "\", which is treated as a virtual root whose
 * entries are the device's file system roots. For that root, exists2 and isDirectory2 answer true
 * without I/O, and list2 builds its entries from FileSystemRegistry.listRoots(). close() releases
 * whatever connection was opened.
 */
package midp.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileSystemRegistry;

import unnamed.Uri;

public class Jsr75FileConnection extends FileConnection {
    
    /**
     * The property is only defined where the JSR-75 API is present. Throwing here makes
     * Class.newInstance() fail, and FileConnection.openConnection turns that failure into a
     * RuntimeException.
     */
    public Jsr75FileConnection() throws InstantiationException {
        String version = System.getProperty("microedition.io.file.FileConnection.version");
        if (version == null) {
            // means not supported
            throw new InstantiationException("microedition.io.file.FileConnection not supported");
        }
    }
     
    /**
     * The path part of the URL as parsed by Uri; it is only read by isRoot().
     */
    private String    root;
    private String    url;
    /**
     * Stays null until getConnection() opens it, and close() sets it back to null.
     */
    private javax.microedition.io.file.FileConnection conn;
    
    public final void close() throws IOException {
        if (conn != null) {
            // Errors from closing are swallowed, and conn is cleared in either case, so the next
            // getConnection() opens a fresh connection.
            try { conn.close(); } catch(Throwable e){}
            conn = null;
        }
    }

    public final void create2() throws IOException {
        getConnection().create();
    }

    public final boolean exists2() {
        if (isRoot()) {
            return true;
        }
        try {
            return getConnection().exists();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final long fileSize2() throws IOException {
        return getConnection().fileSize();
    }

    public final boolean isDirectory2() {
        if (isRoot()) {
            return true;
        } else {
            try {
                return getConnection().isDirectory();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public final Vector list2() throws IOException {
        Vector v = new Vector();
        if (!isRoot()) {
            Enumeration list = getConnection().list();
            // A real directory's listing begins with "../" so the user can move up, followed by
            // the entries from the JSR-75 list().
            v.addElement("../");
            while (list.hasMoreElements()) {
                 v.addElement(list.nextElement());
            }
        } else {
             // The URL and each root get a trailing slash where missing, and are joined. For
             // example, a URL ending in "/" plus root "C:" gives URL + "C:/". A root is kept only
             // if that joined URL opens as a directory.
             String path = url;
             if (!path.endsWith("/") && !path.endsWith("\\")) {
                 path += "/";
             }
             Enumeration list = FileSystemRegistry.listRoots();
             while (list.hasMoreElements()) {
                 String r = (String)list.nextElement();
                 if (!r.endsWith("/")) {
                      r += "/";
                 }
                 if (isDirectoryUrl(path + r)) {
                     v.addElement(r);
                }
            }
        }
        return v;
    }

    public final InputStream openInputStream2() throws IOException {
        return getConnection().openInputStream();
    }

    public final OutputStream openOutputStream2() throws IOException {
         return getConnection().openOutputStream();
    }

    /**
     * No I/O happens here, but this must be called before any other method because getConnection()
     * opens the stored url.
     */
    public final void open(String url) throws IOException {
        this.url = url;
        Uri uri = new Uri(url);
        this.root = uri.path;
    }

    /**
     * Opens through Connector.open on first call. For the virtual root, conn stays null and null
     * is returned.
     */
    public final javax.microedition.io.file.FileConnection getConnection() throws IOException {
        if (conn == null) {
            if (!isRoot()) {
                conn = (javax.microedition.io.file.FileConnection)Connector.open(url);
            }
        }
        return conn;
    }
     
    public final boolean isRoot() {
        return ("/".equals(root) || "\\".equals(root));
    }
    
    /**
     * Opens a temporary connection only to ask isDirectory(). Any failure yields false, including
     * a URL whose connection is not a file connection (a ClassCastException). The finally block
     * always closes the connection.
     */
    public static boolean isDirectoryUrl(String url) {
        Connection conn = null;
        try {
            conn = (Connection)Connector.open(url);
            return ((javax.microedition.io.file.FileConnection)conn).isDirectory();
        } catch(Throwable e){
            return false;
        } finally {
             if(conn != null){
                 try { conn.close(); } catch(Throwable e){};
            }
        }
    }
}
