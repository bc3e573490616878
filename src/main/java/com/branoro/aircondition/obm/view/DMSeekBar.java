/*
 * Draws a seek bar with a percentage label above the thumb and a row of tick marks under the
 * track, four of which are labelled. On each redraw the base class first draws the track and
 * thumb. The label text is then rebuilt from the current progress, and the ticks and labels are
 * placed from the view width and getMax(). Text color and size come from the DMSeekBar style
 * attributes, which the constructor reads once.
 */
package com.branoro.aircondition.obm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.branoro.aircondition.obm.R;

public class DMSeekBar extends AppCompatSeekBar {

    private Paint mLinePaint;
    private Paint mPaint;
    private Paint mTextPaint;


    private float mBarHeight;
    private int min = 0;
    /**
     * Sets how many ticks are drawn and the highest progress that gets its own label text; it is
     * separate from the seek bar's getMax().
     */
    private int max = 11;
    private int mRulerWidth = 2;

    /**
     * Added to progress before multiplying by 5, so progress 1 reads 35% and progress 11 reads
     * 85%.
     */
    int mMin = 6;

    private String mText;
    private float mTextWidth;
    private float mTextBaseLineY;
    private float mTextHeight;
    private float mTextSize;
    private int mTextOrientation;
    private int mTextColor;

    private static final int ORIENTATION_TOP = 1;
    private static final int ORIENTATION_BOTTOM = 2;

    public DMSeekBar(Context context) {
        this(context, null);
    }

    public DMSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);// 调用下面的方法
    }

    /**
     * 初始化图片，画笔等
     */
    public DMSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取高度
        mBarHeight = getResources().getDimension(R.dimen.height_33dp);
        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.dm_seekBar_color));
        mLinePaint.setAntiAlias(true);
        // 空心矩形
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(4);

        mTextPaint = new Paint();
        mTextPaint.setColor(getResources().getColor(R.color.text_gray));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(2);
        mTextPaint.setTextSize(36f);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.DMSeekBar, defStyleAttr, 0);
        // Only the attributes set on the view are returned, by styleable index: 1 sets the text
        // color, 3 sets the text size and 2 selects top orientation.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 1:
                    mTextColor = a.getColor(attr,
                            getResources().getColor(R.color.text_gray));
                    break;
                case 3:
                    mTextSize = a.getDimension(attr, 18f);
                    break;
                case 2:
                    // 文字显示在上方
                    mTextOrientation = ORIENTATION_TOP;
                default:
                    break;
            }
        }
        a.recycle();
        //设置字体抗锯齿
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        //设置paint颜色
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        //设置等宽字体
        mPaint.setTypeface(Typeface.MONOSPACE);
        //设置字体加粗
        mPaint.setFakeBoldText(true);
    }

    /**
     * 绘制文本，重写onDraw方法
     *
     * @param canvas
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The base class draws first so the text lands on top of it, and getTextLocation must run
        // before mText and mTextWidth are read.
        super.onDraw(canvas);
        //得到文字信息对象
        //注意调用顺序
        getTextLocation();
        // 中线的Y坐标
        float centerY = getHeight() / 2.0f + mBarHeight / 2 -0.5f;//y坐标
        // 当前进度对应的X坐标 + 文字宽度的四分之一
        float currentXPocess = (getProgressDrawable().getBounds().width() * getProgress() / getMax()) + mTextWidth / 4;
        //最小下标不绘文字,绘制文字模块
        if (getMax() - 1 >= getProgress() && min < getProgress()) {
            // Shown only for progress 1 to getMax()-1. X is the progress-drawable width times
            // progress divided by getMax() in integer arithmetic, plus a quarter of the text
            // width.
            canvas.drawText(mText, currentXPocess, centerY - mBarHeight - 13.5f, mPaint);
        }
        for (int i = 1; i <= max; i++) {
            // Integer division: with 660px of content and getMax() 11, each step is 60px, so tick
            // i sits at paddingLeft + 60·i.
            float width = (getWidth() - getPaddingLeft() - getPaddingRight()) / getMax();
            float height = centerY;
            float startX = getPaddingLeft() + i * width;
            float startY = height;
            float stopX = startX;
            float stopY = startY - 10.5f;
            canvas.drawLine(startX, startY, stopX, stopY, mLinePaint);

            // i*5+30 equals the thumb text (progress+6)*5 when progress is i; for example, i=4
            // gives 50.
            String current_text = (i) * 5 + 30 + "";//第35开始显示
            float current_text_width = 0;
            float current_text_y = mBarHeight / 2 + height + 2.0f;
            // Only ticks 1, 4, 7 and 11 are labelled, centred on the tick and drawn below the
            // track.
            if (current_text.equals("35") || current_text.equals("50") || current_text.equals("65") || current_text.equals("85")) {
                Rect text_rect = new Rect();
                current_text_width = mTextPaint.measureText(current_text + "%");
                mTextPaint.getTextBounds(current_text, 0, current_text.length(), text_rect);
                canvas.drawText(current_text + "%", startX - (current_text_width / 2), current_text_y, mTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //invalidate 需要执行ui重绘
        invalidate();
        // invalidate only schedules the redraw, so it runs after super has updated progress for
        // this event.
        return super.onTouchEvent(event);
    }

    /**
     * 初始化文字，获取文字基本信息
     */
    private void getTextLocation() {
        if (max >= getProgress() && getProgress() > min) {
            // Progress 3 gives (3+6)*5 = 45%; progress 0 falls back to 35%.
            mText = (getProgress() + mMin) * 5 + "%";
        } else {
            mText = "35%";
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        mTextHeight = mPaint.descent() - mPaint.ascent();
        mTextWidth = mPaint.measureText(mText);
        mTextBaseLineY = fm.descent + (fm.descent - fm.ascent) / 2 + 100;
    }
}
