package com.branoro.jml;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Small dots that drift upward through the view and start again at the bottom, the moving air of
 * the dehumidifier screen. It redraws itself about 25 times a second while it is shown.
 */
public class ParticleView extends View {

    private static final int PARTICLE_COUNT = 30;
    private static final long FRAME_DELAY_MS = 40;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Per particle: x as a fraction of the width, start phase, speed (heights per second), radius. */
    private final float[] mX = new float[PARTICLE_COUNT];
    private final float[] mPhase = new float[PARTICLE_COUNT];
    private final float[] mSpeed = new float[PARTICLE_COUNT];
    private final float[] mRadius = new float[PARTICLE_COUNT];

    public ParticleView(Context context) {
        this(context, null);
    }

    public ParticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;
        Random random = new Random(PARTICLE_COUNT);
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            mX[i] = random.nextFloat();
            mPhase[i] = random.nextFloat();
            mSpeed[i] = 0.1f + random.nextFloat() * 0.2f;
            mRadius[i] = (1 + random.nextFloat() * 2) * density;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float seconds = SystemClock.uptimeMillis() / 1000f;
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // progress runs 0..1 from the bottom to the top, then starts again.
            float progress = (mPhase[i] + seconds * mSpeed[i]) % 1f;
            mPaint.setAlpha((int) (255 * (1 - progress)));
            canvas.drawCircle(mX[i] * width, height * (1 - progress), mRadius[i], mPaint);
        }
        if (isShown()) {
            postInvalidateDelayed(FRAME_DELAY_MS);
        }
    }
}
