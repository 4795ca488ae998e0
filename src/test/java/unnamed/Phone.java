package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

import midp.MIDlet;

/**
 * Drives the real MIDlet, started once per JVM in MicroEmulator's headless mode, as a user would.
 */
public final class Phone {

    /**
     * This is the current MIDlet's main list; it is dropped when the MIDlet starts again.
     */
    private static MainScreen main;

    private static boolean started;

    /**
     * Starts the MIDlet (again, after Exit) and shows its main list.
     */
    public static synchronized MainScreen main() throws Exception {
        if (!started) {
            started = true;
            // the emulator keeps its settings and file system under user.home: a fresh one in target/
            System.setProperty("user.home", new File("target/home").getAbsolutePath());
            // Removing the emulator's folder gives every run empty record stores and an empty file
            // system.
            delete(new File(System.getProperty("user.home"), ".microemulator"));
            Headless.main(new String[] {"--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem",
                "--propertiesjad", "cards.jad", "talnoro.MIDlet"});
        } else if (MIDletBridge.getCurrentMIDlet() != MIDlet.getInstance()) {
            // Exit shows the emulator's launcher: start the MIDlet from it
            javax.microedition.midlet.MIDlet launcher = MIDletBridge.getCurrentMIDlet();
            // The launcher keeps its starter in a private field, so reflection is needed to reach
            // it.
            Field common = Launcher.class.getDeclaredField("common");
            common.setAccessible(true);
            ((CommonInterface)common.get(launcher)).initMIDlet(true);
            // A restarted MIDlet has a new main list.
            main = null;
        }
        if (main == null) {
            main = waitFor(MainScreen.class, s -> true);
        }
        // Whatever screen is shown, main is brought to the front, and the wait confirms it is
        // shown.
        MIDlet.switchDisplay(main);
        return waitFor(MainScreen.class, s -> s == main);
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing folder, so the loop is skipped for
        // them.
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    public static Displayable current() {
        return Display.getDisplay(MIDlet.getInstance()).getCurrent();
    }

    /** Presses a command on the screen shown; an alert's own listener takes it. */
    public static void press(Command c) {
        Displayable screen = current();
        // MIDP has no public getter for a Displayable's listener, so an alert's listener is read
        // by reflection.
        CommandListener listener = screen instanceof CommandListener ? (CommandListener)screen : (CommandListener)call(screen, "getCommandListener");
        listener.commandAction(c, screen);
    }

    /** Waits until a screen of the type is shown for which the condition holds. */
    public static <T> T waitFor(Class<T> type, Predicate<T> until) throws InterruptedException {
        // The wait is at most 500 × 20 ms = 10 s, then an AssertionError names what is shown.
        for (int i = 0; i < 500; i++) {
            // Before a MIDlet instance exists, nothing counts as shown.
            Displayable screen = MIDlet.getInstance() != null ? current() : null;
            if (type.isInstance(screen) && until.test(type.cast(screen))) {
                return type.cast(screen);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown, but " + describe(current()));
    }

    /** Chooses the item with the label in the list of the type shown. */
    public static void choose(Class<? extends List> type, String label) throws InterruptedException {
        // The test waits until the list holds the label, because it may still be filling.
        List list = waitFor(type, l -> indexOf(l, label) >= 0);
        list.setSelectedIndex(indexOf(list, label), true);
        ((CommandListener)list).commandAction(ChoiceList.selectCommand, list);
    }

    public static int indexOf(List list, String label) {
        for (int i = 0; i < list.size(); i++) {
            // Only an exact label match counts, and the first one wins.
            if (list.getString(i).equals(label)) {
                return i;
            }
        }
        return -1;
    }

    /** Types the text into the text box shown and presses Ok. */
    public static void enter(String text) throws InterruptedException {
        waitFor(TextBox.class, t -> true).setString(text);
        press(MIDlet.okCommand);
    }

    /** The text of a rich-text screen, a line a line, or of an alert. */
    public static String text(Displayable screen) {
        if (screen instanceof Alert) {
            return ((Alert)screen).getString();
        }
        StringBuffer text = new StringBuffer();
        // This assumes a TitledScreen whose content lines are all ListPanels; any other screen
        // throws ClassCastException.
        Vector lines = ((TitledScreen)screen).content.children;
        for (int i = 0; i < lines.size(); i++) {
            Vector labels = ((ListPanel)lines.elementAt(i)).children;
            for (int j = 0; j < labels.size(); j++) {
                // Children that are not labels, and labels without text, add nothing to the line.
                String label = labels.elementAt(j) instanceof Label ? ((Label)labels.elementAt(j)).getText() : null;
                text.append(label != null ? label : "");
            }
            text.append('\n');
        }
        return text.toString();
    }

    public static Vector commands(Displayable screen) {
        return (Vector)call(screen, "getCommands");
    }

    private static Object call(Displayable screen, String method) {
        try {
            // Only methods declared in Displayable itself are found.
            Method m = Displayable.class.getDeclaredMethod(method);
            m.setAccessible(true);
            return m.invoke(screen);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean hasCommand(Displayable screen, Command c) {
        return commands(screen).contains(c);
    }

    /** A file in the emulator's JSR-75 root c/. */
    public static File file(String name) {
        return new File(System.getProperty("user.home"), ".microemulator/filesystem/c/" + name);
    }

    /** Writes a card file with CR LF line ends. */
    public static void write(String name, String... lines) throws Exception {
        file(name).getParentFile().mkdirs();
        new File(System.getProperty("user.home"), ".microemulator/filesystem/e").mkdirs();
        FileOutputStream out = new FileOutputStream(file(name));
        for (String line : lines) {
            // Every line, the last one included, ends with CR LF.
            out.write((line + "\r\n").getBytes("UTF-8"));
        }
        out.close();
    }

    /** Loads a card file from c/ as a user would, and returns the card screen it opens. */
    public static CardScreen load(String name, String... lines) throws Exception {
        main();
        write(name + ".tsv", lines);
        press(MIDlet.loadCommand);
        // the chooser opens in the last folder: the roots, c/ or a folder in c/
        FileChooser chooser = waitFor(FileChooser.class, l -> true);
        // The file is written straight into c/, so one step, into c from the roots or up with
        // "..", lists it.
        if (indexOf(chooser, name) < 0) {
            choose(FileChooser.class, indexOf(chooser, "c") >= 0 ? "c" : "..");
        }
        choose(FileChooser.class, name);
        return waitFor(CardScreen.class, s -> name.equals(s.getTitle2()));
    }

    /** The card set's table, read again from the record store. */
    public static RecordTable reload(String name) throws Exception {
        CardDatabase index = new CardDatabase();
        return index.load(index.binarySearch(name), null);
    }

    private static String describe(Displayable screen) {
        if (screen == null) {
            return "nothing";
        }
        // A TitledScreen keeps its own title, apart from getTitle.
        String title = screen instanceof TitledScreen ? ((TitledScreen)screen).getTitle2() : screen.getTitle();
        return screen.getClass().getName() + " \"" + title + "\""
            + (screen instanceof Alert || screen instanceof TitledScreen ? ": " + text(screen) : "")
            + (screen instanceof List ? ": " + items((List)screen) : "");
    }

    private static String items(List list) {
        StringBuffer items = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            items.append(list.getString(i)).append(';');
        }
        return items.toString();
    }
}
