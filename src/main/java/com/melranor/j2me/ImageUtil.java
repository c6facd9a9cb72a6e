/*
 * Loads images from application resources, returning null if loading throws, and packs RGB
 * components into one int.
 */
package com.melranor.j2me;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class ImageUtil {
    static Random random = new Random(System.currentTimeMillis());

    public static Image loadImage(String resName) {
        Image image = null;
        try {
            image = Image.createImage(resName);
        } catch (Exception e) {
        }
        return image;
    }

    public static int packRgb(int r, int g, int b) {
        // Example: packRgb(0x12, 0x34, 0x56) gives 0x123456.
        return (r << 16) + (g << 8) + b;
    }
}
