/*
 * Extends the generic MIDlet base with flash-card labels, images and commands, and opens the main
 * screen on start. The base constructor calls initResources first, which here registers the shared
 * resources, then the three extra image names; it then picks German or English strings through the
 * overridden methods, builds the shared commands and finally calls initCommands. startApp creates
 * the MainScreen once and shows it.
 */
package talnoro;

import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.MainScreen;
import unnamed.RecordStoreList;

public final class MIDlet extends midp.MIDlet {
    
    public static Command learnCommand;
    public static Command learnTextCommand;
    
    public static Command rightCommand;
    public static Command wrongCommand;
    
    public static Command resetCommand;
    
    public static Command showCommand;
    public static Command allCommand;
    public static Command numCardsCommand;
    
    private MainScreen mainMenu;
    
    //////////////////////////////////////////////////////////////////////////
    
    public final void initCommands() {
        // initCommands runs from the base constructor after initResources, so the 10xx IDs are
        // already registered when newCommand looks up their labels; building these commands
        // earlier would find no label.
        rightCommand = newCommand(1007, Command.OK, 1);
        showCommand = newCommand(1015, Command.OK, 1);
        
        learnCommand = newCommand(1013, Command.ITEM, 1);
        learnTextCommand = newCommand(1014, Command.ITEM, 1);
        
        resetCommand = newCommand(1010, Command.ITEM, 5);
        
        wrongCommand = newCommand(1008, Command.CANCEL, 8);
        allCommand = newCommand(1016, Command.CANCEL, 9);
        numCardsCommand = newCommand(1018, Command.SCREEN, 7);
    }
    
    //////////////////////////////////////////////////////////////////////////

    public final void initGermanStrings() {
        // The base strings are registered first and these IDs are added to the same table;
        // registering an existing ID again replaces its text, since registerString puts into a
        // Hashtable.
        super.initGermanStrings();

        registerString(1013, "Lernen");
        registerString(1014, "Text Lernen");

        registerString(1001, "Karten");
        registerString(1002, "Karte");
        registerString(1003, "Text");

        registerString(1007, "Richtig");
        registerString(1008, "Falsch");

        registerString(1009, "Alle Karten zur\u00fccksetzen?");

        registerString(1010, "Zur\u00fccksetzen");
        registerString(1011, "Kategorien");
        registerString(1012, "Kategorie");

        registerString(1015, "Zeigen");
        registerString(14, "Sorry... noch nicht geschrieben!");
        registerString(1016, "Alle");
        registerString(1017, "\"{0}\" zur\u00fccksetzen?");
        registerString(1018, "Anz. Karten");
    }

    public final void initEnglishStrings() {
        super.initEnglishStrings();

        registerString(1013, "Learn");
        registerString(1014, "Learn Text");

        registerString(1001, "Cards");
        registerString(1002, "Card");
        registerString(1003, "Text");

        registerString(1007, "Right");
        registerString(1008, "Wrong");

        registerString(1009, "Reset all Cards?");

        registerString(1010, "Reset");
        registerString(1011, "Categories");
        registerString(1012, "Category");

        registerString(1015, "Show");
        registerString(14, "Sorry... not written yet!");
        registerString(1016, "All");
        registerString(1017, "reset \"{0}\"?");
        registerString(1018, "Num. Cards");
    }
    
    //////////////////////////////////////////////////////////////////////////
    
    public final void initResources() {
        super.initResources();
        registerString(1004, "card.png");
        registerString(1005, "reload.png");
        registerString(1006, "ok.png");
    }
    
    //////////////////////////////////////////////////////////////////////////
    
    public final void startApp() throws MIDletStateChangeException {
        try {
            // The lock and the null check mean a later startApp, such as after a pause, keeps the
            // existing MainScreen and does not switch the display again.
            synchronized (this) {
                if (this.mainMenu == null) {
                    this.mainMenu = new MainScreen();
                    MIDlet.switchDisplay(this.mainMenu);
                }
            }
        } catch (final Throwable thr) {
            // On any failure, showError prints the stack trace and shows an alert that returns to
            // a new RecordStoreList instead of the current screen; an AppException appears as the
            // item-exists notice.
            MIDlet.showError(thr, new RecordStoreList(null));
        }
    }
}
