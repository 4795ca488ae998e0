package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 Reads Unicode text one line at a time.
*/
public final class LineReader extends Reader
{ 
	/**  The text source. */
	private Reader source;
	/** Buffer for data read from inputStream. */
	private char[] buffer=new char[32*1024];
	/** Current position in buffer. */
	private int pos=0;
	/** Number of valid characters in buffer. */
	private int limit=0;
	
	/**
	 Creates a new LineReader.
	 
	 @param source Text source.
	*/
	public LineReader(Reader source)
	{
		this.source = source;
	}
	
	/**
	 Closes the source of text.
	*/
	public final void close() throws IOException
	{
		if(this.source!=null)
		{ 
			this.source.close();
			this.source=null;
		}
	}
	
	/**
	 Tries to read enough input characters until either an EOL is found or
	 there's no more data. Returns all input up to first EOL encountered, with
	 newlines stripped off.
	 
	 @return The (unprocessed) line of input or null if end of input reached.
	*/
	public final String readLine() throws IOException
	{
		int idx=pos;
		int length=0;
		StringBuffer line=new StringBuffer();
		boolean cr=false;

		for(;;)
		{
			// Before refilling, copies the part of the line already scanned, because refilling
			// overwrites the buffer.
			if(pos>=limit)
			{
				line.append(buffer,idx,length);

				pos=0;
				do
				{
					// Reads up to the full buffer length starting at 0.
					limit=source.read(buffer,pos,buffer.length);
				}
				// retry until data or the end of input arrives
				while(limit==0);

				length=0;
				idx=pos;
				
				if(limit<0)
				{
					if(line.length()==0)
						return null;
					else
						break;
				}
			}

			char c=buffer[pos++];

			// CR followed by LF ends the line; a lone CR is kept unless it is the last character.
			if(cr&&c=='\n')
				break;
			else if(cr&&c!='\n')
				cr=false;
			
			// don't keep on the EOL characters
			if(c=='\r')
				cr=true;
			
			length++;
		}

		line.append(buffer,idx,length);

		// Strips a trailing CR that comes right before end of input.
		if(line.length()>0&&line.charAt(line.length()-1)=='\r')
		{
			line.deleteCharAt(line.length()-1);
		}
		return line.toString();
	}
	
	/**
	 Reads a block of data.
	 
	 @param buf Buffer for data.
	 @param pos Start position in buffer.
	 @param length Number of characters to read.
	*/
	public final int read(char[] buf, int pos, int length) throws IOException
	{
		int count=0;
		
		while(length>0)
		{
			if(this.pos>=this.limit)
			{
				this.pos=0;
				limit=source.read(buffer,this.pos,buffer.length);
				if(limit<0)
				{
					// Returns -1 only when no characters were copied; otherwise it returns the
					// partial count.
					if(count==0)
						count=-1;
					break;
				}
			}

			int n=Math.min(limit-this.pos,length);
			System.arraycopy(buffer,this.pos, buf,pos, n);
			this.pos+=n;
			pos+=n;
			length-=n;
			count+=n;
		}

		return count;
	}
}
