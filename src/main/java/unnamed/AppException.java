package unnamed;

/**
 An item that exists already; the message is the name of the item.
*/
public final class AppException extends Exception
{
	/**
	 Creates a new AppException.
	 
	 @param name Name of the duplicate item.
	*/
	public AppException(String name)
	{
		// The message is only the name, with no other text.
		super(name);
	}
}
