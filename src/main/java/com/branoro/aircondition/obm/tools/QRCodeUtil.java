package com.branoro.aircondition.obm.tools;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes: drawing them, and telling whether a scanned one is an appliance's.
 */
public class QRCodeUtil {

    /** Side of the drawn code in pixels. */
    private static final int QR_SIZE = 500;

    /**
     * The text as a black-on-white QR code, QR_SIZE pixels square; null when the text cannot be
     * encoded (e.g. too long).
     */
    public static Bitmap createQRImage(String content) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An appliance's code ends in the four letters or digits that end its access point's name
     * (net_ac_1A2B); network set-up looks for that network.
     */
    public static boolean isQrCodeValid(String content) {
        return content != null && content.matches("(?s).*[0-9A-Za-z]{4}");
    }
}
