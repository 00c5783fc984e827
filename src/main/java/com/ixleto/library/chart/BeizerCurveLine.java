/*
 * Draws one or more value series as smooth Bezier curves or straight polylines over a padded grid,
 * with optional gradient fill, point markers, axes, hint lines, a two-entry legend and a tap
 * highlight. Data enters through CurveLineBuilder.build or refreshData, is padded so series 0 has
 * at least seven entries, and start then runs startDraw, which turns values into pixel Paths in
 * initPath and either animates or jumps to the finished state. onDraw reads that cached geometry
 * every frame, scaled by the animation fraction mAnimatorValue. onLayout must have set the plot
 * bounds before initPath runs, because every cached coordinate derives from them. MaxTouchedIndex
 * marks the last real entry, so padding entries after it get X labels but no curve or points, and
 * -1 means placeholder data with no curve or highlight.
 */
package com.ixleto.library.chart;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.ixleto.library.chart.base.BaseChart;
import com.ixleto.library.chart.bean.ChartBean;
import com.ixleto.library.chart.utils.ArithTool;
import com.ixleto.library.chart.utils.DateFormatUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on inherited helpers dip2px, size2sp and isCover, and on the inherited init and start
 * hooks, which it overrides to add its own set-up.
 */
public class BeizerCurveLine extends BaseChart {

    /**
     * startX and endX are the left and right pixel limits of the plot, and curveXo is the x of the
     * first entry, set to startX in initPath; getDx divides the span between curveXo and endX into
     * xNum steps.
     */
    private float startX, endX, curveXo;
    /**
     * Canvas y grows downward, so startY is the bottom baseline (the larger number) and endY the
     * top margin.
     */
    private float startY, endY;
    /**
     * basePadding is 24dp in pixels and serves as the unit for margins, label offsets and dot
     * sizes; maxValue is the value mapped to the top of the curve area.
     */
    private float basePadding, maxValue;
    /**
     * drawLabels draws the legend only when exactly two strings and two colour resource ids are
     * present.
     */
    private String[] labelStrs;
    private int[] labelColors;
    private Paint basePaint, xyPaint, coverPaint, curvePaint, hintPaint, fillPaint, baseLabelPaint, touchPaint;
    /**
     * Runs from 0 to mAnimatedValueMax and scales how much of each path and how many points are
     * drawn; the highlight and touch handling wait until it equals mAnimatedValueMax exactly.
     */
    private float mAnimatorValue;
    private boolean isFilled, isShowXy, isCanTouch, isBezierCurve, isShowFloat, isShowPoints, isPlayAnimator, isShowCoverLine;
    private boolean isReverseXY;// 横向 还是 纵向 柱状图
    /**
     * Both are keyed by series index and hold colour resource ids resolved through
     * ContextCompat.getColor; each series that is drawn needs an entry in curvePaintColors,
     * because a null Integer cannot unbox to the int that getColor takes.
     */
    private Map<Integer, Integer> curvePaintColors, curveShaderColors;
    /**
     * One Path per series in series order, rebuilt by initPath; each path starts at the rightmost
     * included entry and runs left toward index 0.
     */
    private List<Path> pathList;
    private long duration;
    /**
     * xNum is the number of horizontal steps between curveXo and endX, so with xNum 6 an entry at
     * index 6 lands exactly on endX; yNum is the number of value labels drawn by drawXY, both ends
     * included.
     */
    private int xNum, yNum;
    private String unit; //文字后面单位、
    private boolean isShowHintLines;
    private Path coverPath, fillPath;
    /**
     * Series index to entries; series 0 also supplies the X labels, the padding and the
     * placeholder content.
     */
    private Map<Integer, List<ChartBean>> curveDataLists;
    private Map<Integer, List<float[]>> curvePointList;
    /**
     * Where the last ACTION_DOWN landed.
     */
    private float startX0, startY0;
    private float minValue;
    // The bounds from the attributes or the setters; initPath fills those left at 0 from the data.
    private float maxValueSet, minValueSet;
    /**
     * For each series, the pixel {x, y} of every entry up to MaxTouchedIndex in ascending index
     * order; initPath fills it and drawPoints reads it.
     */
    private Map<Integer, List<float[]>> pointLineList;
    private PathMeasure pathMeasureCover;// 画笔遍历
    private float curveLength;
    /**
     * hintLinesNum bands give hintLinesNum + 1 hint lines; touchedIndex is the highlighted entry,
     * -1 for none; MaxTouchedIndex is the last real entry of series 0, -1 while placeholder data
     * is shown.
     */
    private int hintLinesNum = 6, touchedIndex = -1, MaxTouchedIndex = -1;
    /**
     * needYuCe puts the extra label "预计" above the X label of the entry at MaxTouchedIndex;
     * onTouch says whether the highlight overlay is drawn.
     */
    private boolean needYuCe, onTouch = false;
    private ValueAnimator valueAnimator;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler();
    /**
     * True from the moment startDraw builds paths until the animation ends, which blocks a second
     * startDraw; animator updates invalidate only while it is set.
     */
    private boolean starting = false;
    /**
     * Set for each new data set; the first frame drawn after the animation finishes selects the
     * last real entry and clears it, and startDraw runs only while it is true.
     */
    private boolean isFirst = true;
    private float mAnimatedValueMax = 1.0f;
    /**
     * Measured with a default Paint in onLayout and doubled into the left margin to make room for
     * the value labels.
     */
    private float maxTextWidth;//画笔Y轴 最大宽度
    /*onTouch 位置的坐标*/
    private float downX, downY, moveX, moveY;

    public BeizerCurveLine(Context context) {
        super(context);
    }

    public BeizerCurveLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BeizerCurveLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        initPaint();
        // 24dp in pixels, for example 72px at a display density of 3.0.
        basePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        // 标签
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.BeizerCurveLine);
            if (t != null) {
                try {
                    duration = t.getInt(R.styleable.BeizerCurveLine_line_duration, 1500);
                    isPlayAnimator = t.getBoolean(R.styleable.BeizerCurveLine_line_isPlayAnimator, true);
                    isCanTouch = t.getBoolean(R.styleable.BeizerCurveLine_line_isCanTouch, false);
                    isFilled = t.getBoolean(R.styleable.BeizerCurveLine_line_isFilled, false);
                    isShowCoverLine = t.getBoolean(R.styleable.BeizerCurveLine_line_isShowCoverLine, true);
                    isShowHintLines = t.getBoolean(R.styleable.BeizerCurveLine_line_isShowHintLines, true);
                    isShowXy = t.getBoolean(R.styleable.BeizerCurveLine_line_isShowXy, false);
                    isShowFloat = t.getBoolean(R.styleable.BeizerCurveLine_line_isShowFloat, false);
                    isBezierCurve = t.getBoolean(R.styleable.BeizerCurveLine_line_is_bezier_curve, true);
                    isShowPoints = t.getBoolean(R.styleable.BeizerCurveLine_line_is_show_points, true);
                    maxValue = maxValueSet = t.getFloat(R.styleable.BeizerCurveLine_line_max, 0);
                    minValue = minValueSet = t.getFloat(R.styleable.BeizerCurveLine_line_min, 0);
                    xNum = t.getInteger(R.styleable.BeizerCurveLine_line_x_num, 6);
                    yNum = t.getInteger(R.styleable.BeizerCurveLine_line_y_num, 4);
                    unit = t.getString(R.styleable.BeizerCurveLine_line_unit);
                    int xyColor = t.getColor(R.styleable.BeizerCurveLine_line_xy_color, Color.GRAY);
                    int hintColor = t.getColor(R.styleable.BeizerCurveLine_line_hint_color, Color.GRAY);
                    // getDimension hands back its default unchanged, so these two defaults are raw
                    // pixels and are not scaled by density.
                    float hintWidth = t.getDimension(R.styleable.BeizerCurveLine_line_hint_width, 0.5f);
                    float coverWidth = t.getDimension(R.styleable.BeizerCurveLine_line_cover_width, 3.5f);
                    xyPaint.setColor(xyColor);
                    hintPaint.setColor(hintColor);
                    hintPaint.setStrokeWidth(hintWidth);
                    coverPaint.setStrokeWidth(coverWidth);
                } finally {
                    // In finally so the TypedArray is recycled even when a lookup throws.
                    t.recycle();
                }
            }
        }
    }

    /**
     * Builds every paint by copying basePaint, so they share its anti-aliasing, round caps and
     * dither, and allocates the two reusable Paths used by drawCurveLines.
     */
    private void initPaint() {
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setColor(Color.GRAY);
        basePaint.setStrokeWidth(dip2px(0.5f));
        basePaint.setTextSize(dip2px(10f));
        basePaint.setTextAlign(Paint.Align.LEFT);
        basePaint.setStrokeCap(Paint.Cap.ROUND);
        basePaint.setDither(true);
        baseLabelPaint = new Paint();
        baseLabelPaint.setColor(ContextCompat.getColor(getContext(), R.color.black));
        baseLabelPaint.setTextSize(dip2px(14f));
        baseLabelPaint.setTextAlign(Paint.Align.LEFT);
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.DEFAULT_BOLD.getStyle());
        baseLabelPaint.setTypeface(font);
        xyPaint = new Paint(basePaint);
        xyPaint.setColor(Color.GRAY);
        xyPaint.setTextAlign(Paint.Align.CENTER);
        xyPaint.setStrokeWidth(dip2px(1f));
        hintPaint = new Paint(basePaint);
        hintPaint.setStrokeWidth(0.5f);
        curvePaint = new Paint(basePaint);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(dip2px(4f));
        coverPaint = new Paint(basePaint);
        coverPaint.setStyle(Paint.Style.STROKE);
        coverPaint.setStrokeWidth(dip2px(4f));
        fillPaint = new Paint(basePaint);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(dip2px(4f));
        coverPath = new Path();
        fillPath = new Path();
        // touchPaint copies xyPaint's colour as it is at this moment, so a later xy colour from
        // attributes or setXYColor leaves it unchanged; setTouchColor is what changes it.
        touchPaint = new Paint(hintPaint);
        touchPaint.setStyle(Paint.Style.FILL);
        touchPaint.setColor(xyPaint.getColor());
        touchPaint.setStrokeWidth(basePadding / 2);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed)  {
            // y轴 最大值 宽度
            Paint paint = new Paint();
            // Measures the text of maxValue, or of the data maximum when maxValue is 0, which is
            // "10.0" when no data has been set yet.
            maxTextWidth = paint.measureText(String.valueOf(maxValue == 0 ? calculateMaxValueOfY() : maxValue));
            //默认文字宽度+y轴宽度
            startX = getPaddingLeft() + (basePadding) + (maxTextWidth * 2);
            endX = getMeasuredWidth() - getPaddingRight() - basePadding;
            // With a legend both margins are 1.5 basePadding; for example a 600px tall view with
            // no padding and basePadding 72 gives startY 492 and endY 108.
            if (labelStrs != null && labelStrs.length > 0) {
                startY = getMeasuredHeight() - getPaddingBottom() - basePadding * 1.5f;
                endY = getPaddingTop() + basePadding * 1.5f;
            } else {
                // The reversed layout keeps only a quarter padding at the bottom and a double
                // padding at the top, where drawXY puts its labels in that mode.
                if (isReverseXY) {
                    startY = getMeasuredHeight() - getPaddingBottom() - basePadding / 4;
                    endY = getPaddingTop() + basePadding * 2;
                } else {
                    startY = getMeasuredHeight() - getPaddingBottom() - basePadding * 1.5f;
                    endY = getPaddingTop() + basePadding;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawNoTouch(canvas);
        if (MaxTouchedIndex == -1)return;
        // On the first frame after the animation completes, selects the last entry and sets moveX
        // to endX so drawOnTouch computes the rightmost column; with seven entries and xNum 6 that
        // gives (endX - startX) / dx = 6, then clamped to MaxTouchedIndex, for example 3 when only
        // four entries are real.
        if (isFirst && mAnimatorValue == mAnimatedValueMax) {
            if(curveDataLists != null && curveDataLists.size() > 0 && curveDataLists.get(0) != null && curveDataLists.get(0).size() > 0) {
                touchedIndex = curveDataLists.get(0).size() - 1;
                if (touchedIndex >= MaxTouchedIndex)touchedIndex = MaxTouchedIndex;
                moveX = endX;
                onTouch = true;
                isFirst = false;
            }
        }
        // The highlight is drawn only when touch is enabled, a selection exists and the animation
        // has finished.
        if (isCanTouch && onTouch && mAnimatorValue == mAnimatedValueMax) drawOnTouch(canvas);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCanTouch) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimatorValue == mAnimatedValueMax) {
                    onTouch = true;
                    downX = event.getX();
                    downY = event.getY();
                    moveX = downX;
                    moveY = downY;
                    startX0 = moveX;
                    startY0 = moveY;
                    invalidate();
                }
                Log.i("line", "Down");
                break;

            case MotionEvent.ACTION_MOVE:
                if (mAnimatorValue == mAnimatedValueMax) {
                    // Passing false lets the parent intercept the gesture again, for example to
                    // scroll.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                Log.i("line", "Move");
                break;

            case MotionEvent.ACTION_UP:
                Log.i("line", "Up");
                break;

            default:
                break;
        }
        // Returning true once the overlay is active keeps the rest of the gesture coming to this
        // view.
        if (onTouch && mAnimatorValue == mAnimatedValueMax) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Clearing onTouch hides the highlight and lets drawNoTouch draw the axes again on the next
     * frame; it does not invalidate by itself, and getParent must be non-null, so the view has to
     * be attached.
     */
    public void postDelayedInvalidate() {
        onTouch = false;
        getParent().requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Draws the resting chart: legend, hint lines, axes, then for each series either single dots
     * or curves plus points.
     */
    private void drawNoTouch(Canvas canvas) {
        // 标签
        drawLabels(canvas);
        // 线条
        drawLines(canvas);
        if (curveDataLists == null || curveDataLists.size() == 0) {
            return;
        }
        // While the highlight is active drawOnTouch draws the axes itself with the selected label
        // recoloured, so they are not drawn here as well.
        if (!onTouch || MaxTouchedIndex == -1) {
            // X Y轴
            drawXY(canvas, curveDataLists.get(0));
        }
        for (int i = 0; i < curveDataLists.size(); i++) {
            // drawPoint, drawCurveLines and drawPoints each walk every series themselves, so this
            // loop runs them once per series.
            if (curveDataLists.get(i).size() <= 1) {// 一个或者没有数据
                // 单点
                drawPoint(canvas);
                canvas.save();// 保存状态-----保存
            } else {
                // 画曲线
                drawCurveLines(canvas);
                if (isShowPoints) {
                    drawPoints(canvas);
                }
            }
        }

    }

    @SuppressLint("ResourceType")
    private void drawOnTouch(Canvas canvas) {
        if (curveDataLists == null || curveDataLists.size() == 0) {
            return;
        }
        for (int i = 0; i < curveDataLists.size(); i++) {
            if (MaxTouchedIndex == -1)continue;
            // The division truncates toward zero, so a touch picks the column at or left of the
            // finger: with startX 100 and dx 100, x 250 gives 1.5 and thus index 1.
            touchedIndex = (int) ((moveX - startX) / getDx());
            if (touchedIndex < 0) touchedIndex = 0;
            //滑动轨迹范围，大于表格的最后一条横坐标
            if (touchedIndex >= curveDataLists.get(i).size()) touchedIndex = curveDataLists.get(i).size() - 1;
            if (touchedIndex >= MaxTouchedIndex) touchedIndex = MaxTouchedIndex;
            // Top of the curve area, which must match initPath so the dot sits on the curve; in
            // normal orientation it is 2 × endY, for example 216 when endY is 108.
            float beginYOfCurve = endY + (isReverseXY ? basePadding / 2 : endY);
            float valueY = curveDataLists.get(i).get(touchedIndex).y;
            // Pixels per value unit; with startY 492, top 216 and range 0..100 this is 2.76, so a
            // value of 50 maps to y2 = 492 - 138 = 354.
            float dyTemp = (startY - beginYOfCurve) / (maxValue - minValue);
            float x2 = curveXo + touchedIndex * getDx();
            float y2 = startY - (valueY - minValue) * dyTemp;
            //真实值
            Paint paint1 = new Paint(touchPaint);
            paint1.setStrokeWidth(basePadding / 3);
            paint1.setColor(Color.WHITE);
            int colorRes = curveDataLists.get(i).get(touchedIndex).colorRes;
            // -1 means the entry has no colour of its own and the dot stays white.
            if (colorRes != - 1) {
                paint1.setColor(ContextCompat.getColor(getContext(), colorRes));
            }
            canvas.drawPoint(x2, y2, paint1);
            drawXY(canvas, curveDataLists.get(i));
            // Index 0 gets no text in normal orientation, which also guarantees the touchedIndex -
            // 1 lookup below has an entry.
            if (!isReverseXY && touchedIndex == 0)continue;
            Paint paint2 = new Paint(touchPaint);
            paint2.setTextAlign(Paint.Align.CENTER);
            paint2.setTextSize(dip2px(15));
            paint2.setColor(ContextCompat.getColor(getContext(),curvePaintColors.get(i)));
            float tempY = y2 - basePadding / 2;
            float tempY2 = y2 + basePadding;
            if (isReverseXY) {
                tempY = y2 + basePadding;
            } else {
                if (i != 0) {
                    tempY = tempY2;
                }
            }
            // 增加简单的避免重合的机制
            if (!isReverseXY) { // 纵向柱状图
                // For a single series whose selected point is lower on screen than both
                // neighbours, a dip in value, the text is pushed below the dip: with basePadding
                // 72 the offset goes from y2 - 36 to y2 + 72.
                if (curveDataLists.size() == 1) {// 仅仅是单曲线
                    // 前后
                    float valueTemp = curveDataLists.get(i).get(touchedIndex - 1).y;
                    float yTemp = startY - (valueTemp - minValue) * dyTemp;
                    if (touchedIndex + 1 < curveDataLists.get(i).size()) {
                        float valueTemp2 = curveDataLists.get(i).get(touchedIndex + 1).y;
                        float yTemp2 = startY - (valueTemp2 - minValue) * dyTemp;
                        if (y2 > yTemp && y2 > yTemp2) {
                            if (i == 0) {
                                tempY += 3 * basePadding * 0.5f;
                            }
                        }
                    }
                }
            }
            // Text that would fall below the baseline ends the method, so any later series gets
            // neither dot nor text in this frame.
            if (tempY > startY) {
                return;// 特殊情况不显示
            }
            float value = valueY;
            if (isShowFloat) {
                canvas.drawText(String.valueOf(value), x2, tempY, paint2);
            } else {
                // The int cast truncates, so 12.7 shows as "12".
                canvas.drawText(String.valueOf((int) value), x2, tempY, paint2);
            }
        }
    }

    /**
     * Used when a series has at most one entry; it draws every entry of every series at the first
     * column, a round dot basePadding / 3 wide from the round cap. Its vertical mapping uses the
     * full height down from endY and measures values from zero, not from minValue.
     */
    private void drawPoint(Canvas canvas) {
        // 单点

        float dyTemp = (startY - endY) / (maxValue - minValue);
        Paint paint = new Paint(xyPaint);
        paint.setStrokeWidth(basePadding / 3);
        for (int i = 0; i < curveDataLists.size(); i++) {
            for (int j = 0; j < curveDataLists.get(i).size(); j++) {
                int colorRes = curveDataLists.get(i).get(j).colorRes;
                if (colorRes != - 1) {
                    paint.setColor(ContextCompat.getColor(getContext(), colorRes));
                } else {
                    paint.setColor(ContextCompat.getColor(getContext(),
                            curvePaintColors.get(i)));
                }
                float x1 = curveXo;
                float y1 = startY - curveDataLists.get(i).get(j).y * dyTemp;
                canvas.drawPoint(x1, y1, paint);
            }
        }


    }

    // 绘制永久点
    private void drawPoints(Canvas canvas) {
        // Draws the marker dots stored by initPath, coloured per entry or else by series colour.
        if (curveDataLists == null || curveDataLists.size() == 0) {
            return;
        }
        if (pointLineList == null || pointLineList.size() == 0) {
            return;
        }
        Paint paint = new Paint(xyPaint);
        paint.setStrokeWidth(basePadding / 3);
        for (int i = 0; i < pointLineList.size(); i++) {// 曲线的数目
            // Only a leading share of points appears during the animation: with four points at
            // 0.6, (int) 2.4 gives the first two, matching the curve that grows from the left.
            int sizeTemp = (int) (pointLineList.get(i).size() * mAnimatorValue);
            float[] ptsTemp = new float[sizeTemp * 2];
            for (int j = 0; j < sizeTemp; j++) {
                // 在touch 没有越界
                if (j <= MaxTouchedIndex) {// 防止越界
                    ptsTemp[j * 2] = pointLineList.get(i).get(j)[0];
                    ptsTemp[j * 2 + 1] = pointLineList.get(i).get(j)[1];
                    int colorRes = curveDataLists.get(i).get(j).colorRes;
                    if (colorRes != - 1) {
                        paint.setColor(ContextCompat.getColor(getContext(), colorRes));
                    } else {
                        paint.setColor(ContextCompat.getColor(getContext(),
                                curvePaintColors.get(i)));
                    }
                    canvas.drawPoint(ptsTemp[j * 2], ptsTemp[j * 2 + 1], paint);
                }
            }
        }

    }

    /**
     * Turns data values into pixel paths and point positions; it needs the layout bounds,
     * curveDataLists and MaxTouchedIndex to be in place.
     */
    private void initPath() {
        // A bound of 0 is replaced by the data extreme; when both end up equal and non-zero, min
        // drops to 0 so the range is not zero, for example all values 5 give the range 0..5.
        if (maxValue == 0) maxValue = calculateMaxValueOfY();
        if (minValue == 0) minValue = calculateMinValueOfY();
        if (maxValue != 0 && maxValue == minValue) minValue = 0;
        curveXo = startX;
        float dxTemp = getDx();
        float beginYOfCurve = endY + (isReverseXY ? basePadding / 2 : endY);
        float dyTemp = 0;
        dyTemp = (startY - beginYOfCurve) / (maxValue - minValue);
        float startYTemp = startY;
        float XTemp;
        float RadoY;
        double flag = maxValue - minValue;
        pathList = new ArrayList<Path>();
        if (pointLineList != null) {
            pointLineList.clear();
        } else {
            pointLineList = new LinkedHashMap<>();
        }
        for (int i = 0; i < curveDataLists.size(); i++) {
            Path path = new Path();
            XTemp = curveXo + getDx() * MaxTouchedIndex;
            List<ChartBean> dataTempList = curveDataLists.get(i);
            List<float[]> pointTempList = new ArrayList<float[]>();
            // Walks each series from its end back to index 0 and skips the padding entries after
            // MaxTouchedIndex, so the path begins at the rightmost real entry; the first included
            // entry starts it with moveTo, and a series shorter than the real range starts at its
            // own last entry.
            for (int j = dataTempList.size() - 1; j >= 0; j--) {
                // 策略 : 当touch需要绘制出 曲线的是 静态的图形
                if (j > MaxTouchedIndex)continue;
                if (j == MaxTouchedIndex || j == dataTempList.size() - 1) {
                    XTemp = curveXo + dxTemp * j;
                    RadoY = startYTemp - (dataTempList.get(j).y - minValue) * dyTemp;
                    path.moveTo(XTemp, RadoY);
                    pointTempList.add(new float[]{XTemp, RadoY});// 存点的位置
                    continue;
                }
                float x1 = curveXo + (j + 1) * dxTemp;
                float x2 = curveXo + (j) * dxTemp;
                float y2 = startYTemp - (dataTempList.get(j).y - minValue) * dyTemp;
                // ----------需要拟合的曲线-----------------
                float y1 = startYTemp - (dataTempList.get(j + 1).y - minValue) * dyTemp;
                // Both control points sit at the horizontal midpoint, the first at the right
                // point's height and the second at the left point's height, giving horizontal
                // tangents at every data point; for x1 400 and x2 300 both controls are at x 350.
                float wt1 = (x1 + x2) / 2;
                if (isBezierCurve) {
                    path.cubicTo(wt1, y1, wt1, y2, x2, y2);
                } else {
                    path.lineTo(x2, y2);
                }
                pointTempList.add(new float[]{x2, y2});// 存点的位置
            }
            // Points were collected right to left, so reversing restores ascending index order for
            // drawPoints.
            Collections.reverse(pointTempList);
            pointLineList.put(i, pointTempList);
            pathList.add(path);
        }
    }

    /**
     * Largest value across all series up to MaxTouchedIndex, seeded from the first entry of series
     * 0; no data, or a non-positive result such as -1 from values -3 and -1, yields 10, so the
     * scale never ends at 0 or below.
     */
    private float calculateMaxValueOfY() {
        float valueTemp = 10;//初始化默认值
        if (curveDataLists != null && curveDataLists.size() > 0 && curveDataLists.get(0) != null && curveDataLists.get(0).size() > 0) {
            valueTemp = curveDataLists.get(0).get(0).y;
            for (int i = 0; i < curveDataLists.size(); i++) {
                for (int j = 0; j < curveDataLists.get(i).size(); j++) {
                    if (j > MaxTouchedIndex)break;
                    float data = curveDataLists.get(i).get(j).y;
                    if (valueTemp < data) valueTemp = data;
                }
            }
            valueTemp = valueTemp <= 0 ? 10 : valueTemp;
        }

        return valueTemp;
    }

    /**
     * Smallest value across all series up to MaxTouchedIndex, seeded the same way; unlike the
     * maximum it may be negative and is 0 when there is no data.
     */
    private float calculateMinValueOfY() {
        float valueTemp = 0;
        if (curveDataLists != null && curveDataLists.size() > 0 && curveDataLists.get(0) != null && curveDataLists.get(0).size() > 0) {
            valueTemp = curveDataLists.get(0).get(0).y;
            for (int i = 0; i < curveDataLists.size(); i++) {
                for (int j = 0; j < curveDataLists.get(i).size(); j++) {
                    if (j > MaxTouchedIndex)break;
                    float data = curveDataLists.get(i).get(j).y;
                    if (valueTemp > data) valueTemp = data;
                }
            }
        }

        return valueTemp;
    }

    /**
     * Draws each series path with optional gradient fill, a cover line in the series colour, or
     * the plain curvePaint when neither is enabled; the fill is drawn first so the line sits on
     * top of it.
     */
    private void drawCurveLines(Canvas canvas) {
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        if (MaxTouchedIndex == -1) {
            return;
        }
        Paint paintTempCover = null;
        Paint paintTempFill = null;
        for (int i = 0; i < pathList.size(); i++) {
            if (isShowCoverLine) {
                paintTempCover = new Paint(coverPaint);
                paintTempCover.setColor(ContextCompat.getColor(getContext(),
                        curvePaintColors.get(i)));
            }
            if (isFilled) {// 设置透明渐变
                paintTempFill = new Paint(fillPaint);
                paintTempFill.setColor(ContextCompat.getColor(getContext(),
                        curvePaintColors.get(i)));
                // Vertical gradient from the series shader colour at the top of the plot to
                // transparent at the baseline.
                paintTempFill.setShader(getShader(new int[]{ContextCompat.getColor(getContext(),
                        curveShaderColors.get(i)), ContextCompat.getColor(getContext(), android.R.color.transparent)}));
            }
            if (isPlayAnimator) {
                Path tempCoverPath2 = null;
                pathMeasureCover = new PathMeasure(
                        pathList.get(i), false);
                curveLength = pathMeasureCover.getLength();
                tempCoverPath2 = new Path();
                Path tempCover1 = new Path();
                // The path runs right to left, so the segment from (1 - v) × length to the end is
                // the leftmost part, and the visible curve grows from index 0 rightward as v
                // rises.
                pathMeasureCover.getSegment(
                        curveLength * (1 - mAnimatorValue), curveLength, tempCover1,
                        true);
                if (isFilled) {
                    // 填充曲线需要移动path-------------------
                    tempCover1.lineTo(curveXo, startY);
                    float XTemp1 = getDx() * MaxTouchedIndex;
                    tempCover1.lineTo(XTemp1 * mAnimatorValue
                            + curveXo, startY);
                    tempCover1.close();// 自动封闭路径
                    canvas.drawPath(tempCover1, paintTempFill);
                }
                if (isShowCoverLine) {
                    pathMeasureCover.getSegment(
                            curveLength * (1 - mAnimatorValue), curveLength, tempCoverPath2,
                            true);
                    canvas.drawPath(tempCoverPath2, paintTempCover);// 画盖子
                }

                // 曲线
                if (!isFilled && !isShowCoverLine) {
                    pathMeasureCover.getSegment(
                            curveLength * (1 - mAnimatorValue), curveLength, tempCoverPath2,
                            true);
                    canvas.drawPath(tempCoverPath2, curvePaint);// 画
                }
            } else {
                // 曲线---------
                Path tempCoverPath1 = null;
                // 填充曲线需要移动path-------------------
                if (isFilled) {
                    // Reuses fillPath; set replaces its contents, so nothing builds up across
                    // frames.
                    tempCoverPath1 = fillPath;
                    tempCoverPath1.set(pathList.get(i));
                    tempCoverPath1.lineTo(curveXo, startY);
                    // The fill's right edge is the last included entry: MaxTouchedIndex, or the
                    // series' last index when that series is shorter.
                    float XTemp2 = curveXo + getDx()
                            * Math.min(MaxTouchedIndex, curveDataLists.get(i).size() - 1);
                    tempCoverPath1.lineTo(XTemp2, startY);
                    tempCoverPath1.close();// 自动封闭路径
                    canvas.drawPath(tempCoverPath1, paintTempFill);// 画填充
                }
                if (isShowCoverLine) {
                    coverPath.set(pathList.get(i));
                    canvas.drawPath(coverPath, paintTempCover);// 画盖子
                }
                // 曲线
                if (!isFilled && !isShowCoverLine) {
                    canvas.drawPath(pathList.get(i), curvePaint);// 画
                }
            }
        }

    }

    /**
     * Draws a two-entry legend near the top right: a colour swatch 1.5 basePadding wide, then
     * white 10dp text starting half a padding to its right.
     */
    private void drawLabels(Canvas canvas) {
        if (isReverseXY) {
            return;
        }
        if (labelStrs == null || labelStrs.length == 0) {
            return;
        }
        if (labelColors == null || labelColors.length == 0) {
            return;
        }

        Paint labelPaint = new Paint(baseLabelPaint);
        labelPaint.setTextSize(size2sp(15, getContext()));
        labelPaint.setTextAlign(Paint.Align.LEFT);
        Typeface font = Typeface.create(Typeface.MONOSPACE, Typeface.DEFAULT_BOLD.getStyle());
        labelPaint.setTypeface(font);
        float xtop = labelPaint.getFontMetrics().top;
        float xbottom = labelPaint.getFontMetrics().descent;
        Paint paint = new Paint(basePaint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), labelColors[0]));
        // The swatches end at endX - 5 × basePadding and endX - basePadding; each runs from 0.8 of
        // the font's top above the text baseline to 0.6 of its descent below it.
        if (labelStrs.length == 2 && labelColors.length == 2) {//同时显示双标签，右边的X轴前面空4两位
            float XTemp1 = (endX - basePadding) - basePadding * 4;
            float YTemp1 = endY - basePadding;
            Paint paintL1 = new Paint(basePaint);
            paintL1.setTextSize(dip2px(10f));
            paintL1.setColor(Color.WHITE);
            paintL1.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(labelStrs[0], basePadding / 2 + XTemp1, YTemp1, paintL1);
            float top = paintL1.getFontMetrics().top;
            float bottom = paintL1.getFontMetrics().descent;

            float XTemp2 = (endX - basePadding);
            float YTemp2 = endY - basePadding;
            canvas.drawText(labelStrs[1], basePadding / 2 + XTemp2, YTemp2, paintL1);
            float top1 = paintL1.getFontMetrics().top;
            float bottom1 = paintL1.getFontMetrics().descent;

            paint.setColor(ContextCompat.getColor(getContext(), labelColors[0]));
            //矩形3/2/0.6/0.8
            canvas.drawRect(XTemp1 - basePadding * 1.5f, YTemp1 + top * 0.8f, XTemp1, YTemp1 + bottom * 0.6f, paint);
            paint.setColor(ContextCompat.getColor(getContext(), labelColors[1]));
            canvas.drawRect(XTemp2 - basePadding * 1.5f, YTemp2 + top1 * 0.8f, XTemp2, YTemp2 + bottom1 * 0.6f, paint);
        }
    }

    /**
     * Draws hintLinesNum + 1 evenly spaced horizontal lines from startY up to endY, for example
     * 64px apart for 492 to 108 with six bands.
     */
    private void drawLines(Canvas canvas) {
        if (isReverseXY || !isShowHintLines) {
            return;
        }

        float dyTemp = (startY - endY) / hintLinesNum;
        // Lines other than the top one start two paddings right of startX to leave room for the
        // text drawn at startX.
        float startXTemp = startX + basePadding * 2;//排除与Y轴相交
        for (int i = 0; i < hintLinesNum + 1; i++) {
            if (i == hintLinesNum) {
                canvas.drawLine(startX, startY - i * dyTemp, endX, startY - i * dyTemp, hintPaint);
            } else {
                canvas.drawLine(startXTemp, startY - i * dyTemp, endX, startY - i * dyTemp, hintPaint);
            }

            // On the second line from the top, draws the unit half a padding above it and the max
            // value 0.8 padding below it; a max of 0 or less leaves that text empty.
            if (i == hintLinesNum - 1) {// 在曲线最高线
                Paint paint =new Paint(xyPaint);
                paint.setTextAlign(Paint.Align.LEFT);
                float textY = startY - i * dyTemp - basePadding / 2;
                if (!TextUtils.isEmpty(unit)) {
                    canvas.drawText(unit, startX, textY, paint);
                }
                String s =  (maxValue <= 0f ? "" : (isShowFloat ? String
                        .valueOf(maxValue) : String.valueOf((int) maxValue)));
                canvas.drawText(s, startX, textY + basePadding * 1.3f, paint);

            }

            // The bottom line is always labelled "0", whatever minValue is.
            if (i == 0) {// 在曲线最低线
                Paint paint = new Paint(xyPaint);
                paint.setTextAlign(Paint.Align.LEFT);
                String min = String.valueOf(0);
                canvas.drawText(min, startX, startY, paint);
            }
        }

    }

    /**
     * Draws the X label of each entry of the given list, with the highlighted one in touchPaint's
     * colour, and, when isShowXy is set in normal orientation, the axis lines and yNum value
     * labels.
     */
    private void drawXY(Canvas canvas, List<ChartBean> list) {
        if (!isReverseXY && !isShowXy) {
            return;
        }
        // ------------绘制X轴 和 Y轴--------------
        float startYTemp = startY;
        float XTemp = startX;
        float dxTemp = getDx();
        float XTempY = endY + (isReverseXY ? basePadding / 2 : endY);
        // X方向
        Paint paintTemp = new Paint(xyPaint);
        paintTemp.setTextAlign(Paint.Align.CENTER);
        float dxTemp2 = 0.625f * basePadding;
        for (int i = 0; i < list.size(); i++) {//X轴文字
            float xTemp = XTemp + i * dxTemp;
            float xTemp2 = 0;
            if (isReverseXY) {
                xTemp2 = XTempY - 3 * dxTemp2 / 2;
            } else {
                // Normal orientation puts labels 0.9375 basePadding below the baseline (1.5 ×
                // 0.625), about 67.5px at basePadding 72.
                xTemp2 = startYTemp + 3 * dxTemp2 / 2;
            }
            if (i == touchedIndex) {
                paintTemp.setColor(touchPaint.getColor());
            } else {
                paintTemp.setColor(xyPaint.getColor());
            }
            if (needYuCe && i == MaxTouchedIndex) {
                canvas.drawText("预计", xTemp, xTemp2, paintTemp);
                canvas.drawText(list.get(i).x, xTemp, xTemp2 + basePadding / 2, paintTemp);
            } else {
                canvas.drawText(list.get(i).x, xTemp, xTemp2, paintTemp);
            }
            if (!isReverseXY) {//横轴竖线
                canvas.drawLine(xTemp, isReverseXY ? XTempY : startYTemp,
                        xTemp,
                        isReverseXY ? XTempY + basePadding / 2
                                : startYTemp - basePadding / 2, paintTemp);
            }
        }

        // Value labels on the Y axis are drawn white at 15dp.
        paintTemp.setColor(Color.WHITE);
        paintTemp.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
        if (isShowXy && !isReverseXY) {
            canvas.drawLine(startX, startY, endX + basePadding, startY, xyPaint);
            canvas.drawLine(startX, startY, startX, XTempY - basePadding, xyPaint);

            // Y方向
            float valueTemp = maxValue - minValue;
            // Labels step from minValue in equal parts and are capped at maxValue; for 0..100 with
            // yNum 4 the step is 33.33, shown as 0, 33, 66, 100 when isShowFloat is off.
            valueTemp = valueTemp == 0 ? maxValue : valueTemp;
            float dyTempNum = (startYTemp - (XTempY)) / (yNum - 1);
            float dValue = valueTemp / (yNum - 1);
            float value;
            float value2 = 0;
            for (int i = 0; i < yNum; i++) {
                float YTemp = 0;
                float XTemp2 = XTemp - dxTemp2 * 3 / 2;
                value = (float) ArithTool.div(minValue + dValue * i, 1, 1);
                value2 = value > maxValue ? maxValue : value;
                if (isReverseXY) {
                    YTemp = XTempY + i * dyTempNum;
                } else {
                    YTemp = startY - i * dyTempNum;
                }
                String text = isShowFloat ? String
                        .valueOf(value2) : String.valueOf((int) value2);
                canvas.drawText(text, XTemp2,
                        YTemp + basePadding / 4, paintTemp);
                canvas.drawLine(XTemp, YTemp, XTemp + dxTemp2, YTemp, xyPaint);

            }
        }
    }

    /**
     * xNum is the divisor in getDx; cached positions change only at the next initPath.
     */
    public BeizerCurveLine setMaxXNum(int xNum) {
        this.xNum = xNum;
        return this;
    }

    public BeizerCurveLine setMaxYNum(int yNum) {
        this.yNum = yNum;
        return this;
    }

    /**
     * Pixels between neighbouring entries, 0 when there is no data; it reads curveXo, so it is
     * correct only after initPath has set it.
     */
    private float getDx() {
        if (curveDataLists == null || curveDataLists.get(0) == null) {
            return 0;
        }
        float dxTemp = (endX - curveXo) / xNum;
        return dxTemp;
    }

    private float getDy() {
        if (curveDataLists == null || curveDataLists.get(0) == null) {
            return 0;
        }
        float dyTemp = (startY - endY) / yNum;
        return dyTemp;

    }

    public BeizerCurveLine setLabels(String[] labelStrs, int[] labelColors) {
        this.labelStrs = labelStrs;
        this.labelColors = labelColors;
        return this;
    }

    public BeizerCurveLine setReverseXY(boolean reverseXY) {
        isReverseXY = reverseXY;
        return this;
    }

    public BeizerCurveLine setPlayAnimator(boolean playAnimator) {
        this.isPlayAnimator = playAnimator;
        return this;
    }

    public BeizerCurveLine setCoverLine(boolean coverLine) {
        isShowCoverLine = coverLine;
        return this;
    }

    /**
     * Takes a colour value directly, unlike setXYColor and similar setters, which take a resource
     * id.
     */
    public BeizerCurveLine setCoverLine(int colorId) {
        if (coverPaint != null) {
            coverPaint.setColor(colorId);
        }
        return this;
    }

    public BeizerCurveLine setCoverLineWidth(float width) {
        if (coverPaint != null) {
            // The width is in dp and converted to pixels here.
            coverPaint.setStrokeWidth(dip2px(width));
        }
        return this;
    }

    public BeizerCurveLine setFillState(boolean state) {
        isFilled = state;
        return this;
    }

    public BeizerCurveLine setXYShowState(boolean state) {
        isShowXy = state;
        return this;
    }

    /**
     * Each of these setters takes a colour resource id and resolves it through ContextCompat.
     */
    public BeizerCurveLine setXYColor(int color) {
        if (xyPaint != null) {
            xyPaint.setColor(ContextCompat.getColor(getContext(), color));
        }
        return this;
    }

    public BeizerCurveLine setTouchColor(int color) {
        if (touchPaint != null) {
            touchPaint.setColor(ContextCompat.getColor(getContext(), color));
        }
        return this;
    }

    public BeizerCurveLine setHintLineColor(int color) {
        if (hintPaint != null) {
            hintPaint.setColor(ContextCompat.getColor(getContext(), color));
        }
        return this;
    }

    public BeizerCurveLine setShowFloat(boolean state) {
        isShowFloat = state;
        return this;
    }

    public BeizerCurveLine setShowPoints(boolean state) {
        isShowPoints = state;
        return this;
    }

    public BeizerCurveLine setShowHintLines(boolean isShowHintLines) {
        this.isShowHintLines = isShowHintLines;
        return this;
    }

    public BeizerCurveLine setAnimDurationTime(long time) {
        this.duration = time;
        return this;
    }

    private BeizerCurveLine setHintLinesNum(int num) {
        // Negative counts are ignored.
        if (num > -1) {
            hintLinesNum = num;
        }
        return this;
    }

    public BeizerCurveLine setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public BeizerCurveLine setBezierCurveLine(boolean isBezierCurve) {
        this.isBezierCurve = isBezierCurve;
        return this;
    }

    /**
     * Sets both the working bound and the value refreshData resets to; 0 lets the bound come from
     * the data.
     */
    public BeizerCurveLine setMaxValue(float maxValue) {
        this.maxValue = this.maxValueSet = maxValue;
        return this;
    }

    public BeizerCurveLine setMinValue(float minValue) {
        this.minValue = this.minValueSet = minValue;
        return this;
    }

    /**
     * A null array gives a three-stop default and an empty one a two-stop default; with null
     * positions the colours spread evenly along a vertical line from endY to startY.
     */
    private LinearGradient getShader(int[] resIds) {
        LinearGradient linearGradient = null;
        if (resIds == null) {//默认渐变色
            resIds = new int[]{Color.GREEN, Color.GREEN, ContextCompat.getColor(getContext(), R.color.alpha_sharder)};
        } else {
            if (resIds.length == 0) {
                resIds = new int[]{Color.GREEN,  ContextCompat.getColor(getContext(), R.color.alpha_sharder)};
            }
        }
        linearGradient = new LinearGradient(startX, endY, startX,
                startY, resIds, null, Shader.TileMode.CLAMP);
        return linearGradient;
    }

    public boolean isFirst() {
        return isFirst;
    }

    @NonNull
    public String parseDate(String getDate) {
        if (getDate == null || getDate.length() <= 0)return "";
        String date = "";
        try {
            String millis = String.valueOf(DateFormatUtil.getMillisFromDate(getDate));
            String month_str = DateFormatUtil.getDateFromMillis(millis,"MM");
            String day_str = DateFormatUtil.getDateFromMillis(millis,"dd");
            month_str = month_str.startsWith("0") ? month_str.substring(1,month_str.length()): month_str;
            day_str = day_str.startsWith("0") ? day_str.substring(1,day_str.length()): day_str;
            date = day_str + "/" + month_str;
        }catch (Exception ignored){
            ignored.printStackTrace();
        }
        return date;
    }

    /**
     * Parses a decimal or an "a/b" fraction such as "1/4", giving 0.25 at DECIMAL64 precision; a
     * plain number below 0 becomes 0, and any parse or divide error, such as "3/0", returns 0.
     */
    public static float parseFloat(String data) {
        if (data == null || data.length() <= 0)return 0;
        float f = 0;
        try {
            // Only the first two parts of the split are used, so "1/2/3" yields 0.5.
            if (data.length() > 2 && data.contains("/")) {
                String[] datas = data.split("/");
                f = new BigDecimal(datas[0]).divide(new BigDecimal(datas[1]), MathContext.DECIMAL64).floatValue();
            }
            else f = Float.parseFloat(data) <= 0 ? 0: Float.parseFloat(data);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return f;
    }

    public BeizerCurveLine setNeedYuCe(boolean needYuCe) {
        this.needYuCe = needYuCe;
        return this;
    }

    /**
     * Installs the builder's maps and pads series 0 to seven entries before starting; without
     * colours it returns and leaves the chart unchanged.
     */
    private void startDraw( Map<Integer, List<ChartBean>> curveDatas,  Map<Integer, Integer> curvePaintColors, Map<Integer, Integer> curveShaderColors) {
        //设置默认颜色
        if (curvePaintColors == null || curvePaintColors.size() == 0) return;
        this.curvePaintColors = curvePaintColors;
        this.curveShaderColors = curveShaderColors;
        // No data shows seven zero-valued placeholders dated today and the next six days, with
        // MaxTouchedIndex -1, so only axes and labels appear.
        if (curveDatas == null || curveDatas.size() == 0 || curveDatas.get(0) == null || curveDatas.get(0).size() == 0) {
            //没有数据的时候默认显示7个数据
            MaxTouchedIndex = -1;
            this.curveDataLists = new LinkedHashMap<>();
            List<ChartBean> default1 = new ArrayList<>();
            long longTime = System.currentTimeMillis();
            for (int m = 0; m < 7; m++) {
                String dateTime;
                if (m == 0) {
                    dateTime = DateFormatUtil.getDateFromMillis(String.valueOf(longTime),"MM-dd");
                } else {
                    longTime += (24 * 60 * 60 * 1000);
                    dateTime = DateFormatUtil.getDateFromMillis(String.valueOf(longTime),"MM-dd");
                }
                default1.add(new ChartBean(dateTime, 0));
            }
            this.curveDataLists.put(0, default1);//默认数据
        } else {
            // With four entries MaxTouchedIndex becomes 3 and three zero entries are appended,
            // each one day after the previous, starting from the last entry's millis; they go into
            // the caller's list itself.
            if (curveDatas.get(0).size() < 7) {
                //数据小于7条，在右边生产数据
                MaxTouchedIndex = curveDatas.get(0).size() - 1;
                long currentTime = curveDatas.get(0).get(curveDatas.get(0).size() - 1).millis;
                for (int i = curveDatas.get(0).size(); i < 7; i++) {
                    currentTime += (24 * 60 * 60 * 1000) ;
                    String date = DateFormatUtil.getDateFromMillis(String.valueOf(currentTime),"MM-dd");
                    ChartBean data = new ChartBean(date, 0);
                    curveDatas.get(0).add(data);
                }
                this.curveDataLists = curveDatas;
            } else {
                //数据不小于7条
                MaxTouchedIndex = curveDatas.get(0).size() - 1;
                this.curveDataLists = curveDatas;
            }
        }
        isFirst = true;
        mAnimatorValue = 0;
        start();
    }

    /**
     * Builds paths once per data set: it needs data and colours, runs only while isFirst is set
     * and no pass is under way, then animates or shows the final state at once.
     */
    private void startDraw() {
        if (curveDataLists == null || curveDataLists.size() == 0 || curvePaintColors == null || curvePaintColors.size() == 0) return;
        if (isFirst && !starting) {
            starting = true;
            initPath();
            if (isPlayAnimator) {
                startAnimator();
            } else {
                mAnimatorValue = mAnimatedValueMax;
                starting = false;
                invalidate();
            }
        }
    }

    @Override
    public void start() {
        super.start();
        //开始绘制
        if (Build.VERSION.SDK_INT >= 23) {
            if (isCover(this)) {
                startDraw();
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCover(BeizerCurveLine.this)) startDraw();
                    }
                });
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    startDraw();
                }
            });
        }
    }

    /**
     * A new animator is made for each run; updates redraw only while starting is set, and the end
     * callback, which Android also calls after cancel, clears it.
     */
    private void startAnimator() {
        valueAnimator = ValueAnimator.ofFloat(0, mAnimatedValueMax).setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatorValue = (float) animation.getAnimatedValue();
                if (starting) BeizerCurveLine.this.invalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                starting = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Replaces all series with this list as series 0 and restarts with fresh bounds and no
     * selection; it neither pads the list nor changes MaxTouchedIndex, and it draws nothing unless
     * colours were set earlier by build.
     */
    public void refreshData(List<ChartBean> list) {
        if (curveDataLists == null) curveDataLists = new LinkedHashMap<>();
        else curveDataLists.clear();
        curveDataLists.put(0, list);
        if (pointLineList == null) pointLineList = new LinkedHashMap<>();
        else pointLineList.clear();
        // Stops a running animation before the state is reset.
        if (valueAnimator != null && valueAnimator.isRunning()) valueAnimator.cancel();
        // Bounds taken from the old data are dropped, so initPath takes them from the new list.
        maxValue = maxValueSet;
        minValue = minValueSet;
        mAnimatorValue = 0;
        starting = false;
        isFirst = true;
        touchedIndex = -1;
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops pending messages and animator updates once the view leaves the window.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (valueAnimator != null && valueAnimator.isRunning()) valueAnimator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Collects series with their paint and shader colour ids under keys 0, 1, 2 in call order, the
     * dense keys that the drawing loops read by position.
     */
    public static class CurveLineBuilder{
        private int index;
        public Map<Integer, List<ChartBean>> curveDataLists = new HashMap<>();
        public Map<Integer, Integer> curvePaintColors = new HashMap<>();
        public Map<Integer, Integer> curveShaderColors = new HashMap<>();
        public CurveLineBuilder builder(List<ChartBean> list, int paintColor, int shaderColor) {
            curveDataLists.put(index, list);
            curvePaintColors.put(index, paintColor);
            curveShaderColors.put(index, shaderColor);
            index++;
            return this;
        }

        public void build(BeizerCurveLine line) {
            // startDraw is private, but the nested class can call it; the maps are used as they
            // are, not copied.
            line.startDraw(curveDataLists, curvePaintColors, curveShaderColors);
        }

    }
}
