/*
 * Writes downloads into the app's storage and copies videos into the device's public album.
 */
package com.prilania.ai.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class MyFileUtil {

    /** The file of that name in the app's storage; it does not exist when the write failed. */
    public static File writeResponseBodyToDisk(Context context, ResponseBody body, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try (InputStream in = body.byteStream()) {
            copy(in, file);
        } catch (IOException e) {
            file.delete();
        }
        return file;
    }

    /** Copies the file into the Movies album under its own name and tells the media scanner; false when it can't. */
    public static boolean saveVideoToAlbum(Context context, String path) {
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        album.mkdirs();
        File saved = new File(album, new File(path).getName());
        try (InputStream in = new FileInputStream(path)) {
            copy(in, saved);
        } catch (IOException e) {
            saved.delete();
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{saved.getAbsolutePath()}, null, null);
        return true;
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
