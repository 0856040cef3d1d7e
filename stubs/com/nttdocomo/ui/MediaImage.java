/*
 * Stand-in for the phone's DoJa runtime: com.nttdocomo.ui.MediaImage, an image that MediaManager
 * has decoded.
 */
package com.nttdocomo.ui;

public class MediaImage {
    private final Image image;

    MediaImage(Image image) {
        this.image = image;
    }

    /**
     * Empty here; DoJa needs use() before getImage().
     */
    public void use() {
    }

    public void unuse() {
    }

    public Image getImage() {
        return image;
    }
}
