package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;

import midp.MIDlet;

/**
 Loads the image that a card names.
*/
public final class ImageLoader
{
	/**
	 Loads an image from a URL, or else from the resources.
	 
	 @param name URL or resource name.
	 @param progress Progress dialog, may be null.
	*/
	public static Image load(String name, ProgressDialog progress) throws IOException
	{
		// A name without a scheme is a resource. The leading slash makes the resource path
		// absolute, as createImage expects.
		if(name.indexOf("://")<0)
			return Image.createImage(name.startsWith("/")?name:"/"+name);

		InputStream in=null;
		try
		{
			in=Connector.openInputStream(name);
			return Image.createImage(in);
		}
		finally
		{
			// The stream is closed on success and on failure, and in may still be null here.
			MIDlet.closeStream(in);
		}
	}
}
