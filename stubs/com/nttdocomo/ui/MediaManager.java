/*
 * Stand-in for the phone's DoJa runtime: com.nttdocomo.ui.MediaManager, which decodes GIF images
 * with javax.imageio from bytes or from the class path ("resource:///NAME").
 */
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class MediaManager {
    public static MediaImage getImage(byte[] data) throws IOException {
        // Decodes at once, so bad bytes throw here; DoJa decodes on use().
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(data));
        if (picture == null) {
            throw new IOException("not an image");
        }
        return new MediaImage(new Image(picture));
    }

    public static MediaImage getImage(String location) throws IOException {
        String name = location.substring("resource:///".length());
        try (InputStream in = MediaManager.class.getResourceAsStream("/" + name)) {
            if (in == null) {
                throw new IOException("no resource " + location);
            }
            return getImage(in.readAllBytes());
        }
    }
}
