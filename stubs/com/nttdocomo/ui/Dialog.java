/*
 * Stand-in for the phone's DoJa runtime: com.nttdocomo.ui.Dialog, shown on the console.
 */
package com.nttdocomo.ui;

public class Dialog {
    public static final int DIALOG_ERROR = 2;

    private final String title;
    private String text = "";

    public Dialog(int type, String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void show() {
        // Prints and returns at once, where the phone's dialog waits for a button.
        System.out.println("[" + title + "] " + text);
    }
}
