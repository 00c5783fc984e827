/*
 * Plots each SleepInfo as a dot, with x taken from its start time and y from its end time, over a
 * grid with arrowed axes and text labels. onDraw recomputes the layout and paints from the current
 * view size on every pass and then invalidates itself, so the view redraws continuously.
 * setAnimation moves current from 1 to 100 over three seconds, and each frame draws only the first
 * current percent of the entries, so the dots appear in list order. The labels must be supplied
 * through the four-argument constructor.
 */
package com.selvezo.ihome.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.selvezo.ihome.R;
import com.selvezo.ihome.json.SleepInfo;
import com.selvezo.ihome.util.Px2DpUtil;

import java.util.List;

/**
 * 自定义View，用圆点绘制曲线
 */
public class CustomCurveChart extends View {

    private Paint paintAxes;//坐标轴的画笔
    private Paint paintTable;//表格线画笔
    private Paint paintCoordinate;//坐标的画笔
    private Paint paintCurve;//曲线画笔
    /**
     * Origin x in pixels is margin + marginX from the left edge.
     */
    private int xPoint;//x轴远点的坐标
    private int yPoint;//y轴原点的坐标
    private int xScale;//x轴的刻度
    private int yScale;//y轴的刻度

    /**
     * Percentage of entries to draw. It is 0 until setAnimation runs, so no dots appear before
     * then.
     */
    private int current = 0;
    private ValueAnimator progressAnimator;
    private String[] xLabel;//x轴的标注
    private String[] yLabel;//y轴的标注
    /**
     * Field initializers run after super(context), so getContext() is already available here.
     */
    private int margin = Px2DpUtil.dip2px(getContext(), 25);//坐标系据左边和下边的距离
    private int marginX = Px2DpUtil.dip2px(getContext(), 30);

    List<SleepInfo> sleepInfos;

    public CustomCurveChart(Context context) {
        super(context);
    }

    public CustomCurveChart(Context context, String[] xLabel,
                            String[] yLabel, List<SleepInfo> sleepInfos) {
        super(context);
        this.xLabel = xLabel;
        this.yLabel = yLabel;
        this.sleepInfos = sleepInfos;
    }


    /**
     * Example with margin 50, marginX 60, a 1000x600 view, 5 x labels and 9 y labels: xPoint =
     * 110, yPoint = 550, xScale = 840/4 = 210, and yScale = 500/8 = 62 after integer truncation.
     */
    public void init() {
        xPoint = margin + marginX;
        yPoint = getHeight() - margin;
        // Each label array needs at least two entries, otherwise these divisions by length-1 throw
        // ArithmeticException.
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
        paintCurve.setStrokeWidth(Px2DpUtil.dip2px(getContext(), 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(ContextCompat.getColor(getContext(),R.color.color1));
        // Running init on every frame keeps the scales in step with the current size, at the cost
        // of new Paint objects each pass.
        init();
        drawTable(canvas, paintTable);
        drawAxesLine(canvas, paintAxes);
        drawCoordinate(canvas, paintCoordinate);
        if (sleepInfos != null&&sleepInfos.size() > 0) {
            // Example: 20 entries with current 37 gives 740/100 = 7 dots.
            int sizePiont = sleepInfos.size()*current/100;
            if(sizePiont > 0){
                for (int i = 0; i <sizePiont;i++) {
                    drawCurve(canvas, paintCurve, sleepInfos.get(i),R.color.color2);
                }
            }

        }
        // Schedules the next frame, which is how changes to current written by the animator reach
        // the screen.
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
     * 绘制表格
     */
    private void drawTable(Canvas canvas, Paint paintTable) {
        Path path = new Path();
        // Vertical grid lines are spaced xScale apart and rise to the top y tick. With xScale 210,
        // width 1000 and margin 50, i runs from 1 to 4, giving lines at x = 320, 530, 740 and 950.
        for (int i = 1; i * xScale <= getWidth() - margin; i++) {
            path.moveTo(xPoint + xScale * i, yPoint);
            path.lineTo(xPoint + xScale * i, yPoint - (yLabel.length - 1)
                    * yScale);
            canvas.drawPath(path, paintTable);
        }
    }

    /**
     * 绘制坐标
     */
    private void drawCoordinate(Canvas canvas, Paint paintCoordinate) {
        int yoffset = 0,xoffset = 0;
        for (int i = 0; i <= xLabel.length - 1; i++) {
            paintCoordinate.setTextAlign(Paint.Align.CENTER);
            // Each x label is centred under its tick. yoffset is still 0 while this loop runs.
            canvas.drawText(xLabel[i], xPoint + xScale * i,
                    (getHeight() - margin / 6)+yoffset, paintCoordinate);
        }
        for (int i = 0; i <= yLabel.length - 1; i++) {
            paintCoordinate.setTextAlign(Paint.Align.LEFT);
            // These raw pixel offsets are not scaled by density. They push shorter y labels
            // further right, and labels of five or more characters get no offset.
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

            // The first y label sits on the axis line, and each label above it is lowered by
            // margin/8.
            yoffset = i == 0? 0: margin/8;
            canvas.drawText(yLabel[i], margin/4+xoffset, yPoint - yScale * i + yoffset,
                    paintCoordinate);
        }
    }

    /**
     * 绘画曲线
     */
    private void drawCurve(Canvas canvas, Paint paintCurve, SleepInfo sleepInfo,int color) {
        // color is a resource id, resolved to a colour on every call.
        paintCurve.setColor(ContextCompat.getColor(getContext(),color));
        int startPoint = 0,pointY = margin;
        // End times up to 360 stay at the top margin. Beyond that, 1440 units span 8 y ticks:
        // endTime 1080 with yScale 62 gives 8*62*720/1440 = 248, plus margin 50, for y = 298.
        if(sleepInfo.getEndTime()>360){
            pointY =8 * yScale*(sleepInfo.getEndTime()-360)/(1440) + margin;
        }

        if(sleepInfo.getStartTime()>0){
            // Every 30 units of start time span 6 x ticks: startTime 15 with xScale 210 gives 630,
            // plus xPoint 110, for x = 740. Zero or negative start times sit on the y axis.
            startPoint = 6 * xScale*sleepInfo.getStartTime()/(30) + xPoint;
        }else {
            startPoint = xPoint;
        }
        // Dot radius is 2dp.
        canvas.drawCircle(startPoint, pointY, Px2DpUtil.dip2px(getContext(), 2), paintCurve);
    }


    public void setAnimation() {
        // Steps from 1 to 100 over 3000 ms. The listener stores each value in current, and the
        // self-invalidating onDraw picks it up.
        progressAnimator = ValueAnimator.ofInt(1, 100);
        progressAnimator.setDuration(3000);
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
