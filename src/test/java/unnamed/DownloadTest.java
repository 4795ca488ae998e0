/*
 * Runs a download end to end: a JDK HttpServer on a free local port serves fixed pages, and the
 * test drives the MIDlet through Phone. The user enters the index page URL, follows a link and
 * comes back, then picks a tab-separated card file, which opens as a new set. The server is
 * stopped in finally, so a failed assertion does not leave it running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import midp.MIDlet;

public class DownloadTest {

    /**
     * Registers a handler that answers every request on the path with status 200, the given
     * Content-Type and the body as UTF-8. The length sent is the byte count, which differs from
     * the string length for non-ASCII text.
     */
    private static void serve(HttpServer server, String path, String type, String body) {
        server.createContext(path, exchange -> {
            byte[] data = body.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, data.length);
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        });
    }

    @Test
    public void downloadListsLinksFollowsPagesAndLoadsACardFile() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve(server, "/index.html", "text/html; charset=utf-8",
            "<html><body><img src=\"logo.png\"/>Cards: <a href=\"more/page.html\">More cards: K\u00e4se</a>"
                + " <a download HREF='fetched.tsv'>fetched.tsv</a></body></html>");
        serve(server, "/more/page.html", "text/html", "<p><A HREF=\"../index.html\">Home</A></p>");
        serve(server, "/fetched.tsv", "text/tab-separated-values", "Front\tBack\r\nBaum\ttree\r\nHaus\thouse\r\n");
        server.start();
        try {
            Phone.main();
            Phone.press(MIDlet.downloadCommand);
            Phone.enter("http://127.0.0.1:" + server.getAddress().getPort() + "/index.html");
            HtmlPageList page = Phone.waitFor(HtmlPageList.class, l -> Phone.indexOf(l, "fetched") >= 0);
            // The img tag is no link, so the list holds only the two anchors, including the one
            // written with an upper-case, single-quoted HREF.
            assertEquals(2, page.size());

            Phone.choose(HtmlPageList.class, "More cards: K\u00e4se");
            Phone.waitFor(HtmlPageList.class, l -> Phone.indexOf(l, "Home") >= 0);
            // Previous is offered after following a link, and it is gone again once the list is
            // back on the first page.
            assertTrue(Phone.hasCommand(page, MIDlet.previousCommand));
            Phone.press(MIDlet.previousCommand);
            Phone.waitFor(HtmlPageList.class, l -> Phone.indexOf(l, "fetched") >= 0);
            assertFalse(Phone.hasCommand(page, MIDlet.previousCommand));
            Phone.choose(HtmlPageList.class, "fetched");

            // The card screen is titled by the file's base name, and the header line is not
            // counted, so the three lines give two cards.
            CardScreen screen = Phone.waitFor(CardScreen.class, s -> "fetched".equals(s.getTitle2()));
            assertEquals(2, screen.table.size());
            assertEquals("Baum", screen.currentText());
            assertTrue(Phone.indexOf(Phone.main(), "fetched") >= 0);
        } finally {
            server.stop(0);
        }
    }
}
