/*
 * Both methods open the asset through the context's AssetManager; getAllFileData builds on
 * getFileInputStream and closes the stream it opens.
 */
package com.ssd.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files bundled in the app's assets.
 */
public final class AssetsUtils {
    private AssetsUtils() {}

    /**
     * The whole asset as UTF-8 text; a missing asset throws IOException.
     */
    public static String getAllFileData(Context context, String fileName) throws IOException {
        // Opened before the try, so a failed open throws without reaching the finally close.
        InputStream inputStream = getFileInputStream(context, fileName);
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            // Decoded only after all bytes are read, so a UTF-8 character split across two
            // 4096-byte reads stays intact.
            return outputStream.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }

    public static InputStream getFileInputStream(Context context, String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }
}
