package midp.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connection;

/**
 * Utility class which wraps the standard FileConnection class
 * available on different devices, such as Siemens.
 * The first implementation which is available will be
 * used (see findImplementation()).
 */
public abstract class FileConnection implements Connection {

     /**
      * @see javax.microedition.io.file.FileConnection#create()
      */
     public abstract void create2() throws IOException;

     /**
      * @see javax.microedition.io.file.FileConnection#exists()
      */
     public abstract boolean exists2();

     /**
      * @see javax.microedition.io.file.FileConnection#fileSize()
      */
     public abstract long fileSize2() throws IOException;

     /**
      * @see javax.microedition.io.file.FileConnection#isDirectory()
      */
     public abstract boolean isDirectory2();

     /**
      * @see javax.microedition.io.file.FileConnection#list()
      */
     public abstract Vector  list2() throws IOException;

     /**
      * @see javax.microedition.io.file.FileConnection#openInputStream()
      */
     public abstract InputStream  openInputStream2() throws IOException;

     /**
        * @see javax.microedition.io.file.FileConnection#openOutputStream()
      */
     public abstract OutputStream openOutputStream2() throws IOException;

     /**
      * @see javax.microedition.io.Connection#close()
      */
     public abstract void close() throws IOException;

     /**
      * Called once right after construction by openConnection(); the url is kept so the device
      * connection can be opened later, not at this point.
      */
     public abstract void open(String url) throws IOException;

     /**
      * Returns the first implementation class that the device can load, trying them in listed
      * order, or null when none of them loads.
      */
     public static Class findImplementation() {
          
          String[] implNames = {
               "midp.io.Jsr75FileConnection",
               "midp.io.SiemensFileConnection"
          };
          
          int i = 0;

          // Find a working implementation
          while(i < implNames.length) {
               try {
                    // Loading the class is the only check made here; an implementation can still
                    // refuse at newInstance() with an InstantiationException.
                    return Class.forName(implNames[i]);
               } catch(ClassNotFoundException e) {}

               i++;
          }

          return null;
     }

     /**
      * Opens url with the first loadable implementation. Throws RuntimeException when no
      * implementation loads or it cannot be instantiated.
      */
     public static FileConnection openConnection(String url) throws IOException {

          FileConnection instance = null;

          try {
               // Find a working implementation
               Class impl = findImplementation();

               if(impl == null) {
                    throw new RuntimeException(
                         "File Connection not supported!");
               }

               // Instantiate the first one which is available
               instance = (FileConnection)impl.newInstance();
	           
	         if(instance != null) {
                    // open() only stores the url, so a path that does not exist still gives an
                    // instance; test it with exists2().
                    instance.open(url); 
               }
          } catch(InstantiationException e) {
               // Construction failures become unchecked, so callers see them as RuntimeException
               // and never as IOException.
               throw new RuntimeException(e.toString());
          } catch(IllegalAccessException e) {
               throw new RuntimeException(e.toString());
	     }
	     
	     return instance;
     }
}
