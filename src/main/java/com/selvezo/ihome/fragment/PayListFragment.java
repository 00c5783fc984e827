/*
 * Shows a paged list of contract orders and handles payment for them: STATUS 0 gives a list with a
 * selection and pay bar, STATUS 1 a list whose rows open a read-only detail. Pull-to-refresh and
 * load-more send list requests through TJProtocol, each tagged with a per-instance command string.
 * onMessage, an EventBus subscriber on the main thread, matches each response by its tag, flattens
 * and filters the orders in fixData, appends service packages parsed with Gson, and hands the rows
 * to refresh. Chosen rows are grouped by domain id in updateMoneyText. That map and the summed
 * total feed showDialog, which either fetches account data to start an Alipay payment on a worker
 * thread or shows a POS code built from order ids. Payment results come back through payHandler
 * and trigger a reload.
 */
package com.selvezo.ihome.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.mobstat.StatService;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.BillPayDetailActivity;
import com.selvezo.ihome.activity.BillPayListActivity;
import com.selvezo.ihome.activity.CareServicePackActivity;
import com.selvezo.ihome.adapter.BillPayAdapter;
import com.selvezo.ihome.adapter.PayWayAdapter;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.base.LazyFragment;
import com.selvezo.ihome.dialog.CodeDialogBuilder;
import com.selvezo.ihome.dialog.DialogBuilder;
import com.selvezo.ihome.dialog.LoadingDialog;
import com.selvezo.ihome.json.BankAccountInfo;
import com.selvezo.ihome.json.ContractOrderInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.UnPayPackageInfo;
import com.selvezo.ihome.util.ArithTool;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.ToastUtil;
import com.selvezo.ihome.util.alipay.AuthResult;
import com.selvezo.ihome.util.alipay.OrderInfoUtil2_0;
import com.selvezo.ihome.util.alipay.PayResult;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.selvezo.ihome.ws.TJProtocol;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lazily loaded list fragment that also acts as the click listener for its own pay button.
 */
public class PayListFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Message codes for payHandler: SDK_PAY_FLAG carries the result map from PayTask.payV2,
     * SDK_CHECK_FLAG an authorisation result map.
     */
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;

    private CustomRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private BillPayAdapter adapter;
    private View bottom;
    private TextView price;
    private TextView pay;
    private int noPayNum;

    /**
     * Chainable setter that must run before the view is built, because initView and refresh both
     * branch on STATUS.
     */
    public PayListFragment setSTATUS(int STATUS) {
        this.STATUS = STATUS;
        return this;
    }

    private int STATUS;

    /**
     * Chainable setter; the value is only passed to BillPayAdapter when the adapter is first
     * created.
     */
    public PayListFragment setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    private String flag;

    @Override
    protected int getDisplayView(LayoutInflater inflater, ViewGroup container) {
        return R.layout.fragment_bill_pay_list_layout;
    }

    /**
     * Main-thread handler used only for the delayed reload in responseForPosSuccess; onDestroy
     * clears its callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Page size and 1-based page index sent with each list request. PAGE is reset to 1 on refresh,
     * raised before each load-more, and lowered again if a load-more fails.
     */
    private int NUMBER = 10;
    private int PAGE = 1;
    /**
     * The command tags let onMessage pick out its own responses, because toString() differs for
     * each fragment instance. These initialisers run during construction, before setSTATUS can be
     * called, so the STATUS suffix reads the field's default of 0.
     */
    private String CMD_REFRESH = toString() + "REFRESH" + STATUS;
    private String CMD_LOADMORE = toString() + "LOADMORE" + STATUS;
    private String CMD_NO_PAY = toString() + "CMD_NO_PAY" + STATUS;
    private String CMD_HAVE_PAY = toString() + "CMD_HAVE_PAY" + STATUS;
    private String CMD_BANKACCOUNT = toString() + "GET_BANKACCOUNT";
    /**
     * paymentTime is saved from the tapped paid row and copied onto the detail response. The two
     * totals count normal orders and package entries received so far, and both go out with every
     * list request.
     */
    private String paymentTime;
    private int totalNumNormal;
    private int totalNumPackage;

    @Override
    protected void loadData() {
        // autoRefresh fires the onRefresh listener set in iniListView, so every load starts again
        // from page 1.
        super.loadData();
        refreshLayout.autoRefresh();
    }

    @Override
    protected void checkUserVisibleHint(boolean isVisibleToUser) {
        super.checkUserVisibleHint(isVisibleToUser);
        // Reloads on every visibility change, whether the fragment is being shown or hidden.
        loadData();
    }

    @Override
    protected void initView() {
        recyclerView = contentView.findViewById(R.id.recyclerView);
        refreshLayout = contentView.findViewById(R.id.refreshlayout);
        pay = contentView.findViewById(R.id.tv_pay);
        bottom = contentView.findViewById(R.id.bottom_root);
        price = contentView.findViewById(R.id.tv_price);
        pay.setOnClickListener(this);
        iniListView();
        // Only STATUS 0 shows the selection and pay bar; any other value besides 1 leaves the
        // layout's default visibility.
        if (STATUS == 0) {
            bottom.setVisibility(View.VISIBLE);
        } else if (STATUS == 1) {
            bottom.setVisibility(View.GONE);
        }
        // Created here because the list click handlers and onMessage show and dismiss it.
        loadingDialog = new LoadingDialog(activity);
    }


    private void iniListView() {
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // PAGE is raised before the request. onMessage lowers it again if the response
                // carries an error, so the next attempt asks for the same page.
                PAGE++;
                TJProtocol.getInstance(activity).getContractOrderList(NUMBER, PAGE, STATUS, totalNumNormal, totalNumPackage, CMD_LOADMORE);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh clears both running totals so the list is requested from its start.
                PAGE = 1;
                totalNumNormal = 0;
                totalNumPackage = 0;
                TJProtocol.getInstance(activity).getContractOrderList(NUMBER, PAGE, STATUS, totalNumNormal, totalNumPackage, CMD_REFRESH);
            }
        });
    }

    /**
     * On the first data this builds the adapter and wires click handlers by STATUS; later calls
     * only pass the new rows on. Refresh calls it with forceUpdate true and the full first page,
     * load-more with false and only the new rows.
     */
    private void refresh(List<ContractOrderInfo> data, boolean forceUpdate) {
        if (null == adapter) {
            recyclerView.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.item_no_date_layout, null));
            adapter = new BillPayAdapter(activity, data, flag);
            recyclerView.setAdapter(null, adapter);
            if (STATUS == 0) {
                // Unpaid list: tapping the choose control toggles a row, then recomputes the
                // price, the domain grouping and the pay button state.
                adapter.setOnChooseClickListener(new BillPayAdapter.OnChooseCliclListener() {
                    @Override
                    public void onChooseClick(BillPayAdapter adapter, View v, int position) {
                        adapter.notifyChooseItem(position);
                        updateMoneyText(adapter);
                    }
                }).setOnLookOnClickListener(new BillPayAdapter.OnLookCliclListener() {
                    @Override
                    public void onLookClick(BillPayAdapter ada, View v, int position) {
                        ContractOrderInfo d = ada.getItem(position);
                        // Kept so the detail screen opened later from onMessage can reuse the same
                        // shared-element transition.
                        shareView = v;
                        // Package rows open their screen directly. Contract orders first fetch
                        // their detail, and seniorId is saved because the detail response is given
                        // it in onMessage.
                        if (d.isPackageInfo()) {
                            Intent intent = new Intent(App.getCtx(), CareServicePackActivity.class);
                            intent.putExtra("seniorId", d.getSeniorId());
                            // Scene transitions need API 21 or later; older devices and a null
                            // view fall back to a plain start.
                            if (v != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, v, "shareView").toBundle());
                            } else {
                                startActivity(intent);
                            }
                        } else {
                            loadingDialog.show();
                            TJProtocol.getInstance(activity).getContractOrderDetail(d.getId(), CMD_NO_PAY);
                            seniorId = d.getSeniorId();
                        }
                    }
                });
            } else {
                // Paid list: rows open a read-only detail with pay state true. paymentTime is
                // saved for both kinds of row but is only used when a detail response arrives.
                adapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position, Object v) {
                        ContractOrderInfo d = adapter.getItem(position);
                        if (d.isPackageInfo()) {
                            Intent intent = new Intent(App.getCtx(), BillPayDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(Prefs.KEY_PAY_STATE, true);
                            bundle.putSerializable(Prefs.KEY_BILL_PAY_DETAIL, d);
                            intent.putExtra(Prefs.KEY_PAY_OBJECT, bundle);
                            startActivity(intent);
                        } else {
                            loadingDialog.show();
                            TJProtocol.getInstance(activity).getContractOrderDetail(d.getId(), CMD_HAVE_PAY);
                        }
                        paymentTime = d.getPaymentTime();
                    }
                });

            }
        } else {
            adapter.notifyDataSetChanged(data, forceUpdate);
        }
        // Only a forced update on the unpaid list recomputes the price and pay button; a load-more
        // leaves the current selection text as it is.
        if (STATUS == 0 && forceUpdate) {
            updateMoneyText(adapter);
        }
        // The cast requires the host activity to be BillPayListActivity whenever STATUS is 0.
        if (STATUS == 0) {
            ((BillPayListActivity) activity).updateMsgView();//更新主页面待支付订单总数
        }
        // Load-more is turned off while the list is empty, so a blank list can only be pulled to
        // refresh.
        if (adapter.getItemCount() == 0) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadmore(false);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadmore(true);
        }
    }


    /**
     * Recomputes three things from the adapter's current choices: the price text, the integer
     * total used by the payment dialog, and the domain map used by both payment paths.
     */
    private void updateMoneyText(BillPayAdapter adapter) {
        double money = adapter.getChooseMoney();
        if (money == 0) { //没有选中
            price.setText("");
            pay.setEnabled(false);
            pay.setBackgroundColor(ContextCompat.getColor(App.getCtx(), R.color.text_color_8));
        } else {
            // Choices arrive as position strings. Each one is parsed back to an index; one that
            // fails to parse is logged and skipped, and the sum carries on.
            List<String> chooseItems = adapter.getChooseItems();
            map.clear();
            total = 0;
            if (chooseItems != null && chooseItems.size() > 0) {
                for (String item : chooseItems) {
                    try {
                        ContractOrderInfo info = adapter.getItem(Integer.parseInt(item));
                        int allPrice = info.getAllPrice();
                        // total sums allPrice values that showDialog later divides by 100.0. For
                        // example, rows of 12000 and 3500 give 15500, which is shown as 155.
                        total += allPrice;
                        Integer domainId = info.getDomainId();
                        // Rows are grouped by domain id; one group is what a single payment
                        // request covers.
                        List<ContractOrderInfo> objects = map.get(domainId);
                        if (objects == null) {
                            objects = new ArrayList<>();
                            objects.add(info);
                            map.put(domainId, objects);
                        } else {
                            objects.add(info);
                            map.put(domainId, objects);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Payment is allowed only when every chosen row shares one domain id. The first key is
            // remembered and any other key clears the flag. For example, choices from domains 5
            // and 5 leave one key and enable pay, while 5 and 7 disable it.
            Boolean isSameDomain = true;
            int tempDomainId = 0;
            for (Integer id : map.keySet()) {
                if (tempDomainId == 0) {
                    tempDomainId = id;
                } else if (id == tempDomainId) {
                    continue;
                } else {
                    isSameDomain = false;
                }
            }
            if (isSameDomain) {
                pay.setEnabled(true);
                pay.setBackgroundColor(ContextCompat.getColor(App.getCtx(), R.color.main_yellow));
                // Both branches show the price; only the pay button differs. The first character
                // of the formatted text gets one style and the rest another.
                String unit = getString(R.string.price_unit, ArithTool.roundByScale(money, 2));
                SpannableString style = new SpannableString(unit);
                style.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_style_15), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_style_19), 1, unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                price.setText(style);
            } else {
                pay.setEnabled(false);
                pay.setBackgroundColor(ContextCompat.getColor(App.getCtx(), R.color.text_color_8));
                String unit = getString(R.string.price_unit, ArithTool.roundByScale(money, 2));
                SpannableString style = new SpannableString(unit);
                style.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_style_15), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_style_19), 1, unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                price.setText(style);
            }
        }

    }

    /**
     * seniorId is saved from a tapped unpaid order for its detail response.
     */
    private int seniorId;
    /**
     * refreshData holds the whole list after a refresh; loadMoreData holds only the rows of the
     * latest load-more page. fixData rebuilds each of them every time.
     */
    private List<ContractOrderInfo> refreshData = new ArrayList<>();
    private List<ContractOrderInfo> loadMoreData = new ArrayList<>();

    /**
     * Runs on the main thread for each ResponseInfo posted on the bus. The cmd string decides
     * which request it answers, and successful responses with any other tag are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo info) {
        if (info.getCode() == 0) {
            if (CMD_REFRESH.equals(info.getCmd())) {
                refreshLayout.finishRefresh(true);
                fixData(info.getContractOrderInfos(), true);
                // totalNumNormal counts contract orders kept after fixData's filter. Packages are
                // appended afterwards, so the difference is the package count; for example, 8 kept
                // orders plus 2 memos give 8 and 2.
                totalNumNormal = refreshData.size();
                Gson gson = new Gson();
                if (info.getOrderMemos() != null && info.getOrderMemos().size() > 0) {
                    for (String unPayPackage : info.getOrderMemos()) {
                        // Each memo is a JSON string for one service package, wrapped as a
                        // ContractOrderInfo so the same adapter can show it.
                        UnPayPackageInfo payPackageInfo = gson.fromJson(unPayPackage, UnPayPackageInfo.class);
                        ContractOrderInfo contractOrderInfo = resetContractOrderInfo(payPackageInfo);
                        refreshData.add(contractOrderInfo);
                    }
                }
                totalNumPackage = refreshData.size() - totalNumNormal;
                refresh(refreshData, true);
            } else if (CMD_LOADMORE.equals(info.getCmd())) {
                refreshLayout.finishLoadmore(true);
                fixData(info.getContractOrderInfos(), false);
                // Load-more adds to the running totals instead of replacing them; here packages
                // are counted by the number of memos.
                totalNumNormal += loadMoreData.size();
                Gson gson = new Gson();
                if (info.getOrderMemos() != null && info.getOrderMemos().size() > 0) {
                    for (String unPayPackage : info.getOrderMemos()) {
                        UnPayPackageInfo payPackageInfo = gson.fromJson(unPayPackage, UnPayPackageInfo.class);
                        ContractOrderInfo contractOrderInfo = resetContractOrderInfo(payPackageInfo);
                        loadMoreData.add(contractOrderInfo);
                    }
                    totalNumPackage += info.getOrderMemos().size();
                }
                refresh(loadMoreData, false);
                // An empty page adds no rows, so the user gets a toast instead.
                if (loadMoreData.size() == 0) {
                    ToastUtil.showToast(activity, "已经没有更多数据了哟");
                }
            } else if (CMD_NO_PAY.equals(info.getCmd())) {
                loadingDialog.dismiss();
                ContractOrderInfo detailInfo = info.getContractOrderInfo();
                if (detailInfo != null) {
                    // seniorId was saved when the row was tapped; it is set on the detail before
                    // the detail is passed on.
                    detailInfo.setSeniorId(seniorId);
                    Intent intent = new Intent(App.getCtx(), BillPayDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(Prefs.KEY_PAY_STATE, false);
                    bundle.putSerializable(Prefs.KEY_BILL_PAY_DETAIL, detailInfo);
                    intent.putExtra(Prefs.KEY_PAY_OBJECT, bundle);
                    if (shareView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Both branches use request code 0x03; only the transition differs.
                        startActivityForResult(intent, 0x03, ActivityOptions.makeSceneTransitionAnimation(activity, shareView, "shareView").toBundle());
                    } else {
                        startActivityForResult(intent, 0x03);
                    }
                } else {
                    ToastUtil.showToast(activity, getString(R.string.order_info_not_found));
                }
            } else if (CMD_HAVE_PAY.equals(info.getCmd())) {
                loadingDialog.dismiss();
                Intent intent = new Intent(App.getCtx(), BillPayDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean(Prefs.KEY_PAY_STATE, true);
                ContractOrderInfo orderInfo = info.getContractOrderInfo();
                if (orderInfo != null) {
                    // The payment time from the tapped list row is copied on before the detail
                    // screen opens.
                    orderInfo.setPaymentTime(paymentTime);
                    bundle.putSerializable(Prefs.KEY_BILL_PAY_DETAIL, orderInfo);
                    intent.putExtra(Prefs.KEY_PAY_OBJECT, bundle);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(activity, getString(R.string.order_info_not_found));
                }
            } else if (CMD_BANKACCOUNT.equals(info.getCmd())) {
                // Each Alipay choice sends one account request per domain key, and the domain id
                // in the response selects which group is paid.
                startAlipay2(info.getBankAccountInfo(), info.getDomainId());
            }
        } else {
            // Any failed response closes the dialog and both refresh indicators, whatever the
            // request was.
            loadingDialog.dismiss();
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadmore(false);
            ToastUtil.showToast(activity, info.getError());
            // Undoes the increment from onLoadmore, never going below page 1.
            if (CMD_LOADMORE.equals(info.getCmd())) {
                PAGE--;
                if (PAGE < 1) {
                    PAGE = 1;
                }
            }
        }
    }

    /**
     * Wraps a service package as an order row flagged as a package, with STATUS taken from this
     * list. It can then be priced, selected, grouped by domain and paid like a contract order, and
     * its allPrice is the package's total price.
     */
    @NonNull
    private ContractOrderInfo resetContractOrderInfo(UnPayPackageInfo payPackageInfo) {
        //将服务包信息包装成订单
        ContractOrderInfo contractOrderInfo = new ContractOrderInfo();
        contractOrderInfo.setAllPrice(payPackageInfo.getTotlePrice());
        contractOrderInfo.setSeniorId(payPackageInfo.getSeniorId());
        contractOrderInfo.setTypeName("额外叠加服务包");
        contractOrderInfo.setStatus(STATUS);
        contractOrderInfo.setId(payPackageInfo.getId());
        contractOrderInfo.setPackageInfo(true);
        contractOrderInfo.setId(payPackageInfo.getId());
        contractOrderInfo.setTotlePrice(payPackageInfo.getTotlePrice());
        contractOrderInfo.setUserName(payPackageInfo.getUserName());
        contractOrderInfo.setDomainId(payPackageInfo.getDomainId());//下单机构Id,用于支付宝支付
        contractOrderInfo.setBookOrderNo(payPackageInfo.getOrderNo());//下单流水号
        contractOrderInfo.setDomainName(payPackageInfo.getDomainName());//下单机构
        contractOrderInfo.setDisplayName(payPackageInfo.getSeniorName());
        contractOrderInfo.setPaymentTime(payPackageInfo.getPaymentTime());
        contractOrderInfo.setUnPayPackageInfo(payPackageInfo);
        return contractOrderInfo;
    }

    /**
     * Flattens the nested response into refreshData or loadMoreData, clearing the target first.
     * Each row's allPrice becomes the sum of seven fee fields, and rows whose sum is not positive
     * are dropped. For example, a row with 8000 payable and a 500 agency fee keeps 8500, while one
     * with all fields 0 is left out. A null list or null sublist is skipped.
     */
    private void fixData(List<List<ContractOrderInfo>> contractOrderInfos, boolean isRefresh) {
        if (isRefresh) {
            refreshData.clear();
        } else {
            loadMoreData.clear();
        }
        if (contractOrderInfos != null) {
            for (int i = 0; i < contractOrderInfos.size(); i++) {
                List<ContractOrderInfo> subData = contractOrderInfos.get(i);
                if (subData != null) {
                    for (int j = 0; j < subData.size(); j++) {
                        ContractOrderInfo info = subData.get(j);
                        info.setAllPrice(info.getAmountsPayable() + info.getAddtionPayable() + info.getMedicalMargin()
                                + info.getAgencyFee() + info.getBucaoFee() + info.getInsuranceFee() + info.getDeductible());
                        if (info.getAllPrice() > 0) {
                            if (isRefresh) {
                                refreshData.add(info);
                            } else {
                                loadMoreData.add(info);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the pay button is registered here; it logs a statistics event and opens the payment
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay: //点击支付
                StatService.onEvent(activity, "Button34", "额外照护服务包订单-支付", 1);//支付
                showDialog();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed reload from responseForPosSuccess so it cannot run after the
        // fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    //支付
    private int total = 0;

    private LoadingDialog loadingDialog;
    private DialogBuilder builder;
    private View view;
    /**
     * Maps each domain id to its chosen rows. updateMoneyText rebuilds it, and both payment paths
     * and startAlipay2 read it.
     */
    private HashMap<Integer, List<ContractOrderInfo>> map = new HashMap<>();

    /**
     * Icons in the same order as R.array.pay_way_array; positions 0 to 3 match aliPay, pos,
     * weChatPay and unionpay below.
     */
    int[] imgRes = new int[]{R.drawable.zhifubao, R.drawable.pos, R.drawable.wechat, R.drawable.unionpay};


    private View shareView;
    /**
     * Selected row of the pay-way list; showDialog resets it to 0, so Alipay is preselected.
     */
    private int PAY_WAY = 0;
    private int aliPay = 0;
    private int pos = 1;
    private int weChatPay = 2;
    private int unionpay = 3;

    /**
     * Builds the bottom sheet with a fresh view on each call, showing total divided by 100.0 to
     * two decimals. The builder itself is reused across calls and is dismissed on POS or on a
     * successful Alipay result.
     */
    @SuppressLint("StringFormatMatches")
    public void showDialog() {
        PAY_WAY = 0;
        if (builder == null) {
            builder = new DialogBuilder(activity, R.style.BottomSheet_Dialog_black_bg_Style);
        }
        view = LayoutInflater.from(activity).inflate(R.layout.item_select_pay_way, null);
        TextView totalMoney = view.findViewById(R.id.price);
        String pri = getString(R.string.price) +
                getString(R.string.price_unit, ArithTool.div(total, 100.0, 2) + "") + getString(R.string.price_unit_yuan);
        SpannableString style = new SpannableString(pri);
        // Styles the text from its third character up to, but not including, the last one.
        style.setSpan(new TextAppearanceSpan(activity, R.style.text_style_14_color_2), 2, pri.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalMoney.setText(style);
        ListView payListView = view.findViewById(R.id.pay_list);
        PayWayAdapter adapter = new PayWayAdapter(activity, getResources().getStringArray(R.array.pay_way_array), imgRes);
        adapter.setOnItemClickListener(new PayWayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, PayWayAdapter.ViewHolder holder) {
                adapter.notifyAdapter(position);
                PAY_WAY = position;
            }
        });
        payListView.setAdapter(adapter);
        view.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alipay only requests account data here; the payment itself starts when onMessage
                // receives the CMD_BANKACCOUNT response.
                if (PAY_WAY == aliPay) {
                    for (Integer domainId : map.keySet()) {
                        StatService.onEvent(activity, "Button35", "支付选择-支付宝", 1);//支付宝
                        TJProtocol.getInstance(activity).getBankaccount(domainId, CMD_BANKACCOUNT);
                    }
                } else if (PAY_WAY == pos) {
                    StatService.onEvent(activity, "Button36", "支付选择-POS机", 1);//POS机
                    builder.dismiss();
                    // Takes the last domain key; the pay button is enabled only for a single
                    // domain, so normally there is just one key.
                    int Id = 0;
                    for (Integer domainId : map.keySet()) {
                        Id = domainId;
                    }
                    if (Id != 0) {
                        List<ContractOrderInfo> totalData = map.get(Id);
                        String orderNo = "";
                        // Builds the code text from the user id followed by each row's id, joined
                        // with underscores. For example, user 42 with rows 7 and 9 gives 42_7_9.
                        // Package rows use getId, contract orders getOrderId.
                        for (ContractOrderInfo info : totalData) {
                            info.getAllPrice();
                            if (TextUtils.isEmpty(orderNo)) {
                                int userId = Prefs.getInstance(activity).getUserId();
                                if (info.isPackageInfo()) {
                                    orderNo = userId + "_" + info.getId();
                                } else {
                                    orderNo = userId + "_" + info.getOrderId();//拼装成订单ID
                                }
                            } else {
                                if (info.isPackageInfo()) {
                                    orderNo = orderNo + "_" + info.getId();//拼装成订单ID
                                } else {
                                    orderNo = orderNo + "_" + info.getOrderId();//拼装成订单ID
                                }
                            }
                        }
                        Log.v("PayList", "course order no ===>" + orderNo);
                        qrCodeDialogBuilder = new CodeDialogBuilder(activity, orderNo);
                        qrCodeDialogBuilder.show();
                    }
                } else if (PAY_WAY == weChatPay) {  //微信支付

                } else if (PAY_WAY == unionpay) {  //银联支付

                } else {
                    // Reached only when PAY_WAY is outside 0 to 3.
                    ToastUtil.showToast(activity, R.string.please_select_pay_way);
                }
            }
        });
        builder.replaceView(view).show(1.0, Gravity.BOTTOM);
    }

    /**
     * Created on the main thread, so messages sent from the payment thread are handled on the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.v("PayList", "支付宝回调信息" + msg.what);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        StatService.onEvent(activity, "Button38", "支付成功", 1);//支付成功
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        // After success the dialog closes and the list reloads from page 1 through
                        // autoRefresh.
                        builder.dismiss();
                        loadData();//请求支付完成之后刷新
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Authorisation succeeds only when both the status and the result code match;
                    // any other pair is shown as a failure together with the auth code.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(activity,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(activity,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Needs both an app id and a key from the account response; without them it shows a warning
     * dialog. The order parameters and signature are built from the rows in map for the given
     * domain, so map must still hold the selection made before the dialog opened.
     */
    private void startAlipay2(BankAccountInfo info, int domainId) {
        if (!TextUtils.isEmpty(info.getAppid()) && !TextUtils.isEmpty(info.getPkcs())) {
            List<ContractOrderInfo> totalData = map.get(domainId);
            // Inside this branch getPkcs() is non-empty, so rsa2 is always true here.
            boolean rsa2 = (info.getPkcs().length() > 0);
            Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(totalData, info.getAppid(), rsa2);
            String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
            String sign = OrderInfoUtil2_0.getSign(params, info.getPkcs(), rsa2);
            // The signed order string is the parameter string and the signature part joined by an
            // ampersand.
            final String orderInfo = orderParam + "&" + sign;
            // payV2 blocks until the payment flow ends, so it runs on a new thread and posts its
            // result map to payHandler with SDK_PAY_FLAG.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            new AlertDialog.Builder(activity).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            dialoginterface.dismiss();
                        }
                    }).show();
        }
    }


    private CodeDialogBuilder qrCodeDialogBuilder;

    /**
     * Returns the adapter's row count, or 0 before the first response has created the adapter.
     */
    public int getNoPayNum() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getItemCount();
    }

    /**
     * Closes the code dialog if it is showing. After 800 ms on handler, it requests page 1 again
     * under CMD_REFRESH, so the normal refresh branch of onMessage rebuilds the list and the
     * totals.
     */
    public void responseForPosSuccess() {
        if (qrCodeDialogBuilder != null && qrCodeDialogBuilder.isShowing()) {
            qrCodeDialogBuilder.dismiss();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PAGE = 1;
                totalNumNormal = 0;
                totalNumPackage = 0;
                TJProtocol.getInstance(activity).getContractOrderList(NUMBER, PAGE, STATUS, totalNumNormal, totalNumPackage, CMD_REFRESH);
            }
        }, 800);

    }
}
