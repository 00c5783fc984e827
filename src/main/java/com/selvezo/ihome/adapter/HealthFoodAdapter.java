/*
 * Feeds an expandable RecyclerView of food-related health cards: bar charts for the "wc" and "ysl"
 * records, a dated two-line tab strip for "sy" answers, and a dated tab strip showing up to three
 * items per day for "tyza". The constructor groups incoming BasisCareInfo answers by type into
 * dataMaps. setTyData then adds the "tyza" map from a ResponseInfo, turns every group into chart
 * beans or tab lists, and assigns row positions in itemTypeMaps in the fixed order wc, ysl, sy,
 * tyza. Item count and view types come only from itemTypeMaps, so rows exist only after setTyData
 * has run. While binding, each row's ExpandableLinearLayout is recorded in expandableMaps, and
 * refreshExpandable collapses the previously chosen group whenever another is opened, reporting
 * each change to an OnGroupExpandStateChangeListener.
 */
package com.selvezo.ihome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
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
import com.selvezo.ihome.json.TyCareInfo;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Rows are not driven by the inherited data list: getItemCount and getItemViewType read
 * itemTypeMaps, and each row's content is pulled from wcMap, yslMap, syList or tyMap according to
 * its view type.
 */
public class HealthFoodAdapter extends BaseRecyclerAdapter<BasisCareInfo> {

    /**
     * View types, which are also the values stored in itemTypeMaps; onCreateViewHolder gives any
     * other value, including the -1 returned for an unknown position, the same layout as
     * POSITION_TYZA.
     */
    private final int POSITION_YS = 0;
    private final int POSITION_YSL = 1;
    private final int POSITION_SY = 2;
    private final int POSITION_TYZA = 3;

    /**
     * Row position to the ExpandableLinearLayout bound there, filled by onBindViewHolder and
     * addExpandableLayout and walked by refreshExpandable; a LinkedHashMap, so iteration follows
     * insertion order.
     */
    private Map<Integer, ExpandableLinearLayout> expandableMaps = new LinkedHashMap<>();
    /**
     * Position last passed to refreshExpandable; starts at 0, which is why the deferred
     * refreshExpandable(0) after the last bind toggles row 0 instead of collapsing another row.
     */
    private int expandablePosition;


    private OnGroupExpandStateChangeListener onGroupExpandStateChangeListener;

    /**
     * Last row position handed out; starts at -1 so the first ++index in setTyData yields 0 and
     * positions stay contiguous with no gaps for skipped groups.
     */
    private int index = -1;
    /**
     * Read at bind time: when false, the ysl chart gets setNeedYuCe(true) and the last sy tab gets
     * an extra first line in its title.
     */
    private boolean isDemoSenior;
    /**
     * Type to records: a time-sorted List of CareAnswerInfo for groups from the constructor, or a
     * Map of date key to JSONArray for "tyza"; the first group stored for a type is kept and later
     * ones are ignored.
     */
    private Map<String, Object> dataMaps = new LinkedHashMap<>();
    /**
     * The subset of dataMaps whose keys appear in keys, inserted in keys order, so rows come out
     * as wc, ysl, sy, tyza whatever the input order; any other type is dropped here.
     */
    private Map<String, Object> dataMapsRight = new LinkedHashMap<>();
    /**
     * Row position to view type; its size is the item count, and only a group that yields at least
     * one chart point, answer or date gets an entry.
     */
    private Map<Integer, Integer> itemTypeMaps = new LinkedHashMap<>();
    /**
     * Type to range name shown in a row's tips view; a null or empty name hides tips on the chart
     * rows.
     */
    private Map<String, String> dataTipMaps = new LinkedHashMap<>();
    /**
     * Fixed row order used when copying dataMaps into dataMapsRight.
     */
    private String[] keys = new String[]{"wc", "ysl", "sy", "tyza"};
    /**
     * Only ever holds the "wc" key; the containsKey check in setTyData keeps a second call from
     * rebuilding it.
     */
    private Map<String, List<ChartBean>> wcMap = new LinkedHashMap<>();//热量
    private Map<String, List<ChartBean>> yslMap = new LinkedHashMap<>();//饮水量

    /**
     * Receives every sy answer via addAll in setTyData; initTabLayoutDouble uses tab positions as
     * direct indexes into this list.
     */
    private List<CareAnswerInfo> syList = new ArrayList<>();//食欲

    /**
     * Created only by setNestedScrollView on API 23 and up; while null, bound charts are not
     * registered for scroll callbacks.
     */
    private LineOnScrollChangeListener onScrollChangeListener;

    /**
     * MM-dd label to that day's TyCareInfo items, inserted in sorted date-key order; its key set
     * becomes the tab titles in initTabLayout.
     */
    private Map<String, List<TyCareInfo>> tyMap = new LinkedHashMap<>();//吞咽

    /**
     * Bar colours: normal for wc, blue for ysl, and exception for either when an answer's warning
     * is 1.
     */
    private int normalColorRes = R.color.main_yellow;
    private int exceptionColorRes = R.color.red_7;
    private int blueColorRes = R.color.blue_rgb;

    /**
     * For each BasisCareInfo with a non-empty answer list whose type is not "yw" and not yet
     * stored, sorts the answers by creation time and records them with the range name. A null list
     * leaves every map empty, and nothing here creates rows; that happens in setTyData.
     */
    public HealthFoodAdapter(Context context, ArrayList<BasisCareInfo> data) {
        super(context, data);

        if (data != null) {
            for (BasisCareInfo basisCareInfo : data) {
                if (basisCareInfo.getCareAnswerInfos() != null && basisCareInfo.getCareAnswerInfos().size() > 0) {
                    if (!dataMaps.containsKey(basisCareInfo.getType())) {
                        if (!"yw".equals(basisCareInfo.getType())) {
                            if (basisCareInfo.getCareAnswerInfos() != null && basisCareInfo.getCareAnswerInfos().size() > 0) {
                                List<CareAnswerInfo> tempList = sortList(basisCareInfo.getCareAnswerInfos());
                                dataMaps.put(basisCareInfo.getType(), tempList);
                                dataTipMaps.put(basisCareInfo.getType(), basisCareInfo.getRangeName());
                            }
                        }

                    }
                }
            }
        }

    }

    /**
     * Completes the adapter's data: adds the "tyza" group from response, then converts every kept
     * group into row content and registers row positions. A null response skips only the "tyza"
     * step; the other groups are still processed.
     */
    public void setTyData(ResponseInfo response) {
        if (response != null) {
            Gson gson = new Gson();
            JsonMap<Object> jsonMap = new JsonMap<>();
            // groupByTy is serialised by Gson and parsed back by JsonMap.getMap into a plain Map;
            // the later cast of each per-date value to org.json JSONArray depends on getMap
            // producing that type.
            String jsonData = gson.toJson(response.getGroupByTy());
            Map<String, Object> map = jsonMap.getMap(jsonData);
            if (map != null && map.size() > 0) {
                // As in the constructor, a "tyza" group already stored is kept and a later one is
                // not used.
                if (!dataMaps.containsKey("tyza")) {
                    dataMaps.put("tyza", map);
                    dataTipMaps.put("tyza", response.getTyRangeName());
                }
            }
        }

        // Copying in keys order is what fixes the row order; a key absent from dataMaps simply
        // gets no row.
        for (String key : keys) {
            Object tempList = dataMaps.get(key);
            if (tempList != null) {
                dataMapsRight.put(key, tempList);
            }
        }


        Iterator<Map.Entry<String, Object>> entries = dataMapsRight.entrySet().iterator();
        // data ends up with one blank BasisCareInfo per kept group; rows are still counted from
        // itemTypeMaps, not from data.
        data = new ArrayList<>();
        while (entries.hasNext()) {
            data.add(new BasisCareInfo());
            Map.Entry<String, Object> entry = entries.next();
            if (entry.getValue() instanceof List) {
                List tempList = (List) entry.getValue();
                // Sorted again by creation time so chart points and sy tabs run from oldest to
                // newest.
                tempList = sortList(tempList);
                // The containsKey guards stop a repeated setTyData call from rebuilding wcMap or
                // yslMap.
                if (!wcMap.containsKey(entry.getKey()) && "wc".equals(entry.getKey())) {
                    List<ChartBean> temp = new ArrayList<>();
                    int size = tempList.size();
                    for (int i = 0; i < size; i++) {
                        CareAnswerInfo careAnswerInfo = (CareAnswerInfo) tempList.get(i);
                        // Answers without an optMemo are skipped; a non-numeric optMemo makes
                        // Integer.parseInt throw NumberFormatException out of setTyData.
                        if (TextUtils.isEmpty(careAnswerInfo.getOptMemo())) {
                            continue;
                        }
                        // The same creation-time parse drives sortList, so bar order and labels
                        // agree; the label keeps only MM-dd while millis travel with the bean.
                        long millis = DateFormatUtil.getMillisFromDate(careAnswerInfo.getCreationTime());
                        String key = DateFormatUtil.getDateFromMillis(String.valueOf(millis), "MM-dd");
                        int time5 = Integer.parseInt(careAnswerInfo.getOptMemo());
                        // The wc reading goes through ArithTool.div with 10.0 before charting; a
                        // result of 0 or less drops the point, so a memo of "0" never becomes a
                        // bar.
                        double value = ArithTool.div(time5, 10.0, 1);
                        if (value <= 0) {
                            continue;
                        }
                        ChartBean chartBean = new ChartBean(key, (float) value, millis);
                        if (careAnswerInfo.getWarning() == 1) {
                            chartBean.colorRes = exceptionColorRes;
                        } else {
                            chartBean.colorRes = normalColorRes;
                        }
                        temp.add(chartBean);
                    }
                    // The map entry is written even when empty, but a row is registered only when
                    // a point survived; e.g. if every wc memo is empty or zero, ysl takes position
                    // 0.
                    wcMap.put(entry.getKey(), temp);
                    if (temp.size() > 0) {
                        itemTypeMaps.put(++index, POSITION_YS);
                    }
                } else if (!yslMap.containsKey(entry.getKey()) && "ysl".equals(entry.getKey())) {
                    List<ChartBean> temp = new ArrayList<>();
                    int size = tempList.size();
                    for (int i = 0; i < size; i++) {
                        CareAnswerInfo careAnswerInfo = (CareAnswerInfo) tempList.get(i);
                        if (TextUtils.isEmpty(careAnswerInfo.getOptMemo())) {
                            continue;
                        }
                        long millis = DateFormatUtil.getMillisFromDate(careAnswerInfo.getCreationTime());
                        String key = DateFormatUtil.getDateFromMillis(String.valueOf(millis), "MM-dd");
                        // ysl values are charted as the raw integer with no scaling, and
                        // non-positive ones are dropped.
                        int value = Integer.parseInt(careAnswerInfo.getOptMemo());
                        if (value <= 0) {
                            continue;
                        }
                        ChartBean chartBean = new ChartBean(key, value, millis);
                        if (careAnswerInfo.getWarning() == 1) {
                            chartBean.colorRes = exceptionColorRes;
                        } else {
                            chartBean.colorRes = blueColorRes;
                        }
                        temp.add(chartBean);
                    }
                    yslMap.put(entry.getKey(), temp);
                    if (temp.size() > 0) {
                        itemTypeMaps.put(++index, POSITION_YSL);
                    }
                } else {
                    // sy answers are not filtered: every one, including those with an empty
                    // optMemo, becomes a tab.
                    if ("sy".equals(entry.getKey())) {
                        syList.addAll(tempList);
                        if (tempList.size() > 0) {
                            itemTypeMaps.put(++index, POSITION_SY);
                        }
                    }
                }

            } else if ("tyza".equals(entry.getKey())) {
                // Gson needs a TypeToken to keep the LinkedList<TyCareInfo> element type at
                // runtime.
                Type type = new TypeToken<LinkedList<TyCareInfo>>() {
                }.getType();

                // keys are dates, values are JSON arrays of TyCareInfo
                Map<String, Object> tyzaMap = (Map<String, Object>) entry.getValue();
                // Date keys are sorted as text, so tyMap is filled in that order and initTabLayout
                // sees the same sequence.
                String[] times = tyzaMap.keySet().toArray(new String[0]);
                Arrays.sort(times);
                for (String time : times) {
                    // The label keeps only MM-dd, so two date keys with the same month and day in
                    // different years share one tyMap entry and the later-sorted one replaces the
                    // earlier.
                    long millis = DateFormatUtil.getMillisFromDay(time);
                    String key = DateFormatUtil.getDateFromMillis(String.valueOf(millis), "MM-dd");

                    Gson gson = new Gson();
                    // Each value must be a JSONArray; its JSON text is reparsed by Gson into
                    // TyCareInfo objects.
                    LinkedList<TyCareInfo> list = gson.fromJson(((JSONArray) tyzaMap.get(time)).toString(), type);
                    tyMap.put(key, list);
                }
                // All dates together form a single row, registered only when at least one date was
                // present.
                if (tyMap.size() > 0) {
                    itemTypeMaps.put(++index, POSITION_TYZA);
                }
            }
        }


    }

    /**
     * Chainable; set it before rows bind, since onBindViewHolder and initTabLayoutDouble read it
     * then.
     */
    public HealthFoodAdapter setDemoSenior(boolean demoSenior) {
        isDemoSenior = demoSenior;
        return this;
    }

    /**
     * Sorts in place, ascending by parsed creation time, and returns the same list; explicit
     * comparisons avoid casting a long difference to int, and Collections.sort keeps answers with
     * equal times in their existing order.
     */
    private List<CareAnswerInfo> sortList(List<CareAnswerInfo> tempList) {
        Collections.sort(tempList, new Comparator<CareAnswerInfo>() {
            @Override
            public int compare(CareAnswerInfo p1, CareAnswerInfo p2) {
                long millis1 = DateFormatUtil.getMillisFromDate(p1.getCreationTime());
                long millis2 = DateFormatUtil.getMillisFromDate(p2.getCreationTime());
                if (millis1 > millis2) {
                    return 1;
                }
                if (millis1 < millis2) {
                    return -1;
                }
                return 0;
            }
        });
        return tempList;
    }

    @Override
    public int getItemCount() {
        // Independent of data: 0 until setTyData registers rows, then one per registered group.
        return itemTypeMaps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position absent from itemTypeMaps gives -1, which onCreateViewHolder handles like
        // POSITION_TYZA.
        return itemTypeMaps.get(position) == null ? -1 : itemTypeMaps.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // The two chart types share one layout; only the bound data and chart settings differ.
        if (viewType == POSITION_YS) {
            return new ViewHolder(getInflater().inflate(R.layout.item_health_chart_bar, parent, false));
        } else if (viewType == POSITION_YSL) {
            return new ViewHolder(getInflater().inflate(R.layout.item_health_chart_bar, parent, false));
        } else if (viewType == POSITION_SY) {
            return new ViewHolder(getInflater().inflate(R.layout.item_health_tab_double, parent, false));
        } else {
            return new ViewHolder(getInflater().inflate(R.layout.item_health_tunyan, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        // Holders with an expandable section are never recycled, so each row keeps its own
        // ExpandableLinearLayout in expandableMaps, its own tabs and listeners, and its open or
        // closed state.
        if (holder.expandableLinearLayout != null) {
            holder.setIsRecyclable(false);
            holder.expandableLinearLayout.setInRecyclerView(true);
        }

        if (getItemViewType(position) == POSITION_YS) {
            holder.title.setText("热量（cal）");
            holder.subTitle.setText("Calories");
            holder.tips.setText(dataTipMaps.get("wc"));
            holder.tips.setVisibility(!TextUtils.isEmpty(dataTipMaps.get("wc")) ? View.VISIBLE : View.GONE);
            // Chart for wcMap's "wc" points; start() runs here and again in onOpened, so the chart
            // animates each time its group opens.
            holder.chartBar.setMinValue(1)
                    .setTouchColor(R.color.main_yellow)
                    .setShowFloat(true)
                    .setNeedYuCe(false)
                    .setRectData(wcMap.get("wc"))
                    .setLabels(null, R.color.red, R.color.blue_rgb, R.color.green_dark)
                    .start();
            // View scroll listeners need API 23, the same level setNestedScrollView checks; below
            // it, or before that method was called, the chart is not registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (onScrollChangeListener != null) {
                    onScrollChangeListener.addLine(holder.chartBar);
                }
            }
            // The tag records the position this layout was bound for; refreshExpandable acts on a
            // layout only when its tag equals that position.
            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout.setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                @Override
                public void onAnimationUpdated(int orientation, int position, float value) {
                    super.onAnimationUpdated(orientation, position, value);
                    // The inner position parameter shadows the bind position and is an animation
                    // endpoint here. Rotation follows progress between the endpoints: orientation
                    // 300, position 0, value 150 gives 150/300 = 0.5, so 90 degrees; orientation
                    // 0, position 300, value 75 gives 45 degrees. Equal endpoints match neither
                    // branch, avoiding a division by zero and leaving the arrow as it is.
                    if (orientation > position) {
                        float temp = (float) ArithTool.div(value - position, orientation - position);
                        float rotation = 180 * temp;
                        holder.arrow.setRotation(rotation);
                    } else if (orientation < position) {
                        float temp = (float) ArithTool.div(value - orientation, position - orientation);
                        float rotation = 180 * temp;
                        holder.arrow.setRotation(rotation);
                    }
                }

                @Override
                public void onOpened() {
                    // Restarts whichever chart this layout holds so it animates again once
                    // visible.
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
        } else if (getItemViewType(position) == POSITION_YSL) {
            // Same as the wc row but driven by yslMap; isDemoSenior turns off setNeedYuCe, and
            // setShowFloat is not set here.
            holder.title.setText("进水量（ml）");
            holder.subTitle.setText("Water inflow ");
            holder.tips.setText(dataTipMaps.get("ysl"));
            holder.tips.setVisibility(!TextUtils.isEmpty(dataTipMaps.get("ysl")) ? View.VISIBLE : View.GONE);
            holder.chartBar.setMinValue(1)
                    .setNeedYuCe(!isDemoSenior)
                    .setTouchColor(R.color.main_yellow)
                    .setRectData(yslMap.get("ysl"))
                    .setLabels(null, R.color.red, R.color.blue_rgb, R.color.green_dark)
                    .start();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (onScrollChangeListener != null) {
                    onScrollChangeListener.addLine(holder.chartBar);
                }
            }
            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout.setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                @Override
                public void onAnimationUpdated(int orientation, int position, float value) {
                    // Same rotation formula as the wc row.
                    super.onAnimationUpdated(orientation, position, value);
                    if (orientation > position) {
                        float temp = (float) ArithTool.div(value - position, orientation - position);
                        float rotation = 180 * temp;
                        holder.arrow.setRotation(rotation);
                    } else if (orientation < position) {
                        float temp = (float) ArithTool.div(value - orientation, position - orientation);
                        float rotation = 180 * temp;
                        holder.arrow.setRotation(rotation);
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
        } else if (getItemViewType(position) == POSITION_SY) {
            // No tips text is set for this row; initTabLayoutDouble builds one tab per syList
            // answer.
            holder.title.setText("食欲");
            holder.subTitle.setText("Consciousness");
            initTabLayoutDouble(holder, syList);
            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout.setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                @Override
                public void onAnimationUpdated(int orientation, int position, float value) {
                    super.onAnimationUpdated(orientation, position, value);
                    if (orientation > position) {
                        float temp = (float) ArithTool.div(value - position, orientation - position);
                        float rotation = 180 * temp;
                        holder.arrow.setRotation(rotation);
                    } else if (orientation < position) {
                        float temp = (float) ArithTool.div(value - orientation, position - orientation);
                        float rotation = 180 * temp;
                        holder.arrow.setRotation(rotation);
                    }
                }

                @Override
                public void onOpened() {
                    // No chart in this layout, so opening only relabels the button.
                    holder.button.setText(R.string.collapsed);
                }

                @Override
                public void onClosed() {
                    holder.button.setText(R.string.expanded);
                }
            });
        } else if (getItemViewType(position) == POSITION_TYZA) {

            // The tyza row shows the range name when present; opening and closing then switch the
            // tips view on and off.
            holder.title.setText("吞咽");
            holder.subTitle.setText("Blood glucose");
            holder.tips.setText(dataTipMaps.get("tyza"));
            holder.tips.setVisibility(!TextUtils.isEmpty(dataTipMaps.get("tyza")) ? View.VISIBLE : View.GONE);
            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout.setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
                @Override
                public void onAnimationUpdated(int orientation, int position, float value) {
                    super.onAnimationUpdated(orientation, position, value);
                    if (orientation > position) {
                        float temp = (float) ArithTool.div(value - position, orientation - position);
                        float rotation = 180 * temp;
                        holder.arrow.setRotation(rotation);
                    } else if (orientation < position) {
                        float temp = (float) ArithTool.div(value - orientation, position - orientation);
                        float rotation = 180 * temp;
                        holder.arrow.setRotation(rotation);
                    }
                }

                @Override
                public void onOpened() {
                    holder.button.setText(R.string.collapsed);
                    holder.tips.setVisibility(View.VISIBLE);
                }

                @Override
                public void onClosed() {
                    holder.button.setText(R.string.expanded);
                    // INVISIBLE rather than GONE keeps the tips view's space in the layout while
                    // hidden.
                    holder.tips.setVisibility(View.INVISIBLE);
                }
            });
            // Adds the date tabs from tyMap and selects the last one in sorted order.
            initTabLayout(holder, tyMap);
        }


        // Every row's header goes through refreshExpandable with the position captured at bind
        // time.
        holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshExpandable(position);
            }
        });

        if (holder.expandableLinearLayout != null) {
            // Keyed by position so refreshExpandable can reach this row's layout later.
            expandableMaps.put(position, holder.expandableLinearLayout);
            // once the last item is bound, open the first group
            if (position == getItemCount() - 1) {
                // Posted to run after this bind returns; row 0's layout must already be in
                // expandableMaps. Because expandablePosition starts at 0, refreshExpandable(0)
                // takes its toggle branch on row 0.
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
     * Tapping the current position toggles that group; tapping another collapses the current group
     * and expands the new one, then the listener receives old and new positions and the new one
     * becomes current. Example: current 0, tap 2 collapses 0, expands 2 and reports (0, 2);
     * tapping 2 again toggles it closed and keeps 2 current. An empty map does nothing, not even
     * the callback.
     */
    public void refreshExpandable(int position) {
        if (expandableMaps != null && expandableMaps.size() > 0) {
            Iterator<Map.Entry<Integer, ExpandableLinearLayout>> entries = expandableMaps.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, ExpandableLinearLayout> entry = entries.next();
                if (expandablePosition == position) {
                    // Each stored layout must carry its position as an Integer tag, as
                    // onBindViewHolder sets, because getTag() is compared by equals against the
                    // boxed position.
                    if (entry.getValue().getTag().equals(position)) {
                        entry.getValue().toggle();
                    }
                } else {
                    if (expandablePosition == entry.getKey()) {
                        if (entry.getValue().getTag().equals(expandablePosition)) {
                            entry.getValue().collapse();
                        }
                    } else if (position == entry.getKey()) {
                        if (entry.getValue().getTag().equals(position)) {
                            entry.getValue().expand();
                        }
                    }
                }
            }
            if (onGroupExpandStateChangeListener != null) {
                onGroupExpandStateChangeListener.onStateChanged(expandablePosition, position);
            }
            expandablePosition = position;
        }

    }

    /**
     * Registers a layout for refreshExpandable under position, replacing any stored there;
     * chainable. refreshExpandable only acts on it if its tag equals position.
     */
    public HealthFoodAdapter addExpandableLayout(int position, ExpandableLinearLayout expandableLinearLayout) {
        if (expandableMaps != null) {
            expandableMaps.put(position, expandableLinearLayout);
        }
        return this;
    }

    /**
     * Chainable; the listener is called from refreshExpandable after the layouts have been
     * changed.
     */
    public HealthFoodAdapter setOnGroupExpandStateChangeListener(OnGroupExpandStateChangeListener onGroupExpandStateChangeListener) {
        this.onGroupExpandStateChangeListener = onGroupExpandStateChangeListener;
        return this;
    }

    /**
     * Builds one tab per key of listMap, sorted as MM-dd text, so order is by month then day;
     * selecting a tab fills up to three key/value rows from that day's list. The listener is added
     * before the tabs because TabLayout selects the first tab added, which is then styled and
     * filled; afterwards the posted task moves selection to the last tab.
     */
    private void initTabLayout(final ViewHolder holder, final Map<String, List<TyCareInfo>> listMap) {
        final String[] tabs = listMap.keySet().toArray(new String[0]);
        Arrays.sort(tabs);
        holder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView title = (TextView) tab.getCustomView().findViewById(R.id.title);
                    if (title != null) {
                        // setTextAppearance(int) exists only from API 23; older devices get the
                        // matching size and colour set directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            title.setTextAppearance(R.style.tabTextAppearance_selected);
                        } else {
                            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            title.setTextColor(ContextCompat.getColor(context, R.color.main_yellow));
                        }
                        AnimationUtils.scaleAnimation(title, 0.8f, 1.0f, 0.8f, 1.0f);
                    }
                }


                // tab.getPosition() can index tabs[] because the tabs are added below in the same
                // sorted order.
                List<TyCareInfo> list = listMap.get(tabs[tab.getPosition()]);
                if (list != null && list.size() > 0) {
                    holder.tyKey1Layout.setVisibility(View.VISIBLE);
                    // Row visibility follows list size: one item shows only the first row, two
                    // show two, three or more show all three; items past the third are not
                    // displayed.
                    holder.tyKey2Layout.setVisibility((list.size() < 2 ? View.GONE : View.VISIBLE));
                    holder.tyKey3Layout.setVisibility((list.size() < 3 ? View.GONE : View.VISIBLE));
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            holder.tyKey1Title.setText(String.format("%s : ", list.get(i).getCareSubName()));
                            holder.tyKey1Value.setText(list.get(i).getOptName());
                            if ("有".equals(list.get(i).getOptName())){
                                holder.tyKey1Title.setTextColor(ContextCompat.getColor(context, R.color.red_3));
                                holder.tyKey1Value.setTextColor(ContextCompat.getColor(context, R.color.red_3));
                            }else {
                                holder.tyKey1Title.setTextColor(ContextCompat.getColor(context, R.color.white));
                                holder.tyKey1Value.setTextColor(ContextCompat.getColor(context, R.color.white));
                            }
                        } else if (i == 1) {
                            holder.tyKey2Title.setText(String.format("%s : ", list.get(i).getCareSubName()));
                            holder.tyKey2Value.setText(list.get(i).getOptName());
                            if ("有".equals(list.get(i).getOptName())){
                                holder.tyKey2Title.setTextColor(ContextCompat.getColor(context, R.color.red_3));
                                holder.tyKey2Value.setTextColor(ContextCompat.getColor(context, R.color.red_3));
                            }else {
                                holder.tyKey2Title.setTextColor(ContextCompat.getColor(context, R.color.white));
                                holder.tyKey2Value.setTextColor(ContextCompat.getColor(context, R.color.white));
                            }
                        } else if (i == 2) {
                            holder.tyKey3Title.setText(String.format("%s : ", list.get(i).getCareSubName()));
                            holder.tyKey3Value.setText(list.get(i).getOptName());
                            if ("有".equals(list.get(i).getOptName())){
                                holder.tyKey3Title.setTextColor(ContextCompat.getColor(context, R.color.red_3));
                                holder.tyKey3Value.setTextColor(ContextCompat.getColor(context, R.color.red_3));
                            }else {
                                holder.tyKey3Title.setTextColor(ContextCompat.getColor(context, R.color.white));
                                holder.tyKey3Value.setTextColor(ContextCompat.getColor(context, R.color.white));
                            }
                        }
                    }

                } else {
                    // A missing or empty list for the date hides all three rows.
                    holder.tyKey1Layout.setVisibility(View.GONE);
                    holder.tyKey2Layout.setVisibility(View.GONE);
                    holder.tyKey3Layout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView title = (TextView) tab.getCustomView().findViewById(R.id.title);
                    if (title != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            title.setTextAppearance(R.style.tabTextAppearance_unSelected);
                        } else {
                            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            title.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                        }
                        AnimationUtils.scaleAnimation(title, 1.25f, 1.0f, 1.25f, 1.0f);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        for (String temp : tabs) {
            // Each tab uses a custom view whose R.id.title the listener looks up again to restyle
            // it.
            View custom_tablayout_text = View.inflate(context, R.layout.item_tablayout_text, null);
            TextView textView = (TextView) custom_tablayout_text.findViewById(R.id.title);
            textView.setText(temp);
            holder.tabLayout.addTab(holder.tabLayout.newTab().setCustomView(custom_tablayout_text));
        }
        holder.tabLayout.setSmoothScrollingEnabled(true);
        // Posted so selection runs after this bind returns; selecting the last tab fires
        // onTabSelected and fills the key rows for that date.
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
     * Builds one two-line tab per answer in list order, date on top and optName below, with
     * warning 1 shown in red; the listener restyles both lines on selection change. Tab positions
     * index list directly, so the list must not change between building the tabs and selecting
     * them. The CutPasteId suppression covers the repeated title and value lookups.
     */
    @SuppressLint("CutPasteId")
    private void initTabLayoutDouble(final ViewHolder holder, final List<CareAnswerInfo> list) {
        holder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView title = (TextView) tab.getCustomView().findViewById(R.id.title);
                    TextView value = (TextView) tab.getCustomView().findViewById(R.id.value);
                    if (title != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            title.setTextAppearance(R.style.tabTextAppearance_selected);
                        } else {
                            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            title.setTextColor(ContextCompat.getColor(context, R.color.main_yellow));
                        }
                        AnimationUtils.scaleAnimation(title, 0.8f, 1.0f, 0.8f, 1.0f);
                    }
                    if (value != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Warning is read from the answer at the tab's position, so a warned
                            // value keeps a warning style whether selected or not.
                            if (list.get(tab.getPosition()).getWarning() == 1) {
                                value.setTextAppearance(R.style.tabTextAppearance_selected_warnning);
                            } else {
                                value.setTextAppearance(R.style.tabTextAppearance_selected);
                            }
                        } else {
                            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            if (list.get(tab.getPosition()).getWarning() == 1) {
                                value.setTextColor(ContextCompat.getColor(context, R.color.red));
                            } else {
                                value.setTextColor(ContextCompat.getColor(context, R.color.main_yellow));
                            }
                        }
                        AnimationUtils.scaleAnimation(value, 0.8f, 1.0f, 0.8f, 1.0f);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView title = (TextView) tab.getCustomView().findViewById(R.id.title);
                    TextView value = (TextView) tab.getCustomView().findViewById(R.id.value);
                    if (title != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            title.setTextAppearance(R.style.tabTextAppearance_unSelected);
                        } else {
                            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            title.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                        }
                        AnimationUtils.scaleAnimation(title, 1.25f, 1.0f, 1.25f, 1.0f);
                    }
                    if (value != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (list.get(tab.getPosition()).getWarning() == 1) {
                                value.setTextAppearance(R.style.tabTextAppearance_unSelected_warnning);
                            } else {
                                value.setTextAppearance(R.style.tabTextAppearance_unSelected);
                            }
                        } else {
                            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            if (list.get(tab.getPosition()).getWarning() == 1) {
                                value.setTextColor(ContextCompat.getColor(context, R.color.red));
                            } else {
                                value.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                            }
                        }
                        AnimationUtils.scaleAnimation(value, 1.25f, 1.0f, 1.25f, 1.0f);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        for (int i = 0; i < list.size(); i++) {
            long millis = DateFormatUtil.getMillisFromDate(list.get(i).getCreationTime());
            String key = DateFormatUtil.getDateFromMillis(String.valueOf(millis), "MM-dd");
            View custom_tablayout_text_double = View.inflate(context, R.layout.item_tablayout_text_double, null);
            TextView title = (TextView) custom_tablayout_text_double.findViewById(R.id.title);
            TextView value = (TextView) custom_tablayout_text_double.findViewById(R.id.value);
            // Unless isDemoSenior, the last answer in the list gets an extra first line above its
            // MM-dd date.
            if (!isDemoSenior) {
                if (i == list.size() - 1) {
                    title.setText("预计\n" + key);
                } else {
                    title.setText(key);
                }
            } else {
                title.setText(key);
            }
            if (list.get(i).getWarning() == 1) {
                value.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                value.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
            }

            value.setText(list.get(i).getOptName());
            holder.tabLayout.addTab(holder.tabLayout.newTab().setCustomView(custom_tablayout_text_double));
        }
        holder.tabLayout.setSmoothScrollingEnabled(true);
        // Selecting the last tab after this returns highlights the last answer in the list.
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
     * Creates the shared LineOnScrollChangeListener once and attaches it to nestedScrollView; a
     * later call, a null view or an API level below 23 changes nothing. It must come before rows
     * bind, since charts are only registered with the listener during onBindViewHolder.
     */
    public void setNestedScrollView(NestedScrollView nestedScrollView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (nestedScrollView != null && onScrollChangeListener == null) {
                onScrollChangeListener = new LineOnScrollChangeListener();
                nestedScrollView.setOnScrollChangeListener(onScrollChangeListener);
            }
        }
    }

    /**
     * One holder class serves every layout: all view ids are looked up, and an id absent from the
     * inflated layout leaves its field null, which is why chartBar, beizerCurveLine and
     * expandableLinearLayout are null-checked before use.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ExpandableLinearLayout expandableLinearLayout;
        public TextView title;
        public TextView subTitle;
        public View buttonLayout;
        public TextView button;
        public ImageView arrow;
        public View indicator;
        public ChartBar chartBar;
        public BeizerCurveLine beizerCurveLine;
        public TabLayout tabLayout;
        public TextView tips;
        public View tyKey1Layout;
        public View tyKey2Layout;
        public View tyKey3Layout;
        public TextView tyKey1Title;
        public TextView tyKey1Value;
        public TextView tyKey2Title;
        public TextView tyKey2Value;
        public TextView tyKey3Title;
        public TextView tyKey3Value;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            expandableLinearLayout = (ExpandableLinearLayout) itemView.findViewById(R.id.expandableLinearLayout);
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.subTitle);
            buttonLayout = itemView.findViewById(R.id.button_layout);
            button = (TextView) itemView.findViewById(R.id.button);
            arrow = (ImageView) itemView.findViewById(R.id.arrow);
            indicator = itemView.findViewById(R.id.indicator);
            chartBar = (ChartBar) itemView.findViewById(R.id.chart_bar);
            beizerCurveLine = (BeizerCurveLine) itemView.findViewById(R.id.chart_curve_line);
            tabLayout = (TabLayout) itemView.findViewById(R.id.tab_layout);
            tips = (TextView) itemView.findViewById(R.id.tips);
            tyKey1Layout = itemView.findViewById(R.id.key1_layout);
            tyKey2Layout = itemView.findViewById(R.id.key2_layout);
            tyKey3Layout = itemView.findViewById(R.id.key3_layout);
            tyKey1Title = (TextView) itemView.findViewById(R.id.key1);
            tyKey1Value = (TextView) itemView.findViewById(R.id.value1);
            tyKey2Title = (TextView) itemView.findViewById(R.id.key2);
            tyKey2Value = (TextView) itemView.findViewById(R.id.value2);
            tyKey3Title = (TextView) itemView.findViewById(R.id.key3);
            tyKey3Value = (TextView) itemView.findViewById(R.id.value3);
        }
    }

    /**
     * Receives the previously chosen and newly chosen positions after refreshExpandable has
     * collapsed, expanded or toggled the groups.
     */
    public interface OnGroupExpandStateChangeListener {
        void onStateChanged(int oldPosition, int newPosition);
    }
}
