// Stand-in for Minecraft 1.18.2's NativeImage: decodes an image (javax.imageio) for its size only.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage {
    private final int width;
    private final int height;

    private NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** read: fails on data that is no readable image. */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) {
            throw new IOException("Not a readable image");
        }
        return new NativeImage(image.getWidth(), image.getHeight());
    }

    /** getWidth. */
    public int m_84982_() {
        return width;
    }

    /** getHeight. */
    public int m_85084_() {
        return height;
    }
}
