package unnamed;

/**
 A slider widget.
*/
public final class SliderField extends Gauge
{
	/**
	 Creates a new SliderField.
	
	 @param attributes Attributes.
	 @param min The minimum.
	 @param max The maximum.
	*/
	public SliderField(Attributes attributes, int min, int max)
	{
		// A slider is a gauge of type slider with the same range.
		super(attributes,"slider",min,max);
	}
}
