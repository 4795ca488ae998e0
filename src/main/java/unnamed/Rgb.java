package unnamed;

/**
 Handles image data packed into an integer.
*/
public final class Rgb
{
	/** Returns the red component of the color. */
	public static int red(int color)
	{
		return color&0xFF;
	}
	
	/** Returns the green component of the color. */
	public static int green(int color)
	{
		return (color&0xFF00)>>8;
	}
	
	/** Returns the blue component of the color. */
	public static int blue(int color)
	{
		return (color&0xFF0000)>>16;
	}
}
