/*
 * Loads contact images without blocking the UI thread. load starts one thread per call. fetch
 * reuses the cached file or downloads it, then decodes it, and the result is posted to the main
 * looper, where it is rounded and shown. A view becomes VISIBLE only after a successful decode, so
 * a view that starts hidden stays hidden when a download fails.
 */
package com.dorrobex.uilistcontactscheck;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fetches contact images from http(s) URLs off the UI thread into the cache folder, then shows
 * them on the UI thread.
 */
public class ImageLoader {

    /**
     * Bound to the main looper, so view updates run on the UI thread from whichever thread load is
     * called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void load(final CircleImageView view, final String url, final int corner, String ext) {
        // The name is the URL's hash in hex plus ext. A hash of 255 with ext ".png" gives
        // "ff.png".
        final File file = new File(view.getContext().getCacheDir(), Integer.toHexString(url.hashCode()) + ext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network access and decoding both happen here, on the worker thread.
                final Bitmap bitmap = fetch(url, file);
                // A failed download leaves the view as it is.
                if (bitmap != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setWillRoundedBitmap(bitmap, corner);
                            view.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    private static Bitmap fetch(String url, File file) {
        // A file already present is decoded without any network access, so each URL is fetched
        // once per cache folder.
        if (!file.isFile()) {
            // Written beside the cache file first, so a broken download is never taken as cached.
            File part = new File(file.getPath() + ".part");
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                // HTTP errors such as 404 make openStream throw and end here too.
                return null;
            }
            part.renameTo(file);
        }
        // Returns null for a file that is not an image, which also leaves the view unchanged.
        return BitmapFactory.decodeFile(file.getPath());
    }
}
