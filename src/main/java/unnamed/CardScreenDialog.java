package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import midp.MIDlet;

/**
 A dialog that asks to reset the shown card, or all cards of the set, to box 0.
*/
public final class CardScreenDialog extends InfoForm
{
	/** The card screen from which this dialog was opened. */
	private final CardScreen screen;
	/** A command launched after the dialog closes. */
	private Command command;
	/** true to reset all cards, false to reset only the shown card. */
	private boolean all;
	
	/**
	 Creates a new CardScreenDialog.
	 
	 @param screen The screen from which the dialog was opened.
	 @param command A command launched after the dialog closes.
	 @param all true to reset all cards, false to reset only the shown card.
	*/
	public CardScreenDialog(CardScreen screen, Command command, boolean all) throws IOException
	{
		// Resetting all shows only the question; resetting one card also names the shown card.
		super(screen, screen.getTitle2(), MIDlet.getString(
		(all?1009:1017)),
		(all?null:new String[]{screen.currentText()}),
		MIDlet.getImage(15));
		this.screen=screen;
		this.command=command;
		this.all=all;
		addCommand(MIDlet.okCommand);
		addCommand(MIDlet.backCommand);
		if(!all)
			addCommand(talnoro.MIDlet.allCommand);
	}
	
	/**
	 Handles user commands.
	 
	 @param command The triggered command.
	 @return true if the command was handled, false otherwise.
	*/
	public final boolean handleBack(Command command) throws Exception
	{
		boolean show=true;
		
		if(command==MIDlet.okCommand)
		{
			if(all)
			{
				// Empties the round before the cards are reset in the background.
				CardScreen.getCards(screen).removeAllElements();
				new ProgressDialog(super.backScreen)
				{
					public final void work() throws Throwable
					{
						int rows=screen.table.size();
						setMaximum(rows);
						try
						{
							for(int nRow=0; nRow<rows; nRow++)
							{
								CardScreen.setRow(screen,nRow,true,false);
								advance(1);
							}
						}
						finally
						{
							// Saves the table even when a row fails part way through.
							screen.table.save();
						}

						if(CardScreenDialog.this.command!=null)
							screen.handleCommand(CardScreenDialog.this.command);
						else
							MIDlet.switchDisplay(super.owner);
					}
				}.start();
			}
			else
			{
				CardScreen.setRow(screen,screen.currentIndex,false,true);
				if(this.command!=null)
					screen.handleCommand(this.command);
				else
					MIDlet.switchDisplay(screen);
			}
		}
		else if(command==talnoro.MIDlet.allCommand)
		{
			// Reopens as the reset-all dialog and keeps the pending command.
			MIDlet.switchDisplay(
				new CardScreenDialog(screen, this.command, true));
		}
		else if(command==MIDlet.backCommand)
			show=super.handleBack(command);
		else
			show=false;
		
		return show;
	}
}
