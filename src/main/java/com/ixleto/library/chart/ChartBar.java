package com.ixleto.library.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixleto.library.chart.base.BaseChart;
import com.ixleto.library.chart.bean.ChartBean;
import com.ixleto.library.chart.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of one series, a bar per day, drawn like BeizerCurveLine: fewer than seven bars are
 * padded on the right with empty days, the bars grow in when the chart is first on screen, and
 * the last real bar (or the touched one) shows its value and a highlighted x label. The setters
 * chain; start() draws.
 */
public class ChartBar extends BaseChart {
    private static final int MIN_BARS = 7;
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long DURATION = 1000;

    private float basePadding;
    private Paint barPaint, textPaint, xPaint, valuePaint;
    private int touchColor;

    private List<ChartBean> bars = new ArrayList<>();
    /** Index of the last bar with data, -1 when only padding is shown. */
    private int lastRealIndex = -1;
    private int touchedIndex = -1;
    /** The value at the x axis; bars show how far they rise above it. */
    private float minValue;
    private float maxValue = 1;
    private boolean needYuCe, showFloat;
    private String[] labelStrs;
    private int[] labelColors;
    /** How far the bars have grown in, 0 to 1. */
    private float animatedValue;
    private boolean started;
    private ValueAnimator animator;

    public ChartBar(Context context) {
        super(context);
    }

    public ChartBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        basePadding = dip2px(24);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(dip2px(10));
        textPaint.setStrokeWidth(dip2px(1));
        textPaint.setTextAlign(Paint.Align.CENTER);
        xPaint = new Paint(textPaint);
        valuePaint = new Paint(textPaint);
        valuePaint.setTextSize(dip2px(15));
        touchColor = Color.WHITE;
    }

    public ChartBar setMinValue(float minValue) {
        this.minValue = minValue;
        updateMaxValue();
        return this;
    }

    /** Writes "预计" (forecast) over the x label of the last real bar. */
    public ChartBar setNeedYuCe(boolean needYuCe) {
        this.needYuCe = needYuCe;
        return this;
    }

    /** The colour resource of the selected bar's value and x label. */
    public ChartBar setTouchColor(int colorRes) {
        touchColor = ContextCompat.getColor(getContext(), colorRes);
        return this;
    }

    public ChartBar setShowFloat(boolean showFloat) {
        this.showFloat = showFloat;
        return this;
    }

    /** A legend: each label beside a swatch of the colour resource at the same index. */
    public ChartBar setLabels(String[] labelStrs, int... labelColors) {
        this.labelStrs = labelStrs;
        this.labelColors = labelColors;
        return this;
    }

    /** The bars, in order; the list is copied. The next start() grows them in. */
    public ChartBar setRectData(List<ChartBean> data) {
        bars = new ArrayList<>();
        if (data != null) {
            bars.addAll(data);
        }
        lastRealIndex = bars.size() - 1;
        touchedIndex = lastRealIndex;
        long millis = bars.isEmpty() ? System.currentTimeMillis() - DAY : bars.get(lastRealIndex).millis;
        while (bars.size() < MIN_BARS) {
            millis += DAY;
            bars.add(new ChartBean(DateFormatUtil.getDateFromMillis(String.valueOf(millis), "MM-dd"), 0, millis));
        }
        updateMaxValue();
        if (animator != null) {
            animator.cancel();
        }
        animatedValue = 0;
        started = false;
        invalidate();
        return this;
    }

    /** Grows the bars in once they are on screen; later calls keep them as they are. */
    @Override
    public void start() {
        super.start();
        if (started) {
            return;
        }
        if (isCover(this)) {
            animateIn();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!started && isCover(ChartBar.this)) {
                        animateIn();
                    }
                }
            });
        }
    }

    private void animateIn() {
        started = true;
        animator = ValueAnimator.ofFloat(0, 1).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** The highest real value, at least one above the axis so that the scale is never empty. */
    private void updateMaxValue() {
        maxValue = minValue + 1;
        for (int i = 0; i <= lastRealIndex; i++) {
            maxValue = Math.max(maxValue, bars.get(i).y);
        }
    }

    private float slotWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight() - basePadding) / bars.size();
    }

    private float startX() {
        return getPaddingLeft() + basePadding / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bars.isEmpty()) {
            return;
        }
        float axisY = getHeight() - getPaddingBottom() - basePadding * 1.5f;
        float topY = getPaddingTop() + basePadding * (labelStrs != null ? 2 : 1);
        float slot = slotWidth();
        float startX = startX();
        drawLabels(canvas, startX);
        canvas.drawLine(startX, axisY, startX + slot * bars.size(), axisY, textPaint);
        for (int i = 0; i < bars.size(); i++) {
            ChartBean bean = bars.get(i);
            float cx = startX + slot * (i + 0.5f);
            float share = Math.min(Math.max(bean.y - minValue, 0) / (maxValue - minValue), 1);
            float height = share * (axisY - topY) * animatedValue;
            barPaint.setColor(bean.colorRes != -1 ? ContextCompat.getColor(getContext(), bean.colorRes) : Color.WHITE);
            canvas.drawRect(cx - slot / 4, axisY - height, cx + slot / 4, axisY, barPaint);

            boolean touched = i == touchedIndex && animatedValue == 1;
            xPaint.setColor(touched ? touchColor : textPaint.getColor());
            float labelY = axisY + basePadding * 0.6f;
            if (needYuCe && i == lastRealIndex) {
                canvas.drawText("预计", cx, labelY, xPaint);
                labelY += basePadding / 2;
            }
            canvas.drawText(bean.x, cx, labelY, xPaint);
            if (touched) {
                valuePaint.setColor(touchColor);
                String value = showFloat ? String.valueOf(bean.y) : String.valueOf((int) bean.y);
                canvas.drawText(value, cx, axisY - height - basePadding / 4, valuePaint);
            }
        }
    }

    private void drawLabels(Canvas canvas, float x) {
        if (labelStrs == null || labelColors == null) {
            return;
        }
        Paint paint = new Paint(textPaint);
        paint.setTextAlign(Paint.Align.LEFT);
        float y = getPaddingTop() + basePadding;
        float swatch = basePadding / 2;
        for (int i = 0; i < labelStrs.length && i < labelColors.length; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), labelColors[i]));
            canvas.drawRect(x, y - swatch, x + swatch, y, paint);
            x += swatch * 1.5f;
            paint.setColor(textPaint.getColor());
            canvas.drawText(labelStrs[i], x, y, paint);
            x += paint.measureText(labelStrs[i]) + basePadding;
        }
    }

    /** A touch selects the real bar under the finger, once the bars have grown in. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animatedValue < 1 || lastRealIndex < 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = (int) ((event.getX() - startX()) / slotWidth());
            touchedIndex = Math.max(0, Math.min(index, lastRealIndex));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ending the animation leaves the bars grown, for when the row is attached again.
        if (animator != null) {
            animator.end();
        }
        super.onDetachedFromWindow();
    }
}
