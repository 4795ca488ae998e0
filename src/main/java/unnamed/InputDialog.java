/*
 * Text entry screens that return to a previous Displayable: cancel goes back, and any other
 * command is passed to the subclass's onOk. show builds the one subclass here, which edits an
 * integer property in PropertyStore and saves it only when it lies within [min, max].
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import midp.MIDlet;

public abstract
class InputDialog extends TextBox implements CommandListener {
  public
  Displayable previous;

  public
  static
  void show( Displayable previous, String title, String key, int defaultValue, int min, int max ) {
    int value = PropertyStore.getInt( key, defaultValue );
    // The box is filled with the stored value, and its capacity is the digit count of max, so max
    // 250 allows 3 characters.
    final
    InputDialog dialog =
      new InputDialog( 
        previous, 
        title, 
        Integer.toString( value ), 
        Integer.toString( max ).length()
      ) {
        private
        final
        int minValue;
        private
        final
        int maxValue;
        private
        final
        String keyName;
      {
          this.minValue = min;
          this.maxValue = max;
          this.keyName = key;
        }

        public
        final
        void onOk( Command command ) throws Exception {
          if ( MIDlet.okCommand == command ) {
            String value = getString();
            try {
              int result = Integer.parseInt( value );
              // A number out of range goes to the same handler as text that does not parse, so
              // with max 250 an entry of 300 is reported just like "abc".
              if ( 
                ( result < minValue )
                ||
                ( result > maxValue )
              ) {
                throw new NumberFormatException();
              }
              // The text as entered is stored, and only after it passed both the parse and the
              // range check.
              PropertyStore.setString( keyName, value );
              MIDlet.switchDisplay( previous );
            } catch ( NumberFormatException caught ) {
              // keep the dialog open and report the invalid value
              MIDlet.showInvalidValue( 
                value, 
                this 
              );
            }
          }
        }

      }
    ;    
    dialog.addCommand( MIDlet.okCommand );
    MIDlet.switchDisplay( dialog );
  }

  public
  InputDialog( Displayable previous, String title, String text, int capacity ) {
    super( title, text, capacity, TextField.ANY );
    this.previous = previous;

    setCommandListener( this );
    addCommand( MIDlet.cancelCommand );
  }

  public
  final
  void goBack() throws Exception {
    MIDlet.switchDisplay( previous );
  }

  public
  abstract 
  void onOk( Command command ) throws Exception;

  /**
   * Exceptions from goBack or onOk are shown through showError instead of leaving the command
   * handler.
   */
  public
  synchronized
  void commandAction( Command command, Displayable d ) {
    try {
      if ( command == MIDlet.cancelCommand ) {
        goBack();
      } else {
        onOk( command );
      }
    } catch ( Exception unexpected ) {
      MIDlet.showError( unexpected, this );
    }
  }

}
