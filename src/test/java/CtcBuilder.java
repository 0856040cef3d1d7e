import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

/**
 * Builds a comic's .ctc division files in the layout CurtainLib reads: "BEEF", division count,
 * effect size, page count, page sizes, the effect records, then each page's tiles as a 4-byte
 * little-endian length and a GIF; split into files of 150 KiB. The content is plain, as CurtainLib's
 * key table is, and each file must end in a byte of 0..127, the key CurtainLib.dec() takes.
 */
class CtcBuilder {
    /**
     * 150 KiB is 153,600 bytes; every file is that long except the last.
     */
    static final int DIVISION = 1024 * 150;

    private final ByteArrayOutputStream effects = new ByteArrayOutputStream();
    private final List<byte[]> pages = new ArrayList<>();
    /**
     * Applies only to pages added after padding() is called.
     */
    private int padding;

    /** Zero bytes after the tiles of each page added later, to make the comic span several files. */
    CtcBuilder padding(int bytes) {
        padding = bytes;
        return this;
    }

    /** A page of cols x rows tiles, left to right then top to bottom; each step is {x, y, shake}. */
    CtcBuilder page(int cols, int rows, int[][] steps, BufferedImage... tiles) {
        // Columns and rows share one byte, 4 bits each, so each must be 0..15; 2x1 gives 0x12 ^
        // 0xAA = 0xB8.
        effects.write(((rows << 4) | cols) ^ 0xAA);
        // The step count is one byte, so 256 steps would wrap to 0. A record is these 4 bytes plus
        // 8 per step: 1 step takes 12 bytes, 3 steps take 28.
        effects.writeBytes(new byte[] {(byte) steps.length, 0, 0});
        for (int[] step : steps) {
            // x and y as 16-bit little-endian, then 8 if the step shakes and 0 if not, then the
            // shake, 1 and 0.
            effects.writeBytes(new byte[] {(byte) step[0], (byte) (step[0] >> 8), (byte) step[1], (byte) (step[1] >> 8),
                (byte) (step[2] > 0 ? 8 : 0), (byte) step[2], 1, 0});
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        for (BufferedImage tile : tiles) {
            byte[] gif = gif(tile);
            writeInt(page, gif.length);
            page.writeBytes(gif);
        }
        // The zeros count in the page's size, so a file that ends inside padding ends in the key
        // 0.
        page.writeBytes(new byte[padding]);
        pages.add(page.toByteArray());
        return this;
    }

    /** The division files by name: data0.ctc, data1.ctc, ... */
    Map<String, byte[]> build() {
        // The header is "BEEF" and three ints (16 bytes) plus 4 per page size. For
        // ViewerTest.comic() that is 16 + 12 + 52 = 80 bytes before the first tile.
        int total = 16 + 4 * pages.size() + effects.size();
        for (byte[] page : pages) {
            total += page.length;
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.writeBytes("BEEF".getBytes());
        // Rounded up: six pages padded to some 100,300 bytes each make about 602,000 bytes, which
        // needs 4 files.
        writeInt(all, (total + DIVISION - 1) / DIVISION);
        writeInt(all, effects.size());
        writeInt(all, pages.size());
        pages.forEach(page -> writeInt(all, page.length));
        all.writeBytes(effects.toByteArray());
        pages.forEach(all::writeBytes);

        byte[] bytes = all.toByteArray();
        Map<String, byte[]> files = new LinkedHashMap<>();
        // Only the last file can be shorter than DIVISION; total equals bytes.length, so no slice
        // runs past the end.
        for (int start = 0; start < total; start += DIVISION) {
            byte[] file = Arrays.copyOfRange(bytes, start, Math.min(total, start + DIVISION));
            // Java bytes are signed, so a value below 0 is a last byte of 128..255.
            if (file[file.length - 1] < 0) {
                throw new IllegalStateException("data" + files.size() + ".ctc would end in a key over 127: change the padding");
            }
            // The name is taken before put, so files are numbered from 0 in order; LinkedHashMap
            // keeps that order.
            files.put("data" + files.size() + ".ctc", file);
        }
        return files;
    }

    /** A 240x240 tile of one colour, with a label in its middle when one is given. */
    static BufferedImage tile(int rgb, String label) {
        // The same size as the screen, so a 1x1 page fills it.
        BufferedImage tile = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics g = tile.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 240, 240);
        if (label != null) {
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
            g.drawString(label, 60, 136);
        }
        return tile;
    }

    /**
     * Serves the files on 127.0.0.1 at a free port, 404 for any other; the file named held is
     * answered only once release is counted down.
     */
    static HttpServer serve(Map<String, byte[]> files, String held, CountDownLatch release) throws IOException {
        // Port 0 lets the system pick a free port; getAddress() gives the port picked.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // "/data0.ctc" becomes "data0.ctc"; any other path gives a name that is not in files
            // and gets 404.
            String name = exchange.getRequestURI().getPath().substring(1);
            byte[] body = files.get(name);
            try {
                // A null held never matches. No executor is set, so the handler runs on the
                // server's one dispatch thread, and a held file blocks every later request too.
                if (name.equals(held)) {
                    release.await();
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the response is still sent.
                Thread.currentThread().interrupt();
            }
            // -1 sends no body for the 404; a 200 sends a body of exactly the file's length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    private static byte[] gif(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "gif", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        // Little-endian: 0x12345678 is written as 78 56 34 12.
        out.writeBytes(new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
    }

    /** Writes the sample comic of stubs/content into the folder given. */
    public static void main(String[] args) throws IOException {
        Map<String, byte[]> files = new CtcBuilder()
            .page(1, 1, new int[][] {{0, 0, 0}}, tile(0xE0E0FF, "P1"))
            .page(2, 1, new int[][] {{0, 0, 0}, {120, 0, 0}, {240, 0, 4}}, tile(0xFFD0D0, "P2 a"), tile(0xD0FFD0, "P2 b"))
            .page(1, 2, new int[][] {{0, 0, 0}, {0, 240, 0}}, tile(0xFFFFC0, "P3 a"), tile(0xC0FFFF, "P3 b"))
            .page(1, 1, new int[][] {{0, 0, 0}}, tile(0xFFE0FF, "P4"))
            .build();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            // args[0] is the target folder, which must exist.
            Files.write(Path.of(args[0], file.getKey()), file.getValue());
        }
    }
}
