/*
 * Builds a RecyclerView list of collapsible health cards from care records: one card per
 * measurement kind that has data, shown as a curve, a bar chart, a row of dated tabs or a glucose
 * list. The constructor keeps the first answer payload for each care type, and setXtData adds the
 * glucose group, filters out empty data in the fixed key order, turns each kind into a time-sorted
 * series, and appends one view type per non-empty card to itemTypeMaps. getItemCount and
 * getItemViewType read only that map, so no rows exist until setXtData has run. onBindViewHolder
 * fills each card, registers its ExpandableLinearLayout by position, and routes header clicks to
 * refreshExpandable. refreshExpandable opens, closes or toggles the registered layouts against the
 * last clicked position and reports the change to an optional listener.
 */
package com.selvezo.ihome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.BasisCareInfo;
import com.selvezo.ihome.json.CareAnswerInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.XtCareInfo;
import com.selvezo.ihome.util.AnimationUtils;
import com.selvezo.ihome.util.ArithTool;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.JsonMap;
import com.selvezo.ihome.view.expandable.ExpandableLayout;
import com.selvezo.ihome.view.expandable.ExpandableLinearLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixleto.library.chart.BeizerCurveLine;
import com.ixleto.library.chart.ChartBar;
import com.ixleto.library.chart.bean.ChartBean;
import com.ixleto.library.chart.listener.LineOnScrollChangeListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The row count and row kinds come from itemTypeMaps, not from the BasisCareInfo list handed to
 * the base class. That list is only read once, in the constructor, to fill dataMaps and
 * dataTipMaps.
 */
public class HealthBasicAdapter extends BaseRecyclerAdapter<BasisCareInfo> {

    /**
     * Keyed by care type, such as "bt" or "sp". Each value is the answer payload of the first
     * BasisCareInfo seen for that type. Under "xt" it holds whatever ResponseInfo.getGroupByXt
     * returned. Values can be empty lists; the filtering happens when dataMapsRight is built.
     */
    private Map<String, Object> dataMaps = new LinkedHashMap<>();
    /**
     * Filtered copy of dataMaps, filled in the order of the keys array. Empty lists are left out.
     * Because it is a LinkedHashMap, its iteration order decides the order in which cards get
     * their positions.
     */
    private Map<String, Object> dataMapsRight = new LinkedHashMap<>();
    /**
     * Maps adapter position to view type (one of the POSITION_* values). Positions are assigned
     * with ++index, so they run 0, 1, 2 and so on with no gaps. An unmapped position reads as view
     * type -1.
     */
    private Map<Integer, Integer> itemTypeMaps = new LinkedHashMap<>();
    /**
     * Range text per care type, shown in a card's tips view. An empty or missing entry hides the
     * tips view instead of showing blank text.
     */
    private Map<String, String> dataTipMaps = new LinkedHashMap<>();
    // 基础参数
    private String[] keys = new String[]{"bt",
            "vc",
            "bo",
            "sp",
            "dp",
            "hb",
            "xt",
            "cc",
            "wt",
            "qx",
            "szhs",
            "ttlp"
    };
    // 体温
    private Map<String, List<ChartBean>> twMap = new LinkedHashMap<>();
    // 呼吸率
    private Map<String, List<ChartBean>> hxlMap = new LinkedHashMap<>();
    // 血氧饱和度
    private Map<String, List<ChartBean>> xybhdMap = new LinkedHashMap<>();
    // 血压
    private Map<String, List<ChartBean>> xyMap = new LinkedHashMap<>();
    // 脉率
    private Map<String, List<ChartBean>> mlMap = new LinkedHashMap<>();
    // 小腿围
    private Map<String, List<ChartBean>> xtwMap = new LinkedHashMap<>();
    // 体重
    private Map<String, List<ChartBean>> tzMap = new LinkedHashMap<>();
    // 情绪
    private List<CareAnswerInfo> qxMap = new ArrayList<>();
    // 神志
    private List<CareAnswerInfo> szMap = new ArrayList<>();
    // 疼痛
    private List<CareAnswerInfo> ttMap = new ArrayList<>();
    // 血糖
    private Map<String, List<XtCareInfo>> xtMap = new LinkedHashMap<>();
    // index
    private int index = -1;
    /**
     * When true, the charts are built with setNeedYuCe(false), and the newest tab of a tab card
     * shows only its date instead of the prefixed label. It is read at bind time, so it must be
     * set before the list is bound.
     */
    private boolean isDemoSenior;

    /**
     * These values double as RecyclerView view types. The literal numbers written into
     * itemTypeMaps in setXtData and parseXtData (0 to 10) must stay equal to these constants, or a
     * card gets the wrong layout and branch.
     */
    private final int POSITION_TW = 0;// 体温
    private final int POSITION_HXL = 1;// 呼吸率
    private final int POSITION_XYBHD = 2;// 血氧饱和度
    private final int POSITION_XY = 3;// 血压
    private final int POSITION_ML = 4;// 脉率
    private final int POSITION_XTW = 5;// 小腿围
    private final int POSITION_TZ = 6;// 体重
    private final int POSITION_QX = 7;// 情绪
    private final int POSITION_SZ = 8;// 神志
    private final int POSITION_TT = 9;// 疼痛
    private final int POSITION_XT = 10;// 血糖

    /**
     * Created only by setNestedScrollView, and only on API 23 and above. While it is null, the
     * addLine calls in onBindViewHolder are skipped, so the charts are not linked to scrolling.
     */
    private LineOnScrollChangeListener onScrollChangeListener;

    /**
     * Only records the raw payloads; no chart data or item types are built here. A null list
     * leaves both maps empty, and getItemCount stays 0 until setXtData adds cards.
     */
    public HealthBasicAdapter(Context context, List<BasisCareInfo> data) {
        super(context, data);
        if (data != null) {
            for (BasisCareInfo careInfo : data) {
                // If several records share a type, the first one wins, both for its answer list
                // and for its range text; later duplicates are ignored.
                if (!dataMaps.containsKey(careInfo.getType())) {
                    dataMaps.put(careInfo.getType(), careInfo.getCareAnswerInfos());
                    dataTipMaps.put(careInfo.getType(), careInfo
                            .getRangeName());
                }
            }
        }
    }

    /**
     * Sorts the given list in place by ascending millis and returns the same list object, so the
     * stored series runs oldest to newest.
     */
    private List<ChartBean> sortChartBeans(List<ChartBean> chartBeans) {
        Collections.sort(chartBeans, new Comparator<ChartBean>() {
            @Override
            public int compare(ChartBean chartBean, ChartBean t1) {
                // The sign is chosen by comparing, not by subtracting: the difference of two long
                // millis values could exceed the int range when cast and flip the order.
                if (chartBean.millis > t1.millis) {
                    return 1;
                } else if (chartBean.millis < t1.millis) {
                    return -1;
                }
                return 0;
            }
        });
        return chartBeans;
    }

    /**
     * Sorts answers in place, oldest first, by their parsed creation time, and returns the same
     * list. Equal times compare as 0, and Collections.sort keeps their original relative order.
     */
    private List<CareAnswerInfo> sortList(List<CareAnswerInfo> careAnswerInfos) {
        Collections.sort(careAnswerInfos, new Comparator<CareAnswerInfo>() {
            @Override
            public int compare(CareAnswerInfo chartBean, CareAnswerInfo t1) {
                // The date string is parsed again on every comparison. For n answers that is on
                // the order of n log n parses, which only matters for long lists.
                long mill1 = DateFormatUtil.getMillisFromDate(chartBean
                        .getCreationTime());
                long mill2 = DateFormatUtil.getMillisFromDate(t1
                        .getCreationTime());
                if (mill1 > mill2) {
                    return 1;
                } else if (mill1 < mill2) {
                    return -1;
                }
                return 0;
            }
        });
        return careAnswerInfos;
    }

    /**
     * Returns this so it can be chained with setXtData. The flag only changes what later binds
     * produce.
     */
    public HealthBasicAdapter setDemoSenior(boolean isDemoSenior) {
        this.isDemoSenior = isDemoSenior;
        return this;
    }

    /**
     * Does all data preparation. It merges in the glucose group, builds dataMapsRight, converts
     * each kind into chart points or sorted answers, and appends view types to itemTypeMaps in key
     * order. xtInfo must not be null. Returns this for chaining.
     */
    public HealthBasicAdapter setXtData(ResponseInfo xtInfo) {
        // add xt data
        if (xtInfo.getGroupByXt() != null && !dataMaps.containsKey("xt")) {
            dataMaps.put("xt", xtInfo.getGroupByXt());
            dataTipMaps.put("xt", xtInfo.getXtRangeName());
        }
        // add more data
        for (String key : keys) {
            // Missing keys and null values give no entry in dataMapsRight, so those kinds never
            // get a card.
            Object obj = dataMaps.get(key);
            if (obj != null) {
                // Keys already copied on an earlier call are not copied again, so calling
                // setXtData twice does not replace the data.
                if (!dataMapsRight.containsKey(key)) {
                    if (obj instanceof List) {
                        // An empty list is dropped here. Because of this, every list that reaches
                        // the conversion loop below has at least one element.
                        if (((List) obj).size() > 0)
                            dataMapsRight.put(key, (List<CareAnswerInfo>) obj);
                    } else {
                        dataMapsRight.put(key, obj);
                    }
                }
            }
        }

        // Iterates in the keys-array order fixed above, so card positions follow that order. For
        // example, with only "bt", "hb" and "wt" present, the cards land at positions 0, 1 and 2
        // with view types 0, 4 and 6.
        for (Map.Entry<String, Object> entry : dataMapsRight.entrySet()) {
            if (entry.getValue() == null) continue;
            // 过滤数据
            if (entry.getValue() instanceof List) {
                List<CareAnswerInfo> list = (List<CareAnswerInfo>) entry.getValue();
                // The containsKey guard lets each chart series be built only once per adapter. A
                // repeated setXtData neither rebuilds the series nor adds a second card for it.
                if ("bt".equals(entry.getKey()) && !twMap.containsKey("bt")) {
                    List<ChartBean> chartBets = new ArrayList<>();
                    for (CareAnswerInfo careAnswerInfo : list) {
                        // Answers without a memo are skipped, because the memo is the measured
                        // value. If every answer is skipped, the series stays empty and no card is
                        // added.
                        if (TextUtils.isEmpty(careAnswerInfo.getOptMemo()))
                            continue;
                        // Milliseconds are kept on each point for sorting, while the x-axis label
                        // shows only month and day. Two readings on the same day therefore share a
                        // label.
                        long mill = DateFormatUtil.getMillisFromDate(careAnswerInfo.getCreationTime());
                        String date = DateFormatUtil.getDateFromMillis(String.valueOf(mill), "MM-dd");
                        // The memo must be an integer string, because Integer.parseInt throws on a
                        // decimal such as "36.5". The value is divided by 10 through ArithTool.div
                        // with a third argument of 1. So a stored 365 charts as 36.5.
                        float value = (float) ArithTool.div(Integer.parseInt(careAnswerInfo.getOptMemo()), 10.0, 1);
                        ChartBean chartbean = new ChartBean(date, value, mill);
                        // Temperature points are colored by fixed thresholds, not by the warning
                        // flag. A value of 35.8 gets blue_rgb, 37.2 gets green_1 because 37.2 <=
                        // 37.3, and 37.5 gets the exception color.
                        if (value <= 36) {
                            chartbean.colorRes = R.color.blue_rgb;
                        } else if (value <= 37.3) {
                            chartbean.colorRes = R.color.green_1;
                        } else {
                            chartbean.colorRes = exceptionColorRes;
                        }
                        chartBets.add(chartbean);
                    }
                    // The stored series is sorted oldest first by millis, so the MM-dd labels
                    // appear in time order regardless of how the server ordered the answers.
                    twMap.put("bt", sortChartBeans(chartBets));
                    if (twMap != null && twMap.get("bt") != null && twMap.get("bt").size() > 0) {
                        // The card is counted only if at least one point survived. index is
                        // pre-incremented from -1, so the first card added takes position 0.
                        itemTypeMaps.put(++index, 0);
                    }
                } else if ("vc".equals(entry.getKey()) && !hxlMap.containsKey("vc")) {
                    List<ChartBean> chartBets = new ArrayList<>();
                    for (CareAnswerInfo careAnswerInfo : list) {
                        if (TextUtils.isEmpty(careAnswerInfo.getOptMemo()))
                            continue;
                        long mill = DateFormatUtil.getMillisFromDate(careAnswerInfo.getCreationTime());
                        String date = DateFormatUtil.getDateFromMillis(String.valueOf(mill), "MM-dd");
                        ChartBean chartbean = new ChartBean(date, Float.parseFloat(careAnswerInfo.getOptMemo()), mill);
                        // Points are colored by the server's warning flag: 0 is normal, and every
                        // other value gets the exception color.
                        if (careAnswerInfo.getWarning() == 0) {
                            chartbean.colorRes = normalColorRes;
                        } else {
                            chartbean.colorRes = exceptionColorRes;
                        }
                        chartBets.add(chartbean);
                    }
                    hxlMap.put("vc", sortChartBeans(chartBets));
                    if (hxlMap != null && hxlMap.get("vc") != null && hxlMap.get("vc").size() > 0) {
                        itemTypeMaps.put(++index, 1);
                    }
                } else if ("bo".equals(entry.getKey()) && !xybhdMap.containsKey("bo")) {
                    List<ChartBean> chartBets = new ArrayList<>();
                    for (CareAnswerInfo careAnswerInfo : list) {
                        if (TextUtils.isEmpty(careAnswerInfo.getOptMemo()))
                            continue;
                        long mill = DateFormatUtil.getMillisFromDate(careAnswerInfo.getCreationTime());
                        String date = DateFormatUtil.getDateFromMillis(String.valueOf(mill), "MM-dd");
                        ChartBean chartbean = new ChartBean(date, Float.parseFloat(careAnswerInfo.getOptMemo()), mill);
                        if (careAnswerInfo.getWarning() == 0) {
                            chartbean.colorRes = R.color.bar_color_red;
                        } else {
                            chartbean.colorRes = exceptionColorRes;
                        }
                        chartBets.add(chartbean);
                    }
                    xybhdMap.put("bo", sortChartBeans(chartBets));
                    if (xybhdMap != null && xybhdMap.get("bo") != null && xybhdMap.get("bo").size() > 0) {
                        itemTypeMaps.put(++index, 2);
                    }
                } else if ("sp".equals(entry.getKey()) && !xyMap.containsKey("sp")) {
                    List<ChartBean> chartBets = new ArrayList<>();
                    for (CareAnswerInfo careAnswerInfo : list) {
                        if (TextUtils.isEmpty(careAnswerInfo.getOptMemo()))
                            continue;
                        long mill = DateFormatUtil.getMillisFromDate(careAnswerInfo.getCreationTime());
                        String date = DateFormatUtil.getDateFromMillis(String.valueOf(mill), "MM-dd");
                        ChartBean chartbean = new ChartBean(date, Float.parseFloat(careAnswerInfo.getOptMemo()), mill);
                        if (careAnswerInfo.getWarning() == 0) {
                            chartbean.colorRes = R.color.white;
                        } else {
                            chartbean.colorRes = exceptionColorRes;
                        }
                        chartBets.add(chartbean);
                    }
                    xyMap.put("sp", sortChartBeans(chartBets));
                } else if ("dp".equals(entry.getKey()) && !xyMap.containsKey("dp")) {
                    List<ChartBean> chartBets = new ArrayList<>();
                    for (CareAnswerInfo careAnswerInfo : list) {
                        if (TextUtils.isEmpty(careAnswerInfo.getOptMemo()))
                            continue;
                        long mill = DateFormatUtil.getMillisFromDate(careAnswerInfo.getCreationTime());
                        String date = DateFormatUtil.getDateFromMillis(String.valueOf(mill), "MM-dd");
                        ChartBean chartbean = new ChartBean(date, Float.parseFloat(careAnswerInfo.getOptMemo()), mill);
                        if (careAnswerInfo.getWarning() == 0) {
                            chartbean.colorRes = normalColorRes;
                        } else {
                            // A diastolic point with a warning is marked isLowPress and gets a
                            // second exception color, so it stays distinguishable from systolic
                            // warnings on the shared chart.
                            chartbean.isLowPress = true;
                            chartbean.colorRes = exceptionColorRes2;
                        }
                        chartBets.add(chartbean);
                    }
                    xyMap.put("dp", sortChartBeans(chartBets));
                    // The single blood-pressure card (view type 3) is added only when both the
                    // systolic and the diastolic series have points. If "sp" is missing or
                    // filtered out, "dp" data alone shows nothing.
                    if (xyMap != null && xyMap.get("sp") != null && xyMap.get("sp").size() > 0 && xyMap.get("dp") != null && xyMap.get("dp").size() > 0) {
                        itemTypeMaps.put(++index, 3);
                    }
                } else if ("hb".equals(entry.getKey()) && !mlMap.containsKey("hb")) {
                    List<ChartBean> chartBets = new ArrayList<>();
                    for (CareAnswerInfo careAnswerInfo : list) {
                        if (TextUtils.isEmpty(careAnswerInfo.getOptMemo()))
                            continue;
                        long mill = DateFormatUtil.getMillisFromDate(careAnswerInfo.getCreationTime());
                        String date = DateFormatUtil.getDateFromMillis(String.valueOf(mill), "MM-dd");
                        ChartBean chartbean = new ChartBean(date, Float.parseFloat(careAnswerInfo.getOptMemo()), mill);
                        if (careAnswerInfo.getWarning() == 0) {
                            chartbean.colorRes = R.color.blue_rgba_24_261_255;
                        } else {
                            chartbean.colorRes = exceptionColorRes;
                        }
                        chartBets.add(chartbean);
                    }
                    mlMap.put("hb", sortChartBeans(chartBets));
                    if (mlMap != null && mlMap.get("hb") != null && mlMap.get("hb").size() > 0) {
                        itemTypeMaps.put(++index, 4);
                    }
                } else if ("cc".equals(entry.getKey()) && !xtwMap.containsKey("cc")) {
                    List<ChartBean> chartBets = new ArrayList<>();
                    for (CareAnswerInfo careAnswerInfo : list) {
                        if (TextUtils.isEmpty(careAnswerInfo.getOptMemo()))
                            continue;
                        long mill = DateFormatUtil.getMillisFromDate(careAnswerInfo.getCreationTime());
                        String date = DateFormatUtil.getDateFromMillis(String.valueOf(mill), "MM-dd");
                        ChartBean chartbean = new ChartBean(date, Float.parseFloat(careAnswerInfo.getOptMemo()), mill);
                        if (careAnswerInfo.getWarning() == 0) {
                            chartbean.colorRes = R.color.blue_rgba_24_261_255;
                        } else {
                            chartbean.colorRes = exceptionColorRes;
                        }
                        chartBets.add(chartbean);
                    }
                    xtwMap.put("cc", sortChartBeans(chartBets));
                    if (xtwMap != null && xtwMap.get("cc") != null && xtwMap.get("cc").size() > 0) {
                        itemTypeMaps.put(++index, 5);
                    }
                } else if ("wt".equals(entry.getKey()) && !tzMap.containsKey("wt")) {
                    List<ChartBean> chartBets = new ArrayList<>();
                    for (CareAnswerInfo careAnswerInfo : list) {
                        if (TextUtils.isEmpty(careAnswerInfo.getOptMemo()))
                            continue;
                        long mill = DateFormatUtil.getMillisFromDate(careAnswerInfo.getCreationTime());
                        String date = DateFormatUtil.getDateFromMillis(String.valueOf(mill), "MM-dd");
                        ChartBean chartbean = new ChartBean(date, Float.parseFloat(careAnswerInfo.getOptMemo()), mill);
                        if (careAnswerInfo.getWarning() == 0) {
                            chartbean.colorRes = normalColorRes;
                        } else {
                            chartbean.colorRes = exceptionColorRes;
                        }
                        chartBets.add(chartbean);
                    }
                    tzMap.put("wt", sortChartBeans(chartBets));
                    if (tzMap != null && tzMap.get("wt") != null && tzMap.get("wt").size() > 0) {
                        itemTypeMaps.put(++index, 6);
                    }
                } else if ("qx".equals(entry.getKey())) {
                    qxMap.addAll(sortList(list));
                    if (qxMap != null && qxMap.size() > 0) {
                        itemTypeMaps.put(++index, 7);
                    }
                } else if ("szhs".equals(entry.getKey())) {
                    szMap.addAll(sortList(list));
                    if (szMap != null && szMap.size() > 0) {
                        itemTypeMaps.put(++index, 8);
                    }
                } else if ("ttlp".equals(entry.getKey())) {
                    ttMap.addAll(sortList(list));
                    if (ttMap != null && ttMap.size() > 0) {
                        itemTypeMaps.put(++index, 9);
                    }
                }
            } else if ("xt".equals(entry.getKey())) {
                parseXtData(entry.getValue());
            }
        }

        return this;
    }

    /**
     * Converts the glucose group into xtMap, keyed by MM-dd label, with one list of readings per
     * day, and adds view type 10 if any day was found. It round-trips through JSON because the
     * group arrives as an untyped Object.
     */
    private void parseXtData(Object xtGroup) {
        Type type = new TypeToken<LinkedList<XtCareInfo>>() {
        }.getType();
        Gson gson = new Gson();
        // The group is serialized with Gson and re-read by JsonMap into a map whose values are
        // cast to JSONArray below. If the map is null, xtMap stays as it was.
        Map maps = new JsonMap<JSONArray>().getMap(
                gson.toJson(xtGroup));
        if (maps != null) {
            // This local array shadows the field of the same name, so the field's care-type keys
            // are not touched here.
            String[] keys = (String[]) maps.keySet().toArray(new String[0]);
            // Day keys are sorted as strings, so this is chronological order only when the key
            // strings sort that way, such as zero-padded fixed-width dates.
            Arrays.sort(keys);
            for (String key : keys) {
                // Each day key is turned into millis and shown as MM-dd. Two keys that format to
                // the same MM-dd share one xtMap entry. The later day's list replaces the earlier
                // one, but the entry keeps its first insertion slot.
                String dateTmp = DateFormatUtil.getDateFromMillis(
                        String.valueOf(DateFormatUtil
                                .getMillisFromDay(key)), "MM-dd");
                // The TypeToken carries the generic type LinkedList<XtCareInfo>, which Gson needs
                // in order to build typed elements instead of generic maps.
                LinkedList<XtCareInfo> list = gson.fromJson(
                        ((JSONArray) maps.get(key)).toString(), type);
                xtMap.put(dateTmp, list);
            }
        }
        // At most one glucose card is added per call, however many days there are. The days become
        // tabs inside that card.
        if (xtMap != null && xtMap.size() > 0) {
            itemTypeMaps.put(++index, 10);
        }
    }

    /**
     * Counts cards, not entries of the base-class data list.
     */
    @Override
    public int getItemCount() {
        return itemTypeMaps.size();
    }

    /**
     * Position lookups that are missing from the map return -1. onCreateViewHolder maps -1 to its
     * fallback layout, and onBindViewHolder's chain leaves such a row with its layout defaults.
     */
    @Override
    public int getItemViewType(int position) {
        return itemTypeMaps.get(position) == null ? -1 : itemTypeMaps
                .get(position);
    }

    /**
     * Picks a layout per view type. The bar types (1, 2, 4) share the bar layout. Temperature,
     * blood pressure, leg circumference and weight share the curve layout. Mood uses
     * item_health_tab_double2, consciousness uses item_health_tab_double, and glucose has its own
     * list layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == POSITION_TW) {
            return new ViewHolder(getInflater().inflate(
                    R.layout.item_health_chart_curve_line, parent, false));
        } else if (viewType == POSITION_HXL) {
            return new ViewHolder(getInflater().inflate(
                    R.layout.item_health_chart_bar, parent, false));
        } else if (viewType == POSITION_XYBHD) {
            return new ViewHolder(getInflater().inflate(
                    R.layout.item_health_chart_bar, parent, false));
        } else if (viewType == POSITION_XY) {
            return new ViewHolder(getInflater().inflate(
                    R.layout.item_health_chart_curve_line, parent, false));
        } else if (viewType == POSITION_ML) {
            return new ViewHolder(getInflater().inflate(
                    R.layout.item_health_chart_bar, parent, false));
        } else if (viewType == POSITION_XT) {
            return new ViewHolder(getInflater().inflate(
                    R.layout.item_health_xt, parent, false));
        } else if (viewType == POSITION_XTW) {
            return new ViewHolder(getInflater().inflate(
                    R.layout.item_health_chart_curve_line, parent, false));
        } else if (viewType == POSITION_TZ) {
            return new ViewHolder(getInflater().inflate(
                    R.layout.item_health_chart_curve_line, parent, false));
        } else if (viewType == POSITION_QX) {
            return new ViewHolder(getInflater().inflate(
                    R.layout.item_health_tab_double2, parent, false));
        } else if (viewType == POSITION_SZ) {
            return new ViewHolder(getInflater().inflate(
                    R.layout.item_health_tab_double, parent, false));
        }
        // The pain card (type 9) has no branch of its own and lands here, on the same tab layout
        // as mood. Unknown types such as -1 land here too.
        return new ViewHolder(getInflater().inflate(
                R.layout.item_health_tab_double2, parent, false));
    }

    /**
     * The position last passed to refreshExpandable. It starts at 0, so the first automatic
     * refreshExpandable(0) takes the same-position case.
     */
    private int expandablePosition;

    /**
     * Updates every registered layout for a click on position. Clicking the same position again
     * toggles only that card. Otherwise the previously clicked card collapses, the clicked card
     * expands, and every other card collapses. A layout is changed only when its tag equals the
     * position being acted on.
     */
    public void refreshExpandable(int position) {
        if (expandableMaps != null && expandableMaps.size() > 0) {
            for (Map.Entry<Integer, ExpandableLinearLayout> entry : expandableMaps
                    .entrySet()) {
                // This test does not depend on the entry. So when the same card is clicked twice,
                // every entry takes this branch, and only the one tagged with position is toggled.
                if (expandablePosition == position) {
                    if (entry.getValue().getTag().equals(position)) {
                        entry.getValue().toggle();
                    }
                } else if (expandablePosition == entry.getKey()) {
                    // The card opened by the previous click is collapsed. The tag check skips a
                    // layout whose tag no longer matches its map key.
                    if (entry.getValue().getTag().equals(expandablePosition)) {
                        entry.getValue().collapse();
                    }
                } else if (position == entry.getKey()) {
                    // The newly clicked card is expanded.
                    if (entry.getValue().getTag().equals(position)) {
                        entry.getValue().expand();
                    }
                } else {
                    // Every other registered layout is collapsed unconditionally, without a tag
                    // check.
                    entry.getValue().collapse();
                }
            }
            // Called before expandablePosition is updated, so the listener receives the previous
            // position first and the new one second.
            if (onGroupExpandStateChangeListener != null) {
                onGroupExpandStateChangeListener.onStateChanged(expandablePosition, position);
            }
            // Refreshing only runs when at least one layout is registered. With an empty map the
            // stored position is left unchanged.
            expandablePosition = position;
        }
    }

    /**
     * Expandable layouts by adapter position, filled in onBindViewHolder and addExpandableLayout.
     * refreshExpandable walks it in insertion order.
     */
    private Map<Integer, ExpandableLinearLayout> expandableMaps = new LinkedHashMap<>();

    /**
     * Registers or replaces the layout for a position from outside the adapter. A later bind of
     * that position overwrites it with the holder's own layout.
     */
    public HealthBasicAdapter addExpandableLayout(int position,
                                                  ExpandableLinearLayout expandableLayout) {
        if (expandableMaps != null) {
            expandableMaps.put(position, expandableLayout);
        }
        return this;
    }

    /**
     * Fills one card from the prepared maps according to its view type. Then it wires the header
     * click and registers the card's expandable layout. The position is captured as final by the
     * click listener and is the same value stored as the layout's tag.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, final int position) {
        final ViewHolder holder = (ViewHolder) holder0;
        // Holders with an expandable layout are kept out of recycling, so the layout stored in
        // expandableMaps for a position stays the one shown at that position.
        if (holder.expandableLinearLayout != null) {
            holder.setIsRecyclable(false);
            holder.expandableLinearLayout.setInRecyclerView(true);
        }
        // Each branch reads the series or answer list stored under its key during setXtData, so
        // setXtData must have run before any bind.
        if (getItemViewType(position) == POSITION_TW) {
            holder.title.setText("体温（℃）");
            holder.subTitle.setText("Body temperature");
            holder.tips.setText(dataTipMaps.get("bt"));
            holder.tips.setVisibility(TextUtils.isEmpty(dataTipMaps.get("bt")) ? View.GONE : View.VISIBLE);
            // The curve is configured and started only while the view reports isFirst(), so a
            // rebind of the same view does not build the curve again.
            if (holder.beizerCurveLine.isFirst()) {
                BeizerCurveLine.CurveLineBuilder builder = new BeizerCurveLine.CurveLineBuilder();
                builder.builder(twMap.get("bt"), R.color.white, R.color.white);
                builder.build(holder.beizerCurveLine);
                // The maximum Y value is set to 8 and float labels are shown. setNeedYuCe follows
                // the inverse of isDemoSenior.
                holder.beizerCurveLine.setXYShowState(true).setMaxYNum(8)
                        .setNeedYuCe(!isDemoSenior).setShowFloat(true)
                        .setShowPoints(true).setTouchColor(R.color.main_yellow).setBezierCurveLine(false).start();
                // The curve is handed to the scroll listener only on API 23 and above, and only
                // after setNestedScrollView has created that listener.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && onScrollChangeListener != null) {
                    onScrollChangeListener.addLine(holder.beizerCurveLine);
                }
            }

            // The tag stores the position so that refreshExpandable can match this layout against
            // clicked positions.
            holder.expandableLinearLayout.setTag(position);
            // Every card branch installs the same arrow-rotation and button-text listener; only
            // onOpened differs in which charts it restarts.
            holder.expandableLinearLayout
                    .setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                        @Override
                        public void onAnimationUpdated(int startHeight,
                                                       int endHeight, float currentHeight) {
                            super.onAnimationUpdated(startHeight, endHeight,
                                    currentHeight);
                            // The arrow angle follows the animation's progress. While collapsing
                            // from 400 to 0 at height 100, the value is (100 - 0) / (400 - 0) =
                            // 0.25, giving 45 degrees. When equal heights are reported, the
                            // rotation is left unchanged, which also avoids dividing by zero.
                            if (startHeight > endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - endHeight,
                                        startHeight - endHeight);
                                holder.arrow.setRotation(180 * value);
                            } else if (startHeight < endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - startHeight,
                                        endHeight - startHeight);
                                holder.arrow.setRotation(180 * value);
                            }
                        }

                        // Opening restarts whichever chart the layout contains. The null checks
                        // cover layouts that lack a bar or a curve view.
                        @Override
                        public void onOpened() {
                            holder.button.setText(R.string.collapsed);
                            if (holder.chartBar != null) {
                                holder.chartBar.start();
                            }
                            if (holder.beizerCurveLine != null) {
                                holder.beizerCurveLine.start();
                            }
                        }

                        @Override
                        public void onClosed() {
                            holder.button.setText(R.string.expanded);
                        }
                    });

        } else if (getItemViewType(position) == POSITION_HXL) {
            // The bar chart is reconfigured and started on every bind, unlike the curve cards
            // guarded by isFirst(). The bar data is the breathing-rate series, with a minimum
            // value of 1.
            holder.title.setText("呼吸率（次/分）");
            holder.subTitle.setText("Breathing rate");
            holder.tips.setText(dataTipMaps.get("vc"));
            holder.tips.setVisibility(TextUtils.isEmpty(dataTipMaps.get("vc")) ? View.GONE : View.VISIBLE);
            // setLabels gets no text and three colors. The chart is started immediately, and is
            // started again when the card opens.
            holder.chartBar
                    .setMinValue(1)
                    .setNeedYuCe(!isDemoSenior)
                    .setRectData(hxlMap.get("vc"))
                    .setTouchColor(R.color.main_yellow)
                    .setLabels(
                            null,
                            new int[]{R.color.red,
                                    R.color.blue_rgb,
                                    R.color.green_dark}).start();
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && onScrollChangeListener != null) {
                onScrollChangeListener.addLine(holder.chartBar);
            }
            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout
                    .setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                        @Override
                        public void onAnimationUpdated(int startHeight,
                                                       int endHeight, float currentHeight) {
                            super.onAnimationUpdated(startHeight, endHeight,
                                    currentHeight);
                            if (startHeight > endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - endHeight,
                                        startHeight - endHeight);
                                holder.arrow.setRotation(180 * value);
                            } else if (startHeight < endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - startHeight,
                                        endHeight - startHeight);
                                holder.arrow.setRotation(180 * value);
                            }
                        }

                        @Override
                        public void onOpened() {
                            holder.button.setText(R.string.collapsed);
                            if (holder.chartBar != null) {
                                holder.chartBar.start();
                            }
                            if (holder.beizerCurveLine != null) {
                                holder.beizerCurveLine.start();
                            }
                        }

                        @Override
                        public void onClosed() {
                            holder.button.setText(R.string.expanded);
                        }
                    });

        } else if (getItemViewType(position) == POSITION_XYBHD) {
            // Oxygen-saturation card: the same bar setup as breathing rate, using the "bo" series.
            holder.title.setText("血氧饱和度（%）");
            holder.subTitle.setText("Oxygen saturation");
            holder.tips.setText(dataTipMaps.get("bo"));
            holder.tips.setVisibility(TextUtils.isEmpty(dataTipMaps.get("bo")) ? View.GONE : View.VISIBLE);
            holder.chartBar.setNeedYuCe(!isDemoSenior).setMinValue(1)
                    .setRectData(xybhdMap.get("bo"))
                    .setTouchColor(R.color.main_yellow)
                    .setLabels(
                            null,
                            new int[]{R.color.red,
                                    R.color.blue_rgb,
                                    R.color.green_dark}).start();
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && onScrollChangeListener != null) {
                onScrollChangeListener.addLine(holder.chartBar);
            }
            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout
                    .setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                        @Override
                        public void onAnimationUpdated(int startHeight,
                                                       int endHeight, float currentHeight) {
                            super.onAnimationUpdated(startHeight, endHeight,
                                    currentHeight);
                            if (startHeight > endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - endHeight,
                                        startHeight - endHeight);
                                holder.arrow.setRotation(180 * value);
                            } else if (startHeight < endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - startHeight,
                                        endHeight - startHeight);
                                holder.arrow.setRotation(180 * value);
                            }
                        }

                        @Override
                        public void onOpened() {
                            holder.button.setText(R.string.collapsed);
                            if (holder.chartBar != null) {
                                holder.chartBar.start();
                            }
                            if (holder.beizerCurveLine != null) {
                                holder.beizerCurveLine.start();
                            }
                        }

                        @Override
                        public void onClosed() {
                            holder.button.setText(R.string.expanded);
                        }
                    });

        } else if (getItemViewType(position) == POSITION_XY) {
            // The blood-pressure tips text comes from the systolic type's range name only.
            holder.title.setText("血压（mmHg）");
            holder.subTitle.setText("Blood pressure");
            holder.tips.setText(dataTipMaps.get("sp"));
            holder.tips.setVisibility(TextUtils.isEmpty(dataTipMaps.get("sp")) ? View.GONE : View.VISIBLE);
            // Built once while isFirst() is true, like the temperature curve.
            if (holder.beizerCurveLine.isFirst()) {
                BeizerCurveLine.CurveLineBuilder builder = new BeizerCurveLine.CurveLineBuilder();
                // Two series are drawn on one curve: systolic in white and diastolic in
                // main_yellow, each with a transparent fill. The label order matches the builder
                // order.
                builder.builder(xyMap.get("sp"), R.color.white,
                                R.color.transparent)
                        .builder(xyMap.get("dp"), R.color.main_yellow,
                                R.color.transparent);
                builder.build(holder.beizerCurveLine);
                holder.beizerCurveLine
                        .setMaxYNum(6)
                        .setXYShowState(true)
                        .setNeedYuCe(!isDemoSenior)
                        .setShowPoints(true)
                        .setShowFloat(false)
                        .setLabels(
                                new String[]{"收缩压",
                                        "舒张压"},
                                new int[]{R.color.white, R.color.main_yellow})
                        .setTouchColor(R.color.main_yellow).setBezierCurveLine(false)
                        .start();
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && onScrollChangeListener != null) {
                    onScrollChangeListener.addLine(holder.beizerCurveLine);
                }
            }

            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout
                    .setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                        @Override
                        public void onAnimationUpdated(int startHeight,
                                                       int endHeight, float currentHeight) {
                            super.onAnimationUpdated(startHeight, endHeight,
                                    currentHeight);
                            if (startHeight > endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - endHeight,
                                        startHeight - endHeight);
                                holder.arrow.setRotation(180 * value);
                            } else if (startHeight < endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - startHeight,
                                        endHeight - startHeight);
                                holder.arrow.setRotation(180 * value);
                            }
                        }

                        @Override
                        public void onOpened() {
                            // This card's layout has a curve but no bar, so only the curve is
                            // restarted when the card opens.
                            holder.button.setText(R.string.collapsed);
                            if (holder.beizerCurveLine != null) {
                                holder.beizerCurveLine.start();
                            }
                        }

                        @Override
                        public void onClosed() {
                            holder.button.setText(R.string.expanded);
                        }
                    });

        } else if (getItemViewType(position) == POSITION_ML) {
            // Pulse card: the same bar setup, using the "hb" series.
            holder.title.setText("脉率（次/分）");
            holder.subTitle.setText("Pulse frequency");
            holder.tips.setText(dataTipMaps.get("hb"));
            holder.tips.setVisibility(TextUtils.isEmpty(dataTipMaps.get("hb")) ? View.GONE : View.VISIBLE);
            holder.chartBar.setNeedYuCe(!isDemoSenior).setMinValue(1)
                    .setRectData(mlMap.get("hb"))
                    .setTouchColor(R.color.main_yellow)
                    .setLabels(
                            null,
                            new int[]{R.color.red,
                                    R.color.blue_rgb,
                                    R.color.green_dark}).start();
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && onScrollChangeListener != null) {
                onScrollChangeListener.addLine(holder.chartBar);
            }
            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout
                    .setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                        @Override
                        public void onAnimationUpdated(int startHeight,
                                                       int endHeight, float currentHeight) {
                            super.onAnimationUpdated(startHeight, endHeight,
                                    currentHeight);
                            if (startHeight > endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - endHeight,
                                        startHeight - endHeight);
                                holder.arrow.setRotation(180 * value);
                            } else if (startHeight < endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - startHeight,
                                        endHeight - startHeight);
                                holder.arrow.setRotation(180 * value);
                            }
                        }

                        @Override
                        public void onOpened() {
                            holder.button.setText(R.string.collapsed);
                            if (holder.chartBar != null) {
                                holder.chartBar.start();
                            }
                            if (holder.beizerCurveLine != null) {
                                holder.beizerCurveLine.start();
                            }
                        }

                        @Override
                        public void onClosed() {
                            holder.button.setText(R.string.expanded);
                        }
                    });

        } else if (getItemViewType(position) == POSITION_XT) {
            // The glucose card shows no chart. Its content is a tab per day and a list of
            // readings, built by initTabLayoutXt below.
            holder.title.setText("血糖（mmol/L）");
            holder.subTitle.setText("Blood glucose");
            holder.tips.setText(dataTipMaps.get("xt"));
            holder.tips.setVisibility(TextUtils.isEmpty(dataTipMaps.get("xt")) ? View.GONE : View.VISIBLE);
            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout
                    .setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                        @Override
                        public void onAnimationUpdated(int startHeight,
                                                       int endHeight, float currentHeight) {
                            super.onAnimationUpdated(startHeight, endHeight,
                                    currentHeight);
                            if (startHeight > endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - endHeight,
                                        startHeight - endHeight);
                                holder.arrow.setRotation(180 * value);
                            } else if (startHeight < endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - startHeight,
                                        endHeight - startHeight);
                                holder.arrow.setRotation(180 * value);
                            }
                        }

                        @Override
                        public void onOpened() {
                            // There is no chart to restart here; opening only flips the button
                            // text.
                            holder.button.setText(R.string.collapsed);
                        }

                        @Override
                        public void onClosed() {
                            holder.button.setText(R.string.expanded);
                        }
                    });
            // Tabs and their listener are added on every bind of this holder. Because the holder
            // is not recycled, the added tabs stay attached to this card.
            initTabLayoutXt(holder, xtMap);

        } else if (getItemViewType(position) == POSITION_XTW) {
            // Unlike the temperature and blood-pressure curves, this curve is rebuilt and
            // restarted on every bind, with a filled area and reversed axes, and with
            // setNeedYuCe(false) whatever the demo flag is.
            holder.title.setText("小腿围（cm）");
            holder.subTitle.setText("Leg circumference");
            BeizerCurveLine.CurveLineBuilder builder = new BeizerCurveLine.CurveLineBuilder();
            builder.builder(xtwMap.get("cc"),
                            R.color.blue_rgba_24_261_255, R.color.blue_sharder);
            builder.build(holder.beizerCurveLine);
            holder.beizerCurveLine.setNeedYuCe(false).setFillState(true)
                    .setTouchColor(R.color.main_yellow).setReverseXY(true).start();
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && onScrollChangeListener != null) {
                onScrollChangeListener.addLine(holder.beizerCurveLine);
            }
            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout
                    .setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                        @Override
                        public void onAnimationUpdated(int startHeight,
                                                       int endHeight, float currentHeight) {
                            super.onAnimationUpdated(startHeight, endHeight,
                                    currentHeight);
                            if (startHeight > endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - endHeight,
                                        startHeight - endHeight);
                                holder.arrow.setRotation(180 * value);
                            } else if (startHeight < endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - startHeight,
                                        endHeight - startHeight);
                                holder.arrow.setRotation(180 * value);
                            }
                        }

                        @Override
                        public void onOpened() {
                            holder.button.setText(R.string.collapsed);
                            if (holder.chartBar != null) {
                                holder.chartBar.start();
                            }
                            if (holder.beizerCurveLine != null) {
                                holder.beizerCurveLine.start();
                            }
                        }

                        @Override
                        public void onClosed() {
                            holder.button.setText(R.string.expanded);
                        }
                    });

        } else if (getItemViewType(position) == POSITION_TZ) {
            // Weight card: a filled curve built on every bind like leg circumference, but it also
            // shows the weight range text in tips.
            holder.title.setText("体重（kg）");
            holder.subTitle.setText("Weight ");
            holder.tips.setText(dataTipMaps.get("wt"));
            holder.tips.setVisibility(TextUtils.isEmpty(dataTipMaps.get("wt")) ? View.GONE : View.VISIBLE);
            BeizerCurveLine.CurveLineBuilder builder = new BeizerCurveLine.CurveLineBuilder();
            builder.builder(tzMap.get("wt"), R.color.yellow_rgb_253_202_78,
                    R.color.yellow_sharder).build(holder.beizerCurveLine);
            holder.beizerCurveLine.setNeedYuCe(false).setFillState(true)
                    .setTouchColor(R.color.main_yellow).setReverseXY(true).start();
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && onScrollChangeListener != null) {
                onScrollChangeListener.addLine(holder.beizerCurveLine);
            }
            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout
                    .setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                        @Override
                        public void onAnimationUpdated(int startHeight,
                                                       int endHeight, float currentHeight) {
                            super.onAnimationUpdated(startHeight, endHeight,
                                    currentHeight);
                            if (startHeight > endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - endHeight,
                                        startHeight - endHeight);
                                holder.arrow.setRotation(180 * value);
                            } else if (startHeight < endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - startHeight,
                                        endHeight - startHeight);
                                holder.arrow.setRotation(180 * value);
                            }
                        }

                        @Override
                        public void onOpened() {
                            holder.button.setText(R.string.collapsed);
                            if (holder.chartBar != null) {
                                holder.chartBar.start();
                            }
                            if (holder.beizerCurveLine != null) {
                                holder.beizerCurveLine.start();
                            }
                        }

                        @Override
                        public void onClosed() {
                            holder.button.setText(R.string.expanded);
                        }
                    });

        } else if (getItemViewType(position) == POSITION_QX) {
            // Mood card: one tab per answer, with an image chosen from the answer text by
            // setDrawableTop.
            holder.title.setText("情绪");
            holder.subTitle.setText("Mood ");
            initTabLayoutDouble2(holder, qxMap);
            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout
                    .setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                        @Override
                        public void onAnimationUpdated(int startHeight,
                                                       int endHeight, float currentHeight) {
                            super.onAnimationUpdated(startHeight, endHeight,
                                    currentHeight);
                            if (startHeight > endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - endHeight,
                                        startHeight - endHeight);
                                holder.arrow.setRotation(180 * value);
                            } else if (startHeight < endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - startHeight,
                                        endHeight - startHeight);
                                holder.arrow.setRotation(180 * value);
                            }
                        }

                        @Override
                        public void onOpened() {
                            holder.button.setText(R.string.collapsed);
                            if (holder.chartBar != null) {
                                holder.chartBar.start();
                            }
                            if (holder.beizerCurveLine != null) {
                                holder.beizerCurveLine.start();
                            }
                        }

                        @Override
                        public void onClosed() {
                            holder.button.setText(R.string.expanded);
                        }
                    });

        } else if (getItemViewType(position) == POSITION_SZ) {
            // Consciousness card: one tab per answer, using the variant without images.
            holder.title.setText("神志");
            holder.subTitle.setText("Consciousness ");
            initTabLayoutDouble(holder, szMap);
            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout
                    .setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                        @Override
                        public void onAnimationUpdated(int startHeight,
                                                       int endHeight, float currentHeight) {
                            super.onAnimationUpdated(startHeight, endHeight,
                                    currentHeight);
                            if (startHeight > endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - endHeight,
                                        startHeight - endHeight);
                                holder.arrow.setRotation(180 * value);
                            } else if (startHeight < endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - startHeight,
                                        endHeight - startHeight);
                                holder.arrow.setRotation(180 * value);
                            }
                        }

                        @Override
                        public void onOpened() {
                            holder.button.setText(R.string.collapsed);
                            if (holder.chartBar != null) {
                                holder.chartBar.start();
                            }
                            if (holder.beizerCurveLine != null) {
                                holder.beizerCurveLine.start();
                            }
                        }

                        @Override
                        public void onClosed() {
                            holder.button.setText(R.string.expanded);
                        }
                    });

        } else if (getItemViewType(position) == POSITION_TT) {
            // Pain card: the same image-tab variant as mood, plus the pain range text in tips.
            holder.title.setText("疼痛");
            holder.subTitle.setText("The pain ");
            holder.tips.setText(dataTipMaps.get("ttlp"));
            holder.tips.setVisibility(TextUtils.isEmpty(dataTipMaps.get("ttlp")) ? View.GONE : View.VISIBLE);
            initTabLayoutDouble2(holder, ttMap);
            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout
                    .setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                        @Override
                        public void onAnimationUpdated(int startHeight,
                                                       int endHeight, float currentHeight) {
                            super.onAnimationUpdated(startHeight, endHeight,
                                    currentHeight);
                            if (startHeight > endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - endHeight,
                                        startHeight - endHeight);
                                holder.arrow.setRotation(180 * value);
                            } else if (startHeight < endHeight) {
                                float value = (float) ArithTool.div(currentHeight
                                                - startHeight,
                                        endHeight - startHeight);
                                holder.arrow.setRotation(180 * value);
                            }
                        }

                        @Override
                        public void onOpened() {
                            holder.button.setText(R.string.collapsed);
                            if (holder.chartBar != null) {
                                holder.chartBar.start();
                            }
                            if (holder.beizerCurveLine != null) {
                                holder.beizerCurveLine.start();
                            }
                        }

                        @Override
                        public void onClosed() {
                            holder.button.setText(R.string.expanded);
                        }
                    });

        }
        // A click anywhere on the header area routes through refreshExpandable, so opening and
        // closing always go through the shared position bookkeeping.
        holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshExpandable(position);
            }
        });
        if (holder.expandableLinearLayout != null) {
            // The map entry for this position is replaced on each bind, keeping it pointed at the
            // holder now showing that position.
            expandableMaps.put(position, holder.expandableLinearLayout);

            // Once the last card is bound, card 0 is refreshed on the next frame. Because
            // expandablePosition starts at 0, this toggles card 0. This requires position 0 to be
            // already registered, or get(0) returns null.
            if (position == getItemCount() - 1) {
                expandableMaps.get(0).post(new Runnable() {
                    @Override
                    public void run() {
                        refreshExpandable(0);
                    }
                });
            }
        }
    }

    /**
     * The two exception colors and the normal color used when setXtData colors chart points.
     */
    private int exceptionColorRes;
    private int exceptionColorRes2;
    private int normalColorRes = R.color.main_yellow;

    {
        // The instance initializer runs before the constructor body, so these color ids are set
        // before any setXtData call uses them. normalColorRes is assigned the same value twice.
        exceptionColorRes = R.color.red_7;
        exceptionColorRes2 = R.color.red_8;
        normalColorRes = R.color.main_yellow;
    }

    /**
     * Adds one tab per answer, in list order, so a tab's position is also the index of its answer
     * in answerInfos. The newest tab is selected after layout. On API 23 and above the styles come
     * from text appearances; below that, size and color are set by hand.
     */
    @SuppressLint("CutPasteId")
    private void initTabLayoutDouble(final ViewHolder holder,
                                     final List<CareAnswerInfo> answerInfos) {
        // Selection listeners style the title and value of the selected tab and reset them on the
        // unselected tab. The value's warning color is looked up by the tab's index in the list.
        holder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    View tabView = tab.getCustomView();
                    View titleView = tabView.findViewById(R.id.title);
                    View valueView = tabView.findViewById(R.id.value);
                    if (titleView != null) {
                        // setTextAppearance(int) exists only from API 23. Older devices get the
                        // matching 15dp size and main_yellow color directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ((TextView) titleView)
                                    .setTextAppearance(R.style.tabTextAppearance_selected);
                        } else {
                            ((TextView) titleView).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                    15);
                            ((TextView) titleView)
                                    .setTextColor(ContextCompat.getColor(context,
                                            R.color.main_yellow));
                        }
                        // The title grows from 0.8 to full scale when selected. Unselected tabs
                        // animate from 1.25 down to 1.0.
                        AnimationUtils.scaleAnimation(
                                ((TextView) titleView), 0.8f, 1.0f, 0.8f,
                                1.0f);
                    }
                    if (valueView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // A warning of 1 selects the warning style for the value. Every other
                            // warning value uses the normal style.
                            if (answerInfos.get(tab.getPosition()).getWarning() == 1) {
                                ((TextView) valueView)
                                        .setTextAppearance(R.style.tabTextAppearance_selected_warnning);
                            } else {
                                ((TextView) valueView)
                                        .setTextAppearance(R.style.tabTextAppearance_selected);
                            }
                        } else {
                            ((TextView) valueView).setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, 15);
                            if (answerInfos.get(tab.getPosition()).getWarning() == 1) {
                                ((TextView) valueView)
                                        .setTextColor(ContextCompat.getColor(context,
                                                R.color.red));
                            } else {
                                ((TextView) valueView)
                                        .setTextColor(ContextCompat.getColor(context,
                                                R.color.main_yellow));
                            }
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Mirrors onTabSelected. It returns both texts to the 12dp text_color_2 look, with
                // red kept for warned values.
                if (tab.getCustomView() != null) {
                    View tabView = tab.getCustomView();
                    View titleView = tabView.findViewById(R.id.title);
                    View valueView = tabView.findViewById(R.id.value);
                    if (titleView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ((TextView) titleView)
                                    .setTextAppearance(R.style.tabTextAppearance_unSelected);
                        } else {
                            ((TextView) titleView).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                    12);
                            ((TextView) titleView)
                                    .setTextColor(ContextCompat.getColor(context,
                                            R.color.text_color_2));
                        }
                        AnimationUtils.scaleAnimation(
                                ((TextView) titleView), 1.25f, 1.0f,
                                1.25f, 1.0f);
                    }
                    if (valueView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (answerInfos.get(tab.getPosition()).getWarning() == 1) {
                                ((TextView) valueView)
                                        .setTextAppearance(R.style.tabTextAppearance_unSelected_warnning);
                            } else {
                                ((TextView) valueView)
                                        .setTextAppearance(R.style.tabTextAppearance_unSelected);
                            }
                        } else {
                            ((TextView) valueView).setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, 12);
                            if (answerInfos.get(tab.getPosition()).getWarning() == 1) {
                                ((TextView) valueView)
                                        .setTextColor(ContextCompat.getColor(context,
                                                R.color.red));
                            } else {
                                ((TextView) valueView)
                                        .setTextColor(ContextCompat.getColor(context,
                                                R.color.text_color_2));
                            }
                        }
                        AnimationUtils.scaleAnimation(
                                ((TextView) valueView), 1.25f, 1.0f,
                                1.25f, 1.0f);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Each answer's creation time is re-parsed and formatted as MM-dd to become that tab's
        // title.
        for (int i = 0; i < answerInfos.size(); i++) {
            long mill = DateFormatUtil.getMillisFromDate(answerInfos.get(i)
                    .getCreationTime());
            String date = DateFormatUtil.getDateFromMillis(String.valueOf(mill), "MM-dd");
            View view = View.inflate(context, R.layout.item_tablayout_text_double,
                    null);
            TextView titleTextView = (TextView) view.findViewById(R.id.title);
            TextView valueTextView = (TextView) view.findViewById(R.id.value);
            // The last tab, which holds the newest answer after sortList, gets the prefixed format
            // instead of the plain date unless isDemoSenior is set.
            if (i == answerInfos.size() - 1 && !isDemoSenior) {
                titleTextView.setText(String.format("预计\n%s", date));
            } else {
                titleTextView.setText(date);
            }
            // Initial value color: red for warning 1, otherwise text_color_2. The selection
            // listener restyles it later.
            if (answerInfos.get(i).getWarning() == 1) {
                valueTextView
                        .setTextColor(ContextCompat.getColor(
                                context, R.color.red));
            } else {
                valueTextView
                        .setTextColor(ContextCompat.getColor(
                                context,
                                R.color.text_color_2));
            }
            valueTextView.setText(answerInfos.get(i).getOptName());
            // Each tab uses an inflated custom view, which is what lets the listener find
            // R.id.title and R.id.value through getCustomView.
            holder.tabLayout.addTab(holder.tabLayout.newTab()
                    .setCustomView(view));
        }
        holder.tabLayout.setSmoothScrollingEnabled(true);
        // Selection is posted so it runs after the TabLayout has been laid out. Selecting the last
        // tab then fires onTabSelected for it. With no answers, getTabAt(-1) returns null and
        // nothing is selected.
        holder.tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = holder.tabLayout.getTabAt(holder.tabLayout.getTabCount() - 1);
                if (tab != null) {
                    tab.select();
                }
            }
        });
    }

    /**
     * The same tab building and styling as initTabLayoutDouble, except that each value also gets
     * an image above it, chosen from the answer text.
     */
    @SuppressLint("CutPasteId")
    private void initTabLayoutDouble2(final ViewHolder holder,
                                      final List<CareAnswerInfo> answerInfos) {
        holder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    View tabView = tab.getCustomView();
                    View titleView = tabView.findViewById(R.id.title);
                    View valueView = tabView.findViewById(R.id.value);
                    if (titleView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ((TextView) titleView)
                                    .setTextAppearance(R.style.tabTextAppearance_selected);
                        } else {
                            ((TextView) titleView).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                    15);
                            ((TextView) titleView)
                                    .setTextColor(ContextCompat.getColor(context,
                                            R.color.main_yellow));
                        }
                        AnimationUtils.scaleAnimation(
                                ((TextView) titleView), 0.8f, 1.0f, 0.8f,
                                1.0f);
                    }
                    if (valueView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (answerInfos.get(tab.getPosition()).getWarning() == 1) {
                                ((TextView) valueView)
                                        .setTextAppearance(R.style.tabTextAppearance_selected_warnning);
                            } else {
                                ((TextView) valueView)
                                        .setTextAppearance(R.style.tabTextAppearance_selected);
                            }
                        } else {
                            ((TextView) valueView).setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, 15);
                            if (answerInfos.get(tab.getPosition()).getWarning() == 1) {
                                ((TextView) valueView)
                                        .setTextColor(ContextCompat.getColor(context,
                                                R.color.red));
                            } else {
                                ((TextView) valueView)
                                        .setTextColor(ContextCompat.getColor(context,
                                                R.color.main_yellow));
                            }
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    View tabView = tab.getCustomView();
                    View titleView = tabView.findViewById(R.id.title);
                    View valueView = tabView.findViewById(R.id.value);
                    if (titleView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ((TextView) titleView)
                                    .setTextAppearance(R.style.tabTextAppearance_unSelected);
                        } else {
                            ((TextView) titleView).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                    12);
                            ((TextView) titleView)
                                    .setTextColor(ContextCompat.getColor(context,
                                            R.color.text_color_2));
                        }
                        AnimationUtils.scaleAnimation(
                                ((TextView) titleView), 1.25f, 1.0f,
                                1.25f, 1.0f);
                    }
                    if (valueView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (answerInfos.get(tab.getPosition()).getWarning() == 1) {
                                ((TextView) valueView)
                                        .setTextAppearance(R.style.tabTextAppearance_unSelected_warnning);
                            } else {
                                ((TextView) valueView)
                                        .setTextAppearance(R.style.tabTextAppearance_unSelected);
                            }
                        } else {
                            ((TextView) valueView).setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, 12);
                            if (answerInfos.get(tab.getPosition()).getWarning() == 1) {
                                ((TextView) valueView)
                                        .setTextColor(ContextCompat.getColor(context,
                                                R.color.red));
                            } else {
                                ((TextView) valueView)
                                        .setTextColor(ContextCompat.getColor(context,
                                                R.color.text_color_2));
                            }
                        }
                        AnimationUtils.scaleAnimation(
                                ((TextView) valueView), 1.25f, 1.0f,
                                1.25f, 1.0f);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (int i = 0; i < answerInfos.size(); i++) {
            long mill = DateFormatUtil.getMillisFromDate(answerInfos.get(i)
                    .getCreationTime());
            String date = DateFormatUtil.getDateFromMillis(String.valueOf(mill), "MM-dd");
            View view = View.inflate(context, R.layout.item_tablayout_text_double,
                    null);
            TextView titleTextView = (TextView) view.findViewById(R.id.title);
            TextView valueTextView = (TextView) view.findViewById(R.id.value);
            if (i == answerInfos.size() - 1 && !isDemoSenior) {
                titleTextView.setText(String.format("预计\n%s", date));
            } else {
                titleTextView.setText(date);
            }
            if (answerInfos.get(i).getWarning() == 1) {
                valueTextView
                        .setTextColor(ContextCompat.getColor(
                                context, R.color.red));
            } else {
                valueTextView
                        .setTextColor(ContextCompat.getColor(
                                context,
                                R.color.text_color_2));
            }
            valueTextView.setText(answerInfos.get(i).getOptName());
            // A null option name clears the top drawable. Otherwise surrounding whitespace is
            // trimmed before matching, so padded text still finds its image.
            if (answerInfos.get(i).getOptName() != null) {
                setDrawableTop(valueTextView, answerInfos.get(i)
                        .getOptName().trim());
            } else {
                setDrawableTop(valueTextView, null);
            }
            holder.tabLayout.addTab(holder.tabLayout.newTab()
                    .setCustomView(view));
        }
        holder.tabLayout.setSmoothScrollingEnabled(true);
        holder.tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = holder.tabLayout.getTabAt(holder.tabLayout.getTabCount() - 1);
                if (tab != null) {
                    tab.select();
                }
            }
        });
    }

    /**
     * Sets or clears the top compound drawable of a value text. A null choice returns early after
     * clearing. The text must match one of the case labels exactly. Several labels share one
     * image, for example both labels before the happy image map to home_pic_happy.
     */
    private void setDrawableTop(TextView valueTextView, String choose) {
        if (choose == null) {
            valueTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
            return;
        }
        Drawable drawable = null;
        // Text that matches no case leaves drawable null, so the call below clears any top image
        // instead of keeping the old one.
        switch (choose) {
            case "平静":
                drawable = ContextCompat.getDrawable(context,
                        R.drawable.home_pic_calm);
                break;
            case "清醒":
                drawable = ContextCompat.getDrawable(context,
                        R.drawable.home_pic_calm);
                break;
            case "高兴":
                drawable = ContextCompat.getDrawable(context,
                        R.drawable.home_pic_happy);
                break;
            case "高兴、开心":
                drawable = ContextCompat.getDrawable(context,
                        R.drawable.home_pic_happy);
                break;
            case "悲伤、低落":
                drawable = ContextCompat.getDrawable(context,
                        R.drawable.home_pic_bad);
                break;
            case "愤怒":
                drawable = ContextCompat.getDrawable(context,
                        R.drawable.home_pic_angry);
                break;
            case "无痛":
                drawable = ContextCompat.getDrawable(context,
                        R.drawable.home_pic_painless);
                break;
            case "有点痛":
                drawable = ContextCompat.getDrawable(context,
                        R.drawable.home_pic_littlepain);
                break;
            case "稍痛":
                drawable = ContextCompat.getDrawable(context,
                        R.drawable.home_pic_littlepain);
                break;
            case "更痛":
                drawable = ContextCompat.getDrawable(context,
                        R.drawable.home_pic_pain);
                break;
            case "很痛":
                drawable = ContextCompat.getDrawable(context,
                        R.drawable.home_pic_pain);
                break;
            case "最痛":
                drawable = ContextCompat.getDrawable(context,
                        R.drawable.home_pic_very);
                break;
        }
        // Intrinsic bounds use the drawable's own size, so no manual setBounds is needed. The
        // left, right and bottom drawables are always cleared.
        valueTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                null, null);
    }

    /**
     * Builds one text tab per glucose day in xtMap's insertion order (its sorted day order).
     * Selecting a tab shows that day's readings in the card's inner RecyclerView. It then posts a
     * selection of the newest day and a collapse of the card.
     */
    private void initTabLayoutXt(final ViewHolder holder,
                                 final Map<String, List<XtCareInfo>> xtCareInfos) {
        // This array is captured by the listener below. Tab positions index it, so the tabs must
        // be added in this same order, as the loop further down does.
        final String[] keys = xtCareInfos.keySet().toArray(new String[0]);
        holder.tabLayout
                .addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    // Created on the first selection. Later selections reuse it with new data
                    // instead of creating a new adapter.
                    XtAdapter adapter;

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        if (tab.getCustomView() != null) {
                            View tabView = tab.getCustomView();
                            if (tabView != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    ((TextView) tabView)
                                            .setTextAppearance(R.style.tabTextAppearance_selected);
                                } else {
                                    ((TextView) tabView)
                                            .setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                                    15);
                                    ((TextView) tabView)
                                            .setTextColor(ContextCompat.getColor(
                                                    context,
                                                    R.color.main_yellow));
                                }
                                AnimationUtils.scaleAnimation(
                                        ((TextView) tabView), 0.8f, 1.0f,
                                        0.8f, 1.0f);
                            }
                        }
                        // tab.getPosition() indexes keys, which yields the day label and from it
                        // the readings for that day.
                        List<XtCareInfo> xtInfos = xtCareInfos.get(keys[tab
                                .getPosition()]);
                        if (adapter == null) {
                            if (holder.recyclerView != null) {
                                // Nested scrolling is turned off so the inner list does not scroll
                                // on its own inside the card. The vertical LinearLayoutManager is
                                // set once, before the first adapter.
                                holder.recyclerView.setNestedScrollingEnabled(false);
                                holder.recyclerView
                                        .setLayoutManager(new LinearLayoutManager(
                                                context, LinearLayoutManager.VERTICAL, false));
                            }
                            adapter = new XtAdapter(context, xtInfos);
                            holder.recyclerView.setAdapter(adapter);
                        } else {
                            // Swaps the shown readings through the base adapter's list-taking
                            // notifyDataSetChanged instead of replacing the adapter.
                            adapter.notifyDataSetChanged(xtInfos);
                        }
                        // The expandable layout recomputes its size, since the number of rows can
                        // differ from day to day.
                        holder.expandableLinearLayout.refreshLayout();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        if (tab.getCustomView() != null) {
                            View tabView = tab.getCustomView();
                            if (tabView != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    ((TextView) tabView)
                                            .setTextAppearance(R.style.tabTextAppearance_unSelected);
                                } else {
                                    ((TextView) tabView)
                                            .setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                                    12);
                                    ((TextView) tabView)
                                            .setTextColor(ContextCompat.getColor(
                                                    context,
                                                    R.color.text_color_2));
                                }
                                AnimationUtils.scaleAnimation(
                                        ((TextView) tabView), 1.25f, 1.0f,
                                        1.25f, 1.0f);
                            }
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
        // Each day label becomes a tab whose custom view is a plain TextView. That is why the
        // listener casts getCustomView() directly to TextView.
        for (String key : keys) {
            TextView tabTextView = (TextView) View.inflate(context,
                    R.layout.item_tablayout_text, null);
            tabTextView.setText(key);
            holder.tabLayout.addTab(holder.tabLayout.newTab().setCustomView(
                    tabTextView));
        }
        holder.tabLayout.setSmoothScrollingEnabled(true);
        // Selecting the last day after layout also creates the inner adapter, through
        // onTabSelected.
        holder.tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = holder.tabLayout
                        .getTabAt(holder.tabLayout.getTabCount() - 1);
                if (tab != null) {
                    tab.select();
                }
            }
        });
        // The card is collapsed once this post runs, whatever state it was in before.
        holder.expandableLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                holder.expandableLinearLayout.collapse();
            }
        });

    }

    /**
     * One holder type serves every card layout. Any view id that a layout lacks stays null, which
     * is why the bind code checks chartBar and beizerCurveLine before restarting them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ExpandableLinearLayout expandableLinearLayout;
        public TextView title;
        public TextView subTitle;
        public TextView button;
        public ImageView arrow;
        public View root;
        public TabLayout tabLayout;
        public TextView tips;
        public BeizerCurveLine beizerCurveLine;
        public RecyclerView recyclerView;
        public ChartBar chartBar;
        public View buttonLayout;
        public View indicator;

        public ViewHolder(View v) {
            super(v);
            // findViewById returns null for ids absent from the inflated layout. For example, the
            // curve layout leaves chartBar null, and the glucose layout leaves both chart fields
            // null.
            root = v.findViewById(R.id.root);
            expandableLinearLayout = (ExpandableLinearLayout) v
                    .findViewById(R.id.expandableLinearLayout);
            title = (TextView) v.findViewById(R.id.title);
            subTitle = (TextView) v.findViewById(R.id.subTitle);
            buttonLayout = v.findViewById(R.id.button_layout);
            button = (TextView) v.findViewById(R.id.button);
            arrow = (ImageView) v.findViewById(R.id.arrow);
            indicator = v.findViewById(R.id.indicator);
            chartBar = (ChartBar) v.findViewById(R.id.chart_bar);
            beizerCurveLine = (BeizerCurveLine) v
                    .findViewById(R.id.chart_curve_line);
            tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
            recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
            tips = (TextView) v.findViewById(R.id.tips);
        }
    }

    /**
     * Inner list adapter for one day's glucose readings, one text row per XtCareInfo. It reads the
     * base class's data and context fields.
     */
    public class XtAdapter extends BaseRecyclerAdapter<XtCareInfo> {

        public XtAdapter(Context context, List<XtCareInfo> data) {
            super(context, data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getInflater().inflate(
                    R.layout.item_text_view, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
            ViewHolder holder = (ViewHolder) holder0;
            // A reading is drawn in normal text color only when both its warm text and trend text
            // are empty. If either one is present, the row turns red_7.
            if (TextUtils.isEmpty(data.get(position).getWarmText()) && TextUtils.isEmpty(data.get(position).getTrendText())) {
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.red_7));
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.red_7));
            }
            // Rows are numbered from 1, followed by the option name and memo. For example,
            // position 0 renders as 1、 then the name, a colon and the memo.
            holder.textView.setText(String.format("%s、 %s: %s", position + 1, data.get(position).getOptName(), data.get(position).getOptMemo()));
        }

        /**
         * The holder for a single row; it holds only the TextView with id textView.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                // The row layout must contain R.id.textView, or binding fails on the null
                // TextView.
                textView = (TextView) itemView.findViewById(R.id.textView);
            }
        }
    }

    /**
     * Installs one scroll listener on the given NestedScrollView, only on API 23 and above and
     * only the first time. Later calls keep the existing listener. Call it before the cards are
     * bound, so that charts get added to it.
     */
    public void setNestedScrollView(NestedScrollView scrollView) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && scrollView != null && onScrollChangeListener == null) {
            onScrollChangeListener = new LineOnScrollChangeListener();
            scrollView.setOnScrollChangeListener(onScrollChangeListener);
        }
    }

    /**
     * Returns this for chaining. Passing null turns off the notifications sent from
     * refreshExpandable.
     */
    public HealthBasicAdapter setOnGroupExpandStateChangeListener(OnGroupExpandStateChangeListener listener) {
        this.onGroupExpandStateChangeListener = listener;
        return this;
    }

    private OnGroupExpandStateChangeListener onGroupExpandStateChangeListener;

    /**
     * Receives the previously clicked position and the newly clicked one on every
     * refreshExpandable call that finds registered layouts, including the automatic refresh of
     * card 0.
     */
    public interface OnGroupExpandStateChangeListener {
        void onStateChanged(int oldPosition, int newPosition);
    }
}
