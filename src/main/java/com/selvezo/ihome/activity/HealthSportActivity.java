/*
 * Shows a senior's sport health data taken from the launching Intent, as one of two layouts. In
 * one layout a single list holds the sport care records. In the other, two collapsible panels each
 * get a row of date tabs and a list that shows the record for the chosen tab. onCreate reads the
 * bundle and picks the layout. initTitle sets up the panel headers and the listeners that keep at
 * most one panel open. setTab1 and setTab2 build the tabs and fill recyclerView1 and recyclerView2
 * as tabs are selected.
 */
package com.selvezo.ihome.activity;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.HealthSportAdapter;
import com.selvezo.ihome.adapter.HealthSportHardAdapter;
import com.selvezo.ihome.adapter.HealthSportZlAdapter;
import com.selvezo.ihome.adapter.config.DividerItemDecoration;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.CareAnswerInfo;
import com.selvezo.ihome.json.CareSportInfo;
import com.selvezo.ihome.json.CareSportZiliInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.util.AnimationUtils;
import com.selvezo.ihome.util.ArithTool;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.selvezo.ihome.view.expandable.ExpandableLayout;
import com.selvezo.ihome.view.expandable.ExpandableLinearLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HealthSportActivity extends HeaderActivity {
    private ViewSwitcher viewSwitcherRoot;
    /**
     * Null until initTitle runs, so every use in onCreate must come after the initTitle call.
     */
    private ExpandableLinearLayout expandableLinearLayout1, expandableLinearLayout2;
    /**
     * Used only in the tabbed layout; each list is re-filled by its tab listener on every
     * selection.
     */
    private RecyclerView recyclerView1, recyclerView2;
    /**
     * Read from the bundle and passed only to HealthSportHardAdapter.
     */
    private boolean isDemoSenior;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sport);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        setContentView(R.layout.activity_health_sport);
        viewSwitcherRoot = (ViewSwitcher) findViewById(R.id.viewSwitcherRoot);
        ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        // With no bundle, or no ResponseInfo in it, nothing past the content view is set up and
        // both switchers keep their default children.
        Bundle bundle1 = getIntent().getBundleExtra("KEY_HEALTH_DATA");
        if (bundle1 != null) {
            isDemoSenior = bundle1.getBoolean("KEY_IS_DEMO_SENIOR");
            ResponseInfo info = (ResponseInfo) bundle1.getSerializable("KEY_HEALTH_DATA");
            if (info != null) {
                // KEY_TYPE true shows child 1 of the inner switcher, a single list of
                // getSportCareDtos(). False shows child 0, the two tabbed panels.
                boolean type = bundle1.getBoolean("KEY_TYPE");
                int index = type ? 1 : 0;
                viewSwitcher.setDisplayedChild(index);
                if (type) {
                    CustomRecyclerView recyclerView = (CustomRecyclerView) findViewById(R.id.recyclerView);
                    // The custom list shows this inflated view when the adapter has no rows.
                    View emptyView = View.inflate(this, R.layout.item_no_date_layout, null);
                    recyclerView.setEmptyView(emptyView);
                    recyclerView.getRecyclerView().setNestedScrollingEnabled(false);
                    recyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, ContextCompat.getDrawable(this, R.drawable.divider_black_white), 20));
                    // The null second constructor argument is passed as it stands, and the data is
                    // set at once, so no further loading happens here.
                    HealthSportHardAdapter adapter = new HealthSportHardAdapter(this, null).setDemoSenior(isDemoSenior).setData(info.getSportCareDtos());
                    recyclerView.setAdapter(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false), adapter);
                } else {
                    TabLayout tabLayout1 = (TabLayout) findViewById(R.id.tab_layout1);
                    TabLayout tabLayout2 = (TabLayout) findViewById(R.id.tab_layout2);
                    recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
                    recyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);
                    recyclerView1.setNestedScrollingEnabled(false);
                    recyclerView2.setNestedScrollingEnabled(false);
                    recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    recyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    // Must run before the empty checks below, because it assigns
                    // expandableLinearLayout1 and 2, which those checks hide.
                    initTitle();
                    TextView tips1 = (TextView) findViewById(R.id.tips1);
                    TextView tips2 = (TextView) findViewById(R.id.tips2);
                    tips1.setText(info.getHdlRangeName());
                    tips2.setText(info.getYdRangeName());
                    // Each range hint is hidden when its text is null or empty, so no blank line
                    // is left.
                    tips1.setVisibility(TextUtils.isEmpty(info.getHdlRangeName()) ? View.GONE : View.VISIBLE);
                    tips2.setVisibility(TextUtils.isEmpty(info.getYdRangeName()) ? View.GONE : View.VISIBLE);
                    boolean sportEmpty = false, answerEmpty = false;
                    // A null list and an empty list are treated alike: the panel, its header and
                    // the shared divider are all hidden.
                    if (info.getSportCareInfos() == null || info.getSportCareInfos().size() == 0) {
                        sportEmpty = true;
                        expandableLinearLayout1.setVisibility(View.GONE);
                        findViewById(R.id.basic_title_1).setVisibility(View.GONE);
                        findViewById(R.id.divider_line).setVisibility(View.GONE);
                    }
                    if (info.getCareAnswerInfos() == null || info.getCareAnswerInfos().size() == 0) {
                        answerEmpty = true;
                        expandableLinearLayout2.setVisibility(View.GONE);
                        findViewById(R.id.divider_line).setVisibility(View.GONE);
                        findViewById(R.id.basic_title_2).setVisibility(View.GONE);
                    }
                    // When both lists are empty the root switcher shows child 1 instead of the
                    // panels. When only one has data, no expand or collapse is posted here and the
                    // visible panel keeps its own state.
                    if (sportEmpty & answerEmpty) {
                        viewSwitcherRoot.setDisplayedChild(1);
                    } else if (!sportEmpty && !answerEmpty) {
                        // Posted so that it runs after the first layout pass has measured the
                        // views. With both lists filled, the sport panel starts open and the
                        // answer panel closed.
                        expandableLinearLayout1.post(new Runnable() {
                            @Override
                            public void run() {
                                expandableLinearLayout1.expand();
                            }
                        });
                        expandableLinearLayout2.post(new Runnable() {
                            @Override
                            public void run() {
                                expandableLinearLayout2.collapse();
                            }
                        });
                    }
                    // These run even when the lists are empty. Each method returns early only on a
                    // null list, so an empty list adds no tabs.
                    setTab1(tabLayout1, info);
                    setTab2(tabLayout2, info);
                }
            }
        }
    }

    /**
     * Fills both panel headers and wires each header's button to toggle its own panel. Each
     * panel's listener turns its arrow, swaps the button text and closes the other panel when this
     * one opens, so at most one stays open.
     */
    private void initTitle() {
        View basic_title_1 = findViewById(R.id.basic_title_1);
        TextView title1 = (TextView) basic_title_1.findViewById(R.id.title);
        TextView subTitle1 = (TextView) basic_title_1.findViewById(R.id.subTitle);
        View basic_title_2 = findViewById(R.id.basic_title_2);
        TextView title2 = (TextView) basic_title_2.findViewById(R.id.title);
        TextView subTitle2 = (TextView) basic_title_2.findViewById(R.id.subTitle);
        title1.setText(R.string.activities);
        title2.setText("爱自立参与度");
        subTitle1.setText("Activity");
        subTitle2.setText("Self-reliance participation");
        expandableLinearLayout1 = (ExpandableLinearLayout) findViewById(R.id.expandableLinearLayout1);
        expandableLinearLayout2 = (ExpandableLinearLayout) findViewById(R.id.expandableLinearLayout2);

        View buttonLayout1 = basic_title_1.findViewById(R.id.button_layout);
        TextView button1 = (TextView) basic_title_1.findViewById(R.id.button);
        final ImageView arrow1 = (ImageView) basic_title_1.findViewById(R.id.arrow);
        buttonLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLinearLayout1.toggle();
            }
        });
        // Listener on the sport panel; the one on the answer panel below mirrors it with the roles
        // swapped.
        expandableLinearLayout1.setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
            @Override
            public void onAnimationUpdated(int currentHeight, int targetHeight, float position) {
                super.onAnimationUpdated(currentHeight, targetHeight, position);
                // c is the share of the height change between position and the end height.
                // Shrinking from 300 to 0 with position 150 gives 150/300 = 0.5, so the arrow
                // turns 90°. A position of 0 gives 0° and a position of 300 gives 180°. Growing
                // from 0 to 300 gives 0° at position 0 and 180° at 300. Equal heights match
                // neither branch, which avoids a division by zero.
                if (currentHeight > targetHeight) {
                    float c = (float) ArithTool.div(position - targetHeight, currentHeight - targetHeight);
                    arrow1.setRotation(180f * c);
                } else if (currentHeight < targetHeight) {
                    float c = (float) ArithTool.div(position - currentHeight, targetHeight - currentHeight);
                    arrow1.setRotation(180f * c);
                }
            }

            @Override
            public void onOpened() {
                button1.setText(R.string.collapsed);
                // Opening this panel closes the answer panel, keeping the two as an accordion.
                if (expandableLinearLayout2.isExpanded()) {
                    expandableLinearLayout2.collapse();
                }
            }

            @Override
            public void onClosed() {
                button1.setText(R.string.expanded);
            }
        });

        View buttonLayout2 = basic_title_2.findViewById(R.id.button_layout);
        TextView button2 = (TextView) basic_title_2.findViewById(R.id.button);
        final ImageView arrow2 = (ImageView) basic_title_2.findViewById(R.id.arrow);
        buttonLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLinearLayout2.toggle();
            }
        });
        expandableLinearLayout2.setListener(new ExpandableLayout.SimpleExpandableLayoutListener() {
            @Override
            public void onAnimationUpdated(int currentHeight, int targetHeight, float position) {
                super.onAnimationUpdated(currentHeight, targetHeight, position);
                if (currentHeight > targetHeight) {
                    float c = (float) ArithTool.div(position - targetHeight, currentHeight - targetHeight);
                    arrow2.setRotation(180f * c);
                } else if (currentHeight < targetHeight) {
                    float c = (float) ArithTool.div(position - currentHeight, targetHeight - currentHeight);
                    arrow2.setRotation(180f * c);
                }
            }

            @Override
            public void onOpened() {
                button2.setText(R.string.collapsed);
                // Opening the answer panel closes the sport panel, the mirror of the rule above.
                if (expandableLinearLayout1.isExpanded()) {
                    expandableLinearLayout1.collapse();
                }
            }

            @Override
            public void onClosed() {
                button2.setText(R.string.expanded);
            }
        });
    }

    /**
     * Adds one date tab per CareAnswerInfo. Selecting a tab parses that answer's optMemo as JSON
     * into a list of CareSportZiliInfo and shows it in recyclerView2. A null list returns at once;
     * an empty one adds no tabs.
     */
    private void setTab2(TabLayout tabLayout2, final ResponseInfo info) {
        if (info.getCareAnswerInfos() != null) {
            // The listener is added before the tabs, so a selection that TabLayout makes while
            // tabs are being added also fills the list.
            tabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                // Created on the first selection and then reused, so later tabs only swap its
                // data.
                private HealthSportZlAdapter adapter;

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The tab's custom view is the inflated item_tablayout_text layout. The cast
                    // expects that layout's root to be a TextView. On API 23+ the selected style
                    // is applied; older APIs set 15dp text and the yellow colour by hand.
                    TextView textView = (TextView) tab.getCustomView();
                    if (textView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            textView.setTextAppearance(R.style.tabTextAppearance_selected);
                        } else {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            textView.setTextColor(ContextCompat.getColor(App.getCtx(), R.color.main_yellow));
                        }
                        AnimationUtils.scaleAnimation(textView, 0.8f, 1f, 0.8f, 1f);
                    }
                    Type listType = new TypeToken<LinkedList<CareSportZiliInfo>>() {
                    }.getType();
                    // Tabs are added in list order, so the tab position is also the index into
                    // getCareAnswerInfos().
                    CareAnswerInfo careAnswerInfo = info.getCareAnswerInfos().get(tab.getPosition());
                    LinkedList<CareSportZiliInfo> sportZiliInfos = new Gson().fromJson(careAnswerInfo.getOptMemo(), listType);
                    if (adapter == null) {
                        adapter = new HealthSportZlAdapter(App.getCtx(), sportZiliInfos);
                        recyclerView2.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged(sportZiliInfos);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView textView = (TextView) tab.getCustomView();
                    if (textView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            textView.setTextAppearance(R.style.tabTextAppearance_unSelected);
                        } else {
                            // Older APIs fall back to 12dp text and the secondary text colour, the
                            // unselected style.
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            textView.setTextColor(ContextCompat.getColor(App.getCtx(), R.color.text_color_2));
                        }
                        AnimationUtils.scaleAnimation(textView, 1.25f, 1f, 1.25f, 1f);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // Tab order follows list order, which is what lets onTabSelected index the list by tab
            // position.
            for (int i = 0; i < info.getCareAnswerInfos().size(); i++) {
                CareAnswerInfo answerInfo = info.getCareAnswerInfos().get(i);
                // Creation time is converted to milliseconds and back, only so it can be formatted
                // as MM-dd.
                long time = DateFormatUtil.getMillisFromDate(answerInfo.getCreationTime());
                String date = DateFormatUtil.getDateFromMillis(String.valueOf(time), "MM-dd");
                View view = View.inflate(this, R.layout.item_tablayout_text, null);
                TextView title = (TextView) view.findViewById(R.id.title);
                title.setText(date);
                tabLayout2.addTab(tabLayout2.newTab().setCustomView(view));
            }
            tabLayout2.setSmoothScrollingEnabled(true);
            // Posted so the last tab is selected once the tabs are laid out. With no tabs,
            // getTabAt(-1) returns null and the guard skips the selection.
            tabLayout2.post(new Runnable() {
                @Override
                public void run() {
                    TabLayout.Tab tab = tabLayout2.getTabAt(tabLayout2.getTabCount() - 1);
                    if (tab != null) {
                        tab.select();
                    }
                }
            });
        }
    }

    /**
     * Adds one date tab per CareSportInfo. Selecting a tab shows only that one record in
     * recyclerView1. A null list returns at once.
     */
    private void setTab1(TabLayout tabLayout1, final ResponseInfo info) {
        if (info.getSportCareInfos() != null) {
            tabLayout1.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                private HealthSportAdapter adapter1;
                // A single-element list owned by this listener and shared with adapter1. It is
                // cleared and refilled on each selection, so the adapter always holds exactly one
                // record.
                private List<CareSportInfo> sportInfos;

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TextView textView = (TextView) tab.getCustomView();
                    if (textView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            textView.setTextAppearance(R.style.tabTextAppearance_selected);
                        } else {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            textView.setTextColor(ContextCompat.getColor(App.getCtx(), R.color.main_yellow));
                        }
                        AnimationUtils.scaleAnimation(textView, 0.8f, 1f, 0.8f, 1f);
                    }
                    CareSportInfo careSportInfo = info.getSportCareInfos().get(tab.getPosition());
                    // The adapter and the list are created together on the first selection. Later
                    // selections reuse both rather than building new ones.
                    if (adapter1 != null && sportInfos != null) {
                        sportInfos.clear();
                        sportInfos.add(careSportInfo);
                        adapter1.notifyDataSetChanged(sportInfos);
                    } else {
                        sportInfos = new ArrayList<>();
                        sportInfos.add(careSportInfo);
                        adapter1 = new HealthSportAdapter(App.getCtx(), sportInfos);
                        recyclerView1.setAdapter(adapter1);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView textView = (TextView) tab.getCustomView();
                    if (textView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            textView.setTextAppearance(R.style.tabTextAppearance_unSelected);
                        } else {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            textView.setTextColor(ContextCompat.getColor(App.getCtx(), R.color.text_color_2));
                        }
                        AnimationUtils.scaleAnimation(textView, 1.25f, 1f, 1.25f, 1f);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Each tab's label is the record's time in MM-dd form, in list order, so a tab's
            // position matches its index in getSportCareInfos().
            for (CareSportInfo sportInfo : info.getSportCareInfos()) {
                long time = DateFormatUtil.getMillisFromDate(sportInfo.getTime());
                String date = DateFormatUtil.getDateFromMillis(String.valueOf(time), "MM-dd");
                View view = View.inflate(this, R.layout.item_tablayout_text, null);
                TextView title = (TextView) view.findViewById(R.id.title);
                title.setText(date);
                tabLayout1.addTab(tabLayout1.newTab().setCustomView(view));
            }
            tabLayout1.setSmoothScrollingEnabled(true);
            // With an empty list this selects nothing, because getTabAt(-1) is null.
            tabLayout1.post(new Runnable() {
                @Override
                public void run() {
                    TabLayout.Tab tab = tabLayout1.getTabAt(tabLayout1.getTabCount() - 1);
                    if (tab != null) {
                        tab.select();
                    }
                }
            });
            // Expands and then collapses the sport panel in one posted step. It is queued after
            // the runnables posted in onCreate when both lists had data, so it runs after them.
            expandableLinearLayout1.post(new Runnable() {
                @Override
                public void run() {
                    expandableLinearLayout1.expand();
                    expandableLinearLayout1.collapse();
                }
            });
        }
    }
}
