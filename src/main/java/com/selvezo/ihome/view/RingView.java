/*
 * Draws a pie chart, hollowed into a ring when isRing is set, with one wedge per color whose sweep
 * is the Bill's share of the summed prices, and optional leader lines labelled with each Bill's
 * name and price. setShow only stores the data and total; drawing happens in onDraw, which walks
 * the colors and lets drawOuter draw each wedge from a running start angle. With labels on,
 * drawArcCenterPoint finds the wedge's mid-angle point on a slightly larger circle through
 * dealPoint, then uses getRotationBetweenLines to shape the leader line. All geometry is fixed in
 * dp during initView, and the single mPaint is reconfigured by every drawing step.
 */
package com.selvezo.ihome.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.selvezo.ihome.R;
import com.selvezo.ihome.json.Bill;
import com.selvezo.ihome.util.ArithTool;

import java.util.ArrayList;
import java.util.List;

public class RingView extends View {

    private Paint mPaint;
    private Context mContext;
    //分辨率
    private DisplayMetrics dm;
    /**
     * Zero, so every mPaintWidth term in the geometry below adds nothing.
     */
    private int mPaintWidth = 0;
    /**
     * Offsets in dp of the chart's bounding square; initView overwrites leftMargin to center the
     * chart horizontally.
     */
    private int topMargin = 60;
    private int leftMargin=80;

    private Resources mRes;
    /**
     * Holds color resource ids, resolved through mRes.getColor; its size alone sets how many
     * wedges are drawn.
     */
    private List<Integer> colorList;//颜色集合
    private List<Bill> rateList;//比率集合
    private boolean isRing;
    private boolean isShowRate;
    private boolean isShowCenterPoint;//是否展示中心点
    private int showRateSize = 14;

    /**
     * Equal to the outer radius, so the circle's real center is (leftMargin+80, topMargin+80) dp,
     * the value recomputed as centerX/centerY in the drawing methods.
     */
    private int circleCenterX = 80;
    private int circleCenterY = 80;
    private int ringOuterRidus = 80;//外部半径
    private int ringInnerRidus = 30;
    /**
     * At 87 dp the label anchor dots sit 7 dp outside the 80 dp outer edge.
     */
    private int ringPointRidus=87;//点的半径
    private RectF rectF;
    private RectF rectFPoint;
    private float rate=0.2f;
    private float extendLineWidth=20;
    private double total=0;
    List<Point> pointList=new ArrayList<>();
    /**
     * Gets one anchor per wedge, appended in wedge order, so index i is wedge i's point; onDraw
     * empties it first.
     */
    List<Point> pointArcCenterList=new ArrayList<>();

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void setShow(List<Integer> colorList, List<Bill> rateList ) {
        setShow(colorList, rateList, false);
    }

    public void setShow(List<Integer> colorList, List<Bill> rateList, boolean isRing) {
        setShow(colorList, rateList, isRing, false);
    }

    public void setShow(List<Integer> colorList, List<Bill> rateList, boolean isRing, boolean isShowRate) {
        setShow(colorList, rateList, isRing, isShowRate,false);
    }

    /**
     * colorList drives the slice loop and indexes rateList in parallel, so rateList needs at least
     * as many entries. Each call sets total to the sum of the prices, through ArithTool.
     */
    public void setShow(List<Integer> colorList, List<Bill> rateList, boolean isRing, boolean isShowRate,boolean isShowCenterPoint) {
        this.colorList = colorList;
        this.rateList = rateList;
        this.isRing = isRing;
        this.isShowRate = isShowRate;
        this.isShowCenterPoint=isShowCenterPoint;
        total=0;
        if (rateList!=null && rateList.size()>0){
            for (Bill bill:rateList){
                total= ArithTool.add(total,bill.getPrice());
            }
        }
    }

    private void initView() {
        mRes = mContext.getResources();
        mPaint = new Paint();
        dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Centers the 160 dp wide circle: a 360 dp wide screen gives (360 - 160) / 2 = 100 dp.
        leftMargin=(px2dip(wm.getDefaultDisplay().getWidth())-circleCenterX*2)/2;
        mPaint.setColor(getResources().getColor(R.color.main_yellow));//设置颜色
        mPaint.setStrokeWidth(dip2px(mPaintWidth));//选择你喜欢的粗细
        mPaint.setStyle(Paint.Style.FILL);//设置填满
        mPaint.setAntiAlias(true);//设置抗锯齿
        // A 160 dp square from (leftMargin, 60) to (leftMargin+160, 220) in dp, so wedges have an
        // 80 dp radius around (leftMargin+80, 140).
        rectF = new RectF(dip2px(mPaintWidth+leftMargin), dip2px(mPaintWidth+topMargin),
                dip2px(circleCenterX + ringOuterRidus + mPaintWidth * 2+leftMargin), dip2px(circleCenterY + ringOuterRidus+ mPaintWidth * 2+topMargin));
        // The same center with a 7 dp outset (ringOuterRidus - ringPointRidus is -7), giving a 174
        // dp square whose arcs run at the 87 dp anchor radius.
        rectFPoint = new RectF(dip2px(mPaintWidth+leftMargin+(ringOuterRidus-ringPointRidus)), dip2px(mPaintWidth+topMargin+(ringOuterRidus-ringPointRidus)),
                dip2px(circleCenterX + ringPointRidus + mPaintWidth * 2+leftMargin), dip2px(circleCenterY + ringPointRidus+ mPaintWidth * 2+topMargin));
        Log.e("矩形点:",dip2px(circleCenterX + ringOuterRidus + mPaintWidth * 2)+" --- "+dip2px(circleCenterY + ringOuterRidus+ mPaintWidth * 2));
    }

    /**
     * Android measures arc angles clockwise from three o'clock, so -90 starts the first wedge at
     * twelve o'clock; drawOuter adds each sweep so wedges follow clockwise. endAngle holds the
     * current wedge's sweep, not an end angle.
     */
    private float preAngle = -90.0f;
    private float endAngle = -90.0f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Emptied so that the anchor appended for wedge i lands at index i again.
        pointList.clear();
        pointArcCenterList.clear();
        // rateList is read with the same index, so it must hold at least colorList.size() entries.
        if (colorList!=null) {
            for (int i=0;i<colorList.size();i++) {
                mPaint.setColor(mRes.getColor(colorList.get(i)));
                mPaint.setStyle(Paint.Style.FILL);
                drawOuter(canvas, i);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        // Drawn after the wedges so the white disc covers their centers, leaving a band 50 dp wide
        // (80 - 30).
        if (isRing)
            drawInner(canvas);
        if (isShowCenterPoint){
            drawCenterPoint(canvas);
        }
    }

    private void drawCenterPoint(Canvas canvas) {
        mPaint.setColor(mRes.getColor(R.color.main_yellow));
        canvas.drawCircle(dip2px(circleCenterX + mPaintWidth * 2+leftMargin), dip2px(circleCenterY + mPaintWidth * 2+topMargin), dip2px(1), mPaint);
    }

    private void drawInner(Canvas canvas) {
        mPaint.setColor(mRes.getColor(R.color.white));
        canvas.drawCircle(dip2px(circleCenterX + mPaintWidth * 2+leftMargin), dip2px(circleCenterY + mPaintWidth * 2+topMargin), dip2px(ringInnerRidus), mPaint);
    }

    /**
     * Marks one wedge with a colored dot at its mid angle, draws a leader line out to near the
     * screen edge and writes the Bill's name under the line and its price above it.
     */
    private void drawArcCenterPoint(Canvas canvas, int i) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRes.getColor(R.color.transparent));
        mPaint.setStrokeWidth(dip2px(0.5f));
        canvas.drawArc(rectFPoint,preAngle, endAngle/2, true, mPaint);
        // Sweeping half the wedge puts the arc's end at the wedge's mid angle: a wedge starting at
        // -90 with a 90 degree sweep yields the point at -45, upper right, 87 dp out.
        dealPoint(rectFPoint,preAngle, endAngle/2,pointArcCenterList);
        Point point=pointArcCenterList.get(i);
        mPaint.setColor(mRes.getColor(colorList.get(i)));
        mPaint.setStrokeWidth(dip2px(4f));
        canvas.drawCircle(point.x, point.y, dip2px(2f), mPaint);
        mPaint.setStrokeWidth(dip2px(0.5f));
        int x = point.x, x_sub = dip2px(leftMargin+ringOuterRidus);
        int y = point.y, y_sub = dip2px(topMargin+ringOuterRidus);
        int sub_x = point.x, sub_x_center = dip2px(leftMargin+ringOuterRidus);
        float rate=this.rate;
        int sub_y=point.y,sub_y_center=dip2px(topMargin+ringOuterRidus);
        float rate1=this.rate;
        float pointArray[] = new float[8];
        int centerX=dip2px(circleCenterX + mPaintWidth * 2+leftMargin);
        int centerY=dip2px(circleCenterY + mPaintWidth * 2+topMargin);
        // Degrees clockwise from twelve o'clock, used to spot anchors within 30 degrees of
        // straight up or down.
        double rotation=getRotationBetweenLines(centerX,centerY,point.x,point.y);
        // Near the vertical axis the line starts with an 8 dp diagonal leaving the circle;
        // elsewhere that segment collapses to a point and the horizontal part starts 2.828 dp, the
        // length of the (2, 2) offset, beside the dot.
        if (point.x>=centerX&&point.y<=centerY){//右上角象限
            if (rotation>=0&&rotation<=30) {
                pointArray[0] = point.x + dip2px(2);
                pointArray[1] = point.y - dip2px(2);
                pointArray[2] = pointArray[0] + dip2px(8);
                pointArray[3] = pointArray[1]-dip2px(8);
                pointArray[4] = pointArray[0] + dip2px(8);
                pointArray[5] = pointArray[1]-dip2px(8);
            }else {
                pointArray[0] = point.x + dip2px(2.828f);
                pointArray[1] = point.y ;
                pointArray[2] = pointArray[0] ;
                pointArray[3] = pointArray[1] ;
                pointArray[4] = pointArray[0] ;
                pointArray[5] = pointArray[1] ;
            }
        }else if (point.x>=centerX&&point.y>centerY){//右下角象限
            if (rotation>=150&&rotation<=180) {
                pointArray[0] = point.x + dip2px(2);
                pointArray[1] = point.y + dip2px(2);
                pointArray[2] = pointArray[0] + dip2px(8);
                pointArray[3] = pointArray[1] + dip2px(8);
                pointArray[4] = pointArray[0] + dip2px(8);
                pointArray[5] = pointArray[1] + dip2px(8);
            }else {
                pointArray[0] = point.x + dip2px(2.828f);
                pointArray[1] = point.y ;
                pointArray[2] = pointArray[0] ;
                pointArray[3] = pointArray[1] ;
                pointArray[4] = pointArray[0] ;
                pointArray[5] = pointArray[1] ;
            }
        }else if (point.x<centerX&&point.y>centerY){//左下角象限
            if (rotation>180&&rotation<=210) {
                pointArray[0] = point.x - dip2px(2);
                pointArray[1] = point.y + dip2px(2);
                pointArray[2] = pointArray[0]-dip2px(8);
                pointArray[3] = pointArray[1] +dip2px(8);
                pointArray[4] = pointArray[0]-dip2px(8);
                pointArray[5] = pointArray[1] +dip2px(8);
            }else {
                pointArray[0] = point.x - dip2px(2.828f);
                pointArray[1] = point.y ;
                pointArray[2] = pointArray[0] ;
                pointArray[3] = pointArray[1] ;
                pointArray[4] = pointArray[0] ;
                pointArray[5] = pointArray[1] ;
            }
        }else {
            if (rotation>=330&&rotation<360) {
                pointArray[0] = point.x - dip2px(2);
                pointArray[1] = point.y - dip2px(2);
                pointArray[2] = pointArray[0]-dip2px(8);
                pointArray[3] = pointArray[1] -dip2px(8);
                pointArray[4] = pointArray[0]-dip2px(8);
                pointArray[5] = pointArray[1] -dip2px(8);
            }else {
                pointArray[0] = point.x - dip2px(2.828f);
                pointArray[1] = point.y ;
                pointArray[2] = pointArray[0] ;
                pointArray[3] = pointArray[1] ;
                pointArray[4] = pointArray[0] ;
                pointArray[5] = pointArray[1] ;
            }
        }
        // This x is the circle's center because ringOuterRidus equals circleCenterX; anchors on
        // the right half send their line to 15 dp from the right screen edge, others to 15 dp from
        // the left.
        if (point.x >= dip2px(leftMargin+ringOuterRidus)) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            pointArray[6] = getScreenWidth()- dip2px(15);//文字
        }else{
            mPaint.setTextAlign(Paint.Align.RIGHT);
            pointArray[6] = dip2px(15);//文字
        }
        // drawLines reads point pairs: (0,1)-(2,3) is the diagonal and (4,5)-(6,7) the horizontal
        // run, kept level by copying y.
        pointArray[7]=pointArray[5];
        mPaint.setColor(mRes.getColor(R.color.text_color_3));
        canvas.drawLines(pointArray,mPaint);

        mPaint.setTextSize(dip2px(showRateSize));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRes.getColor(R.color.text_color_3));

        // Positive for right-side labels; the sign picks how x1 sits the text against the line's
        // end.
        int distance= (int) (pointArray[6]-pointArray[4]);//实际长度
        String nameStr=rateList.get(i).getName();
        Rect bounds = new Rect();
        mPaint.getTextBounds(nameStr, 0,nameStr.length(), bounds);
        int tw = bounds.width();
        int th = bounds.height();
        int drawTitleLenght = nameStr.length();
        // On the right, LEFT alignment starting tw before the end makes the text finish at the
        // line's end; on the left, RIGHT alignment ending tw after makes it begin there.
        float x1=distance>0?pointArray[6]-tw:pointArray[6]+tw;
        // The name goes below the line, its own height plus 2 dp down; the price is drawn 2 dp
        // above the line.
        float y1=pointArray[7]+th;
        canvas.drawText(nameStr, 0,drawTitleLenght, x1, y1+dip2px(2), mPaint);

        String rateStr=Double.toString(rateList.get(i).getPrice());

        mPaint.getTextBounds(rateStr, 0, rateStr.length(), bounds);
        mPaint.getTextBounds(rateStr, 0, rateStr.length(), bounds);
        tw = bounds.width();
        th = bounds.height();
        int drawTimeDataLenght = rateStr.length();
        x1=distance>0?pointArray[6]-tw:pointArray[6]+tw;
        canvas.drawText(rateStr, 0,drawTimeDataLenght, x1, pointArray[7]-dip2px(2), mPaint);
    }

    /**
     * Builds the arc as a Path, measures its whole length and reads the position at that length,
     * which is the arc's end point; it is rounded to whole pixels and appended to list.
     */
    private void dealPoint(RectF rectF, float preAngle, float endAngle,List<Point> list) {
        Path path=new Path();
        path.addArc(rectF,preAngle,endAngle);
        PathMeasure pathMeasure=new PathMeasure(path,false);
        Log.e("路径的测量长度:", ""+pathMeasure.getLength());
        float[] coordinates={0,0};
        pathMeasure.getPosTan(pathMeasure.getLength()/1, coordinates, null);
        Log.e("coords:", "x轴:"+coordinates[0]+" -- y轴:"+coordinates[1]);
        float x=coordinates[0];
        float y=coordinates[1];
        list.add(new Point(Math.round(x),Math.round(y)));
    }

    private void drawOuter(Canvas canvas, int i) {
        if (rateList!=null){
            // The ArithTool result from the price and total is turned into a float through its
            // string form and handed to getAngle, which treats it as a percentage of a full turn.
            endAngle =getAngle(Float.parseFloat(Double.toString(Double.valueOf(ArithTool.mul(Double.valueOf(ArithTool.div(rateList.get(i).getPrice(),total,10)),100)))));
        }
        // useCenter true joins the arc to the center, filling a wedge rather than a band.
        canvas.drawArc(rectF,preAngle, endAngle, true, mPaint);
        if (isShowRate)
            drawArcCenterPoint(canvas,i);
        // The next wedge starts where this one ends, so wedges tile the circle in list order.
        preAngle+=endAngle;
    }

    /**
     * Turns a percentage into degrees: 100 gives 360 and 25 gives 90.
     */
    private float getAngle(float i) {
        return 3.60f * i;
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 80 dp at density 3
     * gives 240.5, so 240.
     */
    public int dip2px(float dipValue) {
        return (int) (dipValue * dm.density + 0.5f);
    }

    public int px2dip(float pxValue) {
        return (int) (pxValue / dm.density + 0.5f);
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * k1 is the slope of a horizontal line, so when centerX is nonzero it is 0 and tmpDegree is
     * atan of the absolute slope, 0 to 90 degrees from horizontal. The branches turn that into
     * degrees clockwise from twelve o'clock with screen y growing downward: a target 10 right and
     * 10 above gives slope -1, tmpDegree 45 and rotation 45; 10 left and 10 above gives 315.
     * Targets level with the center match no branch and return 0, and the int cast truncates.
     */
    public static int getRotationBetweenLines(float centerX, float centerY, float targetX, float targetY) {
        double rotation = 0;
        double k1 = (double) (centerY - centerY) / (centerX * 2 - centerX);
        double k2 = (double) (targetY - centerY) / (targetX - centerX);
        double tmpDegree = Math.atan((Math.abs(k1 - k2)) / (1 + k1 * k2)) / Math.PI * 180;

        if ((targetX > centerX) && (targetY < centerY)) {   //右上
            rotation = 90 - tmpDegree;
        } else if ((targetX > centerX) && (targetY > centerY)) //右下
        {
            rotation = 90 + tmpDegree;
        } else if ((targetX < centerX) && (targetY > centerY)) { //左下
            rotation = 270 - tmpDegree;
        } else if ((targetX < centerX) && (targetY < centerY)) { //左上
            rotation = 270 + tmpDegree;
        } else if ((targetX == centerX) && (targetY < centerY)) {
            rotation = 0;
        } else if ((targetX == centerX) && (targetY > centerY)) {
            rotation = 180;
        }
        return (int) rotation;
    }

}
