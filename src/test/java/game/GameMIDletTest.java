/*
 * Runs the game MIDlet in a headless emulator and checks it through the emulator's bridge. start
 * launches it, optionally after saving a score record and restarting, and settle waits for queued
 * display events before each check. Pixels are read by painting the canvas or a font into an
 * offscreen image. One test answers score requests from a local HTTP server reached through the
 * proxy settings; the others point the proxy at port 1, where the tests expect nothing to answer.
 */
package game;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.*;
import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.*;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

public class GameMIDletTest {

    static final String RECORD = "ann@50/bob*40~cy^30(dee)20!eve#10%me&me@mail.example$tok+";

    /** Starts the MIDlet, scores.example at a loopback port; a record is saved, then the MIDlet restarted. */
    static GameMIDlet start(String record, int scoreServerPort) throws Exception {
        // Every HTTP request the MIDlet makes goes through this proxy, so the given loopback port
        // receives it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + scoreServerPort);
        Headless.main(new String[] {"--appclassloader", "system", "game.GameMIDlet"});
        // The store can only be written once the emulator is up, so initMIDlet restarts the MIDlet
        // to make it read the saved record.
        if (record != null) {
            RecordStore store = RecordStore.openRecordStore(ScoreStore.NAME, true);
            store.addRecord(record.getBytes(), 0, record.length());
            store.closeRecordStore();
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        GameMIDlet midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        settle(midlet);
        return midlet;
    }

    /** Waits until the display has handled the events put before. */
    static void settle(GameMIDlet midlet) throws InterruptedException {
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs after the events queued before it, so the latch opening means those
        // are handled; if five seconds pass first, the assertion fails.
        Display.getDisplay(midlet).callSerially(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so results compare with plain RGB constants.
        return rgb[0] & 0xFFFFFF;
    }

    /** The top left corner of the table's frame, as the canvas paints it. */
    static int framePixel(GameMIDlet midlet) {
        Image screen = Image.createImage(176, 208);
        midlet.canvas.paint(screen.getGraphics());
        // The point is where the tests expect the table's frame: black with no scores, white once
        // a table is drawn.
        return pixel(screen, 18, 25);
    }

    @Test
    public void startShowsTheScorecardAndWithNoServerItsMessage() throws Exception {
        GameMIDlet midlet = start(null, 1);
        assertSame(midlet.canvas, Display.getDisplay(midlet).getCurrent());
        assertNull(midlet.canvas.scorecard.scores);
        assertEquals("no table", 0x000000, framePixel(midlet));
    }

    @Test
    public void keysScrollTheFiveRowsWithinZeroToFive() throws Exception {
        GameMIDlet midlet = start(null, 1);
        String offsets = "";
        // On N60, -2 and KEY_NUM8 scroll down and -1 and KEY_NUM2 scroll up: six downs give
        // offsets 1 to 5 and then stay at 5, and six ups give 4 down to 0 and then stay at 0.
        for (int key : new int[] {-2, Canvas.KEY_NUM8, -2, -2, -2, -2, -1, Canvas.KEY_NUM2, -1, -1, -1, -1}) {
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
            settle(midlet);
            offsets += midlet.canvas.scorecard.scrollOffset;
        }
        assertEquals("123455432100", offsets);
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception {
        GameMIDlet midlet = start(null, 1);
        // Sends each soft button's command to the canvas, which ends the MIDlet on any of them.
        for (Object button : DeviceFactory.getDevice().getSoftButtons()) {
            Command command = ((SoftButton) button).getCommand();
            if (command != null) {
                MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, midlet.canvas);
            }
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void savedRecordFillsThePlayerAndReachesTheServedScorecard() throws Exception {
        String[] request = new String[1];
        // Port 0 lets the system pick a free port; the handler keeps the request URI so its query
        // can be checked.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            request[0] = exchange.getRequestURI().toString();
            byte[] body = "1 ann 50~~2 bob 40~~3 cy 30".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            GameMIDlet midlet = start(RECORD, server.getAddress().getPort());
            assertArrayEquals(new String[] {"ann", "bob", "cy", "dee", "eve"}, midlet.playerNames);
            assertArrayEquals(new int[] {50, 40, 30, 20, 10}, midlet.playerScores);
            assertEquals("me me@mail.example tok", midlet.playerName + " " + midlet.email + " " + midlet.token);
            assertEquals("http://scores.example/backend/globalhighscore1.asp?game=Toxic_Cow&name=me&email=me@mail.example", request[0]);
            // The fourth slot is null because the body holds three entries separated by "~~".
            assertEquals(Arrays.asList("1 ann 50", "2 bob 40", "3 cy 30", null),
                    Arrays.asList(midlet.canvas.scorecard.scores).subList(0, 4));
            assertEquals("the table's frame", 0xFFFFFF, framePixel(midlet));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void malformedRecordIsCaughtAndTheGameRuns() throws Exception {
        // Making the first score non-numeric must leave it 0 while the game still reaches its
        // canvas.
        GameMIDlet midlet = start(RECORD.replace("50", "lots"), 1);
        assertEquals(0, midlet.playerScores[0]);
        assertSame(midlet.canvas, Display.getDisplay(midlet).getCurrent());
    }

    @Test
    public void fontDrawsGlyphsByAnchorInThePaletteColours() throws Exception {
        start(null, 1);
        // test.fnt: one glyph, 'A', 3 wide and 1 high, pixels 1 0 2
        Font.BitmapFont font = Font.BitmapFont.load("/test.fnt", new int[][] {{0, 0}, {0x0000FF, 0xFFFF00}});
        font.setPalette(1);
        Image image = Image.createImage(15, 1);
        // The glyph is 3 wide: left anchor draws at 0 to 2, HCENTER at 7 starts at 7 - 3/2 = 6,
        // and RIGHT at 15 starts at 12; pixel 1 takes palette 1's blue, 2 its yellow, and 0 leaves
        // the image's white.
        font.drawString(image.getGraphics(), "A", 0, 0, Graphics.LEFT | Graphics.TOP);
        font.drawString(image.getGraphics(), "A", 7, 0, Graphics.HCENTER | Graphics.TOP);
        font.drawString(image.getGraphics(), "A", 15, 0, Graphics.RIGHT | Graphics.TOP);
        String row = "";
        for (int x = 0; x < 15; x++) {
            int c = pixel(image, x, 0);
            row += c == 0x0000FF ? 'b' : c == 0xFFFF00 ? 'y' : c == 0xFFFFFF ? '.' : '?';
        }
        assertEquals("b.y...b.y...b.y", row);
    }
}
