package unnamed;

/**
 A progress bar widget.
*/
public final class ProgressBar extends Gauge
{
	/**
	 Creates a new ProgressBar.
	
	 @param attributes Attributes.
	 @param min The minimum.
	 @param max The maximum.
	*/
	public ProgressBar(Attributes attributes, int min, int max)
	{
		super(attributes,"progressbar",min,max);
	}
}
