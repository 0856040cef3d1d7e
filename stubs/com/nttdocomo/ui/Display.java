/*
 * Stand-in for the phone's DoJa runtime: com.nttdocomo.ui.Display, the 240x240 screen and the
 * canvas that is current on it.
 */
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

public class Display {
    static final BufferedImage screen = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
    static Canvas current;
    /** Runs whenever a drawing on the screen is done and not locked; the launcher shows it. */
    static Runnable shown = () -> { };

    /** Makes the canvas current and paints it. */
    public static void setCurrent(Canvas canvas) {
        current = canvas;
        canvas.repaint();
    }
}
