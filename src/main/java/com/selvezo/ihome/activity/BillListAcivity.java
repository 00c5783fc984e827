/*
 * Shows a paged, filterable list of senior attendance bills. onCreate first requests the seniors
 * the user cares for, and only when that answer reaches onMessage is page one of the bills
 * fetched, so the senior filter has data to show. Every request goes out through TJProtocol with a
 * command tag, and onMessage routes each response by that tag. The two filter popups (senior tags
 * and a year-month picker) feed seniorId and yearMonth into refresh(int, String), which resets
 * paging and starts the refresh layout, whose listener sends the request. Tapping an item fetches
 * its detail, then opens RingActivity2 with it.
 */
package com.selvezo.ihome.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.BillListAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SeniorAttendanceInfo;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.ToastUtil;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.selvezo.ihome.view.flow.FlowLayout;
import com.selvezo.ihome.view.flow.TagAdapter;
import com.selvezo.ihome.view.flow.TagFlowLayout;
import com.selvezo.ihome.view.pickerview.TimePopupWindow;
import com.selvezo.ihome.ws.TJProtocol;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)

public class BillListAcivity extends HeaderActivity implements View.OnClickListener {
    /**
     * Page size sent with every attendance request; refresh(int, String) sets it back to 10.
     */
    private int NUMBER = 10;
    /**
     * One-based page index: reset to 1 on every refresh, incremented before a load-more request
     * and stepped back (never below 1) when that request fails.
     */
    private int PAGE = 1;
    /**
     * Month filter as "yyyy-MM" text cut from the picked date, or empty for no month filter.
     */
    private String yearMonth = "";
    /**
     * Senior filter id: 0 at start and after the filter is cleared, otherwise the id of the tag
     * picked in the first popup.
     */
    private int seniorId = 0;
    private BillListAdapter adapter;
    private ImageView arrow1, arrow2;
    private TextView condition1, condition2, date;
    /**
     * Senior filter popup and month picker popup, each created lazily by initPopubWidow on its
     * first opening.
     */
    private PopupWindow pbCon1;
    private TimePopupWindow pbCon2;
    private View conditionRoot, conditionItem1, dateRoot, alpha;
    private TagFlowLayout flow;
    private List<SeniorInfo> seniors;
    private CustomRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Command tags sent with requests so onMessage can tell the responses apart; the seniors tag
     * appends the class name, so only a response carrying that exact string is read as this
     * screen's senior list.
     */
    private final String CMD_REFRESH0 = "CMD_REFRESH0";
    private final String CMD_LOAD_MORE0 = "CMD_LOAD_MORE0";
    private final String CMD_GET_SENIORS = "GET_SENIORS_CONCERNED" + getClass().getName();
    /**
     * Reused buffers: each response clears and refills its own list before passing it to the
     * adapter, so a null list from the server becomes an empty one.
     */
    private List<SeniorAttendanceInfo> refreshData0 = new ArrayList<>();
    private List<SeniorAttendanceInfo> loadMoreData0 = new ArrayList<>();
    /**
     * Adapter position and view of the last tapped item, kept until the detail response arrives
     * and then used for the next screen's extras and its transition.
     */
    private int position;
    private View shareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.bill_list);
        setContentView(R.layout.activity_bill_list_layout);

        recyclerView = (CustomRecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        conditionRoot = findViewById(R.id.condition_root);
        condition1 = (TextView) findViewById(R.id.tv_condition_1);
        arrow1 = (ImageView) findViewById(R.id.img_arrow_1);
        condition2 = (TextView) findViewById(R.id.tv_condition_2);
        arrow2 = (ImageView) findViewById(R.id.img_arrow_2);

        dateRoot = findViewById(R.id.date_root);
        date = (TextView) findViewById(R.id.date);
        alpha = findViewById(R.id.alpha);

        date.setOnClickListener(this);
        findViewById(R.id.condition_1_layout).setOnClickListener(this);
        findViewById(R.id.condition_2_layout).setOnClickListener(this);

        initRefreshView();

        // The loading dialog stays up until onMessage gets the seniors answer; the bill list
        // itself is requested only from there.
        loading.show();
        TJProtocol.getInstance(this).getCareSeniors(Prefs.getInstance(this).getUserId(), System.currentTimeMillis(), CMD_GET_SENIORS);
    }

    /**
     * Builds the adapter on the first call, with the empty view and item click; later calls pass
     * the new list and checkMore flag to the adapter instead. Refresh stays enabled either way,
     * but load-more is on only while the adapter has items, so an empty list can't page forward.
     */
    private void refresh(final List<SeniorAttendanceInfo> dataList, final boolean checkMore) {
        if (null == adapter) {
            adapter = new BillListAdapter(this, dataList);
            recyclerView.setEmptyView(View.inflate(this, R.layout.item_no_date_layout, null));
            recyclerView.setAdapter(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false), adapter);
            adapter.setOnClickListener(new BillListAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position, View v, Object data) {
                    super.onClick(position, v, data);

                    // Position and view are saved now because the detail screen opens only after
                    // the asynchronous detail response.
                    BillListAcivity.this.position = position;

                    shareView = v;

                    SeniorAttendanceInfo info = (SeniorAttendanceInfo) data;
                    loading.show();
                    // The fixed tag here is what onMessage matches to open the detail screen.
                    TJProtocol.getInstance(App.getCtx()).getSeniorAttendanceDetail(info.getId(), "GET_SENIOR_ATTENDANCE_DETAIL");
                }
            });
        } else {
            adapter.notifyDataSetChanged(dataList, checkMore);
        }

        if (0 == adapter.getItemCount()) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadmore(false);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadmore(true);
        }
    }

    /**
     * Applies the new filters and restarts at page 1, then autoRefresh reaches onRefresh below,
     * which is where the request is actually sent.
     */
    private void refresh(int seniorId, String yearMonth) {
        NUMBER = 10;
        PAGE = 1;
        this.yearMonth = yearMonth;
        this.seniorId = seniorId;

        refreshLayout.autoRefresh();
    }

    private void initRefreshView() {
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh always reloads from page 1 with the current filters.
                PAGE = 1;
                TJProtocol.getInstance(App.getCtx()).getSeniorAttendance(NUMBER, PAGE, yearMonth, seniorId, CMD_REFRESH0);
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page moves forward before the request; if it fails, onMessage steps it back,
                // e.g. a failed request for page 3 leaves PAGE at 2.
                PAGE++;
                TJProtocol.getInstance(App.getCtx()).getSeniorAttendance(NUMBER, PAGE, yearMonth, seniorId, CMD_LOAD_MORE0);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo info) {
        // Success path; any nonzero code goes to the else branch, which ends both indicators as
        // failed, shows the error and repairs PAGE for the failed command.
        if (0 == info.getCode()) {
            loading.dismiss();
            if (CMD_GET_SENIORS.equals(info.getCmd())) {

                // Seniors are kept for the filter popups, then page 1 is loaded with the current
                // filters, initially an empty month and senior 0.
                seniors = info.getSeniors();

                TJProtocol.getInstance(App.getCtx()).getSeniorAttendance(NUMBER, PAGE, yearMonth, seniorId, CMD_REFRESH0);
            } else if (CMD_REFRESH0.equals(info.getCmd())) {
                List<SeniorAttendanceInfo> list = info.getSeniorAttendanceInfos();

                refreshData0.clear();
                if (null != list) {
                    refreshData0.addAll(list);
                }
                // Refresh results go to the adapter with checkMore true and load-more results with
                // false; how they are merged is up to the adapter.
                refreshLayout.finishRefresh(true);
                refresh(refreshData0, true);
            } else if (CMD_LOAD_MORE0.equals(info.getCmd())) {
                List<SeniorAttendanceInfo> list = info.getSeniorAttendanceInfos();

                loadMoreData0.clear();
                if (null != list) {
                    loadMoreData0.addAll(list);
                }

                refreshLayout.finishLoadmore(true);
                refresh(loadMoreData0, false);
            } else if ("GET_SENIOR_ATTENDANCE_DETAIL".equals(info.getCmd())) {
                loading.dismiss();

                Intent intent = new Intent(this, RingActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("GET_SENIOR_ATTENDANCE_DETAIL", info);
                // The bill item is looked up by the position saved when it was tapped.
                bundle.putSerializable(Prefs.KEY_BILL_TYPE_Attendance, adapter.getItem(position));
                intent.putExtras(bundle);
                // A shared-element transition from the tapped view, under the name "shareView", is
                // used only on Lollipop and later; otherwise a plain start.
                if (null != shareView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(this, shareView, "shareView");
                    startActivity(intent, activityOptions.toBundle());
                } else {
                    startActivity(intent);
                }
            }
        } else {
            loading.dismiss();
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadmore(false);
            ToastUtil.showToast(this, info.getError());
            if (CMD_REFRESH0.equals(info.getCmd())) {
                // A failed refresh keeps page 1; a failed load-more undoes the increment made in
                // onLoadmore.
                PAGE = 1;
            } else if (CMD_LOAD_MORE0.equals(info.getCmd())) {
                PAGE--;
                if (PAGE < 1) {
                    PAGE = 1;
                }
            }
        }
    }

    /**
     * Handles the clear-date chip, the clear button inside the senior popup and the two filter
     * headers; the clear button only gets this listener once showCondition inflates its layout.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date:
                // Removing the month filter hides the chip and reloads with the current senior and
                // an empty month.
                dateRoot.setVisibility(View.GONE);
                date.setText("");
                refresh(seniorId, "");
                break;
            case R.id.tv_clear_condition_1:
                // Clearing the senior filter drops the tag selection, restores the header label
                // and reloads with senior 0 and the current month.
                flow.getAdapter().clear();
                pbCon1.dismiss();
                condition1.setText(R.string.service_object);
                seniorId = 0;
                refresh(seniorId, yearMonth);
                break;
            case R.id.condition_1_layout:
                showCondition(1);
                break;
            case R.id.condition_2_layout:
                showCondition(2);
                break;
            default:
                break;
        }
    }

    /**
     * Both popups are refused with a toast until a non-empty seniors list has arrived, so the
     * month picker is unavailable before then too. initPopubWidow runs first so the chosen popup
     * exists and the other one is closed.
     */
    public void showCondition(int index) {
        if (null == seniors || 0 == seniors.size()) {
            ToastUtil.showToast(BillListAcivity.this, R.string.seniors_is_empty);
            return;
        }

        initPopubWidow(index);

        if (index == 1) {
            // The tag layout and its adapter are built once and reused on later openings.
            if (null == conditionItem1) {
                conditionItem1 = LayoutInflater.from(this).inflate(R.layout.item_seniors_condition, null);
                conditionItem1.findViewById(R.id.tv_clear_condition_1).setOnClickListener(this);
                flow = (TagFlowLayout) conditionItem1.findViewById(R.id.flow);
                // At most one senior can be selected, matching the single seniorId filter.
                flow.setMaxSelectCount(1);
                flow.setAdapter(new TagAdapter<SeniorInfo>(seniors) {
                    @Override
                    public View getView(FlowLayout parent, int position, SeniorInfo seniorInfo) {
                        TextView view = (TextView) LayoutInflater.from(App.getCtx()).inflate(R.layout.item_flow, flow, false);
                        view.setText(seniorInfo.getLastName() + seniorInfo.getFirstName());
                        return view;
                    }
                });
                flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        condition1.setText(seniors.get(position).getLastName() + seniors.get(position).getFirstName());
                        flow.getAdapter().setSelectedList(position);

                        // This local seniorId shadows the field; refresh(int, String) is what
                        // stores it in the field.
                        int seniorId = seniors.get(position).getSeniorId();

                        refresh(seniorId, yearMonth);

                        pbCon1.dismiss();
                        return false;
                    }
                });
            }
            pbCon1.setContentView(conditionItem1);

            arrow1.setImageResource(R.drawable.ic_arrow_up_gray_24dp);
            alpha.setVisibility(View.VISIBLE);
            // The dim overlay is shown with the popup and hidden again by the dismiss listener set
            // in initPopubWidow.
            pbCon1.showAsDropDown(conditionRoot, 0, 1);
        } else if (index == 2) {
            arrow2.setImageResource(R.drawable.ic_arrow_up_gray_24dp);
            alpha.setVisibility(View.VISIBLE);
            pbCon2.showAsDropDown(conditionRoot, 0, 0, 1);
        }
    }

    /**
     * Creates the requested popup once, sets its dismiss listener on every call to hide the dim
     * overlay and turn the arrow back down, and closes the other popup so only one is open at a
     * time.
     */
    private void initPopubWidow(int index) {
        if (index == 1) {
            if (null == pbCon1) {
                pbCon1 = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                pbCon1.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
                pbCon1.setFocusable(true);
            }

            pbCon1.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    alpha.setVisibility(View.GONE);
                    arrow1.setImageResource(R.drawable.ic_arrow_down_gray_24dp);
                }
            });

            if (null != pbCon2 && pbCon2.isShowing()) {
                pbCon2.dismiss();
            }
        } else if (index == 2) {
            if (null == pbCon2) {
                pbCon2 = new TimePopupWindow(BillListAcivity.this, TimePopupWindow.Type.YEAR_MONTH);
                pbCon2.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
                pbCon2.setFocusable(true);

                pbCon2.setCyclic(true);
                pbCon2.setPickerTextColor(ContextCompat.getColor(BillListAcivity.this, R.color.main_yellow));
                pbCon2.setPickerTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));

                String curDate = DateFormatUtil.getDateFromMillis(String.valueOf(System.currentTimeMillis()), "yyyy");
                // The picker's year range runs from 2017 to the current year, read by formatting
                // the current time as "yyyy".
                pbCon2.setRange(2017, Integer.parseInt(curDate));

                pbCon2.update(null);

                pbCon2.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // Both dates are formatted as "yyyy-MM-dd" and split into year, month and
                        // day strings for the checks below.
                        String curTime = DateFormatUtil.getDateFromMillis(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd");
                        String selTime = DateFormatUtil.getDateFromMillis(String.valueOf(date.getTime()), "yyyy-MM-dd");

                        String arr[] = curTime.split("-");
                        String arr1[] = selTime.split("-");

                        // A month's bill is only available after the 5th of the following month
                        if (-1 != seniorId) {
                            // Any date later than now is rejected with a toast.
                            if (date.getTime() > System.currentTimeMillis()) {
                                Toast("该时间段账单未出");
                                return;
                            }

                            // Same year: the current month is rejected; for the month just before,
                            // leading zeros are dropped and the day of today decides.
                            if (arr[0].equals(arr1[0])) {
                                if (arr[1].equals(arr1[1])) {
                                    Toast("该时间段帐单未出");
                                    return;
                                }

                                if (arr[1].startsWith("0")) {
                                    arr[1] = arr[1].substring(1, arr[1].length());
                                }
                                if (arr1[1].startsWith("0")) {
                                    arr1[1] = arr1[1].substring(1, arr1[1].length());
                                }

                                // Example: today is the 4th and the pick is last month, so detal
                                // is 1 and 4 <= 5 rejects it; on the 6th the same pick passes.
                                int detal = Integer.parseInt(arr[1]) - Integer.parseInt(arr1[1]);
                                if (1 == detal) {
                                    if (arr[2].startsWith("0")) {
                                        arr[2] = arr[2].substring(1, arr[2].length());
                                    }

                                    if (Integer.parseInt(arr[2]) <= 5) {
                                        Toast("该时间段账单未出");
                                        return;
                                    }
                                }
                            } else if ("12".equals(arr1[1]) && "01".equals(arr[1]) && Integer.parseInt(arr[0]) - Integer.parseInt(arr1[0]) == 1) {
                                if (arr[2].startsWith("0")) {
                                    arr[2] = arr[2].substring(1, arr[2].length());
                                }

                                if (Integer.parseInt(arr[2]) <= 5) {
                                    Toast("该时间段账单未出");
                                    return;
                                }
                            }
                        }

                        // Cuts "yyyy-MM-dd" to "yyyy-MM", which becomes both the chip text and the
                        // month filter.
                        String tmpDate = selTime.substring(0, selTime.lastIndexOf("-"));
                        BillListAcivity.this.date.setText(tmpDate);
                        dateRoot.setVisibility(View.VISIBLE);

                        refresh(seniorId, tmpDate);
                    }
                });
            }
            pbCon2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    alpha.setVisibility(View.GONE);
                    arrow2.setImageResource(R.drawable.ic_arrow_down_gray_24dp);
                }
            });


            if (null != pbCon1 && pbCon1.isShowing()) {
                pbCon1.dismiss();
            }
        }
    }

    /**
     * With either popup open, Back only closes the popups and returns false without passing the
     * press to the superclass; otherwise Back is handled normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((null != pbCon1 && pbCon1.isShowing()) || (null != pbCon2 && pbCon2.isShowing())) {
                if (null != pbCon1) {
                    pbCon1.dismiss();
                }
                if (null != pbCon2) {
                    pbCon2.dismiss();
                }
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
