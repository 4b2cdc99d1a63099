/*
 * Streams a URL into a file on a new thread, then posts the outcome to the main looper, so the
 * callback runs on the main thread. On success it gets the file's absolute path and a null error;
 * on failure it gets a download_failed error carrying the exception's text.
 */
package net.vallara.internal.h5game.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.vallara.h5game.GameError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a URL into a file off the main thread and reports the file's path, or null and the
 * error, on the main thread.
 */
public class FileDownloader {

    /**
     * @param dir where the file goes; null means the app's cache directory
     */
    public static void download(Context context, final String url,
                                final PairResultCallback<String, GameError> callback, File dir) {
        // The name comes from the URL's hash, so a later download of the same URL writes over the
        // earlier file.
        final File file = new File(dir != null ? dir : context.getCacheDir(),
                "h5game_" + Integer.toHexString(url.hashCode()));
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                String path = null;
                GameError error = null;
                try {
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                        // The path is set only after the whole body is copied, so a read that
                        // fails midway leaves it null.
                        path = file.getAbsolutePath();
                    } finally {
                        in.close();
                        out.close();
                    }
                } catch (Exception e) {
                    // A failed download deletes whatever part was written.
                    file.delete();
                    error = new GameError("download_failed", e.toString());
                }
                // Copied into final locals so the posted Runnable can capture them.
                final String result = path;
                final GameError failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result, failure);
                    }
                });
            }
        }.start();
    }
}
