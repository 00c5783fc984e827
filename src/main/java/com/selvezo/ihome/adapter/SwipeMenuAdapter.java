/*
 * Binds a list of SeniorTargetDto items to RecyclerView cards whose title, icon and visible
 * label/value rows depend on each item's category code. The constructor resolves the placeholder
 * text, three marker strings, two colors and an alert icon once. onBindViewHolder reads the item's
 * TypeMap and picks a text for each row, using the placeholder when a value is absent. It colors
 * the text by whether it ends with the exception1 marker, strips the marker, then shows or hides
 * rows. Holders are recycled, so each bind first resets visibility, GIF animation and side
 * drawables before the category branch sets its own. Clicks go to the base class's onClickListener
 * with the bound position and item.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.SeniorTargetDto;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Relies on data, context, getInflater(), getItem and onClickListener inherited from
 * BaseRecyclerAdapter.
 */
public class SwipeMenuAdapter extends BaseRecyclerAdapter<SeniorTargetDto> {

    /**
     * Shown when a value is absent. In the yd branch, equality with this text also decides whether
     * a row is shown, so a value equal to it is treated as absent.
     */
    private String nothing;
    /**
     * A value ending with this marker is drawn in exceptionColor. Any value containing it is cut
     * at its first occurrence before display.
     */
    private String exception1;
    /**
     * Read only by the xy span logic, where it turns just the part between the slash and mmHg red.
     */
    private String exception2;
    /**
     * Read only by the xy span logic. It is tested before the other two markers and turns the
     * whole kept prefix red.
     */
    private String exception3;
    /**
     * Color ints resolved once here so that binding does not read resources for them on every row.
     */
    private int exceptionColor;
    private int normalColor;
    /**
     * Loaded once and reused as the right-hand compound drawable on flagged values. The sm and px
     * branches load the same resource again on each bind instead.
     */
    private Drawable drawableException;

    public SwipeMenuAdapter(Context context, List<SeniorTargetDto> data) {
        super(context, data);
        this.nothing = context.getString(R.string.nothing);
        this.exception1 = context.getString(R.string.exception_basic);
        this.exception2 = context.getString(R.string.exception_basic2);
        this.exception3 = context.getString(R.string.exception_basic3);
        this.exceptionColor = ContextCompat.getColor(context, R.color.red_7);
        this.normalColor = ContextCompat.getColor(context, R.color.text_color_2);
        this.drawableException = ContextCompat.getDrawable(context, R.drawable.home_icon_yichang);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; passing parent
        // still gives the inflated root its layout params.
        return new ViewHolder(getInflater().inflate(R.layout.item_swipe_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only returns this adapter's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        // TypeMap may be null; every read below checks it and falls back to the placeholder.
        SeniorTargetDto.TypeMap typeMap = data.get(position).getTypeMap();

        // The else branch is needed so a holder recycled from a locked item does not keep its
        // shadow overlay.
        if (data.get(position).isLock()) {
            viewHolder.shadow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shadow.setVisibility(View.GONE);
        }
        // Calling equals on the literal tolerates a null category, unlike the String switch in the
        // else branch. A jc card shows every row.
        if ("jc".equals(data.get(position).getCategory())) {
            viewHolder.tw_layout.setVisibility(View.VISIBLE);
            viewHolder.hxl_layout.setVisibility(View.VISIBLE);
            viewHolder.xybhd_layout.setVisibility(View.VISIBLE);
            viewHolder.xy_layout.setVisibility(View.VISIBLE);
            viewHolder.ml_layout.setVisibility(View.VISIBLE);

            viewHolder.qx_layout.setVisibility(View.VISIBLE);
            viewHolder.sz_layout.setVisibility(View.VISIBLE);
            viewHolder.tt_layout.setVisibility(View.VISIBLE);
            viewHolder.pf_layout.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
            // Any GifDrawable left from an earlier yd bind of this holder is stopped so it does
            // not keep animating while hidden.
            viewHolder.gifImageView.setVisibility(View.GONE);
            Drawable old = viewHolder.gifImageView.getDrawable();
            if (old instanceof GifDrawable) {
                ((GifDrawable) old).stop();
            }
            // Clears side icons on every value view, because a recycled holder may carry icons set
            // by another category or by setDrawableRight.
            viewHolder.qx_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.sz_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.tw_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.tt_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.pf_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.title.setText("基础数据");
            viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.home_icon_jichushuju), null);

            viewHolder.tw.setText("体温: ");
            // TextUtils.isEmpty treats both null and the empty string as absent, so either one
            // shows the placeholder.
            String tw = nothing;
            if ((typeMap != null && !TextUtils.isEmpty(typeMap.getTw()))) {
                tw = typeMap.getTw();
            }

            // The color test must run before the marker is stripped, or it could never match. Only
            // a trailing marker turns the text red, while the cut below removes a marker found
            // anywhere, so text that follows a marker is dropped and the rest stays normalColor.
            viewHolder.tw_value.setTextColor(tw.endsWith(exception1) ? exceptionColor : normalColor);
            if (tw.contains(exception1)) {
                // Keeps the text before the first marker, and trim drops the whitespace in
                // between. For example, "98 " followed by the marker is shown as "98".
                tw = tw.substring(0, tw.indexOf(exception1)).trim();
            }
            viewHolder.tw_value.setText(tw);

            viewHolder.hxl.setText("呼吸率: ");
            String hxl = nothing;
            if ((typeMap != null && !TextUtils.isEmpty(typeMap.getHxl()))) {
                hxl = typeMap.getHxl();
            }

            // Same order as the tw row: test for a trailing marker, then strip it.
            viewHolder.hxl_value.setTextColor(hxl.endsWith(exception1) ? exceptionColor : normalColor);
            if (hxl.contains(exception1)) {
                hxl = hxl.substring(0, hxl.indexOf(exception1)).trim();
            }
            viewHolder.hxl_value.setText(hxl);


            viewHolder.xybhd.setText("血氧饱和度: ");
            String xybhd = nothing;
            if ((typeMap != null && !TextUtils.isEmpty(typeMap.getXybhd()))) {
                xybhd = typeMap.getXybhd();
            }

            // Same color-then-strip steps as the rows above.
            viewHolder.xybhd_value.setTextColor(xybhd.endsWith(exception1) ? exceptionColor : normalColor);
            if (xybhd.contains(exception1)) {
                xybhd = xybhd.substring(0, xybhd.indexOf(exception1)).trim();
            }
            viewHolder.xybhd_value.setText(xybhd);

            viewHolder.xy.setText("血压: ");
            String xy = nothing;
            // Any value lacking either a slash or mmHg, whether present or the placeholder, takes
            // the plain-style branch at the end.
            if (typeMap != null && !TextUtils.isEmpty(typeMap.getXy())) {
                xy = typeMap.getXy();
            }
            // TextAppearanceSpan lets parts of one string differ in color. The branch order
            // exception3, exception1, exception2 decides which wins when more than one marker is
            // present.
            SpannableString spannableString;
            if (xy.contains("/") && xy.contains("mmHg")) {
                if (xy.contains(exception3)) {
                    // Keeps everything before exception3, untrimmed, and makes all of it red. For
                    // example, a prefix "150/95mmHg" is red over indices 0 to 10.
                    String s1 = xy.substring(0, xy.indexOf(exception3));
                    spannableString = new SpannableString(s1);
                    spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_18_color_red_span_style), 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else if (xy.contains(exception1)) {
                    // Red runs from 0 up to the slash, and plain style from the slash to the end.
                    // For example, s2 "150/80mmHg" has its slash at 3, so "150" is red and
                    // "/80mmHg" is plain. The ranges rely on the slash lying before the marker.
                    String s2 = xy.substring(0, xy.indexOf(exception1)).trim();
                    spannableString = new SpannableString(s2);
                    spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_18_color_red_span_style), 0, s2.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_18_color_2_span_style), s2.indexOf("/"), s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (xy.contains(exception2)) {
                    // Plain through the slash, red between the slash and mmHg, and plain for the
                    // unit. For example, s3 "120/95mmHg" gives plain 0-4 "120/", red 4-6 "95" and
                    // plain 6-10 "mmHg". This relies on the slash and mmHg lying before the
                    // marker.
                    String s3 = xy.substring(0, xy.indexOf(exception2)).trim();
                    spannableString = new SpannableString(s3);
                    spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_18_color_2_span_style), 0, s3.indexOf("/") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_18_color_red_span_style), s3.indexOf("/") + 1, s3.indexOf("mmHg"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_18_color_2_span_style), s3.indexOf("mmHg"), s3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // No marker is present, so the whole reading keeps the plain style.
                    spannableString = new SpannableString(xy);
                    spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_18_color_2_span_style), 0, xy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Without both a slash and mmHg the text is shown whole in plain style. No branch
                // strips markers here, so any marker stays visible.
                spannableString = new SpannableString(xy);
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_18_color_2_span_style), 0, xy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            viewHolder.xy_value.setText(spannableString);


            viewHolder.ml.setText("脉率: ");
            String ml = nothing;
            if ((typeMap != null && !TextUtils.isEmpty(typeMap.getMl()))) {
                ml = typeMap.getMl();
            }

            // Same color-then-strip steps as the tw row.
            viewHolder.ml_value.setTextColor(ml.endsWith(exception1) ? exceptionColor : normalColor);
            if (ml.contains(exception1)) {
                ml = ml.substring(0, ml.indexOf(exception1)).trim();
            }
            viewHolder.ml_value.setText(ml);


            viewHolder.qx.setText("情绪: ");
            String qx = nothing;
            if ((typeMap != null && !TextUtils.isEmpty(typeMap.getQx()))) {
                qx = typeMap.getQx();
            }

            // Same color-then-strip steps; the stripped text then also selects an icon.
            viewHolder.qx_value.setTextColor(qx.endsWith(exception1) ? exceptionColor : normalColor);
            if (qx.contains(exception1)) {
                qx = qx.substring(0, qx.indexOf(exception1)).trim();
            }
            // setDrawableRight runs before the shortening below because its keys are the full
            // option texts. For example, "悲伤、低落" matches its key first and only then is shown as
            // "悲伤".
            setDrawableRight(viewHolder.qx_value, qx);
            // Long option texts are shortened for display only, after the icon has been chosen.
            if (qx.contains("悲伤、低落")) {
                qx = "悲伤";
            }
            if (qx.contains("高兴、开心")) {
                qx = "高兴";
            }
            viewHolder.qx_value.setText(qx);

            viewHolder.sz.setText("神志: ");
            String sz = nothing;
            if ((typeMap != null && !TextUtils.isEmpty(typeMap.getSz()))) {
                sz = typeMap.getSz();
            }

            // sz gets no icon, so sz_value keeps the drawable cleared by the reset above.
            viewHolder.sz_value.setTextColor(sz.endsWith(exception1) ? exceptionColor : normalColor);
            if (sz.contains(exception1)) {
                sz = sz.substring(0, sz.indexOf(exception1)).trim();
            }
            viewHolder.sz_value.setText(sz);

            viewHolder.tt.setText("疼痛: ");
            String tt = nothing;
            if ((typeMap != null && !TextUtils.isEmpty(typeMap.getTt()))) {
                tt = typeMap.getTt();
            }
            viewHolder.tt_value.setTextColor(tt.endsWith(exception1) ? exceptionColor : normalColor);
            if (tt.contains(exception1)) {
                tt = tt.substring(0, tt.indexOf(exception1)).trim();
            }
            // The icon is keyed on the stripped text. A text with no matching key leaves tt_value
            // without an icon.
            setDrawableRight(viewHolder.tt_value, tt);
            viewHolder.tt_value.setText(tt);

            viewHolder.pf.setText("皮肤: ");
            String pf = nothing;
            if ((typeMap != null && !TextUtils.isEmpty(typeMap.getPf()))) {
                pf = typeMap.getPf();
            }

            // pf behaves differently from the other rows, as the branch below shows.
            viewHolder.pf_value.setTextColor(pf.endsWith(exception1) ? exceptionColor : normalColor);

            // The marker is cut without trim and the alert icon is added. Without a marker the
            // whole pf row is hidden, so pf only appears when flagged.
            if (pf.contains(exception1)) {
                pf = pf.substring(0, pf.indexOf(exception1));
                viewHolder.pf_value.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableException, null);
            } else {
                viewHolder.pf_layout.setVisibility(View.GONE);
                viewHolder.pf_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            viewHolder.pf_value.setText(pf);


        } else {
            // Non-jc cards start from a reduced state: the tw row is shown, most other rows are
            // hidden, side drawables are cleared and the GIF is stopped. Each case then adjusts
            // only the rows it uses.
            viewHolder.tw_layout.setVisibility(View.VISIBLE);
            viewHolder.xy_layout.setVisibility(View.GONE);
            viewHolder.hxl_layout.setVisibility(View.GONE);
            viewHolder.xybhd_layout.setVisibility(View.GONE);
            viewHolder.xy_layout.setVisibility(View.GONE);
            viewHolder.ml_layout.setVisibility(View.GONE);

            viewHolder.hxl_layout.setVisibility(View.GONE);
            viewHolder.xybhd_layout.setVisibility(View.GONE);
            viewHolder.xy_layout.setVisibility(View.GONE);
            viewHolder.ml_layout.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.gifImageView.setVisibility(View.GONE);
            Drawable old = viewHolder.gifImageView.getDrawable();
            if (old instanceof GifDrawable) {
                ((GifDrawable) old).stop();
            }
            viewHolder.qx_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.sz_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.tw_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.tt_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.pf_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // A String switch throws NullPointerException on null, so non-jc items need a
            // category. A code that matches no case keeps only the reset above.
            switch (data.get(position).getCategory()) {
                case "sm":
                    viewHolder.gifImageView.setVisibility(View.GONE);
                    viewHolder.line.setVisibility(View.GONE);
                    viewHolder.tw_layout.setVisibility(View.VISIBLE);
                    viewHolder.xy_layout.setVisibility(View.GONE);
                    viewHolder.qx_layout.setVisibility(View.GONE);
                    viewHolder.tt_layout.setVisibility(View.GONE);
                    viewHolder.sz_layout.setVisibility(View.GONE);
                    viewHolder.pf_layout.setVisibility(View.GONE);
                    viewHolder.title.setText("睡眠");
                    viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.home_icon_sleep), null);
                    viewHolder.tw.setText("睡眠质量: ");
                    String sm = nothing;
                    // Only null falls back to the placeholder here, not the empty string as in the
                    // jc rows, so an empty sm value shows blank.
                    if (typeMap != null && typeMap.getSm() != null) {
                        sm = typeMap.getSm();
                    }
                    viewHolder.tw_value.setTextColor(sm.endsWith(exception1) ? exceptionColor : normalColor);
                    if (sm.contains(exception1)) {
                        // Cut without trim, so any whitespace before the marker stays in the shown
                        // text.
                        sm = sm.substring(0, sm.indexOf(exception1));
                        viewHolder.tw_value.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.home_icon_yichang), null);
                    } else {
                        viewHolder.tw_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    viewHolder.tw_value.setText(sm);
                    break;
                case "yd":
                    viewHolder.gifImageView.setVisibility(View.GONE);
                    viewHolder.line.setVisibility(View.GONE);
                    viewHolder.tw_layout.setVisibility(View.VISIBLE);
                    viewHolder.xy_layout.setVisibility(View.GONE);
                    viewHolder.qx_layout.setVisibility(View.GONE);
                    viewHolder.tt_layout.setVisibility(View.GONE);
                    viewHolder.sz_layout.setVisibility(View.GONE);
                    viewHolder.pf_layout.setVisibility(View.GONE);
                    viewHolder.title.setText("运动");
                    viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.home_icon_run), null);
                    viewHolder.tw.setText("运动状态: ");
                    // yd fills up to four rows by relabelling the qx, sz and pf rows for its extra
                    // readings.
                    String yd = nothing;
                    if (typeMap != null && typeMap.getYd() != null) {
                        yd = typeMap.getYd();
                    }
                    String sjmc = nothing;
                    if (typeMap != null && typeMap.getSjmc() != null) {
                        sjmc = typeMap.getSjmc();
                    }
                    String jjsy = nothing;
                    if (typeMap != null && typeMap.getJjsy() != null) {
                        jjsy = typeMap.getJjsy();
                    }
                    String shys = nothing;
                    if (typeMap != null && typeMap.getShys() != null) {
                        shys = typeMap.getShys();
                    }
                    // Colors are decided from the raw values, before the markers are stripped
                    // further down.
                    viewHolder.tw_value.setTextColor(yd.endsWith(exception1) ? exceptionColor : normalColor);
                    viewHolder.qx_value.setTextColor(sjmc.endsWith(exception1) ? exceptionColor : normalColor);
                    viewHolder.sz_value.setTextColor(jjsy.endsWith(exception1) ? exceptionColor : normalColor);
                    viewHolder.pf_value.setTextColor(shys.endsWith(exception1) ? exceptionColor : normalColor);

                    // The animation runs only when yd has a value that is unflagged and differs
                    // from the placeholder. setImageResource lets GifImageView decode the
                    // resource, and the cast relies on that decode yielding a GifDrawable.
                    if (!yd.contains(exception1) && !yd.equals(nothing)) {
                        viewHolder.gifImageView.setImageResource(R.drawable.run);
                        ((GifDrawable) viewHolder.gifImageView.getDrawable()).start();
                        viewHolder.gifImageView.setVisibility(View.VISIBLE);
                    } else {
                        ((GifDrawable) viewHolder.gifImageView.getDrawable()).stop();
                        viewHolder.gifImageView.setVisibility(View.GONE);
                    }

                    // sjmc takes the qx row only when it differs from the placeholder.
                    if (sjmc.equals(nothing)) {
                        viewHolder.qx_layout.setVisibility(View.GONE);
                    } else {
                        viewHolder.qx.setText("开关门: ");
                        viewHolder.qx_layout.setVisibility(View.VISIBLE);
                    }
                    // Choosing rows: jjsy takes the sz row. If jjsy is absent but shys is present,
                    // shys moves up into the sz row by being copied into jjsy. Otherwise shys goes
                    // to the pf row. For example, with jjsy absent and shys present, sz shows shys
                    // under the water label and pf stays hidden from the start of the case.
                    if (jjsy.equals(nothing)) {
                        viewHolder.sz_layout.setVisibility(View.GONE);
                        if (shys.equals(nothing)) {
                            viewHolder.sz_layout.setVisibility(View.GONE);
                        } else {
                            viewHolder.sz.setText("生活用水: ");
                            viewHolder.sz_value.setTextColor(shys.endsWith(exception1) ? exceptionColor : normalColor);
                            // After this copy, jjsy carries shys's text and marker, so the strip
                            // step below flags sz_value for it. shys is still written to pf_value,
                            // whose row stays hidden.
                            jjsy = shys;
                            viewHolder.sz_layout.setVisibility(View.VISIBLE);

                        }

                    } else {
                        viewHolder.sz.setText("家居使用: ");
                        viewHolder.sz_layout.setVisibility(View.VISIBLE);
                        if (shys.equals(nothing)) {
                            viewHolder.pf_layout.setVisibility(View.GONE);
                        } else {
                            viewHolder.pf.setText("生活用水: ");
                            viewHolder.pf_layout.setVisibility(View.VISIBLE);

                        }
                    }
                    // Markers are stripped only after the visibility checks, which compared the
                    // raw values with the placeholder. Unflagged views keep the icons cleared by
                    // the reset.
                    if (yd.contains(exception1)) {
                        yd = yd.substring(0, yd.indexOf(exception1));
                        viewHolder.tw_value.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableException, null);
                    }
                    if (sjmc.contains(exception1)) {
                        sjmc = sjmc.substring(0, sjmc.indexOf(exception1));
                        viewHolder.qx_value.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableException, null);

                    }
                    if (jjsy.contains(exception1)) {
                        jjsy = jjsy.substring(0, jjsy.indexOf(exception1));
                        viewHolder.sz_value.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableException, null);
                    }
                    if (shys.contains(exception1)) {
                        shys = shys.substring(0, shys.indexOf(exception1));
                        viewHolder.pf_value.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableException, null);
                    }


                    // Texts are written last, so every value shown has had its marker removed.
                    viewHolder.qx_value.setText(sjmc);
                    viewHolder.sz_value.setText(jjsy);
                    viewHolder.pf_value.setText(shys);
                    viewHolder.tw_value.setText(yd);
                    break;
                case "ys":
                    viewHolder.gifImageView.setVisibility(View.GONE);
                    viewHolder.line.setVisibility(View.GONE);
                    viewHolder.tw_layout.setVisibility(View.VISIBLE);
                    viewHolder.xy_layout.setVisibility(View.VISIBLE);
                    viewHolder.qx_layout.setVisibility(View.GONE);
                    viewHolder.tt_layout.setVisibility(View.GONE);
                    viewHolder.sz_layout.setVisibility(View.GONE);
                    viewHolder.pf_layout.setVisibility(View.GONE);
                    viewHolder.title.setText("饮食");
                    viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.home_icon_yinshi), null);
                    viewHolder.tw.setText("热量: ");
                    viewHolder.xy.setText("饮水量: ");
                    // ys reads four values. jcl and ysl always fill the tw and xy rows, while ty
                    // and sy appear only when flagged.
                    String jcl = nothing;
                    if (typeMap != null && typeMap.getJcl() != null) {
                        jcl = typeMap.getJcl();
                    }
                    String ysl = nothing;
                    if (typeMap != null && typeMap.getYsl() != null) {
                        ysl = typeMap.getYsl();
                    }
                    String ty = nothing;
                    if (typeMap != null && typeMap.getTy() != null) {
                        ty = typeMap.getTy();
                    }
                    String sy = nothing;
                    if (typeMap != null && typeMap.getSy() != null) {
                        sy = typeMap.getSy();
                    }

                    viewHolder.tw_value.setTextColor(jcl.endsWith(exception1) ? exceptionColor : normalColor);
                    viewHolder.xy_value.setTextColor(ysl.endsWith(exception1) ? exceptionColor : normalColor);
                    viewHolder.qx_value.setTextColor(ty.endsWith(exception1) ? exceptionColor : normalColor);
                    viewHolder.sz_value.setTextColor(sy.endsWith(exception1) ? exceptionColor : normalColor);
                    // The line divider appears whenever any ys value carries the marker.
                    if (jcl.contains(exception1)) {
                        viewHolder.line.setVisibility(View.VISIBLE);
                        jcl = jcl.substring(0, jcl.indexOf(exception1));
                    }
                    if (ysl.contains(exception1)) {
                        viewHolder.line.setVisibility(View.VISIBLE);
                        ysl = ysl.substring(0, ysl.indexOf(exception1));
                    }
                    // Without a marker, the qx row stays hidden from the start of the case and its
                    // text is left as it was.
                    if (ty.contains(exception1)) {
                        ty = ty.substring(0, ty.indexOf(exception1));
                        viewHolder.qx.setText("吞咽: ");
                        viewHolder.qx_value.setText(ty);
                        viewHolder.qx_layout.setVisibility(View.VISIBLE);
                        viewHolder.line.setVisibility(View.VISIBLE);
                        viewHolder.qx_value.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableException, null);
                    } else {
                        viewHolder.qx_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    // Same rule as ty: the sz row is relabelled and shown only for a flagged sy.
                    if (sy.contains(exception1)) {
                        sy = sy.substring(0, sy.indexOf(exception1));
                        viewHolder.sz.setText("食欲: ");
                        viewHolder.sz_value.setText(sy);
                        viewHolder.sz_layout.setVisibility(View.VISIBLE);
                        viewHolder.line.setVisibility(View.VISIBLE);
                        viewHolder.sz_value.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableException, null);
                    } else {
                        viewHolder.sz_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }

                    // Written after stripping, so neither row shows the marker.
                    viewHolder.tw_value.setText(jcl);
                    viewHolder.xy_value.setText(ysl);

                    break;
                case "px":
                    viewHolder.gifImageView.setVisibility(View.GONE);
                    viewHolder.line.setVisibility(View.GONE);
                    viewHolder.tw_layout.setVisibility(View.VISIBLE);
                    viewHolder.xy_layout.setVisibility(View.GONE);
                    viewHolder.qx_layout.setVisibility(View.GONE);
                    viewHolder.tt_layout.setVisibility(View.GONE);
                    viewHolder.sz_layout.setVisibility(View.GONE);
                    viewHolder.pf_layout.setVisibility(View.GONE);
                    viewHolder.title.setText("排泄");
                    viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.home_icon_paixie), null);
                    viewHolder.tw.setText("排泄状态: ");
                    String px = nothing;
                    // Only null falls back to the placeholder, as in the sm case.
                    if (typeMap != null && typeMap.getPx() != null) {
                        px = typeMap.getPx();
                    }

                    viewHolder.tw_value.setTextColor(px.endsWith(exception1) ? exceptionColor : normalColor);

                    // Same strip-and-icon handling as sm, without trim.
                    if (px.contains(exception1)) {
                        px = px.substring(0, px.indexOf(exception1));
                        viewHolder.tw_value.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.home_icon_yichang), null);
                    } else {
                        viewHolder.tw_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    viewHolder.tw_value.setText(px);
                    break;
            }
        }

        // Each bind replaces the listener. position is fixed from this bind, while the item is
        // fetched again through getItem when clicked. Nothing happens while no onClickListener is
        // set.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(position, getItem(position));
                }
            }
        });
    }

    /**
     * Looks up every view once per inflated layout, so binds avoid repeated findViewById. Most
     * rows are a _layout container holding a label TextView and a _value TextView, which
     * categories reuse for different readings.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public View line;
        public GifImageView gifImageView;
        public View indicator;
        public TextView title;
        public View tw_layout;
        public TextView tw;
        public TextView tw_value;
        public View hxl_layout;
        public TextView hxl;
        public TextView hxl_value;
        public View xybhd_layout;
        public TextView xybhd;
        public TextView xybhd_value;
        public View xy_layout;
        public TextView xy;
        public TextView xy_value;
        public View ml_layout;
        public TextView ml;
        public TextView ml_value;
        public View qx_layout;
        public TextView qx;
        public TextView qx_value;
        public View sz_layout;
        public TextView sz;
        public TextView sz_value;
        public View tt_layout;
        public TextView tt;
        public TextView tt_value;
        public View pf_layout;
        public TextView pf;
        public TextView pf_value;
        public View shadow;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            line = itemView.findViewById(R.id.line);
            // The img view in item_swipe_menu must be a GifImageView, or this cast throws
            // ClassCastException.
            gifImageView = (GifImageView) itemView.findViewById(R.id.img);
            indicator = itemView.findViewById(R.id.indicator);
            title = (TextView) itemView.findViewById(R.id.title);
            tw_layout = itemView.findViewById(R.id.tw_layout);
            tw = (TextView) itemView.findViewById(R.id.tw);
            tw_value = (TextView) itemView.findViewById(R.id.tw_value);
            hxl_layout = itemView.findViewById(R.id.hxl_layout);
            hxl = (TextView) itemView.findViewById(R.id.hxl);
            hxl_value = (TextView) itemView.findViewById(R.id.hxl_value);
            xybhd_layout = itemView.findViewById(R.id.xybhd_layout);
            xybhd = (TextView) itemView.findViewById(R.id.xybhd);
            xybhd_value = (TextView) itemView.findViewById(R.id.xybhd_value);
            xy_layout = itemView.findViewById(R.id.xy_layout);
            xy = (TextView) itemView.findViewById(R.id.xy);
            xy_value = (TextView) itemView.findViewById(R.id.xy_value);
            ml_layout = itemView.findViewById(R.id.ml_layout);
            ml = (TextView) itemView.findViewById(R.id.ml);
            ml_value = (TextView) itemView.findViewById(R.id.ml_value);
            qx_layout = itemView.findViewById(R.id.qx_layout);
            qx = (TextView) itemView.findViewById(R.id.qx);
            qx_value = (TextView) itemView.findViewById(R.id.qx_value);
            sz_layout = itemView.findViewById(R.id.sz_layout);
            sz = (TextView) itemView.findViewById(R.id.sz);
            sz_value = (TextView) itemView.findViewById(R.id.sz_value);
            tt_layout = itemView.findViewById(R.id.tt_layout);
            tt = (TextView) itemView.findViewById(R.id.tt);
            tt_value = (TextView) itemView.findViewById(R.id.tt_value);
            pf_layout = itemView.findViewById(R.id.pf_layout);
            pf = (TextView) itemView.findViewById(R.id.pf);
            pf_value = (TextView) itemView.findViewById(R.id.pf_value);
            shadow = itemView.findViewById(R.id.shadow);


        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it alter what later binds read.
     */
    public List<SeniorTargetDto> getSeniorTargetDtos() {
        return data;
    }


    /**
     * Maps an exact option text to a face icon and sets it as the right-hand drawable. A key with
     * no case leaves drawable null, which clears any earlier icon. key must be non-null, since a
     * String switch throws on null; the callers pass values that default to the placeholder.
     */
    private void setDrawableRight(TextView textView, String key) {
        Drawable drawable = null;
        switch (key) {
            case "高兴":
                drawable = ContextCompat.getDrawable(context, R.drawable.home_pic_happy);
                break;
            case "无痛":
                drawable = ContextCompat.getDrawable(context, R.drawable.home_pic_painless);
                break;
            // Some keys share an icon: two use the calm icon, and two pairs of pain texts use the
            // littlepain and pain icons.
            case "清醒":
                drawable = ContextCompat.getDrawable(context, R.drawable.home_pic_calm);
                break;
            case "悲伤、低落":
                drawable = ContextCompat.getDrawable(context, R.drawable.home_pic_bad);
                break;
            case "平静":
                drawable = ContextCompat.getDrawable(context, R.drawable.home_pic_calm);
                break;
            case "有点痛":
                drawable = ContextCompat.getDrawable(context, R.drawable.home_pic_littlepain);
                break;
            case "更痛":
                drawable = ContextCompat.getDrawable(context, R.drawable.home_pic_pain);
                break;
            case "最痛":
                drawable = ContextCompat.getDrawable(context, R.drawable.home_pic_very);
                break;
            case "稍痛":
                drawable = ContextCompat.getDrawable(context, R.drawable.home_pic_littlepain);
                break;
            case "很痛":
                drawable = ContextCompat.getDrawable(context, R.drawable.home_pic_pain);
                break;
            case "愤怒":
                drawable = ContextCompat.getDrawable(context, R.drawable.home_pic_angry);
                break;
        }

        // Intrinsic bounds size the icon from the drawable's own dimensions, so no separate
        // setBounds call is needed.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

}
