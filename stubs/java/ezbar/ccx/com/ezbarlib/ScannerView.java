// Stand-in for the ezbar QR scanner library (ezbar.ccx.com.ezbarlib, not served), whose view
// scans codes with the device camera. Here the "camera" is a picture file named by the Java
// system property ezbar.scan.image: once the view is on screen it decodes that picture with the
// served ZXing core and reports the text to the listener. With the property unset, or no code in
// the picture, nothing is reported, as a camera that sees no code. The view draws the scan frame.
package ezbar.ccx.com.ezbarlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ScannerView extends View {

    private static final String TAG = "ScannerView";
    /** The system property naming the picture the stand-in "camera" sees. */
    private static final String SCAN_IMAGE_PROPERTY = "ezbar.scan.image";

    private final Paint mFramePaint = new Paint();
    private int mScanSize;
    private ParsingCompleteListener mListener;
    private boolean mReleased;
    private final Runnable mScan = this::scan;

    public ScannerView(Context context) {
        super(context);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(4);
    }

    public void setScanRectColor(int color) {
        mFramePaint.setColor(color);
        invalidate();
    }

    /**
     * The side of the square scan frame, in pixels.
     */
    public void setScanWidthAndHeight(int size) {
        mScanSize = size;
        invalidate();
    }

    public void setOnParsingCompleteListener(ParsingCompleteListener listener) {
        mListener = listener;
    }

    /**
     * Stops scanning; nothing is reported after this.
     */
    public void release() {
        mReleased = true;
        removeCallbacks(mScan);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mReleased) {
            post(mScan);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScan);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mScanSize > 0) {
            float left = (getWidth() - mScanSize) / 2f;
            float top = (getHeight() - mScanSize) / 2f;
            canvas.drawRect(left, top, left + mScanSize, top + mScanSize, mFramePaint);
        }
    }

    private void scan() {
        String path = System.getProperty(SCAN_IMAGE_PROPERTY);
        if (mReleased || mListener == null || path == null || path.isEmpty()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Log.w(TAG, "cannot read the picture " + path);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            mListener.onComplete(result.getText(), result.getBarcodeFormat().toString());
        } catch (NotFoundException e) {
            Log.i(TAG, "no code in " + path);
        }
    }
}
