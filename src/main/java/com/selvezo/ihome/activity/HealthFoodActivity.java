/*
 * Shows health records passed in the launching intent: a RecyclerView lists every BasisCareInfo
 * through HealthFoodAdapter, and a collapsible medication section sits above it. The medication
 * section takes the answers of the first record whose type is "yw", sorts them by creation time,
 * parses each one's JSON memo and groups them by "MM-dd" day into three lists of rows. setTab then
 * turns each day into a tab that feeds a HealthYwAdapter. When the RecyclerView has rows, the
 * header button opens and closes the medication layout through HealthFoodAdapter, which holds that
 * layout under the POSITION key.
 */
package com.selvezo.ihome.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.HealthFoodAdapter;
import com.selvezo.ihome.adapter.HealthYwAdapter;
import com.selvezo.ihome.adapter.config.DividerItemDecoration;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.BasisCareInfo;
import com.selvezo.ihome.json.CareAnswerInfo;
import com.selvezo.ihome.json.CareDataMap;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.util.AnimationUtils;
import com.selvezo.ihome.util.ArithTool;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.view.ExpandableListView;
import com.selvezo.ihome.view.expandable.ExpandableLayout;
import com.selvezo.ihome.view.expandable.ExpandableLinearLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HealthFoodActivity extends HeaderActivity {

    /**
     * Key for the medication layout inside HealthFoodAdapter. Real row positions run from 0 to
     * getItemCount() - 1, so Integer.MAX_VALUE does not clash with them.
     */
    private final int POSITION = Integer.MAX_VALUE;

    private ViewSwitcher viewSwitcher;
    private RecyclerView recyclerView;
    private ExpandableLinearLayout expandableLinearLayout;
    private ExpandableListView expandableListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.food);

        // Window.setNavigationBarColor exists only from API 21, so older devices keep their
        // default navigation bar colour.
        if(android.os.Build.VERSION.SDK_INT >= 21){
            getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
        setContentView(R.layout.activity_health_food);

        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        expandableLinearLayout = (ExpandableLinearLayout) findViewById(R.id.expandableLinearLayout);
        expandableListView = (ExpandableListView) findViewById(R.id.expandable_list);

        // Nested scrolling is off so that the list scrolls together with the NestedScrollView that
        // the adapter is bound to below.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));

        Bundle bundle = getIntent().getBundleExtra("KEY_HEALTH_DATA");
        // Without the bundle, or without a ResponseInfo in it, the views stay inflated but get no
        // adapter and no data.
        if (bundle == null)
            return;

        ResponseInfo responseInfo = (ResponseInfo) bundle.getSerializable("KEY_HEALTH_DATA");
        boolean isDemoSenior = bundle.getBoolean("KEY_IS_DEMO_SENIOR");
        if(responseInfo == null)
            return;
        final ArrayList<BasisCareInfo> basisCareInfos = responseInfo.getBasisCareInfos();
        final HealthFoodAdapter adapter = new HealthFoodAdapter(this,basisCareInfos);
        //绑定NestedScrollView
        adapter.setNestedScrollView((NestedScrollView) findViewById(R.id.nestedScrollView));
        adapter.setDemoSenior(isDemoSenior).setTyData(responseInfo);

        // Converts 24dp to whole pixels for the current screen density before passing it to the
        // divider decoration.
        int size_24dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24,getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, ContextCompat.getDrawable(this,R.drawable.divider_black_white),size_24dp));
        recyclerView.setAdapter(adapter);

        View headerLayout = findViewById(R.id.title_basic);

        final TextView title = (TextView) headerLayout.findViewById(R.id.title);
        TextView subTitle = (TextView) headerLayout.findViewById(R.id.subTitle);
        title.setText("用药");
        subTitle.setText("Medication");
        expandableLinearLayout = (ExpandableLinearLayout) findViewById(R.id.expandableLinearLayout);
        View button_layout = headerLayout.findViewById(R.id.button_layout);
        final TextView button = (TextView) headerLayout.findViewById(R.id.button);
        final ImageView arrow = (ImageView) headerLayout.findViewById(R.id.arrow);
        button_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the list has rows, the toggle goes through the adapter under POSITION, the
                // key used in addExpandableLayout at the end of onCreate. With an empty list, the
                // layout toggles itself.
                if(adapter.getItemCount() > 0){
                    adapter.refreshExpandable(POSITION);
                }else{
                    expandableLinearLayout.toggle();
                }
            }
        });
        expandableLinearLayout.setListener(new ExpandableLayout.SimpleExpandableLayoutListener(){
            @Override
            public void onAnimationUpdated(int minOffset, int maxOffset, float value) {
                super.onAnimationUpdated(minOffset, maxOffset, value);

                // Maps the animated value onto 0–180 degrees of arrow rotation, whichever way the
                // animation runs. For example, minOffset 300, maxOffset 0 and value 75 give ratio
                // 75/300 = 0.25, so 45 degrees. Equal offsets leave the rotation unchanged and
                // avoid a zero divisor.
                if(minOffset > maxOffset) {
                    float ratio = (float) ArithTool.div(value - maxOffset, minOffset - maxOffset);
                    arrow.setRotation(180 * ratio);
                }else if(minOffset < maxOffset){
                    float ratio = (float) ArithTool.div(value - minOffset, maxOffset - minOffset);
                    arrow.setRotation(180 * ratio);
                }

            }

            @Override
            public void onOpened() {
                button.setText(R.string.collapsed);
            }

            @Override
            public void onClosed() {
                button.setText(R.string.expanded);
            }
        });
        /**=====================================================
         *构造TabLayout
         *=====================================================*/
        List<CareAnswerInfo> careAnswerInfos = null;
        // Only the first "yw" record counts. Any later records of that type are ignored.
        for(BasisCareInfo basisCareInfo : basisCareInfos){
            if ("yw".equals(basisCareInfo.getType())) {
                careAnswerInfos = basisCareInfo.getCareAnswerInfos();
                break;
            }
        }
        // With no medication answers, the whole medication block is hidden. The empty view (child
        // 1) appears only if the main list is empty too.
        if(careAnswerInfos == null || careAnswerInfos.size() <= 0){
            findViewById(R.id.divider_line).setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            expandableLinearLayout.setVisibility(View.GONE);
            /*没有数据则显示空视图*/
            if(recyclerView.getAdapter().getItemCount() == 0){
                viewSwitcher.setDisplayedChild(1);
            }
            return;
        }
        //分类
        Map<String, List<List<String[]>>> dataMaps = new LinkedHashMap<>();
        //排序
        Collections.sort(careAnswerInfos, new Comparator<CareAnswerInfo>() {
            @Override
            public int compare(CareAnswerInfo careAnswerInfo, CareAnswerInfo t1) {
                // Orders the answers by creation time, oldest first. Collections.sort is stable,
                // so answers with equal times keep their original order.
                long a = DateFormatUtil.getMillisFromDate(careAnswerInfo.getCreationTime());
                long b = DateFormatUtil.getMillisFromDate(t1.getCreationTime());
                if(a == b){
                    return 0;
                }else if(a > b){
                    return 1;
                }else{
                    return -1;
                }
            }
        });
        // Because the list is now oldest first, the containsKey check keeps only the earliest
        // answer of each day. Later answers on the same day are skipped, even if their memo holds
        // other drugs.
        for (CareAnswerInfo careAnswerInfo : careAnswerInfos) {
            // A new Gson is built for each answer. If fromJson returns null, the day still gets an
            // entry, but all three of its lists stay empty.
            CareDataMap.CareValueYw careValueYw = new Gson().fromJson(careAnswerInfo.getOptMemo(), CareDataMap.CareValueYw.class);
            //按日期分组
            String date = DateFormatUtil.getDateFromMillis(String.valueOf(DateFormatUtil.getMillisFromDate(careAnswerInfo.getCreationTime())),"MM-dd");
            if (!dataMaps.containsKey(date)) {
                List<String[]> yzData = new ArrayList<>(); //医嘱
                List<String[]> qtyzData = new ArrayList<>(); // 其他医嘱
                List<String[]> tzData = new ArrayList<>();//停止用药
                if (careValueYw != null) {
                    //将药名和药量分组
                    if (!TextUtils.isEmpty(careValueYw.drugName1)) {
                        // Drugs 1–2 go to the first list and drugs 3–4 to the second, each as a
                        // name/dose-frequency pair. Discontinued entries go to the third list as
                        // one-element arrays. A blank name drops its slot.
                        yzData.add(new String[]{careValueYw.drugName1, careValueYw.doseFrequency1});
                    }
                    if (!TextUtils.isEmpty(careValueYw.drugName2)) {
                        yzData.add(new String[]{careValueYw.drugName2, careValueYw.doseFrequency2});
                    }
                    if (!TextUtils.isEmpty(careValueYw.drugName3)) {
                        qtyzData.add(new String[]{careValueYw.drugName3, careValueYw.doseFrequency3});
                    }
                    if (!TextUtils.isEmpty(careValueYw.drugName4)) {
                        qtyzData.add(new String[]{careValueYw.drugName4, careValueYw.doseFrequency4});
                    }
                    if (!TextUtils.isEmpty(careValueYw.discontinued1)) {
                        tzData.add(new String[]{careValueYw.discontinued1});
                    }
                    if (!TextUtils.isEmpty(careValueYw.discontinued2)) {
                        tzData.add(new String[]{careValueYw.discontinued2});
                    }
                }
                //归纳到集合中
                List<List<String[]>> s = new ArrayList<>();
                // The order of the inner lists matters: setTab passes index 0, 1 and 2 to
                // HealthYwAdapter in this order.
                s.add(yzData);
                s.add(qtyzData);
                s.add(tzData);
                dataMaps.put(date, s);
            }
        }
        setTab(tabLayout, dataMaps);
        // Posted to the UI thread's message queue so it runs after the code above, including the
        // tab setup, has finished. With an empty main list, the section simply opens. Otherwise it
        // starts collapsed and is handed to the adapter, which then drives the header button.
        expandableLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                if(adapter.getItemCount() == 0){
                    expandableLinearLayout.expand();
                }else{
                    expandableLinearLayout.collapse();
                    expandableLinearLayout.setTag(POSITION);
                    adapter.addExpandableLayout(POSITION,expandableLinearLayout);

                }
            }
        });
    }

    private void setTab(final TabLayout tabLayout, final Map<String, List<List<String[]>>> dataMaps) {
        // The group click listener returns true, which consumes taps on group headers. Groups
        // therefore cannot be collapsed by the user and stay as expanded in onTabSelected.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(android.widget.ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        Set<String> set = dataMaps.keySet();
        if(dataMaps.size() == 0)
            return;
        //对key set 排序
        final String[] keySet = dataMaps.keySet().toArray(new String[0]);
        // Lexical sorting of "MM-dd" strings matches calendar order within a year: "03-09" sorts
        // before "11-02".
        Arrays.sort(keySet);
        // The listener is registered before any tab is added. TabLayout selects the first tab it
        // receives, so this listener also sees that first selection.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Created on the first selection and reused afterwards. Later tabs only swap the three
            // lists through notifyAdapter.
            private HealthYwAdapter adapter;
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView();
                if(tv != null){
                    // setTextAppearance(int) needs API 23. Older devices set the selected size
                    // (15dp) and colour directly instead.
                    if(Build.VERSION.SDK_INT >= 23){
                        tv.setTextAppearance(R.style.tabTextAppearance_selected);
                    }else{
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                        tv.setTextColor(ContextCompat.getColor(App.getCtx(),R.color.main_yellow));
                    }
                    AnimationUtils.scaleAnimation(tv,0.8f,1f,0.8f,1f);
                }

                // Tabs were added in keySet order, so the tab position indexes the sorted keys
                // directly.
                final List<List<String[]>> value =  dataMaps.get(keySet[tab.getPosition()]);

                if(adapter == null){
                    adapter = new HealthYwAdapter(App.getCtx(),value.get(0),value.get(1), value.get(2));
                    expandableListView.setAdapter(adapter);
                    // Every group is expanded once, when the adapter is first set. The group click
                    // listener above keeps them open.
                    for(int i = 0, j = adapter.getGroupCount(); i < j; i++){
                        expandableListView.expandGroup(i);
                    }
                }else{
                    adapter.notifyAdapter(value.get(0),value.get(1),value.get(2));
                }
                // Called after each content swap, so the expandable layout is refreshed for the
                // new list.
                expandableLinearLayout.refreshLayout();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView();

                if(tv != null){
                    if(Build.VERSION.SDK_INT >= 23){
                        tv.setTextAppearance(R.style.tabTextAppearance_unSelected);
                    }else{
                        // Mirrors the selected style at a smaller 12dp size in the secondary text
                        // colour. The scale animation starts at 1.25 here instead of 0.8.
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                        tv.setTextColor(ContextCompat.getColor(App.getCtx(),R.color.text_color_2));
                    }
                    AnimationUtils.scaleAnimation(tv,1.25f,1f,1.25f,1f);

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Each day becomes a tab with a custom text view labelled by its "MM-dd" key.
        for (String key : keySet) {
            View view = View.inflate(this,R.layout.item_tablayout_text,null);
            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(key);
            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }
        tabLayout.setSmoothScrollingEnabled(true);
        final TabLayout tl = tabLayout;
        // After the tabs are in place, the last tab (the latest day) is selected. With a single
        // tab, this reselects the already selected tab and reaches the empty onTabReselected.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = tl.getTabAt(tl.getTabCount() - 1);
                if(tab != null){
                    tab.select();
                }
            }
        });
    }
}
