/*
 * Builds a browser screen over a card database with no previous screen, and opens a selected table
 * as a card screen. Opening runs in a background progress dialog. The command handler covers exit
 * and a numeric input prompt for card count, and passes all other commands to the superclass.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreException;

import midp.MIDlet;

/**
 The main screen of LeitnerCards.
*/
public final class MainScreen extends ContentBrowser
{
	/**
	 Creates a new MainScreen.
	*/
	public MainScreen() throws RecordStoreException, IOException
	{
		super(null,new CardDatabase(),null);
	}
	
	/**
	 Factory method for viewing an item.
	*/
	public final Displayable createView(RecordTable table, ProgressDialog dialog) throws Exception
	{
		// The cast needs the table to be a SettingsStore, or it throws ClassCastException.
		return new CardScreen(this,(SettingsStore)table);
	}

	/**
	 Handles user commands.
	*/
	public final synchronized void commandAction(Command c, Displayable d)
	{
		try
		{
			if(MIDlet.exitCommand==c)
				MIDlet.terminate();
			else if(talnoro.MIDlet.numCardsCommand==c)
			    InputDialog.show(this,MIDlet.getString(
			    1018),"NUM_CARDS",
					25,
					10,
					100);
			else super.commandAction(c,d);
		}
		catch(Exception ex)
		{
			// Any failure is shown over this screen, so none escapes commandAction.
			MIDlet.showError(ex,this);
		}
	}
	
	public final void openEditor(final int index) throws Exception
	{			
		new ProgressDialog(this,-1)
		{
			public final void work() throws Throwable
			{
				// Opens the item selected when the background work runs, passing this dialog for
				// progress.
				openItem(getSelectedIndex(),this);
			}
		}.start();
	}
	
	/**
	 Adds all default commands.
	*/
	public final void addDefaultCommands()
	{
		super.addDefaultCommands();
		addCommand(talnoro.MIDlet.numCardsCommand);
		addCommand(MIDlet.exitCommand);
	}
	
}
