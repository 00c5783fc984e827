/*
 * Turns one health-report object into a list of collapsible cards for a RecyclerView: indoor
 * activity, water use, door open/close counts, TV viewing and CMS outdoor activity. setData must
 * run before binding. It splits the object by JSON key into per-section record lists, builds
 * bar-chart points, and numbers only the non-empty sections, so itemTypeMaps maps each list
 * position to a section type. onBindViewHolder fills the card for that type, hands charts to the
 * shared scroll listener when one was set, and caches each card's expandable layout by position.
 * refreshExpandable then collapses the previously opened card and expands the clicked one,
 * reporting the change to an optional listener.
 */
package com.selvezo.ihome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.CareSportHardInfo;
import com.selvezo.ihome.util.AnimationUtils;
import com.selvezo.ihome.util.ArithTool;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.JsonMap;
import com.selvezo.ihome.view.expandable.ExpandableLayout;
import com.selvezo.ihome.view.expandable.ExpandableLinearLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixleto.library.chart.ChartBar;
import com.ixleto.library.chart.bean.ChartBean;
import com.ixleto.library.chart.listener.LineOnScrollChangeListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Data items are the section positions themselves. All content for a position comes from the maps
 * filled by setData, reached through itemTypeMaps.
 */
public class HealthSportHardAdapter extends BaseRecyclerAdapter<Object> {

    /**
     * Position of the card last opened or toggled by refreshExpandable. It starts at 0, so the
     * first refreshExpandable(0) toggles card 0 instead of collapsing another card.
     */
    private int expandablePosition;
    /**
     * Expandable layout of each bound card, keyed by adapter position; refreshExpandable walks
     * this map to open and close cards.
     */
    private Map<Integer, ExpandableLinearLayout> expandableMaps = new LinkedHashMap<>();
    /**
     * Last position handed out by setData, or -1 before any section is counted; each non-empty
     * section adds one.
     */
    private int index = -1;
    /**
     * Parsed record lists by JSON key, each reversed from the received order. Entries persist
     * across setData calls, so a key missing from new data keeps its earlier list.
     */
    private Map<String, LinkedList<CareSportHardInfo>> dataMaps = new LinkedHashMap<>();
    /**
     * Non-empty lists from dataMaps, rebuilt on every setData in the order of keys, which fixes
     * the order of the cards.
     */
    private Map<String, LinkedList<CareSportHardInfo>> dataMapsRight = new LinkedHashMap<>();
    /**
     * Adapter position to section type 0..4, the value compared against the POSITION_ constants.
     * Example: with only activity, openClose and cms present it holds 0→0, 1→2, 2→4.
     */
    private Map<Integer, Integer> itemTypeMaps = new LinkedHashMap<>();
    /**
     * Section order for the cards; the index of each key equals the type number setData stores for
     * it.
     */
    private String[] keys = new String[]{"activity", "water", "openClose", "tv", "cms"};
    /**
     * Used as view types, matched against the values in itemTypeMaps rather than against adapter
     * positions.
     */
    private final int POSITION_SPORT_IN = 0;
    private final int POSITION_WATER = 1;
    private final int POSITION_DOOR = 2;
    private final int POSITION_TV = 3;
    private final int POSITION_CMS = 4;

    /**
     * Chart points per section, each map holding a single entry under its section key; setData
     * replaces that entry whenever the key has records.
     */
    private Map<String, List<ChartBean>> sportInMap = new LinkedHashMap<>();
    private Map<String, List<ChartBean>> waterMap = new LinkedHashMap<>();
    /**
     * Door records for the tab strip, the same list object as the openClose entry of dataMaps.
     */
    private LinkedList<CareSportHardInfo> doorInfos = new LinkedList<>();
    private Map<String, List<ChartBean>> tvMap = new LinkedHashMap<>();
    private Map<String, List<ChartBean>> sportOutMap = new LinkedHashMap<>();
    /**
     * Created by setNestedScrollView and handed every bound chart; stays null when no scroll view
     * was set or below API 23.
     */
    private LineOnScrollChangeListener onScrollChangeListener;
    private OnGroupExpandStateChangeListener onGroupExpandStateChangeListener;

    public HealthSportHardAdapter(Context context, List<Object> data) {
        super(context, data);
    }

    /**
     * Read while binding: when true the last door tab gets no 预计 prefix and charts receive false
     * for setNeedYuCe.
     */
    private boolean isDemoSenior;

    /**
     * Returns the adapter for chaining; the flag takes effect on the next bind.
     */
    public HealthSportHardAdapter setDemoSenior(boolean isDemoSenior) {
        this.isDemoSenior = isDemoSenior;
        return this;
    }

    /**
     * Parses data by round-tripping it through Gson into a key map, then rebuilds sections, chart
     * points and positions. A null argument skips parsing and rebuilds from the lists already
     * held. Nothing here notifies the RecyclerView, so the caller must refresh it.
     */
    public HealthSportHardAdapter setData(Object data) {

        if (data != null) {
            JsonMap<Object> map = new JsonMap<>();
            // Array values in this map are cast to JSONArray below; a present key whose value is
            // another type throws ClassCastException.
            Map<String, Object> maps = map.getMap(new Gson().toJson(data));
            // The TypeToken keeps the generic LinkedList<CareSportHardInfo> type so Gson builds
            // typed records rather than plain maps.
            Type type = new TypeToken<LinkedList<CareSportHardInfo>>() {}.getType();
            // Keys are copied to an array before looping; keys other than the five section names
            // are ignored.
            for (String key : maps.keySet().toArray(new String[]{})) {
                if ("activity".equals(key)) {
                    LinkedList<CareSportHardInfo> infos = new Gson().fromJson(((JSONArray) maps.get(key)).toString(), type);
                    // Every section is reversed the same way, so chart bars and door tabs show
                    // records in the opposite of the received order.
                    Collections.reverse(infos);
                    dataMaps.put(key, infos);
                } else if ("water".equals(key)) {
                    LinkedList<CareSportHardInfo> infos = new Gson().fromJson(((JSONArray) maps.get(key)).toString(), type);
                    Collections.reverse(infos);
                    dataMaps.put(key, infos);
                } else if ("openClose".equals(key)) {
                    LinkedList<CareSportHardInfo> infos = new Gson().fromJson(((JSONArray) maps.get(key)).toString(), type);
                    Collections.reverse(infos);
                    // doorInfos receives the same list so initTabLayoutDouble can read it without
                    // a map lookup.
                    doorInfos = infos;
                    dataMaps.put(key, doorInfos);
                } else if ("tv".equals(key)) {
                    LinkedList<CareSportHardInfo> infos = new Gson().fromJson(((JSONArray) maps.get(key)).toString(), type);
                    Collections.reverse(infos);
                    dataMaps.put(key, infos);
                } else if ("cms".equals(key)) {  //CMS室外活动
                    LinkedList<CareSportHardInfo> infos = new Gson().fromJson(((JSONArray) maps.get(key)).toString(), type);
                    Collections.reverse(infos);
                    dataMaps.put(key, infos);
                }
            }
        }

        // Positions are recounted from scratch; without these resets a second call would continue
        // the old numbering and keep stale entries.
        index = -1;
        itemTypeMaps.clear();
        dataMapsRight.clear();
        for (String key : keys) {
            Object o = dataMaps.get(key);
            // Null or empty lists are left out here, and that is what drops a section's card.
            if (o != null && o instanceof List) {
                LinkedList<CareSportHardInfo> list = (LinkedList<CareSportHardInfo>) o;
                if (list.size() > 0) {
                    dataMapsRight.put(key, list);
                }
            }
        }


        // dataMapsRight holds only non-empty lists, so each branch below does add a position; the
        // size checks repeat that guard.
        for (Map.Entry<String, LinkedList<CareSportHardInfo>> entry : dataMapsRight.entrySet()) {
            ChartBean chartBean;
            if ("activity".equals(entry.getKey())) {
                List<ChartBean> chartBeans = new ArrayList<>();
                for (CareSportHardInfo item : entry.getValue()) {
                    // Each point becomes a bar: "MM-dd" label, numeric value, and the date in
                    // milliseconds. A resultData that isn't a number makes parseFloat throw and
                    // aborts setData.
                    long date = DateFormatUtil.getMillisFromDay(item.date);
                    String begin = DateFormatUtil.getDateFromMillis(String.valueOf(date), "MM-dd");
                    float value = Float.parseFloat(item.resultData);
                    chartBean = new ChartBean(begin, value, date);
                    chartBean.colorRes = R.color.main_yellow;
                    chartBeans.add(chartBean);
                }
                // Stored under its section key, which onBindViewHolder uses to read the points
                // back.
                sportInMap.put("activity", chartBeans);
                if (chartBeans.size() > 0) {
                    // Example: activity first gives index 0 and entry 0→0; a following water
                    // section gives 1→1.
                    index++;
                    itemTypeMaps.put(index, 0);
                }
            } else if ("water".equals(entry.getKey())) {
                // Same conversion as for activity: one yellow bar per record, labelled by MM-dd
                // date.
                List<ChartBean> chartBeans = new ArrayList<>();
                for (CareSportHardInfo item : entry.getValue()) {
                    long date = DateFormatUtil.getMillisFromDay(item.date);
                    String begin = DateFormatUtil.getDateFromMillis(String.valueOf(date), "MM-dd");
                    float value = Float.parseFloat(item.resultData);
                    chartBean = new ChartBean(begin, value, date);
                    chartBean.colorRes = R.color.main_yellow;
                    chartBeans.add(chartBean);
                }
                waterMap.put("water", chartBeans);
                if (chartBeans.size() > 0) {
                    index++;
                    itemTypeMaps.put(index, 1);
                }
            } else if ("openClose".equals(entry.getKey())) {
                // Door records get no chart points; they become tabs at bind time from doorInfos.
                if (entry.getValue() != null && entry.getValue().size() > 0) {
                    index++;
                    itemTypeMaps.put(index, 2);
                }
            } else if ("tv".equals(entry.getKey())) {   //电视观看次数
                // TV counts use the same per-record bar conversion.
                List<ChartBean> chartBeans = new ArrayList<>();
                for (CareSportHardInfo item : entry.getValue()) {
                    long date = DateFormatUtil.getMillisFromDay(item.date);
                    String begin = DateFormatUtil.getDateFromMillis(String.valueOf(date), "MM-dd");
                    float value = Float.parseFloat(item.resultData);
                    chartBean = new ChartBean(begin, value, date);
                    chartBean.colorRes = R.color.main_yellow;
                    chartBeans.add(chartBean);
                }
                tvMap.put("tv", chartBeans);
                if (chartBeans.size() > 0) {
                    index++;
                    itemTypeMaps.put(index, 3);
                }
            } else if ("cms".equals(entry.getKey())) {   //cms室外活动
                // Outdoor activity uses the same per-record bar conversion.
                List<ChartBean> chartBeans = new ArrayList<>();
                for (CareSportHardInfo item : entry.getValue()) {
                    long date = DateFormatUtil.getMillisFromDay(item.date);
                    String begin = DateFormatUtil.getDateFromMillis(String.valueOf(date), "MM-dd");
                    float value = Float.parseFloat(item.resultData);
                    chartBean = new ChartBean(begin, value, date);
                    chartBean.colorRes = R.color.main_yellow;
                    chartBeans.add(chartBean);
                }
                sportOutMap.put("cms", chartBeans);
                if (chartBeans.size() > 0) {
                    index++;
                    itemTypeMaps.put(index, 4);
                }
            }


        }
        // data becomes the positions 0..index, one element per card; this adapter looks positions
        // up through itemTypeMaps and never reads these values.
        this.data = new ArrayList<>();
        // LinkedHashMap returns keys in insertion order, so the array is 0, 1, 2 and so on.
        Integer[] itemTypes = itemTypeMaps.keySet().toArray(new Integer[]{});
        this.data.addAll(Arrays.asList(itemTypes));

        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // Unknown positions return -1, which onCreateViewHolder sends to its final branch and so
        // to the chart layout.
        return itemTypeMaps.get(position) == null ? -1 : itemTypeMaps.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Four types share item_health_chart_bar; only the door type inflates
        // item_health_tab_double, and one ViewHolder class serves both.
        if (viewType == POSITION_SPORT_IN) {//室内活动
            return new HealthSportHardAdapter.ViewHolder(getInflater().inflate(R.layout.item_health_chart_bar, parent, false));
        } else if (viewType == POSITION_WATER) {//用水时长统计
            return new HealthSportHardAdapter.ViewHolder(getInflater().inflate(R.layout.item_health_chart_bar, parent, false));
        } else if (viewType == POSITION_DOOR) {//开关门统计
            return new HealthSportHardAdapter.ViewHolder(getInflater().inflate(R.layout.item_health_tab_double, parent, false));
        } else if (viewType == POSITION_TV) {  //电视观看次数
            return new HealthSportHardAdapter.ViewHolder(getInflater().inflate(R.layout.item_health_chart_bar, parent, false));
        } else {  //CMS户外活动
            return new HealthSportHardAdapter.ViewHolder(getInflater().inflate(R.layout.item_health_chart_bar, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        // Every holder comes from onCreateViewHolder, so the cast always holds.
        final HealthSportHardAdapter.ViewHolder holder = (HealthSportHardAdapter.ViewHolder) holder1;
        // Holders with an expandable layout are kept out of recycling, so a card stays tied to the
        // position it was cached under in expandableMaps and the tag checks in refreshExpandable
        // keep matching.
        if (holder.expandableLinearLayout != null) {
            holder.setIsRecyclable(false);
            holder.expandableLinearLayout.setInRecyclerView(true);
        }
        // The supplement tip is hidden in every section.
        holder.tips.setVisibility(View.GONE);
        // Chart sections pass their point list, a yellow touch color and three label colors, then
        // start drawing at once.
        if (getItemViewType(position) == POSITION_SPORT_IN) {//室内活动
            holder.title.setText("室内活动量(s)");
            holder.subTitle.setText("Indoor activities");

            // The prediction flag follows isDemoSenior here, as in the sections below.
            holder.chartBar
                    .setNeedYuCe(!isDemoSenior)
                    .setRectData(sportInMap.get("activity"))
                    .setTouchColor(R.color.main_yellow)
                    .setLabels(null, new int[]{R.color.red, R.color.blue_rgb, R.color.green_dark})
                    .start();

            // The scroll listener exists only from API 23 and after setNestedScrollView, so charts
            // are registered only then.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (onScrollChangeListener != null) {
                    onScrollChangeListener.addLine(holder.chartBar);
                }
            }

            // The tag records which position this layout belongs to; refreshExpandable compares it
            // before toggling.
            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout.setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {

                @Override
                public void onAnimationUpdated(int height, int currentPosition, float animationValue) {
                    super.onAnimationUpdated(height, currentPosition, animationValue);
                    if (height > currentPosition) {
                        float progress = (float) (ArithTool.div(animationValue - currentPosition, height - currentPosition));
                        holder.arrow.setRotation(180 * progress);
                    } else if (height < currentPosition) {
                        float progress = (float) (ArithTool.div(animationValue - height, currentPosition - height));
                        holder.arrow.setRotation(180 * progress);
                    }
                }

                @Override
                public void onOpened() {
                    holder.button.setText(R.string.collapsed);
                    if (holder.chartBar != null) {
                        holder.chartBar.start();
                    }
                }

                @Override
                public void onClosed() {
                    holder.button.setText(R.string.expanded);
                }

            });
        } else if (getItemViewType(position) == POSITION_WATER) {
            holder.title.setText("用水时长统计(s)");
            holder.subTitle.setText("Water duration statistics");

            // Same chart setup as indoor activity, fed from waterMap.
            holder.chartBar
                    .setNeedYuCe(!isDemoSenior)
                    .setRectData(waterMap.get("water"))
                    .setTouchColor(R.color.main_yellow)
                    .setLabels(null, new int[]{R.color.red, R.color.blue_rgb, R.color.green_dark})
                    .start();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (onScrollChangeListener != null) {
                    onScrollChangeListener.addLine(holder.chartBar);
                }
            }

            holder.expandableLinearLayout.setTag(position);

            // Same arrow and label handling as the indoor card.
            holder.expandableLinearLayout.setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {

                @Override
                public void onAnimationUpdated(int height, int currentPosition, float animationValue) {
                    super.onAnimationUpdated(height, currentPosition, animationValue);
                    if (height > currentPosition) {
                        float progress = (float) (ArithTool.div(animationValue - currentPosition, height - currentPosition));
                        holder.arrow.setRotation(180 * progress);
                    } else if (height < currentPosition) {
                        float progress = (float) (ArithTool.div(animationValue - height, currentPosition - height));
                        holder.arrow.setRotation(180 * progress);
                    }
                }

                @Override
                public void onOpened() {
                    holder.button.setText(R.string.collapsed);
                    if (holder.chartBar != null) {
                        holder.chartBar.start();
                    }
                }

                @Override
                public void onClosed() {
                    holder.button.setText(R.string.expanded);
                }

            });

        } else if (getItemViewType(position) == POSITION_DOOR) {
            holder.title.setText("开关门统计(次)");
            holder.subTitle.setText("Open and close statistics");

            // The door card builds tabs from doorInfos instead of a chart, so its onOpened has no
            // chart to restart.
            initTabLayoutDouble(holder, doorInfos);

            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout.setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {

                @Override
                public void onAnimationUpdated(int height, int currentPosition, float animationValue) {
                    super.onAnimationUpdated(height, currentPosition, animationValue);
                    if (height > currentPosition) {
                        float progress = (float) (ArithTool.div(animationValue - currentPosition, height - currentPosition));
                        holder.arrow.setRotation(180 * progress);
                    } else if (height < currentPosition) {
                        float progress = (float) (ArithTool.div(animationValue - height, currentPosition - height));
                        holder.arrow.setRotation(180 * progress);
                    }
                }

                @Override
                public void onOpened() {
                    holder.button.setText(R.string.collapsed);
                }

                @Override
                public void onClosed() {
                    holder.button.setText(R.string.expanded);
                }

            });


        } else if (getItemViewType(position) == POSITION_TV) {//电视观看统计
            holder.title.setText("电视观看统计(次)");
            holder.subTitle.setText("TV viewing statistics");

            // Same chart setup, fed from tvMap.
            holder.chartBar
                    .setNeedYuCe(!isDemoSenior)
                    .setRectData(tvMap.get("tv"))
                    .setTouchColor(R.color.main_yellow)
                    .setLabels(null, new int[]{R.color.red, R.color.blue_rgb, R.color.green_dark})
                    .start();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (onScrollChangeListener != null) {
                    onScrollChangeListener.addLine(holder.chartBar);
                }
            }

            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout.setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {

                @Override
                public void onAnimationUpdated(int height, int currentPosition, float animationValue) {
                    super.onAnimationUpdated(height, currentPosition, animationValue);
                    if (height > currentPosition) {
                        float progress = (float) (ArithTool.div(animationValue - currentPosition, height - currentPosition));
                        holder.arrow.setRotation(180 * progress);
                    } else if (height < currentPosition) {
                        float progress = (float) (ArithTool.div(animationValue - height, currentPosition - height));
                        holder.arrow.setRotation(180 * progress);
                    }
                }

                @Override
                public void onOpened() {
                    holder.button.setText(R.string.collapsed);
                    if (holder.chartBar != null) {
                        holder.chartBar.start();
                    }
                }

                @Override
                public void onClosed() {
                    holder.button.setText(R.string.expanded);
                }

            });
        } else if (getItemViewType(position) == POSITION_CMS) {//cms 户外活动
            holder.title.setText("CMS活动量检测");
            holder.subTitle.setText("Outdoor activities");

            // Same chart setup, fed from sportOutMap.
            holder.chartBar
                    .setNeedYuCe(!isDemoSenior)
                    .setRectData(sportOutMap.get("cms"))
                    .setTouchColor(R.color.main_yellow)
                    .setLabels(null, new int[]{R.color.red, R.color.blue_rgb, R.color.green_dark})
                    .start();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (onScrollChangeListener != null) {
                    onScrollChangeListener.addLine(holder.chartBar);
                }
            }

            holder.expandableLinearLayout.setTag(position);
            holder.expandableLinearLayout.setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {

                @Override
                public void onAnimationUpdated(int height, int currentPosition, float animationValue) {
                    super.onAnimationUpdated(height, currentPosition, animationValue);
                    if (height > currentPosition) {
                        float progress = (float) (ArithTool.div(animationValue - currentPosition, height - currentPosition));
                        holder.arrow.setRotation(180 * progress);
                    } else if (height < currentPosition) {
                        float progress = (float) (ArithTool.div(animationValue - height, currentPosition - height));
                        holder.arrow.setRotation(180 * progress);
                    }
                }

                @Override
                public void onOpened() {
                    holder.button.setText(R.string.collapsed);
                    if (holder.chartBar != null) {
                        holder.chartBar.start();
                    }
                }

                @Override
                public void onClosed() {
                    holder.button.setText(R.string.expanded);
                }

            });
        }


        //展开 报告
        holder.buttonLayout.setOnClickListener(new View.OnClickListener() {//展开
            @Override
            public void onClick(View v) {
                // position is fixed per bind; the click opens this card and closes the one opened
                // before, or toggles it if it is already the open one.
                refreshExpandable(position);
            }
        });

        if (holder.expandableLinearLayout != null) {
            // Layouts are cached only until there is one per item; binding the last position then
            // calls refreshExpandable(0), which toggles card 0 because expandablePosition starts
            // at 0. Example: with 3 cards, binding position 2 after 0 and 1 fills the map and
            // triggers it.
            if (expandableMaps.size() < getItemCount()) {
                expandableMaps.put(position, holder.expandableLinearLayout);
                if (position == getItemCount() - 1) {
                    refreshExpandable(0);
                }
            }
        }
    }


    /**
     * Does nothing unless more layouts are cached than the target position. If the target is the
     * open card it toggles it; otherwise it collapses the card at expandablePosition and expands
     * the target, each only when that layout's tag still equals its key. Example: card 1 open,
     * click 3: collapse 1, expand 3, listener gets (1, 3), expandablePosition becomes 3; clicking
     * 3 again toggles it and reports (3, 3).
     */
    private void refreshExpandable(int position) {
        if (expandableMaps != null && expandableMaps.size() > position) {
            for (Map.Entry<Integer, ExpandableLinearLayout> entry : expandableMaps.entrySet()) {
                if (expandablePosition == position) {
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
            // The listener must run before the assignment below, or it would see the new position
            // as the old one.
            if (onGroupExpandStateChangeListener != null) {
                onGroupExpandStateChangeListener.onStateChanged(expandablePosition, position);
            }
            expandablePosition = position;
        }
    }

    /**
     * Optional; returns the adapter for chaining.
     */
    public HealthSportHardAdapter setOnGroupExpandStateChangeListener(OnGroupExpandStateChangeListener
                                                                              onGroupExpandStateChangeListener) {
        this.onGroupExpandStateChangeListener = onGroupExpandStateChangeListener;
        return this;
    }

    /**
     * Called after every refreshExpandable, including a toggle of the same card, where both
     * arguments are equal.
     */
    public interface OnGroupExpandStateChangeListener {
        /**
         * @param oldVersion 原来展开的位置
         * @param newVersion 现在展开的位置
         */
        void onStateChanged(int oldVersion, int newVersion);
    }

    @SuppressLint("CutPasteId")
    private void initTabLayoutDouble(ViewHolder holder, List<CareSportHardInfo> data) {
        for (int i = 0; i < data.size(); i++) {
            long date = DateFormatUtil.getMillisFromDay(data.get(i).date);
            String begin = DateFormatUtil.getDateFromMillis(String.valueOf(date), "MM-dd");
            View view = View.inflate(context, R.layout.item_tablayout_text_double, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            TextView tvValue = (TextView) view.findViewById(R.id.value);
            if (isDemoSenior == false && i == data.size() - 1) {//演示给的数据，不需要预测数据
                // Example: with three records and isDemoSenior false, only the third tab reads 预计,
                // a line break, then its MM-dd date.
                tvTitle.setText("预计\n" + begin);
            } else {
                tvTitle.setText(begin);
            }
            // resultData is shown as received followed by 次; it is not parsed, so any text passes
            // through.
            tvValue.setText(String.format("%s次", data.get(i).resultData));

            holder.tabLayout.addTab(holder.tabLayout.newTab().setCustomView(view));
        }
        holder.tabLayout.setSmoothScrollingEnabled(true);
        holder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView tvTitle = (TextView) tab.getCustomView().findViewById(R.id.title);
                    TextView tvValue = (TextView) tab.getCustomView().findViewById(R.id.value);
                    if (tvTitle != null) {
                        // setTextAppearance(int) exists only from API 23, so older devices set
                        // size and color by hand: 15dp main_yellow when selected.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tvTitle.setTextAppearance(R.style.tabTextAppearance_selected);
                        } else {
                            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.main_yellow));
                        }
                        // The title grows from 0.8 to full size as the tab is selected.
                        AnimationUtils.scaleAnimation(tvTitle, 0.8f, 1f, 0.8f,
                                1f);
                    }

                    if (tvValue != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tvValue.setTextAppearance(R.style.tabTextAppearance_selected);
                        } else {
                            tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            tvValue.setTextColor(ContextCompat.getColor(context, R.color.main_yellow));
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView tvTitle = (TextView) tab.getCustomView().findViewById(R.id.title);
                    TextView tvValue = (TextView) tab.getCustomView().findViewById(R.id.value);
                    if (tvTitle != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tvTitle.setTextAppearance(R.style.tabTextAppearance_unSelected);
                        } else {
                            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                        }
                        AnimationUtils.scaleAnimation(tvTitle, 1.25f, 1f, 1.25f,
                                1f);
                    }
                    if (tvValue != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tvValue.setTextAppearance(R.style.tabTextAppearance_unSelected);
                        } else {
                            tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            tvValue.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
                        }
                        AnimationUtils.scaleAnimation(tvValue, 1.25f, 1f, 1.25f,
                                1f);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Selection is posted so it runs after the tabs just added are in place; the null check
        // covers a missing tab, such as when there are no records.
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
     * setOnScrollChangeListener on a View needs API 23, hence the version check. The listener is
     * created once, so later calls, even with another scroll view, change nothing.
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
     * Views whose id is absent from the inflated layout stay null, which is why binding checks
     * expandableLinearLayout and onOpened checks chartBar.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ExpandableLinearLayout expandableLinearLayout;
        public TextView title;
        public TextView subTitle;
        public View buttonLayout;
        public TextView button;
        public ImageView arrow;
        public View indicator;// 指示器
        public ChartBar chartBar;
        public TabLayout tabLayout;
        public RecyclerView recyclerView;
        private TextView tips;//数据补充

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            expandableLinearLayout = itemView.findViewById(R.id.expandableLinearLayout);
            title = itemView.findViewById(R.id.title);
            subTitle = itemView.findViewById(R.id.subTitle);
            buttonLayout = itemView.findViewById(R.id.button_layout);
            button = itemView.findViewById(R.id.button);
            arrow = itemView.findViewById(R.id.arrow);
            indicator = itemView.findViewById(R.id.indicator);
            chartBar = itemView.findViewById(R.id.chart_bar);
            tabLayout = itemView.findViewById(R.id.tab_layout);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            tips = (TextView) itemView.findViewById(R.id.tips);

            // A nested list, when the layout has one, is kept out of nested scrolling and laid out
            // vertically, leaving scrolling to the outer container.
            if (recyclerView != null) {
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }
        }
    }

}
