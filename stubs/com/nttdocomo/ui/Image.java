/*
 * Stand-in for the phone's DoJa runtime: com.nttdocomo.ui.Image, a picture held in a java.awt image.
 */
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

public class Image {
    BufferedImage picture;

    Image(BufferedImage picture) {
        this.picture = picture;
    }

    public static Image createImage(int width, int height) {
        return new Image(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB));
    }

    public Graphics getGraphics() {
        return new Graphics(picture, false);
    }

    public int getWidth() {
        return picture.getWidth();
    }

    public int getHeight() {
        return picture.getHeight();
    }

    public void dispose() {
        picture = null;
    }
}
