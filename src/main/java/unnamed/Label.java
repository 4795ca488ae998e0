package unnamed;

import javax.microedition.lcdui.Image;

/**
 A widget that displays a text.
*/
public final class Label extends Widget
{
	/**
	 Creates a new Label.
	
	 @param attributes Attributes.
	 @param text Label text.
	*/
	public Label(Attributes attributes, String text)
	{
		this(attributes, text, null);
	}
	
	/**
	 Creates a new Label.
	
	 @param attributes Attributes.
	 @param text Label text.
	 @param icon Label icon.
	*/
	public Label(Attributes attributes, String text, Image icon)
	{
		super(attributes,"label");
		
		// Null arguments leave that attribute unset.
		if(text!=null)
			setText(text);
		if(icon!=null)
			setIcon(icon);
	}
	
	/**
	 Returns the label icon.
	
	 @return The icon.
	*/
	public final Image getIcon()
	{
		return Attributes.getIcon(handle,"icon");
	}

	/**
	 Returns the label text.
	
	 @return The text.
	*/
	public final String getText()
	{
		return Attributes.getString(handle,"text");
	}
	
	/**
	 Sets the label alignment.
	
	 @param align The alignment value.
	*/
	public final void setAlignment(String align)
	{
		AttributeUtil.setChoice(handle,"alignment",align);
	}
	
	/**
	 Sets the label icon.
	
	 @param icon The icon.
	*/
	private void setIcon(Image icon)
	{
		AttributeUtil.setIcon(handle,"icon",icon);
	}
	
	/**
	 Sets the label text.
	
	 @param text The text.
	*/
	private void setText(String text)
	{
		AttributeUtil.setString(handle,"text",text);
	}

	/**
	 String representation.
	*/
	public final String toString()
	{
		StringBuffer buf=new StringBuffer(super.toString());
		
		String text;
		// The text is appended only when it is set.
		if((text=getText())!=null)
			buf.append("text=").append(text).append(";");
		
		return buf.toString();
	}

	public final boolean handleEvent(Object source, int type)
	{
		// Adds nothing to the base handling.
		return super.matches(source,type);
	}
}
