/*
 * Shows excretion health data from the launching intent in one of two views, chosen by a boolean
 * flag in the extras bundle. When the flag is true, grouped care-status entries are sorted by key
 * and split into two series on a curve chart. When it is false, one tab is built per care record,
 * and selecting a tab fills count labels and two lists from that record. The tab listener and the
 * loop that adds tabs share a position-keyed map of records. If no usable data is found, the
 * no-data layout takes the place of the title and the switcher.
 */
package com.selvezo.ihome.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.HealthPbAdapter;
import com.selvezo.ihome.adapter.HealthPnAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.PbPlaceInfo;
import com.selvezo.ihome.json.PnPlaceInfo;
import com.selvezo.ihome.json.PxCareInfo;
import com.selvezo.ihome.json.PxCareInfoHard;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.util.AnimationUtils;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.JsonMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixleto.library.chart.BeizerCurveLine;
import com.ixleto.library.chart.bean.ChartBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HealthExcretionActivity extends HeaderActivity {

    /**
     * These views are looked up only in the non-chart branch of onCreate and are read only by the
     * tab listener in setTab. They stay null in the chart branch, which never installs that
     * listener.
     */
    private TextView pnNum;
    private TextView pnl;
    private View pnPlaceLayout;
    private TextView pnPlace;
    private TextView pbNum;
    private View pnLayout;
    private RecyclerView recyclerViewPn;
    private RecyclerView recyclerViewPb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.excretion);
        // Navigation bar colouring needs API 21 or later, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        setContentView(R.layout.activity_health_excretion);
        //设置标题头信息
        TextView title = (TextView) findViewById(R.id.titleLayout).findViewById(R.id.title);
        TextView subTitle = (TextView) findViewById(R.id.subTitle);
        title.setText(String.format("%s(次)", getString(R.string.excretion)));
        subTitle.setText("The discharge");
        findViewById(R.id.button_layout).setVisibility(View.GONE);

        ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        Intent intent = getIntent();
        // The outer bundle and the serializable response inside it share the key KEY_HEALTH_DATA.
        // A missing bundle leaves only the header set up.
        Bundle data = intent.getBundleExtra("KEY_HEALTH_DATA");
        if (data != null) {
            boolean type = data.getBoolean("KEY_TYPE", false);
            boolean isDemoSenior = data.getBoolean("KEY_IS_DEMO_SENIOR", false);
            ResponseInfo healthData = (ResponseInfo) data.getSerializable("KEY_HEALTH_DATA");
            // Returning here leaves the layout inflated but shows neither the data views nor the
            // no-data layout.
            if (healthData == null) return;
            if (type) {//大小便情况
                viewSwitcher.setDisplayedChild(1);

                BeizerCurveLine curve_line = (BeizerCurveLine) findViewById(R.id.chart_curve_line);
                Type type2 = new TypeToken<LinkedList<PxCareInfoHard>>() {
                }.getType();

                List<ChartBean> data1 = new ArrayList<>();
                List<ChartBean> data2 = new ArrayList<>();

                // The care-status list is serialized to JSON with Gson and then read back as a map
                // of string keys to JSON arrays. A null map leaves both series empty, which
                // triggers the no-data layout further down.
                Map<String, JSONArray> map = new JsonMap<JSONArray>().getMap(new Gson().toJson(healthData.getPxCareStatusDtos()));
                if (map != null) {
                    String[] keys = map.keySet().toArray(new String[0]);
                    // Keys are sorted as strings, so chart points follow key order; for example
                    // "10" sorts before "9".
                    Arrays.sort(keys);
                    for (String key : keys) {
                        JSONArray jsonArray = map.get(key);
                        LinkedList<PxCareInfoHard> dataTmp = new Gson().fromJson(jsonArray.toString(), type2);
                        ChartBean bean;
                        // Only groups of exactly two entries are charted; a group of one or three
                        // entries adds nothing. Both points in a group share the first entry's
                        // date.
                        if (dataTmp.size() == 2) {
                            PxCareInfoHard info = dataTmp.get(0);
                            // The date becomes milliseconds, which give both the "MM-dd" axis
                            // label and the third ChartBean argument.
                            long longTime = DateFormatUtil.getMillisFromDay(info.getDate());
                            String dateVal = DateFormatUtil.getDateFromMillis(String.valueOf(longTime), "MM-dd");
                            for (PxCareInfoHard hardTmp : dataTmp) {
                                bean = new ChartBean(dateVal, hardTmp.getTimes(), longTime);
                                // Type 1 goes to the yellow series and type 2 to the white one;
                                // any other type is dropped. A group holding two type-1 entries
                                // therefore adds two points to data1 and none to data2.
                                if (hardTmp.getType() == 1) {
                                    bean.colorRes = R.color.main_yellow;
                                    data1.add(bean);
                                } else if (hardTmp.getType() == 2) {
                                    bean.colorRes = R.color.white;
                                    data2.add(bean);
                                }
                            }
                        }
                    }
                }

                // Each builder call pairs a series with its line colour and a second colour. The
                // label colours match the series colours: "大便" is white like data2, and "小便" is
                // yellow like data1. The prediction option is turned off for the demo senior.
                new BeizerCurveLine.CurveLineBuilder()
                        .builder(data1, R.color.main_yellow, R.color.yellow_sharder)
                        .builder(data2, R.color.white, R.color.alpha)
                        .build(curve_line.setMaxYNum(6)
                                .setNeedYuCe(!isDemoSenior)
                                .setXYShowState(true)
                                .setShowPoints(true)
                                .setLabels(new String[]{"大便", "小便"},
                                        new int[]{R.color.white, R.color.main_yellow})
                                .setTouchColor(R.color.main_yellow)
                                .setBezierCurveLine(false));

                // This check runs after the chart is built, so an empty chart is built and then
                // hidden behind the no-data layout.
                if (data1.size() == 0 && data2.size() == 0) {
                    findViewById(R.id.no_date_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.titleLayout).setVisibility(View.GONE);
                    findViewById(R.id.viewSwitcher).setVisibility(View.GONE);
                }
            } else {//排尿排便情况
                viewSwitcher.setDisplayedChild(0);

                TextView tips = (TextView) findViewById(R.id.tips);

                pnNum = (TextView) findViewById(R.id.pn_num);
                pnl = (TextView) findViewById(R.id.pn_l);

                pnPlaceLayout = findViewById(R.id.pn_place_layout);
                pnPlace = (TextView) findViewById(R.id.pn_place);

                pbNum = (TextView) findViewById(R.id.pb_num);

                pnLayout = findViewById(R.id.pn_layout);

                TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

                recyclerViewPn = (RecyclerView) findViewById(R.id.recyclerView_pn);
                recyclerViewPb = (RecyclerView) findViewById(R.id.recyclerView_pb);

                // Nested scrolling is turned off on both lists so that their scrolling does not
                // take part in that of the enclosing layout.
                recyclerViewPn.setNestedScrollingEnabled(false);
                recyclerViewPb.setNestedScrollingEnabled(false);

                recyclerViewPn.setLayoutManager(new LinearLayoutManager(HealthExcretionActivity.this, LinearLayoutManager.VERTICAL, false));
                recyclerViewPb.setLayoutManager(new LinearLayoutManager(HealthExcretionActivity.this, LinearLayoutManager.VERTICAL, false));

                tips.setText(healthData.getPxRangeName());
                // A null or empty range name hides the tip.
                tips.setVisibility(!TextUtils.isEmpty(healthData.getPxRangeName()) ? View.VISIBLE : View.GONE);

                List<PxCareInfo> pxCareInfos = healthData.getPxCareInfos();
                // A null or empty record list skips building tabs and shows the no-data layout
                // instead.
                if (pxCareInfos != null && pxCareInfos.size() > 0) {
                    setTab(tabLayout, pxCareInfos);
                } else {
                    findViewById(R.id.no_date_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.titleLayout).setVisibility(View.GONE);
                    findViewById(R.id.viewSwitcher).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Registers the selection listener first and then adds one tab per record. The last tab is
     * added in the selected state, so it is shown when the screen opens.
     */
    private void setTab(final TabLayout tabLayout, List<PxCareInfo> json) {
        // The map is filled inside the tab loop below, after the listener is registered. The
        // listener looks records up by tab position.
        final Map<Integer, PxCareInfo> pxInfoMap = new LinkedHashMap<>();

        if (json != null) {
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                // Both adapters are created on the first selection and set on their lists. Later
                // selections reuse them and pass the new list to notifyDataSetChanged.
                private HealthPnAdapter adapterPn;
                private HealthPbAdapter adapterPb;

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TextView customView = (TextView) tab.getCustomView();
                    if (customView != null) {
                        // setTextAppearance(int) exists only from API 23. Older devices get the
                        // same change by hand: 15dip text in main_yellow.
                        if (Build.VERSION.SDK_INT >= 23) {
                            customView.setTextAppearance(R.style.tabTextAppearance_selected);
                        } else {
                            customView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            customView.setTextColor(ContextCompat.getColor(App.getCtx(), R.color.main_yellow));
                        }
                        // The selected tab grows from 0.8 to full scale.
                        AnimationUtils.scaleAnimation(customView, 0.8f, 1f, 0.8f, 1f);
                    }

                    Type type3 = new TypeToken<LinkedList<PnPlaceInfo>>() {
                    }.getType();

                    PxCareInfo pxCareInfo = pxInfoMap.get(tab.getPosition());
                    // A position with no stored record leaves the labels and lists showing the
                    // previous tab's data.
                    if (pxCareInfo == null) return;

                    String pnNumTmp = pxCareInfo.getPnNum();
                    // Values carry a "&" separator and only the part before the first "&" is
                    // shown, so "5&x" displays as 5. A non-empty value without "&" hides this
                    // label.
                    if (!TextUtils.isEmpty(pnNumTmp) && pnNumTmp.contains("&")) {
                        pnNumTmp = pnNumTmp.substring(0, pnNumTmp.indexOf("&"));
                        pnNum.setVisibility(View.VISIBLE);
                        pnNum.setText(String.format("排尿次数: %s", pnNumTmp));
                    } else {
                        pnNum.setVisibility(View.GONE);
                    }

                    String pnlTmp = pxCareInfo.getPnAmount();
                    if (!TextUtils.isEmpty(pnlTmp) && pnlTmp.contains("&")) {
                        pnlTmp = pnlTmp.substring(0, pnlTmp.indexOf("&"));
                        pnl.setVisibility(View.VISIBLE);
                        pnl.setText(String.format("排尿量: %s", pnlTmp));
                    } else {
                        pnl.setVisibility(View.GONE);
                    }

                    String pnPlaceTmp = pxCareInfo.getPnPlace();
                    LinkedList<PnPlaceInfo> dataTmp2 = null;
                    // Any non-empty place string sets the text to "有" and shows the list. The part
                    // before "&", or the whole string when there is none, is parsed as a JSON list
                    // of PnPlaceInfo.
                    if (!TextUtils.isEmpty(pnPlaceTmp)) {
                        pnPlace.setText("有");
                        pnPlaceLayout.setVisibility(View.VISIBLE);
                        recyclerViewPn.setVisibility(View.VISIBLE);

                        if (pnPlaceTmp.contains("&")) {
                            pnPlaceTmp = pnPlaceTmp.substring(0, pnPlaceTmp.indexOf("&"));
                        }
                        LinkedList<PnPlaceInfo> dataTmp = new Gson().fromJson(pnPlaceTmp, type3);
                        dataTmp2 = dataTmp;
                    } else {
                        pnPlace.setText("");
                        pnPlaceLayout.setVisibility(View.GONE);
                        recyclerViewPn.setVisibility(View.GONE);
                    }

                    // When the place string is empty, dataTmp2 stays null and that null goes to
                    // the adapter.
                    if (adapterPn == null) {
                        adapterPn = new HealthPnAdapter(App.getCtx(), dataTmp2);
                        recyclerViewPn.setAdapter(adapterPn);
                    } else {
                        adapterPn.notifyDataSetChanged(dataTmp2);
                    }

                    Type type4 = new TypeToken<LinkedList<PbPlaceInfo>>() {
                    }.getType();

                    String wc = pxCareInfo.getWc();
                    String wcNum = pxCareInfo.getWcNum();

                    // Unlike the urination counts, a night toilet count without "&" is shown whole
                    // rather than hidden.
                    if (!TextUtils.isEmpty(wcNum)) {
                        if (wcNum.contains("&")) {
                            wcNum = wcNum.substring(0, wcNum.indexOf("&"));
                        }
                        pbNum.setText(String.format("夜间如厕次数: %s", wcNum));
                    } else {
                        pbNum.setText("");
                    }
                    // wc is parsed even when it is empty or null, and the parse result is handed
                    // to the adapter as it is.
                    if (!TextUtils.isEmpty(wc) && wc.contains("&")) {
                        wc = wc.substring(0, wc.indexOf("&"));
                    }
                    LinkedList<PbPlaceInfo> datas2 = new Gson().fromJson(wc, type4);
                    if (adapterPb == null) {
                        adapterPb = new HealthPbAdapter(App.getCtx(), datas2);
                        recyclerViewPb.setAdapter(adapterPb);
                    } else {
                        adapterPb.notifyDataSetChanged(datas2);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // This undoes the selected styling: the text is 12dip in text_color_2 below
                    // API 23, and the tab shrinks from 1.25 back to 1.
                    TextView customView = (TextView) tab.getCustomView();
                    if (customView != null) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            customView.setTextAppearance(R.style.tabTextAppearance_unSelected);
                        } else {
                            customView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            customView.setTextColor(ContextCompat.getColor(App.getCtx(), R.color.text_color_2));
                        }
                        AnimationUtils.scaleAnimation(customView, 1.25f, 1f, 1.25f, 1f);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Tab index i is the map key for json.get(i), which matches tab.getPosition() because
            // tabs are added in order.
            for (int i = 0; i < json.size(); i++) {
                // The record is stored before addTab, because adding the last tab as selected
                // reaches onTabSelected, which reads this map.
                pxInfoMap.put(i, json.get(i));
                // The record's time is turned into milliseconds and back into an MM-dd label.
                String dateVal = DateFormatUtil.getDateFromMillis(String.valueOf(DateFormatUtil.getMillisFromDate(json.get(i).getTime())), "MM-dd");
                // Each tab gets a custom TextView so the listener can restyle and animate it.
                View view = View.inflate(this, R.layout.item_tablayout_text, null);
                TextView tabTextView = (TextView) view.findViewById(R.id.title);
                tabTextView.setText(dateVal);
                TabLayout.Tab tab = tabLayout.newTab().setCustomView(view);
                // Only the last record's tab is added in the selected state.
                tabLayout.addTab(tab, i == json.size() - 1);
                if (tab.getCustomView() != null) {
                    // The custom view's selected state is set to match, so only the last tab's
                    // view starts out selected.
                    tab.getCustomView().setSelected(i == json.size() - 1);
                }
            }
            tabLayout.setSmoothScrollingEnabled(true);
            // The posted runnable selects the last tab again after the pending layout work. If
            // that tab is still selected, the call lands in the empty onTabReselected.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
                    if (tabAt != null) tabAt.select();
                }
            });
        }
    }
}
