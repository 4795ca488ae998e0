package midp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.AppException;
import unnamed.InfoForm;
import unnamed.LimitedInputStream;

/**
 * Die abstrakte Basisklasse f\u00fcr MIDlets.
 */
public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
    
    /**
     * CR + LF.
     */
    public static final byte[] CRLF = new byte[] {0xD, 0xA};
    
    /**
     * "Info"-Befehl.
     */
    public static Command infoCommand;
    /**
     * "Zuruck"-Befehl.
     */
    public static Command backCommand;
    /**
     * "Vorherige Seite"-Befehl.
     */
    public static Command previousCommand;
    /**
     * "Abbrechen"-Befehl.
     */
    public static Command cancelCommand;
    /**
     * "Schlie\u00dfen"-Befehl.
     */
    public static Command closeCommand;
    /**
     * "Fortsetzen"-Befehl.
     */
    public static Command continueCommand;
    /**
     * "Erzeugen"-Befehl.
     */
    public static Command createCommand;
    /**
     * "L\u00f6schen"-Befehl.
     */
    public static Command deleteCommand;
    /**
     * "Bearbeiten"-Befehl.
     */
    public static Command editCommand;
    /**
     * "Datenbanken"-Befehl.
     */
    public static Command databasesCommand;
    /**
     * "Beenden"-Befehl.
     */
    public static Command exitCommand;
    /**
     * "Ok"-Befehl.
     */
    public static Command okCommand;
    /**
     * "\u00d6ffnen"-Befehl.
     */
    public static Command openCommand;
    /**
     * "Suchen"-Befehl.
     */
    public static Command searchCommand;
    /**
     * "Download"-Befehl.
     */
    public static Command downloadCommand;
    /**
     * "Speichern"-Befehl.
     */
    public static Command saveCommand;
    /**
     * "Reorganisieren"-Befehl.
     */
    public static Command reorganiseCommand;
    /**
     * "Laden"-Befehl.
     */
    public static Command loadCommand;
    
    /**
     * Die einzige Instanz dieser Klasse.
     */
    private static MIDlet instance;
    /**
     * Pseudo-Zufallsgenerator.
     */
    private static Random random;
    /**
     * Das Fenster, zu dem der zuletzt gezeigte Alert zurueckkehrt.
     */
    private static Displayable alertNext;
    
    /**
     * Hierin werden die Strings der Anwendung gespeichert.
     */
    private static Hashtable strings = new Hashtable();

    /**
     * Hierin werden die Bilder der Anwendung gespeichert.
     */
    private static Hashtable images = new Hashtable();
    
    /**
     * Der Konstruktor.
     */
    public MIDlet() {
        // Must be set first, because the static helpers used during the steps below go through
        // instance, and a later MIDlet object replaces it.
        MIDlet.instance = this;
        
        // Ressourcen initalisieren
        this.initResources();
        
        // Priorities order commands of the same type, and a lower number ranks higher. Ok and
        // Continue use the lowest values, and Close, Back, Cancel and Exit use 8.
        this.okCommand = newCommand(31, Command.OK, 1);
        this.continueCommand = newCommand(6, Command.OK, 2);

        this.searchCommand = newCommand(35, Command.ITEM, 3);
        this.editCommand = newCommand(9, Command.ITEM, 3);
        this.openCommand = newCommand(32, Command.ITEM, 3);
        this.saveCommand = newCommand(43, Command.ITEM, 4);
        this.loadCommand = newCommand(27, Command.SCREEN, 4);
        this.deleteCommand = newCommand(8, Command.ITEM, 5);

        this.reorganiseCommand = newCommand(44, Command.ITEM, 6);
        this.createCommand = newCommand(7, Command.SCREEN, 2);
        this.downloadCommand = newCommand(37, Command.SCREEN, 4);
        this.databasesCommand = newCommand(10, Command.SCREEN, 5);
        // "Einstellungen"-Befehl, das Ergebnis wird nicht gespeichert
        newCommand(33, Command.SCREEN, 5);
       
        this.infoCommand = newCommand(1, Command.SCREEN, 6);

        this.closeCommand = newCommand(5, Command.SCREEN, 8);
        this.backCommand = newCommand(3, Command.SCREEN, 8);
        this.previousCommand = newCommand(13, Command.SCREEN, 7);
        this.cancelCommand = newCommand(4, Command.CANCEL, 8);
        this.exitCommand = newCommand(11, Command.EXIT, 8);

        // Abstrakte Standard-Befehle initalisieren
        this.initCommands();
    }
    
    /**
     * Beendet das MIDlet.
     */
    public final void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
    
    //////////////////////////////////////////////////////////////////////////
     
    /**
     * Hierdrin werden alle Standard-Befehle registriert.
     */
    public abstract void initCommands();
    
    //////////////////////////////////////////////////////////////////////////
     
    /**
     * Hierdrin werden alle Ressourcen registriert.
     */
    public void initResources() {
        // The IDs here are image names for getImage, not display text.
        registerString(15, "ask.png");
        registerString(16, "clock.png");
        registerString(17, "drive.png");
        registerString(18, "file.png");
        registerString(19, "folder.png");
        registerString(20, "logo.png");
        registerString(21, "link.png");
        registerString(22, "list.png");
        registerString(23, "record.png");
        registerString(24, "store.png");

        // Die Sprachumgebung bestimmen
        String locale = System.getProperty("microedition.locale");
        // Without the property, the app falls back to English.
        if (locale == null) locale = "en";

        // ... vom Sprachcode l\u00f6sen
        int pos;
        // Keeps only the language part, for example "de-AT" becomes "de"; any other language gets
        // English.
        if ((pos = locale.indexOf('-')) >= 0) locale = locale.substring(0, pos);

        if ("de".equalsIgnoreCase(locale)) {
            initGermanStrings();
        } else {
            initEnglishStrings();
        }
    }
    
    /**
     * Registriert alle deutschen Strings.
     */
    public void initGermanStrings() {
        registerString(1, "Info");
        registerString(2, "\"{0}\" l\u00f6schen?");
        registerString(3, "Zur\u00fcck");
        registerString(13, "Vorherige");
        registerString(4, "Abbr.");
        registerString(5, "Schlie\u00dfen");
        registerString(6, "Weiter");
        registerString(7, "Erstellen");
        registerString(8, "L\u00f6schen");
        registerString(9, "Bearbeiten");
        registerString(10, "Datenbanken");
        registerString(41, "Datenbank");
        registerString(11, "Beenden");
        registerString(12, "Dateiname");
        registerString(25, "Ung\u00fcltiger Wert");
        // Placeholders are filled by formatMessage; ID 26 lists {0} last, so argument order and
        // text order differ.
        registerString(42, "{0}\nEintr\u00e4ge: {1}\nBelegt: {2}KB\nVerf\u00fcgbar: {3}MB");
        registerString(26, "Eintr\u00e4ge: {1}\nBelegt: {2}KB\nVerf\u00fcgbar: {3}\n\n{0}");
        registerString(27, "Laden");
        registerString(28, "{0}\nVersion {1}\nHeap: {2}KB\nFrei: {3}KB\n{4}");
        registerString(30, "Nicht gefunden");
        registerString(31, "Ok");
        registerString(32, "\u00d6ffnen");
        registerString(33, "Einstellungen");
        registerString(34, "Umbenennen");
        registerString(35, "Suchen");
        registerString(36, "Adresse");
        registerString(37, "Download");
        registerString(38, "Ung\u00fcltiger Inhaltstyp");
        registerString(39, "Eintrag existiert bereits");
        registerString(40, "HTTP Server Fehler");
        registerString(43, "Speichern");
        registerString(44, "Reorganisieren");
    };

    /**
     * Registriert alle englischen Strings.
     */
    public void initEnglishStrings() {
        registerString(1, "About");
        registerString(2, "Delete \"{0}\"?");
        registerString(3, "Back");
        registerString(13, "Previous");
        registerString(4, "Cancel");
        registerString(5, "Close");
        registerString(6, "Cont.");
        registerString(7, "Create");
        registerString(8, "Delete");
        registerString(9, "Edit");
        registerString(10, "Databases");
        registerString(12, "Filename");
        registerString(41, "Database");
        registerString(11, "Exit");
        registerString(25, "Invalid Value");
        registerString(42, "{0}\nItems: {1}\nSize: {2}KB\nAvailable: {3}MB");
        registerString(26, "Items: {1}\nSize: {2}KB\nAvailable: {3}\n\n{0}");
        registerString(27, "Load");
        registerString(28, "{0}\nVersion {1}\nHeap: {2}KB\nFree: {3}KB\n{4}");
        registerString(30, "Not found");
        registerString(31, "Ok");
        registerString(32, "Open");
        registerString(33, "Settings");
        registerString(34, "Rename");
        registerString(35, "Search");
        registerString(36, "Address");
        registerString(37, "Download");
        registerString(38, "Invalid Content-Type");
        registerString(39, "Item exists already");
        registerString(40, "HTTP Server Error");
        registerString(43, "Save");
        registerString(44, "Reorganise");
    };
    
    //////////////////////////////////////////////////////////////////////////

    /**
     * Pausiert das MIDlet.
     */
    public final void pauseApp() {
        notifyPaused();
    }
    
    /**
     * Die Prozedur zeigt einen Fehler an. Als Alerttyp wird "ERROR" verwendet,
     * bei einer AppException der "Eintrag existiert bereits"-Hinweis.
     */
    public static final void showError(Throwable thr, Displayable nextDisplay) {
        // An AppException is taken to mean a duplicate entry, and its message becomes the quoted
        // name in the alert.
        thr.printStackTrace();

        if (thr instanceof AppException) {
            showItemExists(thr.getMessage(), nextDisplay);
        } else {
            showAlert(thr.toString(), AlertType.ERROR, nextDisplay);
        }
    }
    
    /**
     * Die Prozedur zeigt einen Hinweis mit dem angegebenen AlertType an.
     */
    public static final void showAlert(String text, AlertType type, Displayable nextDisplay) {
        final Alert alert = new Alert(getAppName());
      
        // Timeout und Text setzen
        alert.setTimeout(Alert.FOREVER);
        // FOREVER makes the user dismiss the alert, so the next screen does not appear until then.
        alert.setString(text);
      
        // Type setzen
        alert.setType(type);
      
        // Das Fenster ist nextDisplay, von dem der Alert ausgeht
        if (nextDisplay == null) {
            // With no target given, the screen that is current now comes back once the alert is
            // closed.
            nextDisplay = Display.getDisplay(instance).getCurrent();
        }
        // Steht schon ein Alert da, kehrt der neue dorthin zurueck, wohin jener zurueckgekehrt waere.
        if (nextDisplay instanceof Alert) nextDisplay = alertNext;

        // Hier muss nun ein Alert angezeigt werden, erst nach einem noch ausstehenden Fensterwechsel
        final Displayable next = alertNext = nextDisplay;
        Display.getDisplay(instance).callSerially(new Runnable() {
            public final void run() {
                if (next != null) {
                    // next is never an Alert here, since setCurrent(alert, next) refuses one.
                    Display.getDisplay(instance).setCurrent(alert, next);
                } else {
                    Display.getDisplay(instance).setCurrent(alert);
                }
            }
        });
    }
    
    /**
     * Die Prozedur zeigt einen Ungueltig-Hinweis an.
     */
    public static final void showInvalidValue(String value, Displayable nextDisplay) {
        // A null value is shown as empty quotes, while showNotFound and showItemExists print
        // "null".
        showAlert(getString(25) + ": \"" + (value != null ? value : "") + "\"!", AlertType.ERROR, nextDisplay);
    }
    
    /**
     * Die Prozedur zeigt einen "Nicht gefunden!"-Hinweis an.
     */
    public static final void showNotFound(String file, Displayable nextDisplay) {
        showAlert(getString(30) + ": " + file + "!", AlertType.INFO, nextDisplay);
    }
    
    /**
     * Die Prozedur zeigt einen "Eintrag existiert bereits"-Hinweis an.
     */
    public static final void showItemExists(String name, Displayable nextDisplay) {
        showAlert(getString(39) + ": \"" + name + "\"!", AlertType.ERROR, nextDisplay);
    }
    
    /**
     * Diese Prozedur schliesst einen Stream.
     */
    public static final void closeStream(InputStream stream) {
        // The close helpers only log a failure, so they can sit in finally blocks without hiding
        // the first exception.
        if (stream != null) try {
            stream.close();
        } catch (final Throwable thr) {
            thr.printStackTrace();
        }
    }
    
    /**
     * Diese Prozedur schliesst einen OutputStream.
     */
    public static final void closeOutputStream(OutputStream stream) {
        if (stream != null) try {
            stream.close();
        } catch (final Throwable thr) {
            thr.printStackTrace();
        }
    }
    
    /**
     * Diese Prozedur schliesst einen Connection.
     */
    public static final void closeConnection(Connection connection) {
        if (connection != null) try {
            connection.close();
        } catch (final Throwable thr) {
            thr.printStackTrace();
        }
    }
    
    /**
     * Diese Prozedur schliesst einen Reader.
     */
    public static final void closeReader(Reader reader) {
        if (reader != null) try {
            reader.close();
        } catch (final Throwable thr) {
            thr.printStackTrace();
        }
    }
    
    /**
     * Diese Prozedur schliesst einen RecordEnumeration.
     */
    public static final void closeRecordEnumeration(RecordEnumeration rEnum) {
        if (rEnum != null) try {
            rEnum.destroy();
        } catch (final Throwable thr) {
            thr.printStackTrace();
        }
    }
    
    /**
     * Diese Prozedur schliesst einen RecordStore.
     */
    public static final void closeRecordStore(RecordStore rs) {
        if (rs != null) try {
            rs.closeRecordStore();
        } catch (final Throwable thr) {
            thr.printStackTrace();
        }
    }
    
    /**
     * Diese Prozedur verbindet ein Object-Array durch das char.
     */
    public static final String join(Object[] arr, char separator) {
        StringBuffer result = new StringBuffer();
        
        // Null items add nothing but keep their separator, for example {"a", null, "b"} with ','
        // gives "a,,b". A null array throws.
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) result.append(separator);
            if (arr[i] != null) result.append(arr[i]);
        }
        
        return result.toString();
    }
    
    /**
     * Diese Prozedur erzeugt einen neuen Befehl mit Hilfe einer StringID.
     */
    public static Command newCommand(int stringID, int commandType, int priority) {
        return new Command(getString(stringID), commandType, priority);
    }
    
    /**
     * Die Prozedur erzeugt einen Reader auf einem Stream, der bei
     * nicht-negativer Laenge auf diese Laenge begrenzt wird.
     */
    public static final Reader createReader(InputStream in, String encoding, long contentLength) throws IOException {
        Reader result = null;

        // A negative length, such as -1 for an unknown length, leaves the stream unbounded.
        if (contentLength >= 0) in = new LimitedInputStream(in, contentLength);
        result = (encoding != null) ? new InputStreamReader(in, encoding) : new InputStreamReader(in);

        return result;
    }
    
    /**
     * Die Prozedur erzeugt einen "Info"-Bildschirm.
     */
    public static final InfoForm createInfoForm(String details, Displayable nextDisplay) throws IOException {
        InfoForm result;
        final String[] infoTexts;
        final String text;
        
        // 1. Garbage Collector starten
        System.gc();
        
        // 2. synthetisierenden Text nehmen
        text = getString(28);
        
        // 3. Parameter f\u00fcr Texte angeben:
        infoTexts = new String[] {
            getAppVendor(), getAppVersion(),
            Long.toString(Runtime.getRuntime().totalMemory() / 1024),
            Long.toString(Runtime.getRuntime().freeMemory() / 1024),
            details != null ? details : ""
        };
        
        // 4. Info-Form erzeugen
        result = new InfoForm(nextDisplay, getAppName(), text, infoTexts, getImage(20));
        
        // 5. Befehl "Schlie\u00dfen" hinzufuegen
        result.addCommand(closeCommand);

        return result;
    }
    
    /**
     * Diese Prozedur schreibt einen String UTF-8-kodiert in einen Stream
     * und liefert die Anzahl der Bytes.
     */
    public static final long writeString(OutputStream out, String in) throws IOException {
        long result = 0;
        final byte[] bytes;
        
        // A null string writes nothing and counts 0. The count is in UTF-8 bytes, not characters,
        // for example "ä" gives 2.
        if ((in != null) && (bytes = in.getBytes("UTF-8")) != null) {
            // With out null, only the byte length is measured.
            if (out != null) out.write(bytes);
            result += bytes.length;
        }
        
        return result;
    }

    /**
     * Diese Prozedur beendet das Programm komplett.
     */
    public static final void terminate() throws MIDletStateChangeException {
        // Goes through destroyApp, which calls notifyDestroyed; the MIDlet must not be used after
        // this.
        instance.destroyApp(true);
    }
    
    /**
     * Diese Prozedur ersetzt alle Platzhalter "{n}" im String durch die Parameter.
     */
    public static final String formatMessage(String format, String[] params) {
        // Placeholder rules: "{}" and text with no closing brace end the scan, so the rest is
        // copied as it is. A non-numeric "{x}" copies its text and drops the closing brace. An
        // index outside params throws ArrayIndexOutOfBoundsException.
        StringBuffer sb = null;
        
        // Hier muss nie was gemacht werden, wenn es keine Parameter gibt.
        if ((params != null) && (params.length > 0)) {
            int i = 0, a, e;
            int length = format.length();

            while (i < length) {
                // A gap of 1 or less between the braces also covers a missing "}" (e is -1), so
                // both cases end the scan.
                if (((a = format.indexOf("{", i)) < 0) ||
                    ((e = format.indexOf("}", a)) - a <= 1)) {
                    
                    // Hier muss nun der Rest noch dranhaengen
                    if (sb != null) sb.append(format.substring(i));
                    
                    // Hiermit wird die Schleife abgebrochen
                    i = length;
                } else {
                    // Bis hierhin sollte der String gehen
                    final String idStr = format.substring(a + 1, e);
                    final int index;
                    
                    try {
                        index = Integer.parseInt(idStr);
                        
                        // Wenn der String noch nicht erzeugt wurde
                        if (sb == null) {
                            // The buffer is created only on the first real placeholder, so a
                            // format with none is returned as the same object.
                            sb = new StringBuffer();
                            sb.append(format.substring(0, a));
                        } else {
                            sb.append(format.substring(i, a));
                        }
                        
                        // Hier wird der n\u00e4chste Parameter rangeh\u00e4ngt
                        sb.append(params[index]);
                        
                        // Jetzt wird es von hinten gesucht...
                        i = e + 1;
                    } catch (NumberFormatException exc) {
                        if (sb != null) sb.append(format.substring(i, e));
                        i = e + 1;
                    }
                }
            }
        }
        
        return ((sb != null) ? sb.toString() : format);
    }
    
    /**
     * Liefert die einzige bzw. aktuelle Instanz dieser Klasse.
     */
    public static final MIDlet getInstance() {
        return instance;
    }
    
    /**
     * Liefert den Namen dieses MIDlets.
     */
    public static final String getAppName() {
        return instance.getAppProperty("MIDlet-Name");
    }
    
    /**
     * Liefert die Version dieses MIDlets.
     */
    public static final String getAppVersion() {
        return instance.getAppProperty("MIDlet-Version");
    }
    
    /**
     * Liefert den Hersteller dieses MIDlets.
     */
    public static final String getAppVendor() {
        return instance.getAppProperty("MIDlet-Vendor");
    }
    
    /**
     * Diese Prozedur registriert ein String oder ein Bild.
     */
    public static final void registerString(int id, Object obj) {
        // The Integer key is needed because Hashtable keys must be objects. A second put with the
        // same ID replaces the first, which is how subclass strings override base ones.
        strings.put(new Integer(id), obj);
    }
    
    /**
     * Diese Prozedur liefert Zugriff auf die Bilder.
     */
    public static final Image getImage(int id) {
        return loadImage(getString(id));
    }

    /**
     * Diese Prozedur liefert Zugriff auf die Bilder.
     */
    public static final Image loadImage(String imageName) {
        Image result = null;
        
        if (imageName != null) {
            // Class resources are looked up by absolute path, so "card.png" becomes "/card.png".
            // The cache is keyed by that form.
            if (!imageName.startsWith("/")) {
                imageName = "/" + imageName;
            }

            // Zunaechst im Hashtable nachsehen
            result = (Image)images.get(imageName);

            // Wenn das Bild noch nicht geladen wurde
            if (result == null) {
                try {
                    // Failures return null and are not cached, so a missing image is tried again
                    // on every call.
                    result = Image.createImage(imageName);
                } catch (IOException exc) {
                    System.err.println("image="+imageName);
                    exc.printStackTrace();
                }

                // Das Bild in images auch merken
                if (result != null) images.put(imageName, result);
            }
        }
        
        return result;
    }
    
    /**
     * Diese Prozedur oeffnet einen RecordStore.
     */
    public static RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
        RecordStore result = null;
        
        try {
            // A store that does not exist gives null instead of an exception.
            result = RecordStore.openRecordStore(name, create);
        } catch (RecordStoreNotFoundException rsnfExc) {
            // Nicht vorhanden: es wird null geliefert
        } catch (RecordStoreFullException rsfExc) {
            // Loeschen des RecordStores
            RecordStore.deleteRecordStore(name);
            
            // und noch ein zweiter Versuch
            result = openRecordStore(name, create);
        }
        
        return result;
    }

    /**
     * Diese Prozedur standardisiert einen Content-Type.
     */
    public static final String normalizeContentType(String contentType) {
        int i;

        // A missing type is treated as "text/html", and parameters are cut off, for example
        // "Text/XML; charset=x" becomes "text/xml".
        if ((contentType == null) || (contentType.length() == 0)) return "text/html";

        if ((i = contentType.indexOf(';')) >= 0) contentType = contentType.substring(0, i);
        contentType = contentType.toLowerCase().trim();

        return contentType;
    }

    /**
     * Diese Prozedur liest den Zeichensatz aus einem Content-Type aus.
     */
    public static final String getCharset(final String contentType) {
        String charset = null;
        String str = contentType;
        int i, j;

        // Zeichensatz extrahieren
        while ((str != null) && (str.length() > 0)) {
            // Jetzt muss es hei\u00dfen: text/xhtml; charset=utf-8
            String token = ((i = str.indexOf(';')) >= 0) ? str.substring(0, i) : str;

            // Suchen wir mal nach 'charset='
            if ((j = token.indexOf('=')) >= 0) {
                // The parameter name is trimmed, so "; charset=utf-8" with a space before it matches.
                if ("charset".equals(token.substring(0, j).trim().toLowerCase())) {
                    charset = token.substring(j + 1);
                    break;
                }
            }

            str = (i >= 0) ? str.substring(i + 1) : null;
        }

        // Jetzt noch den Charset vereinheitlichen!!
        if (charset != null) charset = charset.toUpperCase().trim();

        return charset;
    }

    /**
     * Die Prozedur liefert Zufallswerte, welche
     * groesser oder gleich 0 und kleiner als "max" sind.
     */
    public static final int randomInt(int max) {
        int result;

        // Random.nextInt also throws for 0, so max must be at least 1.
        if (max < 0) throw new IllegalArgumentException("n < 0");

        // The generator is created lazily on first use and shared afterwards.
        if (random == null) random = new Random();
        result = random.nextInt(max);

        return result;
    }

    /**
     * Die Prozedur zeigt ein bestimmtes Fenster an.
     */
    public static final synchronized Displayable switchDisplay(final Displayable d) {
        final Display display = Display.getDisplay(instance);
        final Displayable current = display.getCurrent();

        // Jetzt einen Display setzen
        if (d != null) display.setCurrent(d);

        // Und der vorherige "current"
        return current;
    }

    /**
     * Die Prozedur zerlegt einen String am Trennzeichen.
     */
    public static final String[] split(String text, char separator) {
        // Hier werden die Tokens gespeichert
        final Vector temp = new Vector();

        int j = 0;
        int i = 0;

        // So lange wie etwas vorhanden ist
        while ((i = text.indexOf(separator, j)) >= 0) {
            String token = text.substring(j, i);
            temp.addElement(token);

            // Merken der Position
            j = i + 1;
        }

        // Jetzt sollte der letzte Token "hinterher" sein
        temp.addElement(text.substring(j));

        // Array bilden
        String[] tokens = new String[temp.size()];
        temp.copyInto(tokens);

        return tokens;
    }

    /**
     * Die Prozedur liefert den registrierten String zu einer ID.
     */
    public static final String getString(final int id) {
        // Returns null for an unregistered ID.
        return (String)strings.get(new Integer(id));
    }
}
