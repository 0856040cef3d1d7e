import static org.junit.Assert.assertEquals;

import com.nttdocomo.ui.Launcher;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;

/** Starts the app as the phone does, against a comic served on 127.0.0.1, and reads its screen. */
abstract class ComicTest {
    /**
     * The keypad bits that the launcher gives for Down, Up and F1; press() holds them only while
     * the canvas takes the event.
     */
    static final int FORWARD = 0x80000, BACK = 0x20000, EXIT = 0x200000;
    static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, PINK = 0xFF00FF, STRIP = 0xFFFFFF;

    /**
     * Kept so that stopServer() can close it after each test, even one that failed partway.
     */
    HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 closes at once, without waiting for exchanges still open, such as a
            // held request.
            server.stop(0);
        }
    }

    CrazyComic start(Map<String, byte[]> files, String held, CountDownLatch release) throws Exception {
        server = CtcBuilder.serve(files, held, release);
        CrazyComic app = new CrazyComic();
        // The server looks a file up by the path after its leading slash, on the port it picked
        // when it was created.
        Launcher.start(app, "url=http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return app;
    }

    static int pixel(int x, int y) {
        // getRGB gives ARGB, so the alpha byte is masked off to compare with the 24-bit colours
        // above.
        return Launcher.screen().getRGB(x, y) & 0xFFFFFF;
    }

    static ViewerCanvas viewer() {
        return (ViewerCanvas) Launcher.current();
    }

    /** The page shown, and the colours at the top of the screen's left and right edge. */
    static void assertShows(int page, int left, int right) {
        assertEquals(page, viewer().currentPage);
        // Points 5 pixels in from each top corner of the 240-pixel-wide screen.
        assertEquals(left, pixel(5, 5));
        assertEquals(right, pixel(234, 5));
    }
}
