package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * An implicit list which handles its own commands.
 */
public class ChoiceList extends List implements CommandListener {


   /** The command sent when an item is chosen. */
   public static final Command selectCommand = List.SELECT_COMMAND;


   // constructor
   public ChoiceList(String title) {
      // An implicit list sends SELECT_COMMAND when an item is chosen. The list listens to itself,
      // so subclasses only override commandAction.
      super(title, List.IMPLICIT);
      setCommandListener(this);
   }


   /**
    * Return the title of the list.
    */
   public final String getTitle2() {
      return getTitle();
   }


   /**
    * Ignores the command; subclasses handle theirs.
    */
   public void commandAction(Command c, Displayable src) {
   }


}
