package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;

/**
 * Stand-in for the app engine's helpers: dp to px, CSS colours and local images.
 */
public class UZUtility {

    public static int dipToPix(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Reads #rgb, #rgba, #rrggbb, #rrggbbaa, rgb(r,g,b), rgba(r,g,b,a) and colour names; anything
     * else is transparent.
     */
    public static int parseCssColor(String css) {
        String color = css.trim().toLowerCase();
        try {
            if (color.startsWith("rgb")) {
                String[] parts = color.substring(color.indexOf('(') + 1, color.indexOf(')')).split(",");
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            if (color.startsWith("#")) {
                String hex = color.substring(1);
                if (hex.length() == 3 || hex.length() == 4) {
                    hex = hex.replaceAll("(.)", "$1$1");
                }
                long value = Long.parseLong(hex, 16);
                if (hex.length() == 6) {
                    return (int) (0xff000000L | value);
                }
                if (hex.length() == 8) {
                    return (int) ((value >>> 8) | (value << 24));
                }
            }
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }

    /** The image decoded from a local file, or null where there is none. */
    public static Bitmap getLocalImage(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
