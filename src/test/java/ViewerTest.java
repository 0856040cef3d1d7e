/*
 * Checks paging and scrolling of small comics by pressing keypad bits through Launcher and reading
 * pixels off the 240x240 screen. comic() builds three pages, the middle one twice the screen's
 * width and scrolled in steps. Each test starts the app on a fresh local server, and assertShows
 * compares the current page with the colours at the screen's top-left and top-right corners.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Launcher;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/** Starting and reading a comic, as the phone starts the app and gives it keys. */
public class ViewerTest extends ComicTest {
    /** Page 0 red; page 1 green and blue side by side, in three steps with a shake; page 2 pink. */
    static Map<String, byte[]> comic() {
        // Page 1 is 480 pixels wide, two 240 tiles, so its steps at x 0, 120 and 240 show green,
        // then green and blue, then blue.
        return new CtcBuilder()
            .page(1, 1, new int[][] {{0, 0, 0}}, CtcBuilder.tile(RED, null))
            .page(2, 1, new int[][] {{0, 0, 0}, {120, 0, 3}, {240, 0, 0}}, CtcBuilder.tile(GREEN, null), CtcBuilder.tile(BLUE, null))
            .page(1, 1, new int[][] {{0, 0, 0}}, CtcBuilder.tile(PINK, null))
            .build();
    }

    @Test
    public void startShowsFirstTileOfPageZero() throws Exception {
        CrazyComic app = start(comic(), null, null);
        assertShows(0, RED, RED);
        assertEquals(RED, pixel(120, 235));
        assertFalse(app.isTerminated());
    }

    @Test
    public void forwardStepsThroughPagesToTheLastPage() throws Exception {
        start(comic(), null, null);
        Launcher.press(FORWARD);
        assertShows(1, GREEN, GREEN);
        Launcher.press(FORWARD);
        // At x = 120 the left pixel falls at 125, which is green, and the right one at 354, which
        // is in the blue tile.
        assertShows(1, GREEN, BLUE);
        Launcher.press(FORWARD);
        assertShows(1, BLUE, BLUE);
        Launcher.press(FORWARD);
        assertShows(2, PINK, PINK);
        assertEquals(PINK, pixel(5, 210));
        // Forward on the last step of the last page keeps page 2 and paints STRIP below row 202
        // instead of stepping.
        Launcher.press(FORWARD);
        assertShows(2, PINK, PINK);
        assertEquals(STRIP, pixel(5, 210));
        assertEquals(PINK, pixel(5, 202));
    }

    @Test
    public void backStepsToPageZeroAndStopsThere() throws Exception {
        start(comic(), null, null);
        for (int i = 0; i < 4; i++) {
            Launcher.press(FORWARD);
        }
        Launcher.press(BACK);
        assertShows(1, BLUE, BLUE);
        Launcher.press(BACK);
        assertShows(1, GREEN, BLUE);
        Launcher.press(BACK);
        assertShows(1, GREEN, GREEN);
        Launcher.press(BACK);
        assertShows(0, RED, RED);
        // Back on page 0's first step is ignored, and a forward afterwards still moves from there.
        Launcher.press(BACK);
        assertShows(0, RED, RED);
        Launcher.press(FORWARD);
        assertShows(1, GREEN, GREEN);
    }

    @Test
    public void exitTerminatesAndOtherKeysDoNothing() throws Exception {
        CrazyComic app = start(comic(), null, null);
        // Bit 0x1 is none of FORWARD, BACK or EXIT, so the screen and app must be unchanged.
        Launcher.press(0x1);
        assertShows(0, RED, RED);
        assertFalse(app.isTerminated());
        Launcher.press(EXIT);
        assertTrue(app.isTerminated());
    }

    @Test
    public void keysWaitForLoadingToFinish() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        Object before = Launcher.current();
        Thread starting = new Thread(() -> {
            try {
                // Runs on its own thread because start() only returns after the first paint, and
                // that cannot happen while data0.ctc is held.
                start(comic(), "data0.ctc", release);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        starting.start();
        // Waits until the viewer is current and has its URL, so the press below lands while
        // loading is still blocked.
        while (Launcher.current() == before || viewer().cLib.ctc_url == null) {
            Thread.sleep(10);
        }
        Launcher.press(FORWARD);
        release.countDown();
        starting.join();
        // Page 0 still shows, so the forward pressed while the file was held did not advance the
        // page.
        assertShows(0, RED, RED);
    }

    @Test
    public void pageOfFiveStepsShowsEachStep() throws Exception {
        start(new CtcBuilder()
            .page(2, 1, new int[][] {{0, 0, 0}, {60, 0, 0}, {120, 0, 0}, {180, 0, 2}, {240, 0, 0}},
                CtcBuilder.tile(GREEN, null), CtcBuilder.tile(BLUE, null))
            .page(1, 1, new int[][] {{0, 0, 0}}, CtcBuilder.tile(RED, null))
            .build(), null, null);
        assertShows(0, GREEN, GREEN);
        // Three presses reach x = 180: the left pixel sits at 185, still green, and the right one
        // at 414, blue.
        for (int i = 0; i < 3; i++) {
            Launcher.press(FORWARD);
        }
        assertShows(0, GREEN, BLUE);
        // Screen x 65 maps to page x 245, just inside the blue tile.
        assertEquals(BLUE, pixel(65, 5));
        Launcher.press(FORWARD);
        assertShows(0, BLUE, BLUE);
        Launcher.press(FORWARD);
        assertShows(1, RED, RED);
    }
}
