/*
 * Writes a bitmap into the shared image collection through MediaStore: it first inserts a new
 * entry, then streams the PNG into the URI that entry gets.
 */
package com.branoro.aircondition.obm.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures into the phone's gallery.
 */
public class SavePhoto {

    private final Context mContext;

    public SavePhoto(Context context) {
        mContext = context;
    }

    /**
     * Adds the bitmap to the gallery as a PNG named by the current time.
     */
    public void SaveBitmapFromView(Bitmap bitmap) throws IOException {
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps names apart between saves made at different moments.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "qrcode_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // insert returns the new entry's URI, or null when the provider adds none; then nothing is
        // written and the caller gets an IOException.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("the gallery took no new picture");
        }
        // try-with-resources closes the stream even when compress fails; the quality 100 has no
        // effect for PNG, which is lossless.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("the picture could not be written");
            }
        }
    }
}
