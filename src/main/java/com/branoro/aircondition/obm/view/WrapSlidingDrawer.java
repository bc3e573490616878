/*
 * SlidingDrawer that sizes itself to its handle and content instead of taking all the space
 * offered, and reports drag direction to a listener. The constructors read orientation and
 * topOffset straight from the XML attributes because onMeasure needs them to lay out the handle,
 * offset and content end to end along the sliding axis. onTouchEvent sends down, up and direction
 * events to the listener, then passes every event to the base drawer.
 */
package com.branoro.aircondition.obm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

public class WrapSlidingDrawer extends SlidingDrawer {

    /**
     * It is called without a null check in onTouchEvent, so it must be set before the drawer
     * receives touches.
     */
    private OnDargStatusListener onDargStatusListener;
    private boolean mVertical;
    private int mTopOffset;
    private float donwY;
    private float moveY;

    public void setOnDargStatusListener(OnDargStatusListener onDargStatusListener) {
        this.onDargStatusListener = onDargStatusListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                donwY = ev.getY();
                onDargStatusListener.OnTouchDown();
                break;
            case MotionEvent.ACTION_UP:
                onDargStatusListener.OnTouchUp();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = ev.getY();
                // Any downward travel from the down point reports DOWNWARD, but upward travel must
                // exceed 100px to report UPWARD. Between 0 and -100px nothing is reported, and
                // reports repeat on each move event.
                if (moveY - donwY > 0) {
                    onDargStatusListener.OnDargStatusCallback(DragStatus.DOWNWARD);
                } else if (moveY - donwY < -100) {
                    onDargStatusListener.OnDargStatusCallback(DragStatus.UPWARD);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public enum DragStatus {
        DOWNWARD, UPWARD;
    }

    public interface OnDargStatusListener {

        void OnDargStatusCallback(DragStatus status);

        void OnTouchUp();

        void OnTouchDown();
    }

    public WrapSlidingDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults to 1, which is SlidingDrawer.ORIENTATION_VERTICAL, when android:orientation is
        // absent.
        int orientation =
                attrs.getAttributeIntValue(ANDROID_NS, "orientation", 1);
        mTopOffset = readTopOffset(context, attrs);

        mVertical = (orientation == SlidingDrawer.ORIENTATION_VERTICAL);
    }

    public WrapSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);

        int orientation =
                attrs.getAttributeIntValue(ANDROID_NS, "orientation", 1);
        mTopOffset = readTopOffset(context, attrs);

        mVertical = (orientation == SlidingDrawer.ORIENTATION_VERTICAL);
    }

    /**
     * Namespace of the platform attributes, so android:orientation can be read by name from the
     * attribute set.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private static int readTopOffset(Context context, AttributeSet attrs) {
        // Reads android:topOffset in pixels, or 0 when it is not set.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.topOffset});
        int offset = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return offset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthSize;
        int heightSize;

        final View handle = getHandle();
        final View content = getContent();
        // The handle is measured first because its size is subtracted from the space offered to
        // the content.
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);

        if (mVertical) {
            // Example: a spec height of 800, a handle of 60 and an offset of 20 give the content a
            // 720 limit in the same mode. If the content measures 300, the drawer reports
            // 60+20+300 = 380, and the width is the larger of handle and content.
            int height = heightSpecSize - handle.getMeasuredHeight() - mTopOffset;
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, heightSpecMode));
            heightSize = handle.getMeasuredHeight() + mTopOffset + content.getMeasuredHeight();
            widthSize = content.getMeasuredWidth();
            if (handle.getMeasuredWidth() > widthSize) {
                widthSize = handle.getMeasuredWidth();
            }
        } else {
            // Horizontal case mirrors this: the handle width and offset are removed from the
            // content's width, and the height is the taller of handle and content.
            int width = widthSpecSize - handle.getMeasuredWidth() - mTopOffset;
            getContent().measure(MeasureSpec.makeMeasureSpec(width, widthSpecMode),
                    heightMeasureSpec);
            widthSize = handle.getMeasuredWidth() + mTopOffset + content.getMeasuredWidth();
            heightSize = content.getMeasuredHeight();
            if (handle.getMeasuredHeight() > heightSize) {
                heightSize = handle.getMeasuredHeight();
            }
        }

        setMeasuredDimension(widthSize, heightSize);
    }
}
