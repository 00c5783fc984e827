/*
 * Draws one horizontal bar per SleepInfo, starting at the y axis. Each bar spans vertically from
 * its start time to its end time, and its colour and length depend on its status. Axes and labels
 * are drawn as in a standard chart, but no grid. onDraw rebuilds the layout and paints on every
 * pass and then invalidates itself. setAnimation raises current from 1 to 100 over two seconds,
 * which grows every bar's width together. The labels must be supplied through the four-argument
 * constructor.
 */
package com.selvezo.ihome.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.selvezo.ihome.R;
import com.selvezo.ihome.json.SleepInfo;
import com.selvezo.ihome.util.Px2DpUtil;

import java.util.List;

/**
 * 自定义View，用柱状图实现
 */
public class Histogram extends View {

    private Paint paintAxes;//坐标轴的画笔
    private Paint paintTable;//表格线画笔
    private Paint paintCoordinate;//坐标的画笔
    private Paint paintCurve;//柱形图画笔
    private int xPoint;//x轴远点的坐标
    private int yPoint;//y轴原点的坐标
    private int xScale;//x轴的刻度
    private int yScale;//y轴的刻度

    /**
     * Width factor in percent. It is 0 until setAnimation runs, so every bar starts with zero
     * width.
     */
    private int current = 0;
    private ValueAnimator progressAnimator;
    private String[] xLabel;//x轴的标注
    private String[] yLabel;//y轴的标注
    /**
     * Field initializers run after super(context), so getContext() is already usable here.
     */
    private int margin = Px2DpUtil.dip2px(getContext(), 25);//坐标系据左边和下边的距离
    private int marginX = Px2DpUtil.dip2px(getContext(), 30);
    private List<SleepInfo> sleepInfos;

    public Histogram(Context context) {
        super(context);
    }

    public Histogram(Context context, String[] xLabel,
                     String[] yLabel, List<SleepInfo> sleepInfos) {
        super(context);
        this.xLabel = xLabel;
        this.yLabel = yLabel;
        this.sleepInfos = sleepInfos;
    }


    /**
     * Each label array needs at least two entries, since the scales divide by length-1. Example: a
     * 1000x600 view with margin 50, marginX 60, 5 x labels and 9 y labels gives xScale 210 and
     * yScale 62.
     */
    public void init() {
        xPoint = margin + marginX;
        yPoint = getHeight() - margin;
        xScale = (getWidth() - margin * 2 - marginX) / (xLabel.length - 1);
        yScale = (getHeight() - margin * 2) / (yLabel.length - 1);

        // 实例化坐标轴画笔
        paintAxes = new Paint();
        paintAxes.setStyle(Paint.Style.STROKE);//画笔样式为空心
        paintAxes.setAntiAlias(true);//抗锯齿
        paintAxes.setDither(true);//防抖动
        paintAxes.setColor(ContextCompat.getColor(getContext(),R.color.text_color_3));
        paintAxes.setStrokeWidth(Px2DpUtil.dip2px(getContext(), 1));

        // 实例化坐标画笔
        paintCoordinate = new Paint();
        paintCoordinate.setStyle(Paint.Style.STROKE);//画笔样式为空心
        paintCoordinate.setDither(true);//防抖动
        paintCoordinate.setAntiAlias(true);//抗锯齿
        paintCoordinate.setColor(ContextCompat.getColor(getContext(),R.color.text_color_2));
        paintCoordinate.setTextSize(Px2DpUtil.dip2px(getContext(), 15));

        // 实例化表格画笔
        paintTable = new Paint();
        paintTable.setStyle(Paint.Style.STROKE);//画笔样式为空心
        paintTable.setAntiAlias(true);//抗锯齿
        paintTable.setDither(true);//防抖动
        paintTable.setColor(ContextCompat.getColor(getContext(),R.color.color4));
        paintTable.setStrokeWidth(Px2DpUtil.dip2px(getContext(), 0.5f));

        // 实例化曲线画笔
        paintCurve = new Paint();
        paintCurve.setStyle(Paint.Style.FILL);
        paintCurve.setDither(true);
        paintCurve.setAntiAlias(true);
        paintCurve.setStrokeWidth(Px2DpUtil.dip2px(getContext(), 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(ContextCompat.getColor(getContext(),R.color.color1));
        // Recomputing the layout every frame keeps the bars aligned after a size change.
        init();
        drawAxesLine(canvas, paintAxes);
        drawCoordinate(canvas, paintCoordinate);
        if (sleepInfos != null&&sleepInfos.size() > 0) {
            // Every entry is drawn each frame. Only the bar width is animated.
            for (int i = 0; i < sleepInfos.size();i++) {
                drawCurve(canvas, paintCurve, sleepInfos.get(i));
            }
        }
        // Schedules the next frame so the animated width keeps updating.
        invalidate();
    }


    /**
     * 绘制坐标轴
     */
    private void drawAxesLine(Canvas canvas, Paint paintAxes) {
        // The x axis runs from the origin to margin/6 short of the right edge. Each arrowhead is
        // two short lines angled back from the tip.
        canvas.drawLine(xPoint, yPoint, getWidth() - margin / 6, yPoint,
                paintAxes);// x轴
        canvas.drawLine(getWidth() - margin / 6, yPoint, getWidth() - margin
                / 2, yPoint - margin / 3, paintAxes);//x轴箭头
        canvas.drawLine(getWidth() - margin / 6, yPoint, getWidth() - margin
                / 2, yPoint + margin / 3, paintAxes);
        canvas.drawLine(xPoint, yPoint, xPoint, margin / 6, paintAxes);//y轴
        canvas.drawLine(xPoint, margin / 6, xPoint - margin / 3, margin / 2,
                paintAxes);//y轴箭头
        canvas.drawLine(xPoint, margin / 6, xPoint + margin / 3, margin / 2,
                paintAxes);
    }

    /**
     * 绘制坐标
     */
    private void drawCoordinate(Canvas canvas, Paint paintCoordinate) {
        int yoffset = 0,xoffset = 0;
        for (int i = 0; i <= xLabel.length - 1; i++) {
            paintCoordinate.setTextAlign(Paint.Align.CENTER);
            // Each x label is centred under its tick, and yoffset is still 0 here.
            canvas.drawText(xLabel[i], xPoint + xScale * i,
                    (getHeight() - margin / 6)+yoffset, paintCoordinate);
        }
        for (int i = 0; i <= yLabel.length - 1; i++) {
            paintCoordinate.setTextAlign(Paint.Align.LEFT);
            // These raw pixel offsets push shorter y labels further right. Labels of five or more
            // characters get 0.
            switch (yLabel[i].length()) {
                case 1:
                    xoffset = 28;
                    break;
                case 2:
                    xoffset = 20;
                    break;
                case 3:
                    xoffset = 12;
                    break;
                case 4:
                    xoffset = 5;
                    break;
                default:
                    xoffset = 0;
                    break;
            }

            // Labels above the first one are lowered by margin/8.
            yoffset = i == 0? 0: margin/8;
            canvas.drawText(yLabel[i], margin/4+xoffset, yPoint - yScale * i + yoffset,
                    paintCoordinate);
        }
    }

    /**
     * 绘画曲线
     */
    private void drawCurve(Canvas canvas, Paint paintCurve, SleepInfo sleepInfo) {

        // 按睡眠状态选择颜色和柱子的长度
        int textOffset = 0;
        // Status sets the bar length in x ticks: 1 gives 2, 2 gives 3, 3 gives 4, and 4 gives 1.
        // Any other status leaves the width at 0 and the paint at the previous colour.
        if(sleepInfo.getStatus() == 1){
            textOffset = 2;
            paintCurve.setColor(ContextCompat.getColor(getContext(),R.color.main_yellow));
        }else if (sleepInfo.getStatus() == 2){
            textOffset = 3;
            paintCurve.setColor(ContextCompat.getColor(getContext(),R.color.color22));
        }else if(sleepInfo.getStatus() == 3){
            textOffset = 4;
            paintCurve.setColor(ContextCompat.getColor(getContext(),R.color.color23));
        }else if(sleepInfo.getStatus() == 4){
            textOffset = 1;
            paintCurve.setColor(ContextCompat.getColor(getContext(),R.color.text_color_2));
        }
        // Times up to 360 stay at the top margin. Beyond that, 1440 units span 8 y ticks. Example
        // with yScale 62: start 720 maps to 50 + 124 = 174 and end 1080 to 50 + 248 = 298, giving
        // a bar 124 px tall.
        int starTime_y = margin, endTime_y = margin;
        if(sleepInfo.getStartTime() >360){
            starTime_y +=8 * yScale*(sleepInfo.getStartTime()-360)/(1440);
        }

        if(sleepInfo.getEndTime()>360){
            endTime_y +=8 * yScale*(sleepInfo.getEndTime()-360)/(1440);
        }
        RectF rectF = new RectF();
        rectF.left = xPoint;
        // The product is taken before dividing by 100. Status 3 with xScale 210 and current 50
        // gives a right edge of 110 + 4*210*50/100 = 530.
        rectF.right = xPoint + textOffset*xScale * current / 100;
        rectF.top = starTime_y;
        rectF.bottom = endTime_y;
        // The paint uses FILL style, so the rectangle is drawn solid.
        canvas.drawRect(rectF, paintCurve);

    }


    public void setAnimation() {
        // Steps from 1 to 100 over 2000 ms. The listener stores each value in current, and the
        // self-invalidating onDraw reads it on the next frame.
        progressAnimator = ValueAnimator.ofInt(1, 100);
        progressAnimator.setDuration(2000);
        progressAnimator.setTarget(current);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                current = (int) animation.getAnimatedValue();
            }
        });
        progressAnimator.start();
    }
}
