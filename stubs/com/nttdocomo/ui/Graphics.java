/*
 * Stand-in for the phone's DoJa runtime: com.nttdocomo.ui.Graphics, drawing with java.awt on the
 * screen or on an Image's picture. Drawing on the screen is shown when it is not locked, and a
 * locked frame when unlock ends it.
 */
package com.nttdocomo.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Graphics {
    public static final int BLACK = 0;
    public static final int BLUE = 1;
    public static final int GRAY = 2;
    public static final int YELLOW = 3;
    private static final int[] COLORS = {0x000000, 0x0000FF, 0x808080, 0xFFFF00};

    private final Graphics2D g;
    private final boolean onScreen;
    private int locks;

    Graphics(BufferedImage picture, boolean onScreen) {
        g = picture.createGraphics();
        this.onScreen = onScreen;
    }

    public static int getColorOfName(int name) {
        return COLORS[name];
    }

    public void setColor(int color) {
        g.setColor(new Color(color));
    }

    public void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
        drawn();
    }

    /** Draws the string with its baseline at y. */
    public void drawString(String str, int x, int y) {
        g.drawString(str, x, y);
        drawn();
    }

    public void drawImage(Image image, int x, int y) {
        g.drawImage(image.picture, x, y, null);
        drawn();
    }

    /** Draws the part of the image at (sx, sy), width x height and cut to the image, at (dx, dy). */
    public void drawImage(Image image, int dx, int dy, int sx, int sy, int width, int height) {
        width = Math.min(width, image.getWidth() - sx);
        height = Math.min(height, image.getHeight() - sy);
        if (width > 0 && height > 0) {
            g.drawImage(image.picture, dx, dy, dx + width, dy + height, sx, sy, sx + width, sy + height, null);
        }
        drawn();
    }

    /** Draws the part (sx, sy, sw, sh) of the image scaled into (dx, dy, dw, dh). */
    public void drawScaledImage(Image image, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh) {
        g.drawImage(image.picture, dx, dy, dx + dw, dy + dh, sx, sy, sx + sw, sy + sh, null);
        drawn();
    }

    public void lock() {
        locks++;
    }

    /** Ends a locked frame; with forced, however many locks it holds. */
    public void unlock(boolean forced) {
        locks = forced ? 0 : Math.max(locks - 1, 0);
        drawn();
    }

    private void drawn() {
        if (onScreen && locks == 0) {
            Display.shown.run();
        }
    }
}
