package unnamed;

import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import midp.MIDlet;

/**
 A menu of links extracted from a HTML page.
*/
public final class HtmlPageList extends ChoiceList implements ResourceSource
{
	/**
	 * The top of the stack is the URL of the page now listed; earlier pages lie below it.
	 */
	private Stack history = new Stack();
	private Vector links;
	private ResourceSource contentHandler;
	
	/** The previous screen. */
	public Displayable previousScreen;

	/**
	 Creates a new HtmlPageList.
	*/
	public HtmlPageList(Displayable previousScreen, String title,
		ResourceSource contentHandler)
	{
		super(title);
		this.previousScreen=previousScreen;
		this.contentHandler=contentHandler;
		addCommand(MIDlet.backCommand);
	}
	
	/**
	 Handles user commands.
	*/
	public final synchronized void commandAction(
		Command c, Displayable d)
	{
		try
		{
			String url;

			// Needs at least two history entries; the command is only shown while a second page
			// is on the history.
			if(c==MIDlet.previousCommand)
			{
				// the topmost history element is the current URL
				history.pop();
				// The previous page is re-pushed by store() when it loads again, so it is popped
				// here as well.
				url=(String)history.peek();
				// remove it to avoid duplicates
				history.pop();
				navigateTo(url);
			}
			else if(c==MIDlet.backCommand)
			{
				MIDlet.switchDisplay(previousScreen);
			}
			else if(c==MIDlet.openCommand||
				(c==ChoiceList.selectCommand))
			{
				int i=getSelectedIndex();
				// Indexes line up with the list rows because store() adds a URL only for each
				// appended row.
				url=(String)links.elementAt(i);
				navigateTo(url);
			}
			else
				super.commandAction(c,d);
		}
		catch(Exception ex)
		{
			MIDlet.showError(ex,this);
		}
	}

	/**
	 Loads the page at the specified URL in the background.
	*/
	public final void navigateTo(final String url)
	{
		new ProgressDialog(previousScreen)
		{
			public final void work() throws Throwable
			{
				// Holds the list's lock while loading, so commandAction and store() never run on
				// it at the same time.
				synchronized(HtmlPageList.this)
				{
					HttpLoader.load(HtmlPageList.this,
						url, this);
				}
			}
		}.start();
	}

	/**
	 Passes the content to the content handler; if it is not taken there
	 and is a HTML page, lists its links.
	*/
	public final boolean store(String url, String encoding, String mimeType,
		long length, InputStream in, ProgressDialog dialog) throws Exception
	{
		boolean loaded=false;

		if(contentHandler!=null)
			loaded=contentHandler.store(
				url, encoding, mimeType, length, in, dialog);
		
		if(!loaded)
		{
			// Only a page that the content handler did not take and whose type is text/html is
			// turned into a link list.
			if("text/html".equals(mimeType))
			{
				Vector links=HtmlLinkParser.parseLinks(
					in, encoding, length);

				history.push(url);
				
				// The second page is the first one that has somewhere to go back to.
				if(history.size()==2)
					addCommand(MIDlet.previousCommand);
				// Back on the first page there is nothing left to go back to.
				else if(history.size()==1)
					removeCommand(MIDlet.previousCommand);

				deleteAll();
				// Filled in step with append(), so row i and element i always name the same link.
				this.links=new Vector();
				
				if(dialog!=null)
					dialog.setMaximum(links.size());

				for(int i=0; i<links.size(); i++)
				{
					// convert hyperlink to KVP
					String[] link=(String[])links.elementAt(i);

					// A null title skips the link, so it is neither shown nor given a URL.
					String linkTitle=loadText(link[0],link[1]);
					Image linkIcon=loadImage(link[0],link[1]);

					if(linkTitle!=null)
					{
						this.append(linkTitle,linkIcon);
						Uri linkUrl;
						// Resolves a relative link against the page it came from.
						linkUrl=new Uri(new Uri(url),link[0]);
						this.links.addElement(linkUrl.toString());
					}
					
					if(dialog!=null)
						dialog.advance(1);
				}
				
				if(!this.links.isEmpty())
				{
					setSelectedIndex(0,true);
					addCommand(MIDlet.openCommand);
				}

				MIDlet.switchDisplay(this);

				loaded=true;
			}
		}

		return loaded;
	}
	
	public final Image loadImage(String url, String text)
	{
		Image icon=null;
		if(contentHandler!=null)
			icon=contentHandler.loadImage(url,text);
		// Falls back to a built-in icon, so every row gets an image.
		if(icon==null)
			icon=MIDlet.getImage(21);
		return icon;
	}

	public final String loadText(String url, String text)
	{
		String title=null;
		if(contentHandler!=null)
			title=contentHandler.loadText(url,text);
		// Without a title from the handler, the link's text is shown instead.
		if(title==null)
			title=text;
		return title;
	}
}
