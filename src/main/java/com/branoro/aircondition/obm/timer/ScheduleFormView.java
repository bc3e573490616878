/*
 * Draws a read-only weekly timer chart and reports taps on its schedule markers. setData stores a
 * schedule list and asks for a redraw. Each draw pass then recomputes the layout from the view's
 * current size, turns every schedule weekday into a CircleModel placed in a day column (Sunday
 * first) at a vertical time position, and paints them. Repeating schedules are sorted by position
 * and joined by colored strips, so each one's color fills the time until the next repeating
 * schedule, wrapping from the last one back to the first across the week; one-off schedules appear
 * only as circles. The markers and sizes built by the last draw are the shared state that
 * onTouchEvent hit-tests, so taps are matched only against what was last painted.
 */
package com.branoro.aircondition.obm.timer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.view.utils.DensityUtils;
import com.branoro.aircondition.obm.tools.TimerUtil;
import com.branoro.cons.Content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The layout has a header row of day names at the top, a strip of hour labels on the left, and
 * seven equal day columns filling the rest. The column width equals the circle diameter, so a
 * marker's x is the center of its day column.
 */
public class ScheduleFormView extends View {

    private Paint mPaint;
    private Paint weekPaintGray;
    private Paint weekPaintWhite;
    private Paint weekTextPaint;
    private Paint deviderLinePaint;

    private float weekRowHeight;                                                                                                // 最上涨头日期的高
    private float leftRectWidth;                                                                                                // 左边时间线的宽

    /**
     * Both margins are raw pixels that are not passed through DensityUtils. rectMargin narrows the
     * colored strips and shrinks the circles inside a column; weekRectMargin narrows the
     * alternating gray and white day backgrounds.
     */
    private float rectMargin = 17;                                                                                              // 日历今日期间距
    private float weekRectMargin = 7;                                                                                           // 日下区域间距

    private float columnWidth;                                                                                                  // 日柱的宽
    private float circleRadius;                                                                                                 // 小原点的半径
    /**
     * Twelve sections of two hours each run from the header bottom plus one radius down to one
     * radius above the bottom, so the latest possible y is getHeight() - circleRadius.
     */
    private float circleVerticalSection;                                                                                        // 上下圆点的距离

    /**
     * Holds the caller's list reference, which every draw reads. When it is null or empty, only
     * the grid and labels are painted.
     */
    private List<Schedule> scheduleList;
    /**
     * Markers of repeating schedules (repeat other than 1). They are sorted by position and joined
     * by strips.
     */
    private List<CircleModel> circleModelList = new ArrayList<>();
    /**
     * Markers of one-off schedules (repeat == 1), drawn as circles only.
     */
    private List<CircleModel> onlyCircleModelList = new ArrayList<>();
    /**
     * Rebuilt on every draw, with repeating markers first and one-off markers after them, in
     * insertion order. Only onTouchEvent reads it, for hit-testing.
     */
    private List<CircleModel> totalCircleModelList = new ArrayList<>();


    /**
     * Hex colors parsed by getBgColor: gray for switched-off schedules, and one color per mode
     * otherwise.
     */
    private String closeColor = "#BEBEBE";
    private String autoColor = "#9251F7";
    private String coolColor = "#267AFF";
    private String dryColor = "#EBAD2C";
    private String heatColor = "#FE8835";
    private String fanColor = "#28BD6D";
    /**
     * Used by initPaint to read the primary color resource.
     */
    private Context mContext;
    /**
     * Kept as a field rather than a local. A schedule whose time cannot be split, or whose hour
     * falls outside 0..23, therefore reuses the section of the previous schedule, or of an earlier
     * draw (0 at first).
     */
    private int timeSection;
    public ScheduleFormView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ScheduleFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ScheduleFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Receives the scheduleId of the marker that was touched.
     */
    public interface OnScheduleClickListener {
        void onScheduleClick(long scheduleId);
    }

    private OnScheduleClickListener onScheduleClickListener;

    public OnScheduleClickListener getOnScheduleClickListener() {
        return onScheduleClickListener;
    }

    public void setOnScheduleClickListener(OnScheduleClickListener onScheduleClickListener) {
        this.onScheduleClickListener = onScheduleClickListener;
    }

    /**
     * Keeps the list reference and leaves isDM as it was. postInvalidate may be called off the UI
     * thread; the draw it schedules rebuilds all markers.
     */
    public void setData(List<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
        postInvalidate();
    }

    /**
     * When set, every marker that is not switched off gets the fan color and shows its
     * temperature, whatever its mode.
     */
    private boolean isDM = false;// 是否是除湿机

    /**
     * Sets the list and the dehumidifier flag together before the redraw, so the same draw pass
     * sees both.
     */
    public void setData(List<Schedule> scheduleList, boolean isDM) {
        this.scheduleList = scheduleList;
        this.isDM = isDM;
        postInvalidate();
    }

    /**
     * Called at the start of every draw. This resets weekTextPaint to black after drawCircle
     * turned it white in the previous pass. mPaint's initial primary color is overwritten before
     * draw first uses it.
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mContext.getResources().getColor(R.color.colorPrimary));

        weekPaintGray = new Paint();
        weekPaintGray.setAntiAlias(true);
        weekPaintGray.setColor(Color.parseColor("#E8E8E8"));

        weekPaintWhite = new Paint();
        weekPaintWhite.setAntiAlias(true);
        weekPaintWhite.setColor(Color.WHITE);

        deviderLinePaint = new Paint();
        deviderLinePaint.setAntiAlias(true);
        deviderLinePaint.setColor(Color.parseColor("#E8E8E8"));


        weekTextPaint = new Paint();
        weekTextPaint.setAntiAlias(true);
        weekTextPaint.setTextSize(DensityUtils.dip2px(getContext(), 14));
        weekTextPaint.setColor(Color.BLACK);
        weekTextPaint.setTextAlign(Paint.Align.CENTER);

    }

    /**
     * Overrides draw rather than onDraw and calls super first, so the white fill below covers
     * whatever the View drew, its background included. Painting order matters: day columns and
     * labels, then strips, then circles, then divider lines on top. The layout values computed
     * here are stored in fields that preperCircle, drawRect, drawCircle and onTouchEvent use
     * later.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        initPaint();

        canvas.drawRGB(255, 255, 255);

        // The three lists are cleared on each pass so markers reflect only the current
        // scheduleList. Without this, every redraw would append duplicates.
        if (circleModelList == null) {
            circleModelList = new ArrayList<>();
        }
        circleModelList.clear();

        if (onlyCircleModelList == null) {
            onlyCircleModelList = new ArrayList<>();
        }
        onlyCircleModelList.clear();

        if (totalCircleModelList == null) {
            totalCircleModelList = new ArrayList<>();
        }
        totalCircleModelList.clear();

        weekRowHeight = DensityUtils.dip2px(getContext(), 25);                                                                          // 最上涨头日期的高
        leftRectWidth = DensityUtils.dip2px(getContext(), 25);                                                                          // 左边时间线的宽
        // Example: getWidth() 775 with leftRectWidth 75 gives columnWidth 100 and circleRadius 50.
        columnWidth = (getWidth() - leftRectWidth) / 7;                                                                                 // 日柱的宽
        circleRadius = columnWidth / 2;                                                                                                  // 小原点的半径
        // Subtracting one diameter keeps the first and last marker rows a radius away from the
        // header and from the bottom edge. Example: height 1300, header 75, radius 50 gives (1300
        // - 75 - 100) / 12 = 93.75.
        circleVerticalSection = ((getHeight() - weekRowHeight - circleRadius * 2) / 12);                                                 // 上下圆点的距离
        // Walks from the left strip's edge across the seven columns.
        lastRightWeekPoint = leftRectWidth;
        float weekRectHeight = getHeight();                                                                                              // 日区域的高


        // Java evaluates constructor arguments left to right, so left uses the old
        // lastRightWeekPoint and the embedded += moves it one column for right. Each following
        // rectangle then starts where this one ended. Columns alternate gray and white starting
        // with a gray Sunday, are inset by weekRectMargin on both sides, and span the full height.
        RectF sunRect = new RectF(lastRightWeekPoint + weekRectMargin, 0, (lastRightWeekPoint += columnWidth) - weekRectMargin, weekRectHeight);
        canvas.drawRect(sunRect, weekPaintGray);
        RectF monRect = new RectF(lastRightWeekPoint + weekRectMargin, 0, (lastRightWeekPoint += columnWidth) - weekRectMargin, weekRectHeight);
        canvas.drawRect(monRect, weekPaintWhite);
        RectF tueRect = new RectF(lastRightWeekPoint + weekRectMargin, 0, (lastRightWeekPoint += columnWidth) - weekRectMargin, weekRectHeight);
        canvas.drawRect(tueRect, weekPaintGray);
        RectF wedRect = new RectF(lastRightWeekPoint + weekRectMargin, 0, (lastRightWeekPoint += columnWidth) - weekRectMargin, weekRectHeight);
        canvas.drawRect(wedRect, weekPaintWhite);
        RectF thuRect = new RectF(lastRightWeekPoint + weekRectMargin, 0, (lastRightWeekPoint += columnWidth) - weekRectMargin, weekRectHeight);
        canvas.drawRect(thuRect, weekPaintGray);
        RectF friRect = new RectF(lastRightWeekPoint + weekRectMargin, 0, (lastRightWeekPoint += columnWidth) - weekRectMargin, weekRectHeight);
        canvas.drawRect(friRect, weekPaintWhite);
        RectF staRect = new RectF(lastRightWeekPoint + weekRectMargin, 0, (lastRightWeekPoint += columnWidth) - weekRectMargin, weekRectHeight);
        canvas.drawRect(staRect, weekPaintGray);
        Paint.FontMetricsInt fontMetrics = weekTextPaint.getFontMetricsInt();
        // fontMetrics.top is negative and bottom is positive, so (weekRowHeight - bottom - top) /
        // 2 is the baseline that centers the text box vertically in the header row (sunRect.top is
        // 0).
        int baseline = (int) ((weekRowHeight + sunRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
        canvas.drawText("Sun.", sunRect.centerX(), baseline, weekTextPaint);
        canvas.drawText("Mon.", monRect.centerX(), baseline, weekTextPaint);
        canvas.drawText("Tue.", tueRect.centerX(), baseline, weekTextPaint);
        canvas.drawText("Wed.", wedRect.centerX(), baseline, weekTextPaint);
        canvas.drawText("Thu.", thuRect.centerX(), baseline, weekTextPaint);
        canvas.drawText("Fri.", friRect.centerX(), baseline, weekTextPaint);
        canvas.drawText("Sat.", staRect.centerX(), baseline, weekTextPaint);

        // Repaints the hour-label strip white over its full height.
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(new RectF(0, 0, leftRectWidth, getHeight()), mPaint);
        // baseline2 sits a fixed distance below the header: two text heights plus 8px. Adding
        // circleRadius aligns the first 12A label with the first marker row. Each later label adds
        // one more section (the repeated divisor expression equals circleVerticalSection), one
        // label per two hours.
        int baseline2 = (int) ((weekRowHeight + sunRect.top + (fontMetrics.bottom - fontMetrics.top) * 2) / 2) + 8;

        canvas.drawText("12A", leftRectWidth / 2, baseline2 + circleRadius, weekTextPaint);                                         // 12A
        float twoA = baseline2 + circleRadius + ((getHeight() - weekRowHeight - circleRadius * 2) / 12);
        canvas.drawText("2A", leftRectWidth / 2, twoA, weekTextPaint);                                                               // 2A
        float fourA = baseline2 + circleRadius + ((getHeight() - weekRowHeight - circleRadius * 2) / 12) * 2;
        canvas.drawText("4A", leftRectWidth / 2, fourA, weekTextPaint);                                                             // 4A
        float sixA = baseline2 + circleRadius + ((getHeight() - weekRowHeight - circleRadius * 2) / 12) * 3;
        canvas.drawText("6A", leftRectWidth / 2, sixA, weekTextPaint);                                                               // 6A
        float eightA = baseline2 + circleRadius + ((getHeight() - weekRowHeight - circleRadius * 2) / 12) * 4;
        canvas.drawText("8A", leftRectWidth / 2, eightA, weekTextPaint);                                                            // 8A
        float tenA = baseline2 + circleRadius + ((getHeight() - weekRowHeight - circleRadius * 2) / 12) * 5;
        canvas.drawText("10A", leftRectWidth / 2, tenA, weekTextPaint);                                                             // 10A
        float twelveP = baseline2 + circleRadius + ((getHeight() - weekRowHeight - circleRadius * 2) / 12) * 6;
        canvas.drawText("12P", leftRectWidth / 2, twelveP, weekTextPaint);                                                          // 12P
        float twoP = baseline2 + circleRadius + ((getHeight() - weekRowHeight - circleRadius * 2) / 12) * 7;
        canvas.drawText("2P", leftRectWidth / 2, twoP, weekTextPaint);                                                              // 2P
        float fourP = baseline2 + circleRadius + ((getHeight() - weekRowHeight - circleRadius * 2) / 12) * 8;
        canvas.drawText("4P", leftRectWidth / 2, fourP, weekTextPaint);                                                             // 4P
        float sixP = baseline2 + circleRadius + ((getHeight() - weekRowHeight - circleRadius * 2) / 12) * 9;
        canvas.drawText("6P", leftRectWidth / 2, sixP, weekTextPaint);                                                               // 6P
        float eightP = baseline2 + circleRadius + ((getHeight() - weekRowHeight - circleRadius * 2) / 12) * 10;
        canvas.drawText("8P", leftRectWidth / 2, eightP, weekTextPaint);                                                           // 8P
        float tenP = baseline2 + circleRadius + ((getHeight() - weekRowHeight - circleRadius * 2) / 12) * 11;
        canvas.drawText("10P", leftRectWidth / 2, tenP, weekTextPaint);                                                              // 10P
        // The closing 12A is anchored to the bottom edge, one radius up. That is the same y as the
        // end of the twelfth section.
        float twelveA = getHeight() - circleRadius;
        canvas.drawText("12A", leftRectWidth / 2, twelveA, weekTextPaint);                                                        // 12A

        // With no schedules, the method returns here after the labels, so the divider lines at the
        // end are not drawn either.
        if (scheduleList == null || scheduleList.size() == 0) {
            return;
        }

        for (int i = 0; i < scheduleList.size(); i++) {
            Schedule vm = scheduleList.get(i);
            // minute keeps this 1 only when the time string has no second ':'-separated part.
            int minute = 1;
            // The local time string is split on ':' into hour and minute. Integer.valueOf throws
            // NumberFormatException on a non-numeric part, which ends this draw pass.
            String[] timeSections = TimerUtil.toLOCALTime(vm.getTime()).split(":");

            if (timeSections != null && timeSections.length > 1) {
                int hour = Integer.valueOf(timeSections[0]);
                minute = Integer.valueOf(timeSections[1]);

                // Each branch maps a two-hour span to a section from 1 to 12 and turns minute into
                // minutes past the span's even start hour. An even hour keeps minute and an odd
                // hour adds 60, whether minute was 0 or not. Example: 13:30 gives section 7 and
                // minute 90; 12:00 gives section 7 and minute 0.
                if (0 <= hour && hour < 2) {
                    timeSection = 1;
                    if (minute == 0) {
                        if (hour == 1) {
                            minute = 60;
                        } else if (hour == 2) {
                            minute = 120;
                        }
                    } else {
                        if (hour == 1) {
                            minute += 60;
                        }
                    }
                } else if (2 <= hour && hour < 4) {
                    timeSection = 2;
                    if (minute == 0) {
                        if (hour == 3) {
                            minute = 60;
                        } else if (hour == 4) {
                            minute = 120;
                        }
                    } else {
                        if (hour == 3) {
                            minute += 60;
                        }
                    }
                } else if (4 <= hour && hour < 6) {
                    timeSection = 3;
                    if (minute == 0) {
                        if (hour == 5) {
                            minute = 60;
                        } else if (hour == 6) {
                            minute = 120;
                        }
                    } else {
                        if (hour == 5) {
                            minute += 60;
                        }
                    }
                } else if (6 <= hour && hour < 8) {
                    timeSection = 4;
                    if (minute == 0) {
                        if (hour == 7) {
                            minute = 60;
                        } else if (hour == 8) {
                            minute = 120;
                        }
                    } else {
                        if (hour == 7) {
                            minute += 60;
                        }
                    }
                } else if (8 <= hour && hour < 10) {
                    timeSection = 5;
                    if (minute == 0) {
                        if (hour == 9) {
                            minute = 60;
                        } else if (hour == 10) {
                            minute = 120;
                        }
                    } else {
                        if (hour == 9) {
                            minute += 60;
                        }
                    }
                } else if (10 <= hour && hour < 12) {
                    timeSection = 6;
                    if (minute == 0) {
                        if (hour == 11) {
                            minute = 60;
                        } else if (hour == 12) {
                            minute = 120;
                        }
                    } else {
                        if (hour == 11) {
                            minute += 60;
                        }
                    }
                } else if (12 <= hour && hour < 14) {
                    timeSection = 7;
                    if (minute == 0) {
                        if (hour == 13) {
                            minute = 60;
                        } else if (hour == 14) {
                            minute = 120;
                        }
                    } else {
                        if (hour == 13) {
                            minute += 60;
                        }
                    }
                } else if (14 <= hour && hour < 16) {
                    timeSection = 8;
                    if (minute == 0) {
                        if (hour == 15) {
                            minute = 60;
                        } else if (hour == 16) {
                            minute = 120;
                        }
                    } else {
                        if (hour == 15) {
                            minute += 60;
                        }
                    }
                } else if (16 <= hour && hour < 18) {
                    timeSection = 9;
                    if (minute == 0) {
                        if (hour == 17) {
                            minute = 60;
                        } else if (hour == 18) {
                            minute = 120;
                        }
                    } else {
                        if (hour == 17) {
                            minute += 60;
                        }
                    }
                } else if (18 <= hour && hour < 20) {
                    timeSection = 10;
                    if (minute == 0) {
                        if (hour == 19) {
                            minute = 60;
                        } else if (hour == 20) {
                            minute = 120;
                        }
                    } else {
                        if (hour == 19) {
                            minute += 60;
                        }
                    }
                } else if (20 <= hour && hour < 22) {
                    timeSection = 11;
                    if (minute == 0) {
                        if (hour == 21) {
                            minute = 60;
                        } else if (hour == 22) {
                            minute = 120;
                        }
                    } else {
                        if (hour == 21) {
                            minute += 60;
                        }
                    }
                } else if (22 <= hour && hour < 24) {
                    // Last section, 22:00 to 23:59. For example, 23:00 gives minute 60.
                    timeSection = 12;
                    if (minute == 0) {
                        if (hour == 23) {
                            minute = 60;
                        }
                    } else {
                        if (hour == 23) {
                            minute += 60;
                        }
                    }
                }
            }
            // Adds one marker per weekday listed in the schedule. All of them share the same time
            // position, temperature, mode, id, switch state and repeat flag.
            for (int weekIndex = 0; weekIndex < vm.getWeek().size(); weekIndex++) {
                int week = vm.getWeek().get(weekIndex);
                int temp = vm.getTemperature();

                preperCircle(timeSection, minute, week, temp, vm.getMode(), vm.getScheduleId(), vm.getSwitcher(), vm.getRepeat());
            }
        }

        // Filled before the sort, so the hit-test order stays in insertion order, with repeating
        // markers ahead of one-off ones.
        totalCircleModelList.addAll(circleModelList);
        totalCircleModelList.addAll(onlyCircleModelList);
        // Sorts by column (x) and then by time (y), so the list runs from Sunday 00:00 to Saturday
        // 23:59 and each entry's successor is the next repeating schedule in the week.
        Collections.sort(circleModelList, new Comparator<CircleModel>() {
            @Override
            public int compare(CircleModel o1, CircleModel o2) {
                if (o1.circleXPoint > o2.circleXPoint) return 1;
                else if (o1.circleXPoint < o2.circleXPoint) return -1;
                else {
                    if (o1.circleYPoint > o2.circleYPoint) return 1;
                    else if (o1.circleYPoint < o2.circleYPoint) return -1;
                    return 0;
                }
            }
        });

        // Marker i paints the span from itself to marker i+1 in its own color, and the last marker
        // wraps to the first to close the week. Each circle after the first is drawn only after
        // the strip leaving it. Circle 0 waits until after the loop because the wrap segment
        // ending at it paints into its column; this keeps every circle on top.
        if (circleModelList.size() > 1) {
            for (int i = 0; i < circleModelList.size(); i++) {
                if ((i + 1) < circleModelList.size()) {
                    drawRect(canvas, circleModelList.get(i), circleModelList.get(i + 1));
                } else {
                    drawRect(canvas, circleModelList.get(i), circleModelList.get(0));
                }

                if (i != 0) {
                    drawCircle(canvas, circleModelList.get(i));
                }
            }
            drawCircle(canvas, circleModelList.get(0));
        } else if (circleModelList.size() == 1) {
            CircleModel circleModel = circleModelList.get(0);
            for (int i = 1; i < 8; i++) {
                int vertical = i - 1;
                float left = leftRectWidth + rectMargin + (vertical * columnWidth);
                float top = 0 + weekRowHeight;
                float right = leftRectWidth + i * columnWidth - rectMargin;
                float bottom = getHeight();
                mPaint.setColor(circleModel.bgColor);
                canvas.drawRect(new RectF(left, top, right, bottom), mPaint);
            }
            drawCircle(canvas, circleModel);
        }

        // One-off markers are drawn last, on top of the strips, and have no strip of their own.
        for (int i = 0; i < onlyCircleModelList.size(); i++) {
            drawCircle(canvas, onlyCircleModelList.get(i));
        }

        //......................色块间的分割线......................
        canvas.drawLine(0, 0, getWidth(), 0, deviderLinePaint);
        canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), deviderLinePaint);
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), deviderLinePaint);
        canvas.drawLine(0, 0, 0, getHeight(), deviderLinePaint);

        // Vertical separators at the left strip's edge and between the seven columns. They are
        // drawn after the strips so they stay visible.
        canvas.drawLine(leftRectWidth, 0, leftRectWidth, getHeight(), deviderLinePaint);
        canvas.drawLine(leftRectWidth + columnWidth, 0, leftRectWidth + columnWidth, getHeight(), deviderLinePaint);
        canvas.drawLine(leftRectWidth + columnWidth * 2, 0, leftRectWidth + columnWidth * 2, getHeight(), deviderLinePaint);
        canvas.drawLine(leftRectWidth + columnWidth * 3, 0, leftRectWidth + columnWidth * 3, getHeight(), deviderLinePaint);
        canvas.drawLine(leftRectWidth + columnWidth * 4, 0, leftRectWidth + columnWidth * 4, getHeight(), deviderLinePaint);
        canvas.drawLine(leftRectWidth + columnWidth * 5, 0, leftRectWidth + columnWidth * 5, getHeight(), deviderLinePaint);
        canvas.drawLine(leftRectWidth + columnWidth * 6, 0, leftRectWidth + columnWidth * 6, getHeight(), deviderLinePaint);
    }

    private float lastRightWeekPoint;

    /**
     * Turns one schedule weekday into a CircleModel. x is leftRectWidth + r + 2r × (column - 1),
     * the center of the column from getChangeWeek; with the 75/50 example, Monday (week 1, column
     * 2) gives 225. y adds whole sections plus circleVerticalSection × minute / 120, so 13:30
     * (section 7, minute 90) lands at weekRowHeight + r + 6.75 sections. Section 0 occurs only
     * while timeSection has never been set.
     */
    private void preperCircle(int currentTimeSection, float minute, int week, int temp, int mode, long scheduleId, int switcher, int repeat) {
        int currentWeekNumber = getChangeWeek(week);
        float x;
        float y;
        // The color is chosen once here and stored in the model; drawRect later paints strips with
        // it.
        int bgColor = getBgColor(mode, switcher);

        if (currentWeekNumber == 1) {
            x = leftRectWidth + circleRadius;
        } else {
            x = leftRectWidth + circleRadius + circleRadius * 2 * (currentWeekNumber - 1);
        }
        if (currentTimeSection == 0) {
            y = weekRowHeight + circleRadius + circleVerticalSection * (minute / 120);
        } else {
            y = weekRowHeight + circleRadius + circleVerticalSection * (currentTimeSection - 1) + circleVerticalSection * (minute / 120);
        }

        // 不重复的定时只画圆点
        if (repeat == 1) {
            onlyCircleModelList.add(new CircleModel(x, y, bgColor, temp, scheduleId, mode, switcher));
        } else {
            circleModelList.add(new CircleModel(x, y, bgColor, temp, scheduleId, mode, switcher));
        }
    }

    /**
     * Draws a white disc of radius r - rectMargin - 2dp, then a colored disc 4dp smaller inside
     * it, which leaves a white ring. The temperature conversion below rewrites the model's field
     * in place. Models are recreated on every draw, so each pass starts again from the schedule's
     * own temperature.
     */
    private void drawCircle(Canvas canvas, CircleModel circleModel) {
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(circleModel.circleXPoint, circleModel.circleYPoint, circleRadius - rectMargin - DensityUtils.dip2px(getContext(), 2), mPaint);

        mPaint.setColor(circleModel.bgColor);
        canvas.drawCircle(circleModel.circleXPoint, circleModel.circleYPoint, circleRadius - rectMargin - DensityUtils.dip2px(getContext(), 6), mPaint);

        // The 50 threshold decides the direction. With tempUnit 1, values up to 50 go through the
        // Celsius-to-Fahrenheit formula 32 + 1.8t. With tempUnit 0, values above 50 go back
        // through (t - 32) / 1.8. The int cast truncates: 26 becomes 78 (from 78.8), and 78
        // becomes 25 (from 25.55). A null currstatus leaves the value unchanged.
        if (Content.currstatus != null && Content.currstatus.tempUnit == 1) {
            if (circleModel.temperature <= 50) {
                circleModel.temperature = (int) (32 + circleModel.temperature * 1.8);
            }
        } else if (Content.currstatus != null && Content.currstatus.tempUnit == 0) {
            if (circleModel.temperature > 50) {
                circleModel.temperature = (int) ((circleModel.temperature - 32) / 1.8);
            }
        }

        // White text goes inside the colored disc; initPaint restores black on the next draw. The
        // paint is center-aligned, and the label is nudged 2dp left and 6dp down from the center.
        weekTextPaint.setColor(Color.WHITE);
        // Switcher 1 or 3 shows OFF. Otherwise a dehumidifier shows the temperature, and other
        // devices show it only for modes 1, 2 and 4. Modes 3 and 5 get an icon, and any other mode
        // gets no label.
        if (circleModel.switcher == 1 || circleModel.switcher == 3) {
            canvas.drawText("OFF", circleModel.circleXPoint - DensityUtils.dip2px(getContext(), 2), circleModel.circleYPoint + DensityUtils.dip2px(getContext(), 6), weekTextPaint);
        } else {
            if (isDM) {
                canvas.drawText(circleModel.temperature + "", circleModel.circleXPoint - DensityUtils.dip2px(getContext(), 2), circleModel.circleYPoint + DensityUtils.dip2px(getContext(), 6), weekTextPaint);
            } else {
                if (circleModel.mode == 1 || circleModel.mode == 2 || circleModel.mode == 4) {
                    canvas.drawText(circleModel.temperature + "", circleModel.circleXPoint - DensityUtils.dip2px(getContext(), 2), circleModel.circleYPoint + DensityUtils.dip2px(getContext(), 6), weekTextPaint);
                } else if (circleModel.mode == 3) {
                    // The icon is scaled into the circle's bounding square, inset by 17dp on each
                    // side. The bitmap is decoded from resources on every call.
                    int padding = DensityUtils.dip2px(getContext(), 17);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dry_schedule_little_icon);
                    Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    RectF dst = new RectF(circleModel.circleXPoint - circleRadius + padding, circleModel.circleYPoint - circleRadius + padding, circleModel.circleXPoint + circleRadius - padding, circleModel.circleYPoint + circleRadius - padding);
                    canvas.drawBitmap(bitmap, src, dst, weekTextPaint);
                } else if (circleModel.mode == 5) {
                    int padding = DensityUtils.dip2px(getContext(), 17);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fan_schedule_little_icon);
                    Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    RectF dst = new RectF(circleModel.circleXPoint - circleRadius + padding, circleModel.circleYPoint - circleRadius + padding, circleModel.circleXPoint + circleRadius - padding, circleModel.circleYPoint + circleRadius - padding);
                    canvas.drawBitmap(bitmap, src, dst, weekTextPaint);
                }
            }
        }
    }

    /**
     * In the first argument's color, paints the grid from that marker's time forward through the
     * week to the second marker's time. The caller passes the earlier marker first and the next
     * one second. Strips are inset by rectMargin from each column's sides and never cover the
     * header. There are four cases, chosen by the markers' relative x.
     */
    private void drawRect(Canvas canvas, CircleModel rightPoint, CircleModel leftPoint) {
        // 中间的矩形框
        if (rightPoint.circleXPoint == leftPoint.circleXPoint) {
            // Same column with the earlier marker lower. Because the list is sorted, this can only
            // be the wrap from the last marker to the first, with all repeating markers in one
            // column. The span then covers every other column whole, plus this column's top down
            // to the second marker and its bottom from the first marker.
            if (rightPoint.circleYPoint > leftPoint.circleYPoint) {
                // 上下型
                int count = Math.round(leftPoint.circleXPoint / (circleRadius * 2));
                for (int i = 1; i < 8; i++) {
                    int vertical = i - 1;
                    if(i == count) {
                        float left = leftPoint.circleXPoint - circleRadius + rectMargin;
                        float top = weekRowHeight + 0;
                        float right = leftPoint.circleXPoint + circleRadius - rectMargin;
                        float bottom = leftPoint.circleYPoint;
                        mPaint.setColor(rightPoint.bgColor);
                        canvas.drawRect(new RectF(left, top, right, bottom), mPaint);

                        float left2 = leftPoint.circleXPoint - circleRadius + rectMargin;
                        float top2 = rightPoint.circleYPoint;
                        float right2 = leftPoint.circleXPoint + circleRadius - rectMargin;
                        float bottom2 = getHeight();
                        mPaint.setColor(rightPoint.bgColor);
                        canvas.drawRect(new RectF(left2, top2, right2, bottom2), mPaint);
                    } else {
                        float left = leftRectWidth + rectMargin + (vertical * columnWidth);
                        float top = 0 + weekRowHeight;
                        float right = leftRectWidth + i * columnWidth - rectMargin;
                        float bottom = getHeight();
                        mPaint.setColor(rightPoint.bgColor);
                        canvas.drawRect(new RectF(left, top, right, bottom), mPaint);
                    }
                }

            } else {
                // 下上型
                float left = rightPoint.circleXPoint - circleRadius + rectMargin;
                // Same column with the earlier marker above or level: one strip from its y down to
                // the next marker's y. Equal y gives a zero-height strip.
                float top = rightPoint.circleYPoint;
                float right = rightPoint.circleXPoint + circleRadius - rectMargin;
                float bottom = leftPoint.circleYPoint;
                mPaint.setColor(rightPoint.bgColor);
                canvas.drawRect(new RectF(left, top, right, bottom), mPaint);
            }
        } else if (rightPoint.circleXPoint < leftPoint.circleXPoint) {
            // 左右型  --->>

            float left3 = rightPoint.circleXPoint - circleRadius + rectMargin;
            // Next marker in a later column: this column from the marker down to the bottom, then
            // whole columns in between, then the next marker's column from the header down to its
            // y.
            float top3 = rightPoint.circleYPoint;
            float right3 = rightPoint.circleXPoint + circleRadius - rectMargin;
            float bottom3 = getHeight();
            mPaint.setColor(rightPoint.bgColor);
            canvas.drawRect(new RectF(left3, top3, right3, bottom3), mPaint);

            float distance = leftPoint.circleXPoint - rightPoint.circleXPoint;
            // count is the number of columns apart. Example: Monday at x 225 to Thursday at x 525
            // is 300 / 100 = 3, so Tuesday and Wednesday (i = 1, 2) are filled whole. count 1
            // means adjacent columns, so only the top part of the next column is needed.
            int count = Math.round(distance / (circleRadius * 2));
            if (count == 1) {
                float left = leftPoint.circleXPoint - circleRadius + rectMargin;
                float top = 0 + weekRowHeight;
                float right = leftPoint.circleXPoint + circleRadius - rectMargin;
                float bottom = leftPoint.circleYPoint;
                mPaint.setColor(rightPoint.bgColor);
                canvas.drawRect(new RectF(left, top, right, bottom), mPaint);
            } else {
                for (int i = 1; i < count; i++) {
                    float left2 = rightPoint.circleXPoint - circleRadius + circleRadius * 2 * i + rectMargin;
                    float top2 = 0 + weekRowHeight;
                    float right2 = rightPoint.circleXPoint + circleRadius + circleRadius * 2 * i - rectMargin;
                    float bottom2 = getHeight();
                    mPaint.setColor(rightPoint.bgColor);
                    canvas.drawRect(new RectF(left2, top2, right2, bottom2), mPaint);
                }
                float left = leftPoint.circleXPoint - circleRadius + rectMargin;
                float top = 0 + weekRowHeight;
                float right = leftPoint.circleXPoint + circleRadius - rectMargin;
                float bottom = leftPoint.circleYPoint;
                mPaint.setColor(rightPoint.bgColor);
                canvas.drawRect(new RectF(left, top, right, bottom), mPaint);
            }
        } else if (rightPoint.circleXPoint > leftPoint.circleXPoint) {
            // 右左型

            float left3 = rightPoint.circleXPoint - circleRadius + rectMargin;
            // Wrap from the last marker, later in the week, to the first: the bottom of this
            // column, the columns out to the right edge, then from the left edge round to the
            // first marker's column.
            float top3 = rightPoint.circleYPoint;
            float right3 = rightPoint.circleXPoint + circleRadius - rectMargin;
            float bottom3 = getHeight();
            mPaint.setColor(rightPoint.bgColor);
            canvas.drawRect(new RectF(left3, top3, right3, bottom3), mPaint);

            // distance runs from this column's left edge to the view's right edge, so count is
            // this column plus the columns after it. Example: width 775 with Friday at x 625 gives
            // 775 - 625 + 50 = 200, so count is 2 and Saturday is also filled.
            float distance = getWidth() - rightPoint.circleXPoint + circleRadius;
            int count = Math.round(distance / (circleRadius * 2));
            // This marker is in the last column, so its strip extends to the right edge minus
            // rectMargin.
            if (count == 1) {
                float left = rightPoint.circleXPoint - circleRadius + rectMargin;
                float top = rightPoint.circleYPoint;
                float right = getWidth() - rectMargin;
                float bottom = getHeight();
                mPaint.setColor(rightPoint.bgColor);
                canvas.drawRect(new RectF(left, top, right, bottom), mPaint);
            } else {
                float left = rightPoint.circleXPoint - circleRadius + rectMargin;
                float top = rightPoint.circleYPoint;
                float right = rightPoint.circleXPoint + circleRadius - rectMargin;
                float bottom = getHeight();
                mPaint.setColor(rightPoint.bgColor);
                canvas.drawRect(new RectF(left, top, right, bottom), mPaint);
                // Fills whole the columns after this one, stepping one column width per i.
                for (int i = 1; i < count; i++) {
                    float left2 = rightPoint.circleXPoint - circleRadius + circleRadius * 2 * i + rectMargin;
                    float top2 = weekRowHeight;
                    float right2 = rightPoint.circleXPoint + circleRadius + circleRadius * 2 * i - rectMargin;
                    float bottom2 = getHeight();
                    mPaint.setColor(rightPoint.bgColor);
                    canvas.drawRect(new RectF(left2, top2, right2, bottom2), mPaint);
                }
            }


            // distance2 runs from the left edge of the day area to the right edge of the first
            // marker's column, so count2 is that column's position. Example: Sunday at x 125 gives
            // 125 - 75 + 50 = 100, so count2 is 1; Tuesday at x 325 gives 3, which fills Sunday
            // and Monday whole before Tuesday's top part.
            float distance2 = leftPoint.circleXPoint - leftRectWidth + circleRadius;
            int count2 = Math.round(distance2 / (circleRadius * 2));

            if (count2 == 1) {
                // First marker on Sunday: one strip from the day area's left edge (plus
                // rectMargin) down to its y.
                float left = leftRectWidth + rectMargin;
                float top = 0 + weekRowHeight;
                float right = leftPoint.circleXPoint + circleRadius - rectMargin;
                float bottom = leftPoint.circleYPoint;
                mPaint.setColor(rightPoint.bgColor);
                canvas.drawRect(new RectF(left, top, right, bottom), mPaint);
            } else {
                for (int i = 0; i < count2 - 1; i++) {
                    float left2 = leftRectWidth + (circleRadius * 2) * i + rectMargin;
                    float top2 = 0 + weekRowHeight;
                    float right2 = leftRectWidth + (circleRadius * 2) * (i + 1) - rectMargin;
                    float bottom2 = getHeight();
                    mPaint.setColor(rightPoint.bgColor);
                    canvas.drawRect(new RectF(left2, top2, right2, bottom2), mPaint);
                }
                float left = leftPoint.circleXPoint - circleRadius + rectMargin;
                float top = 0 + weekRowHeight;
                float right = leftPoint.circleXPoint + circleRadius - rectMargin;
                float bottom = leftPoint.circleYPoint;
                mPaint.setColor(rightPoint.bgColor);
                canvas.drawRect(new RectF(left, top, right, bottom), mPaint);
            }
        }
    }

    /**
     * @param currentWeek 星期一=1 ... 星期六=6, 星期日=7
     * @return 列位置: 星期日=1 => 星期一=2 => 星期二=3 以此类推..... 星期六=7
     */
    private int getChangeWeek(int currentWeek) {
        // Values outside 1..7 keep this default and land in column 1, Sunday.
        int changePosition = 1;
        if (currentWeek == 7) {
            changePosition = 1;
        } else if (currentWeek == 1) {
            changePosition = 2;
        } else if (currentWeek == 2) {
            changePosition = 3;
        } else if (currentWeek == 3) {
            changePosition = 4;
        } else if (currentWeek == 4) {
            changePosition = 5;
        } else if (currentWeek == 5) {
            changePosition = 6;
        } else if (currentWeek == 6) {
            changePosition = 7;
        }
        return changePosition;
    }

    /***
     1. 自动模式
     2. 制冷模式
     3. 除湿模式
     4. 制热模式
     5. 送风模式
     */
    private int getBgColor(int set_mode, int switcher) {
        // -1 remains when the schedule is switched on, the device is not a dehumidifier, and the
        // mode is outside 1..5. As an ARGB int, -1 is opaque white.
        int bgColor = -1;
        if (switcher == 1 || switcher == 3) {
            bgColor = Color.parseColor(closeColor);
        } else {
            if (isDM) {
                bgColor = Color.parseColor(fanColor);
            } else {
                if (set_mode == 1) {
                    bgColor = Color.parseColor(autoColor);
                } else if (set_mode == 2) {
                    bgColor = Color.parseColor(coolColor);
                } else if (set_mode == 3) {
                    bgColor = Color.parseColor(dryColor);
                } else if (set_mode == 4) {
                    bgColor = Color.parseColor(heatColor);
                } else if (set_mode == 5) {
                    bgColor = Color.parseColor(fanColor);
                }
            }
        }

        return bgColor;
    }

    /**
     * One marker: its pixel center, the color and labels drawCircle needs, and the scheduleId that
     * onTouchEvent reports. drawCircle may rewrite temperature.
     */
    class CircleModel {
        public float circleXPoint;
        public float circleYPoint;
        public int bgColor;
        public int temperature;
        public long scheduleId;
        public int mode;
        public int switcher;

        public CircleModel(float circleXPoint, float circleYPoint, int bgColor, int temperature, long scheduleId, int mode, int switcher) {
            this.circleXPoint = circleXPoint;
            this.circleYPoint = circleYPoint;
            this.bgColor = bgColor;
            this.temperature = temperature;
            this.scheduleId = scheduleId;
            this.mode = mode;
            this.switcher = switcher;
        }
    }

    // 快速点击的最短时间间隔
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Uptime of the last reported tap. It starts at 0, so the first tap always passes.
     */
    private long lastClickTime = 0;

    /**
     * Returns true for ACTION_UP and for any DOWN or MOVE that lands on a marker; a consumed DOWN
     * is what lets Android deliver the rest of the gesture here. The hit area is the square of
     * side 2r around each center, which is a whole column wide. The first match in
     * totalCircleModelList wins, so repeating markers are checked before one-off ones. Because
     * MOVE is handled like DOWN, dragging across markers can report several schedules. Misses fall
     * through to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                return true;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float touchX = event.getX();
                float touchY = event.getY();
                for (int i = 0; i < totalCircleModelList.size(); i++) {
                    CircleModel circleModel = totalCircleModelList.get(i);
                    if ((touchX > (circleModel.circleXPoint - circleRadius) && touchX < (circleModel.circleXPoint + circleRadius)) && (touchY > (circleModel.circleYPoint - circleRadius) && touchY < (circleModel.circleYPoint + circleRadius))) {
                        Log.e("ScheduleFormView", "点击了圆形");
                        long currentTime = SystemClock.uptimeMillis();
                        // The comparison is strictly greater, so a second hit exactly 500ms later
                        // is ignored. uptimeMillis does not jump when the wall clock changes. A
                        // debounced hit still consumes the event.
                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentTime;
                            if (onScheduleClickListener != null) {
                                onScheduleClickListener.onScheduleClick(circleModel.scheduleId);
                            }
                        }
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

}
