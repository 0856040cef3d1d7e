/*
 * Stand-in for the phone's DoJa runtime: com.nttdocomo.ui.Canvas, painted on the screen and given
 * the keypad's events by the launcher.
 */
package com.nttdocomo.ui;

public abstract class Canvas {
    /** The keypad bits of the keys held now. */
    int keypadState;
    final String[] softLabels = new String[2];

    public abstract void paint(Graphics g);

    /** Paints the canvas on the screen now. */
    public void repaint() {
        paint(new Graphics(Display.screen, true));
    }

    public void processEvent(int type, int param) {
    }

    public int getKeypadState() {
        return keypadState;
    }

    public void setSoftLabel(int key, String label) {
        softLabels[key] = label;
    }
}
