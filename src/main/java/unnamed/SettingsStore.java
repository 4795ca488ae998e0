package unnamed;

import midp.MIDlet;

/**
 A persistent table which has two columns.
*/
public final class SettingsStore extends RecordTable
{
	/**
	 Creates a new SettingsStore.
	 
	 @param title Store title.
	 @param storeName Record store name.
	*/
	public SettingsStore(String title, String storeName)
	{
		// Both boolean flags are true, unlike in PropertyStore.
		super(title,storeName,true,true);
		// Gives the two column headings.
		columnNames = new String[] {
			MIDlet.getString(1002), MIDlet.getString(1003)
		};
	}

	public final TableRow createRow()
	{
		return new ItemRecord();
	}
}
