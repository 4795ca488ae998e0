package unnamed;

import java.util.NoSuchElementException;

/**
 * The <code>Tokenizer</code> class is a class that is used to break a
 * string into tokens. A <code>Tokenizer</code> object internally maintains a
 * current position within the string to be tokenized.
 * A token is returned by taking a substring of the string that was used to
 * create the <code>Tokenizer</code> object.
 */
public final class Tokenizer
{
	/**
	 * Finds the end of the token that starts at <code>start</code>, that is
	 * the position of the next delimiter or the length of the string.
	 *
	 * @return     the index in the string after the end of the token
	 */
	private int findTokenEnd(int start)
	{
		int end;
		// Skip non-delimiters
		for (end = start; end < length; end++)
		{
			char current=text.charAt(end);
			// Checking maxDelimiter first skips indexOf for characters above every delimiter.
			if(current<=maxDelimiter&&delimiters.indexOf(current)>=0)
				break;
		}
		
		// When delimiters are returned as tokens, a delimiter at the start is a one-character
		// token.
		if(delimsAreTokens&&start==end)
		{
			char current=text.charAt(end);
			if(current<=maxDelimiter && delimiters.indexOf(current)>=0)
				end++;
		}
		
		return end;
	}

	/**
	 * Calculates the maximum of the delimiters
	 */
	private void computeMaxDelimiter()
	{
		// A null delimiter set gives maxDelimiter 0.
		if(delimiters==null)
		{
			maxDelimiter=0;
			return;
		}
		
		char max=0;
		for(int i=0; i<delimiters.length(); i++)
		{
			char current=delimiters.charAt(i);
			if(max<current)
				max=current;
		}
		
		maxDelimiter=max;
	}

	/**
	 * Skips the initial delimiters in the String, starting at
	 * position <code>start</code>, and returns the location of the next character that
	 * is not a delimiter or the length of the string if all characters are delimiters.
	 *
	 * @param start the location of the first character to be checked for being a delimiter
	 * @return the index of the next character which is not a delimiter or the length of the string
	 * if all characters are delimiters
	 */
	private int skipDelimiters(int start)
	{
		if(delimiters==null)
			throw new NullPointerException();
		
		int end;
		// No delimiters are skipped when they are returned as tokens.
		for (end = start; (!delimsAreTokens) && end < length; end++)
		{
			char current=text.charAt(end);
			if(current>maxDelimiter)
				break;
			if(delimiters.indexOf(current)<0)
				break;
		}
		
		return end;
	}

///////////////////////////////////////////////////////////////////////////////

    /**
	 * The position to start searching for the next token.
	 */
	private int position = 0;
	
	/**
	 * The maximum of the delimiters, used to avoid lookups for most chars.
	 */
	private char maxDelimiter;
	
	/**
	 * The length indicates how long the <code>String</code> to be tokenized is.
	 */
	private int length;

	/**
	 * If delimsAreTokens is true, then the delimiters will be returned as tokens.
	 */
	private boolean delimsAreTokens;
	
	/**
	 * peeked indicates that the user has peeked for the next token.
	 */
	private boolean peeked = false;
	
	/**
	 * peekedEndIndex indicates where the end of the peeked token is.
	 */
	private int peekedEnd = -1;
	
	/**
	 * The <code>String</code> that is being tokenized.
	 */
	private String text;

	/**
	 * The <code>String</code> that contains the delimiters.
	 */
	private String delimiters;
	
	/** Counts the number of tokens in the string. */
	public final int countTokens()
	{
		int count = 0;
		int start = position;
		while (start < length)
		{
			int end = skipDelimiters(start);
			// Only delimiters remain, so no further token is counted.
			if (end >= length)
				break;
			start = findTokenEnd(end);
			count++;
		}
		
		return count;
	}

	/**
	 * Returns the next token.
	 *
	 * @throws NoSuchElementException if there are no more tokens
	 */
	public final String nextToken()
	{
		/*
		 * Use the peeked end position if one was computed,
		 * otherwise skip the delimiters.
		 */

		position = (peekedEnd < 0 || peeked) ? skipDelimiters(position) : peekedEnd;

		/* Reset these anyway */
		peeked = false;
		peekedEnd = -1;

		if (position >= length)
			throw new NoSuchElementException();

		int start = position;
		position = findTokenEnd(position);
		return text.substring(start, position);
	}
	
///////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructs a string tokenizer for the specified string. All
	 * characters in the <code>delimiters</code> argument are the delimiters
	 * for separating tokens. Delimiter characters themselves will
	 * not be treated as tokens.
	 *
	 * @param   text   a string to be parsed.
	 * @param   delimiters the delimiters.
	 */
	public Tokenizer(String text, String delimiters)
	{
		this(text, delimiters, false);
	}
	
	/**
	 * Constructs a string tokenizer for the specified string. All
	 * characters in the <code>delim</code> argument are the delimiters
	 * for separating tokens.
	 * @param text   a string to be parsed.
	 * @param delimiters the delimiters.
	 * @param returnDelims flag indicating whether to return 
	 * the delimiters as tokens.
	 */
	private Tokenizer(String text, String delimiters, boolean returnDelims)
	{
		this.text = text;
		// A null text throws NullPointerException here.
		this.length = text.length();
		this.delimiters = delimiters;
		this.delimsAreTokens = returnDelims;
		computeMaxDelimiter();
	}
}
