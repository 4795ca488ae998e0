package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A single-selection list widget; itemCount must match the number of item nodes under the view.
 */
public final class ItemList extends Widget
{
	public int itemCount=0;

	public ItemList(Attributes attributes)
	{
		super(attributes,"list");
		applyStyle(1);
	}
	
	public final int appendItem(String text, Image icon)
	{
			int itemIndex=itemCount;

			Object item=Attributes.createHandle("item");
			AttributeUtil.setIcon(item,"icon",icon);
			AttributeUtil.setString(item,"text",text);
			// Select first item by default
			if(itemCount==0)
				AttributeUtil.setBoolean(item,"selected",true);
			AttributeUtil.add(handle,item);
		
			itemCount++;
		
		return itemIndex;
	}
	
	/**
	 Returns the icon of the item with the specified index.
	*/
	public final Image getIcon(int index)
	{
		if(index<0||index>=itemCount)
			throw new IndexOutOfBoundsException(
				"index="+index);
		
		Object item=Attributes.getItem(handle,index);
		return Attributes.getIcon(item,"icon");
	}
	
	/**
	 Returns the index of the selected item.
	*/
	public final int getSelectedIndex()
	{
		return AttributeUtil.getSelectedIndex(handle);
	}

	/**
	 Returns the string with the specified index.
	 
	 @param index The position of string.
	*/
	public final String getText(int index)
	{
		if(index<0||index>=itemCount)
			throw new IndexOutOfBoundsException("index="+index);
		Object celItem=Attributes.getItem(handle,index);
		return Attributes.getString(celItem,"text");
	}

	/**
	 * Inserts an item into this List right before the specified element. 
	 *
	 * @param index the index of the element before which the insertion occurs
	 * @param text the String of the item to be added
	 * @param icon the Image of the item to be added
	 * or null if no Image is desired.
	 */
	public final void insertItem(int index, String text, Image icon)
	{
		// index may equal itemCount, which appends.
		if(index<0||index>itemCount)
			throw new IndexOutOfBoundsException("index="+index);
			
		if(index==itemCount)
		{
			appendItem(text,icon);
			return;
		}
			
		Object item=Attributes.createHandle("item");
		AttributeUtil.setIcon(item,"icon",icon);
		AttributeUtil.setString(item,"text",text);
		// Cannot hold here, because itemCount==0 makes index==itemCount and the call returns
		// through appendItem.
		if(itemCount==0)
			AttributeUtil.setBoolean(item,"selected",true);
			
		AttributeUtil.insert(handle,item,index);
		itemCount++;
	}
	
	/**
	 * Tests if an element of this List is selected.
	 *
	 * @param index the index of element to be queried
	 * @return true if the specified element is selected,
	 * false otherwise
	 */
	public final boolean isSelected(int index)
	{
		// Unlike the other accessors, this has no range check against itemCount.
		Object item=Attributes.getItem(handle,index);
		return Attributes.getBoolean(item,"selected");
	}
	
	/**
	 Remove all items.
	 */
	public final synchronized void clear()
	{
		AttributeUtil.removeAll(handle);		
		itemCount=0;
	}

	/**
	 Removes the item with the specified position. 
	 
	 @param index The position to remove.
	 */
	public final synchronized void removeItem(int index)
	{
		// range check
		if(index<0||index>=itemCount)
			throw new IndexOutOfBoundsException("index="+index);
		
		// remember if the removed cell was selected
		Object item=Attributes.getItem(handle,index);
		boolean selected=Attributes.getBoolean(item,"selected");

		AttributeUtil.remove(item);
			
		itemCount--;
			
		// if the removed cell was selected, select the cell that
		// took its place, or the one before it if it was the last
		if(selected)
		{
			// Example: removing selected index 4 of 5 leaves 4 items, so index 3 becomes selected;
			// when the list is empty, index drops to -1 and nothing is selected.
			if(index>=itemCount)
				index--;
			if(index>=0)
				setSelected(index,true);
		}
	}

	/**
	 * Sets the item at the specified postion in the list
	 * to match that provided. 
	 *
	 * @param index the position of the item to be set
	 * @param text the text to set the item
	 * @param icon the icon for the item or null
	 */
	public final void setItem(int index, String text, Image icon)
	{
			if(index<0||index>=itemCount)
				throw new IndexOutOfBoundsException("index="+index);
			
			Object node=Attributes.getItem(handle,index);
			AttributeUtil.setIcon(node,"icon",icon);
			AttributeUtil.setString(node,"text",text);
	}

	/**
	  * Selects or deselects the specified element. 
	  *
	  * @param index the index of the element to 
	  * select or deselect
	  * @param selected true to select the 
	  * specified element, false to deselect
	  * the specified element 
	  */
	public final void setSelected(int index, boolean selected)
	{
			if(index<0||index>=itemCount)
				throw new IndexOutOfBoundsException("index="+index);
			Object curNode=Attributes.getItem(handle,index);
			if(selected)
			{
				// Clears the old selection first so that single selection holds.
				int selIndex = getSelectedIndex();
				if(selIndex>=0&&selIndex<itemCount)
				{
					Object selNode=Attributes.getItem(handle,selIndex);
					AttributeUtil.setBoolean(selNode,"selected",false);
				}
			}
			
			AttributeUtil.setBoolean(curNode,"selected",selected);
			// An item without bounds has not been laid out yet, so the view is validated before
			// the lead is moved to it.
			if(Attributes.getRectangle(curNode,"bounds")==null)
				AttributeUtil.validate(handle);
			AttributeUtil.setLead(handle,
				Attributes.get(handle,":lead"),curNode);
	}

	// ***
	// *** IMPLEMENTATION
	// ***
	
	/**
	 Apply style flags.
	 
	 @param style The style flags.
	*/
	private void applyStyle(int style)
	{
		// Bit 1 gives single selection and bit 2 gives multiple; when both are set, the second
		// call wins.
		if((style&1)==1)
			AttributeUtil.setChoice(handle,"selection","single");
		if((style&2)==2)
			AttributeUtil.setChoice(handle,"selection","multiple");
	}
}
