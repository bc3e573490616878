package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Puts photos upright: cameras store many pictures turned and only note the turn in the EXIF
 * orientation tag.
 */
public class PhotoBitmapUtils {

    /**
     * Reads the picture at uri (e.g. one picked from the gallery), turns it upright and saves it
     * as JPEG to savePath, which it returns.
     */
    public static String amendRotatePhoto(Uri uri, String savePath, Context context) throws IOException {
        int degree;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            degree = readDegree(new ExifInterface(in));
        }
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        save(rotate(bitmap, degree), savePath);
        return savePath;
    }

    /**
     * Turns the picture file at path upright in place (only when it is turned) and returns path.
     */
    public static String amendRotatePhoto(String path) throws IOException {
        int degree = readDegree(new ExifInterface(path));
        if (degree != 0) {
            save(rotate(BitmapFactory.decodeFile(path), degree), path);
        }
        return path;
    }

    private static int readDegree(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static void save(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        File dir = new File(path).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
