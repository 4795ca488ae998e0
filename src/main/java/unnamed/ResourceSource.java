package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Takes over loaded resources and supplies icons and titles for links.
 */
public interface ResourceSource {

   /**
    * Store the content; return false when it is not taken.
    */
   boolean store(String url, String encoding, String mimeType, long length, InputStream in, ProgressDialog dialog) throws Exception;

   /**
    * Return the icon for a link or null for the default icon.
    */
   Image loadImage(String url, String mimeType);

   /**
    * Return the title for a link or null for the default title.
    */
   String loadText(String url, String fileName);
}
