package unnamed;

/**
 A progress bar widget.
*/
public final class ProgressBar extends Gauge
{
	/**
	 Creates a new ProgressBar.
	
	 @param attributes Attributes.
	 @param parent The parent widget.
	 @param addIdx The insertion position.
	*/
	public ProgressBar(Attributes attributes, int parent, int addIdx)
	{
		super(attributes,"progressbar",parent,addIdx);
	}
}
