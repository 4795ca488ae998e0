package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

import midp.MIDlet;

/**
 The index of the card sets; the cards of each set are kept in one record.
*/
public final class CardDatabase extends TableIndex
{
	/**
	 Creates a new CardDatabase and loads the index.
	*/
	public CardDatabase() throws RecordStoreException, IOException
	{
		// CATEGORIES holds the index rows; CARDS holds one record per set.
		super(MIDlet.getString(1011),"CATEGORIES","CARDS");
		loadAll(null);
	}

	/**
	 Factory method for the table of a card set.
	*/
	public final RecordTable open(String url, String store)
	{
		// Every set table is a SettingsStore on the given store name.
		return new SettingsStore(url,store);
	}
}
