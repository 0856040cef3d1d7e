/*
 * Drives CrazyComic through Launcher against division files served over local HTTP, and checks the
 * background download and the failed starts. longComic pads each page so that a few pages fill
 * several 150 KiB files. One test holds a later file behind a latch to see forward wait at the
 * last loaded page. The others remove files or corrupt header bytes and check that the app
 * terminates, does not step and, where a launch type is expected, what it asked for.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Launcher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/** The background download of long comics, and the start's error paths. */
public class DownloadTest extends ComicTest {
    /** Pages of one tile each, padded so that a page takes some 100 KB. */
    static Map<String, byte[]> longComic(int... colours) {
        // Six pages of 100,000 bytes each come to about 600 KB; divided by 153,600 that rounds up
        // to 4 files.
        CtcBuilder comic = new CtcBuilder().padding(100_000);
        for (int colour : colours) {
            comic.page(1, 1, new int[][] {{0, 0, 0}}, CtcBuilder.tile(colour, null));
        }
        return comic.build();
    }

    @Test(timeout = 30_000)
    public void laterFilesArriveInTheBackgroundWhileForwardWaits() throws Exception {
        Map<String, byte[]> files = longComic(RED, GREEN, BLUE, PINK, GREEN, RED);
        assertEquals(4, files.size());
        CountDownLatch release = new CountDownLatch(1);
        // Page 4 starts near byte 400,000 and runs past 460,800, where data3.ctc begins, so it
        // cannot be shown while that file is held.
        start(files, "data3.ctc", release);
        for (int i = 0; i < 3; i++) {
            Launcher.press(FORWARD);
        }
        assertShows(3, PINK, PINK);
        Launcher.press(FORWARD);
        assertShows(3, PINK, PINK);
        // Forward at the last loaded page keeps page 3 and paints the STRIP colour near the bottom
        // edge instead of stepping.
        assertEquals(STRIP, pixel(5, 201));

        release.countDown();
        // Polls the loaded-file count, because the background download only finishes once the held
        // response is released.
        while (viewer().cLib.loadedNum < 4) {
            Thread.sleep(20);
        }
        Launcher.press(FORWARD);
        assertShows(4, GREEN, GREEN);
    }

    /** After a failed start the app has terminated, drawn what it says and does not step. */
    static void assertEndedWith(CrazyComic app, int launchType, int y) {
        assertTrue(app.isTerminated());
        assertEquals(launchType, app.getLaunchType());
        assertFalse(viewer().cLib.enable);
        // The row y is where the failure is drawn; each caller here passes 175.
        assertEquals(STRIP, pixel(5, y));
    }

    @Test
    public void noUrlTerminates() {
        CrazyComic app = new CrazyComic();
        Launcher.start(app);
        assertTrue(app.isTerminated());
    }

    @Test
    public void missingFirstFileShowsCanNotDownloadAndTerminates() throws Exception {
        // An empty map answers every request with 404, so the very first file fails.
        assertEndedWith(start(new HashMap<>(), null, null), -1, 175);
    }

    @Test
    public void missingSecondFileShowsCanNotDownloadAndTerminates() throws Exception {
        Map<String, byte[]> files = longComic(RED, GREEN);
        files.remove("data1.ctc");
        assertEndedWith(start(files, null, null), -1, 175);
    }

    @Test
    public void otherVersionAsksForVersionUp() throws Exception {
        Map<String, byte[]> files = ViewerTest.comic();
        // Replaces the 'B' of the leading "BEEF", which makes the app ask for launch type 2
        // instead of showing an error.
        files.get("data0.ctc")[0] = 'X';
        CrazyComic app = start(files, null, null);
        assertTrue(app.isTerminated());
        assertEquals(2, app.getLaunchType());
        assertFalse(viewer().cLib.enable);
    }

    @Test
    public void firstPageThatDoesNotDecodeIsPassedByForward() throws Exception {
        Map<String, byte[]> files = ViewerTest.comic();
        files.get("data0.ctc")[84] = 'X'; // "GIF" of page 0's tile, after the header and 52 bytes of effects
        start(files, null, null);
        Launcher.press(FORWARD);
        assertShows(1, GREEN, GREEN);
    }

    @Test
    public void headerWhoseSizesDoNotAddUpShowsCanNotDownload() throws Exception {
        Map<String, byte[]> files = ViewerTest.comic();
        // Bytes 8 to 11 hold the effect size, little-endian; setting the top byte adds 16,777,216,
        // so the header's sizes no longer match the data.
        files.get("data0.ctc")[11] = 1;
        assertEndedWith(start(files, null, null), -1, 175);
    }
}
