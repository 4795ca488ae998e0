package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

import midp.MIDlet;

/**
 A global store for settings.
*/
public final class PropertyStore extends RecordTable
{
	/**
	 Returns an integer property.
	 
	 @param key The name of the property.
	 @param def Default value.
	*/
	public static int getInt(String key, int def)
	{
		String str;
		int n=def;
		
		// Throws NumberFormatException if the stored text is not an integer.
		if((str=getString(key,null))!=null)
			n=Integer.parseInt(str);
		
		return n;
	}

	/**
	 Returns a string property.
	 
	 @param key The name of the property.
	 @param def Default value.
	*/
	public static String getString(String key, String def)
	{
		RecordTable table;
		int row;
		String value=def;
			

		try
		{
			// Opens and loads the whole store on each call; any failure is printed, and the
			// default is returned.
			if((row=(table = new PropertyStore()).binarySearch(key))>=0)
			{
				value=((PropertyRow)table.getRow(row)).getValue();
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 Writes a property.
	 
	 @param key Name of the property.
	 @param value Value of the property.
	*/
	public static void setString(String key, String value) throws RecordStoreException, IOException
	{
		RecordTable table = new PropertyStore();
		
		PropertyRow r=null;
		int row;
		// binarySearch needs the rows sorted by key.
		if((row=table.binarySearch(key))>=0)
		{
			r=(PropertyRow)table.getRow(row);
			r.setValue(value);
		}
		else
		{
			r=new PropertyRow();
			r.setFirstColumn(key);
			r.setValue(value);
		}
		
		try
		{
			table.addRow(r,true);
		}
		catch(AppException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 Creates a new PropertyStore.
	*/
	public PropertyStore() throws RecordStoreException, IOException
	{
		super(MIDlet.getString(33),
			"PROPERTIES",false,false);
		loadAll(null);
	}
	
	/**
	 Factory method.
	*/
	public final TableRow createRow()
	{
		return new PropertyRow();
	}

	/**
	 A row whose second field holds the property value.
	*/
	static final class PropertyRow extends TableRow
	{
		public final String getValue()
		{
			// Column 0 holds the key; column 1 holds the value.
			return getColumns()[1];
		}

		public final void setValue(String value)
		{
			getColumns()[1]=value;
		}

		public final int getColumnIndex()
		{
			return 1;
		}
	}
}
