/*
 * Drives a care screen showing a pager of followed seniors, a draggable list of health category
 * cards for the selected senior, a recommendation list, and a first-run guide over the cards.
 * Loading starts in getSeniors; the senior-list response reaches onMessage, then refreshSeniors
 * and refershBanner rebuild the pager, and each page selection requests that senior's home data,
 * which parseData turns into cards. Tapping a card sends a detail request, and onMessage matches
 * each response by its command tag to open the matching detail screen. The steps share
 * currentSenior, seniorInfos, isDemoSenior and displayViewMaps, and a local broadcast receiver can
 * replace currentSenior between refreshes.
 */
package com.selvezo.ihome.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.BillPayListActivity;
import com.selvezo.ihome.activity.CareServicePackActivity;
import com.selvezo.ihome.activity.HealthBasicActivity;
import com.selvezo.ihome.activity.HealthExcretionActivity;
import com.selvezo.ihome.activity.HealthFoodActivity;
import com.selvezo.ihome.activity.HealthReportActivity;
import com.selvezo.ihome.activity.HealthSleepActivity;
import com.selvezo.ihome.activity.HealthSportActivity;
import com.selvezo.ihome.activity.RecommendActivity;
import com.selvezo.ihome.activity.TimeLineActiviy;
import com.selvezo.ihome.activity.WebViewActivity;
import com.selvezo.ihome.adapter.RecommendAdapter;
import com.selvezo.ihome.adapter.SwipeMenuAdapter;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.base.LazyFragment;
import com.selvezo.ihome.dialog.LoadingDialog;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.json.SeniorTargetDto;
import com.selvezo.ihome.provider.SeniorSort;
import com.selvezo.ihome.provider.SeniorSortUtil;
import com.selvezo.ihome.util.AnimationUtils;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.LogUtil;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.ToastUtil;
import com.selvezo.ihome.util.glide.GlideCircleTransform;
import com.selvezo.ihome.view.ShadowsHelper;
import com.selvezo.ihome.ws.TJProtocol;
import com.ixleto.banner.BannerView;
import com.ixleto.banner.loader.UILoaderInterface;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CareFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Set only by checkUserVisibleHint once the guide overlay reports finished, and consumed by
     * the next getSeniors call, which clears it again.
     */
    private boolean flag;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The null check keeps one receiver per attach, so a second onAttach without onDetach does
        // not register a duplicate that would handle each broadcast twice.
        if (receiver == null) {
            receiver = new SeniorCareSelectReceiver();
            // Registered on the local broadcast manager, so only senders inside this app reach it;
            // it stays registered from attach until onDetach.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_SENIOR_CARE_SELECT));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (receiver != null) {
            // Unregisters with the same receiver instance that was registered, then drops it so
            // the next onAttach registers a fresh one.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Only swaps currentSenior and triggers no reload; the new choice takes effect at the next
     * refershBanner, which moves that senior to the front of the list.
     */
    private class SeniorCareSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SENIOR_CARE_SELECT.equals(intent.getAction())) {
                // Senders must wrap the SeniorInfo in a Bundle stored under KEY_SAVE_SENIOR, with
                // the object under the same key inside it; a missing bundle or object leaves
                // currentSenior unchanged.
                Bundle bundle = intent.getBundleExtra(Prefs.KEY_SAVE_SENIOR);
                if (bundle != null) {
                    SeniorInfo seniorInfo = (SeniorInfo) bundle.getSerializable(Prefs.KEY_SAVE_SENIOR);
                    if (seniorInfo != null) {
                        currentSenior = seniorInfo;
                    }
                }
            }
        }
    }

    private SeniorCareSelectReceiver receiver;
    /**
     * Action string a sender must use for SeniorCareSelectReceiver to accept the broadcast; any
     * other action is ignored in onReceive.
     */
    public static final String ACTION_SENIOR_CARE_SELECT = "ACTION_SENIOR_CARE_SELECT";

    /**
     * Maps each banner position to the page view bound there; filled by displayView, emptied when
     * the banner is rebuilt, and read by parseData to find the visible page. Insertion order is
     * kept but only key lookups are made.
     */
    private Map<Integer, View> displayViewMaps = new LinkedHashMap<>();

    private SeniorInfo currentSenior;

    /**
     * True when no login ticket exists, when any returned senior has demoFlag 1, or when a
     * logged-in user gets an empty list; passed on with every data request and detail intent.
     */
    private boolean isDemoSenior;
    /**
     * Position of the selected senior in seniorInfos; the page change listener and the
     * single-senior post both overwrite it.
     */
    private int currentIndex;
    private LoadingDialog loading;
    private ViewSwitcher viewSwitcher;
    private ViewSwitcher viewSwitcherChild;
    private SwipeMenuRecyclerView menuRecyclerView;
    private SwipeMenuAdapter swipeMenuAdapter;
    private BannerView bannerView;

    private RecyclerView recyclerView;
    private RecommendAdapter recommendAdapter;
    /**
     * Each request carries one of these tags and onMessage compares the response cmd against them
     * to route it; the class name is added so that equal text from another screen's request does
     * not match here.
     */
    private final String CMD_GET_CARE_SENIORS = getClass().getName() + "CMD_GET_CARE_SENIORS";
    private final String CMD_GET_CARE_BASIC = getClass().getName() + "CMD_GET_CARE_BASIC";
    private final String CMD_GET_CARE_FOOD = getClass().getName() + "CMD_GET_CARE_FOOD";
    private final String CMD_GET_CARE_SPORT = getClass().getName() + "CMD_GET_CARE_SPORT";
    private final String CMD_GET_CARE_SPORT_HARD = getClass().getName() + "CMD_GET_CARE_SPORT_HARD";
    private final String CMD_GET_CARE_EXCRETION = getClass().getName() + "CMD_GET_CARE_EXCRETION";
    private final String CMD_GET_CARE_EXCRETION_HARD = getClass().getName() + "TEXCRETION_HARD_DETAIL";
    private final String GET_ZHHOME_PAGE = getClass().getName() + "GET_ZHHOME_PAGE";
    private final String UN_PAY_PACKAGE = "UN_PAY_PACKAGE" + getClass().getName();

    @Override
    protected void initView() {
        // Views looked up once here and reused by every later refresh; the loading dialog cannot
        // be cancelled by the user, so each path that shows it must also dismiss it.
        viewSwitcher = (ViewSwitcher) contentView.findViewById(R.id.viewSwitcher);
        viewSwitcherChild = (ViewSwitcher) contentView.findViewById(R.id.viewSwitcherChild);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        menuRecyclerView = (SwipeMenuRecyclerView) contentView.findViewById(R.id.swipMenuRecyclerView);
        loading = new LoadingDialog(activity)
                .setCancelable(false);
        // Tapping the banner requests unpaid service packages for currentSenior; the answer
        // arrives in onMessage under UN_PAY_PACKAGE. This needs currentSenior set, which happens
        // on page selection, in the single-senior post or from the broadcast receiver.
        contentView.findViewById(R.id.error_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查询未支付的服务包
                TJProtocol.getInstance(activity).getSeniorUnPayPackage(currentSenior.getSeniorId(), UN_PAY_PACKAGE);
            }
        });
        contentView.findViewById(R.id.error_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the banner; the next page selection shows it again when that senior's
                // hasCarePlan is 1.
                contentView.findViewById(R.id.error_layout).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void loadData() {
        // Called once the lazy fragment decides to load, so the senior list is first fetched here.
        super.loadData();
        getSeniors();
    }

    @Override
    protected void checkUserVisibleHint(boolean isVisibile) {
        super.checkUserVisibleHint(isVisibile);
        // Reloads on each time the page becomes visible, but only after the guide overlay is
        // finished, so the guide is not interrupted by a rebuild of the cards it points at.
        if (isVisibile) {
            if (ShadowsHelper.getInstance(activity).isShaowFinished()) {
                flag = true;
                getSeniors();
            }
        }

    }

    private void getSeniors() {
        // Dismissed in onMessage when the list comes back empty, after home data arrives, or on
        // any error response.
        loading.show();
        if (flag) {
            // With flag set, the demo argument is forced to false regardless of isDemoSenior, and
            // flag is cleared so later calls pass the current isDemoSenior again.
            TJProtocol.getInstance(activity).getCareSeniors(Prefs.getInstance(activity).getUserId(), System.currentTimeMillis(), CMD_GET_CARE_SENIORS, !flag);
            flag = false;
        } else {
            TJProtocol.getInstance(activity).getCareSeniors(Prefs.getInstance(activity).getUserId(), System.currentTimeMillis(), CMD_GET_CARE_SENIORS, isDemoSenior);
        }
    }

    @Override
    public void onClick(View view) {
        // pre, next, time_line_top, time_line_bottom and recommend are wired on every page in
        // refreshItem; healthImg gets this listener only on pages whose senior is not in resident
        // mode 1 or 2.
        switch (view.getId()) {
            case R.id.recommend:
                // 服务推荐
                StatService.onEvent(activity, "Button39", "居家老人首页-服务推荐", 1);
                Intent recommendIntent = new Intent(activity, RecommendActivity.class);
                startActivity(recommendIntent);
                break;
            case R.id.next:
                // With exactly one senior there is nowhere to switch to, so a toast is shown; a
                // null list skips the check and falls through to the banner.
                if (seniorInfos != null && seniorInfos.size() == 1) {
                    ToastUtil.showToast((Activity) context, "没有更多关注了哦！");
                    return;
                }
                if (bannerView != null) {
                    StatService.onEvent(activity, "Button13", "切换老人button", 1);
                    // next passes true and pre passes false to choose the direction; the resulting
                    // page change fires onPageSelected, which loads the new senior's data.
                    bannerView.setCurrentItem(true);
                }
                break;
            case R.id.pre:
                if (seniorInfos != null && seniorInfos.size() == 1) {
                    ToastUtil.showToast((Activity) context, "没有更多关注了哦！");
                    return;
                }
                if (bannerView != null) {
                    StatService.onEvent(activity, "Button13", "切换老人button", 1);
                    bannerView.setCurrentItem(false);
                }
                break;
            case R.id.time_line_top:
                startTimelineActivity();
                break;
            case R.id.time_line_bottom:
                // 统计这里的时间轴
                StatService.onEvent(activity, "Button6", "时间轴button", 1);
                startTimelineActivity();
                break;
            case R.id.healthImg:
                if (currentSenior != null) {
                    // 进入健康报告
                    StatService.onEvent(activity, "Button7", "健康报告button", 1);
                    // The report screen gets a Bundle nested under KEY_SAVE_SENIOR holding the
                    // demo flag under KEY_TYPE and the serialized current senior.
                    Intent intent = new Intent(activity, HealthReportActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_TYPE", isDemoSenior);
                    bundle.putSerializable(Prefs.KEY_SAVE_SENIOR, currentSenior);
                    intent.putExtra(Prefs.KEY_SAVE_SENIOR, bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Shared by both timeline buttons; the top one sends no analytics event and the bottom one
     * does.
     */
    private void startTimelineActivity() {
        // 进入时间轴
        Intent intent = new Intent(activity, TimeLineActiviy.class);
        // Without a current senior the intent carries only the demo flag and no seniorId extra.
        if (currentSenior != null) {
            intent.putExtra("seniorId", currentSenior.getSeniorId());
        }
        intent.putExtra("isDemoSenior", isDemoSenior);
        startActivity(intent);
    }

    @Override
    public void onMessage(ResponseInfo info) {
        // Code 0 means success; every other code goes to the error branch at the end.
        if (info.getCode() == 0) {
            if (CMD_GET_CARE_SENIORS.equals(info.getCmd())) {
                // An empty or null senior list gets no follow-up request, so the dialog is closed
                // here; with seniors it stays open until the home data request answers.
                if (!(info.getSeniors() != null && info.getSeniors().size() != 0)) {
                    if (loading.isShowing()) {
                        loading.dismiss();
                    }
                }
                // Runs even for an empty or null list, so demo handling and the banner rebuild
                // still take place.
                refreshSeniors(info.getSeniors());
            } else if (GET_ZHHOME_PAGE.equals(info.getCmd())) {
                // Home data for the selected senior; parseData rebuilds the cards and page
                // decorations.
                loading.dismiss();
                parseData(info);
            } else if (CMD_GET_CARE_BASIC.equals(info.getCmd())) {
                loading.dismiss();
                // Each successful detail response records a care entry with a per-category code (3
                // basic, 1 food, 4 both sport variants; 2 for sleep is sent from the card click)
                // and forwards the whole response as a serialized extra.
                TJProtocol.getInstance(activity).addUserSeniorCare(currentSenior.getSeniorId(), 3);
                Intent intent = new Intent(activity, HealthBasicActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_IS_DEMO_SENIOR", isDemoSenior);
                bundle.putSerializable("KEY_HEALTH_DATA", info);
                // Detail screens read a Bundle nested under KEY_HEALTH_DATA that holds the demo
                // flag and the response itself.
                intent.putExtra("KEY_HEALTH_DATA", bundle);
                startActivity(intent);
            } else if (CMD_GET_CARE_FOOD.equals(info.getCmd())) {
                loading.dismiss();
                TJProtocol.getInstance(activity).addUserSeniorCare(currentSenior.getSeniorId(), 1);
                Intent intent = new Intent(activity, HealthFoodActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_IS_DEMO_SENIOR", isDemoSenior);
                bundle.putSerializable("KEY_HEALTH_DATA", info);
                intent.putExtra("KEY_HEALTH_DATA", bundle);
                startActivity(intent);
            } else if (CMD_GET_CARE_SPORT.equals(info.getCmd())) {
                TJProtocol.getInstance(activity).addUserSeniorCare(currentSenior.getSeniorId(), 4);
                loading.dismiss();
                Intent intent = new Intent(activity, HealthSportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_IS_DEMO_SENIOR", isDemoSenior);
                bundle.putSerializable("KEY_HEALTH_DATA", info);
                intent.putExtra("KEY_HEALTH_DATA", bundle);
                startActivity(intent);
            } else if (CMD_GET_CARE_SPORT_HARD.equals(info.getCmd())) {
                TJProtocol.getInstance(activity).addUserSeniorCare(currentSenior.getSeniorId(), 4);
                loading.dismiss();
                Intent intent = new Intent(activity, HealthSportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_IS_DEMO_SENIOR", isDemoSenior);
                // Same screen as plain sport, told by KEY_TYPE true to show the variant requested
                // through CMD_GET_CARE_SPORT_HARD.
                bundle.putBoolean("KEY_TYPE", true);
                bundle.putSerializable("KEY_HEALTH_DATA", info);
                intent.putExtra("KEY_HEALTH_DATA", bundle);
                startActivity(intent);
            } else if (CMD_GET_CARE_EXCRETION.equals(info.getCmd())) {
                // Excretion responses open their screen without recording a care entry, unlike
                // basic, food and sport.
                loading.dismiss();
                Intent intent = new Intent(activity, HealthExcretionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_IS_DEMO_SENIOR", isDemoSenior);
                bundle.putSerializable("KEY_HEALTH_DATA", info);
                intent.putExtra("KEY_HEALTH_DATA", bundle);
                startActivity(intent);
            } else if (CMD_GET_CARE_EXCRETION_HARD.equals(info.getCmd())) {
                loading.dismiss();
                Intent intent = new Intent(activity, HealthExcretionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_IS_DEMO_SENIOR", isDemoSenior);
                // KEY_TYPE true marks the variant requested through CMD_GET_CARE_EXCRETION_HARD,
                // matching the sport variant above.
                bundle.putBoolean("KEY_TYPE", true);
                bundle.putSerializable("KEY_HEALTH_DATA", info);
                intent.putExtra("KEY_HEALTH_DATA", bundle);
                startActivity(intent);
            } else if (UN_PAY_PACKAGE.equals(info.getCmd())) {
                // More than one unpaid memo opens the bill list; exactly one opens the service
                // pack screen for currentSenior; null or empty does nothing. The loading dialog is
                // not touched here because the error banner click never shows it.
                List<String> orderMemos = info.getOrderMemos();
                if (orderMemos != null && orderMemos.size() > 0) {
                    StatService.onEvent(activity, "Button33", "健康报告-关键服务缺失", 1);
                    if (orderMemos.size() > 1) {
                        Intent intent = new Intent(App.getCtx(), BillPayListActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(App.getCtx(), CareServicePackActivity.class);
                        intent.putExtra("seniorId", currentSenior.getSeniorId());
                        startActivity(intent);
                    }
                }
            }
        } else {
            // Failures of the care-recording call stay silent; every other failure shows the
            // server's error text, and the dialog is dismissed in all cases.
            if (!"ADD_USER_SENIOR_CARE".equals(info.getCmd())) {
                ToastUtil.showToast(activity, info.getError());
            }
            loading.dismiss();
        }
    }

    /**
     * Handles long-press drags in the card list: swaps the two cards and stores the new category
     * order for this senior and user.
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
        }

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Cards of different view types cannot swap places; returning false rejects the move.
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                return false;
            }
            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();
            List<SeniorTargetDto> seniorTargetDtos = swipeMenuAdapter.getSeniorTargetDtos();
            // The adapter's list is swapped in place, then the move and both changed positions are
            // announced so the two rows rebind at their new places.
            Collections.swap(seniorTargetDtos, fromPosition, toPosition);
            swipeMenuAdapter.notifyItemMoved(fromPosition, toPosition);
            swipeMenuAdapter.notifyItemChanged(fromPosition);
            swipeMenuAdapter.notifyItemChanged(toPosition);
            if (seniorTargetDtos != null) {
                // Builds the categories as a comma list in the new order, e.g. cards jc, ys, sm
                // after dragging ys to the top give "ys,jc,sm"; parseData later reads this back to
                // restore the order.
                StringBuilder stringBuilder = new StringBuilder();
                for (SeniorTargetDto dto : seniorTargetDtos) {
                    if (stringBuilder.length() == 0) {
                        stringBuilder.append(dto.getCategory());
                    } else {
                        stringBuilder.append(",");
                        stringBuilder.append(dto.getCategory());
                    }
                }
                SeniorSort sort = new SeniorSort();
                sort.setSeniorId(currentSenior.getSeniorId());
                sort.setUserName(Prefs.getInstance(activity).getUserName());
                sort.setCategory_group(stringBuilder.toString());
                SeniorSortUtil.getInstance(activity).addSeniorSort(sort);
            }
            return true;
        }
    };
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Scales the dragged row up when a drag starts and back down when the finger is
            // released; other states leave it as is.
            if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                Log.e(TAG, "状态：拖拽");
                AnimationUtils.scaleXYAnimator(viewHolder.itemView, true);
            } else if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                Log.e(TAG, "状态：手指松开");
                AnimationUtils.scaleXYAnimator(viewHolder.itemView, false);
            }
        }
    };

    /**
     * Creates and wires the adapter on the first call only; later calls hand the new list to the
     * existing adapter, so the listeners set here persist for the fragment's lifetime.
     */
    private void refreshBasic(List<SeniorTargetDto> dtos) {
        if (swipeMenuAdapter == null) {
            // Long press starts a drag, handled by onItemMoveListener; nested scrolling is off so
            // the list scrolls with its parent.
            menuRecyclerView.setLongPressDragEnabled(true); // 开启拖拽
            menuRecyclerView.setNestedScrollingEnabled(false);
            menuRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            swipeMenuAdapter = new SwipeMenuAdapter(activity, dtos);
            menuRecyclerView.setAdapter(swipeMenuAdapter);
            menuRecyclerView.setOnItemMoveListener(onItemMoveListener); // 监听拖拽，更新UI。
            menuRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener); // 监听Item的手指状态改变，更新UI。

            swipeMenuAdapter.setContentObserver(new BaseRecyclerAdapter.ContentObserVer() {
                @Override
                public void notify(int position, Object object) {
                    // When the adapter reports position 0, viewSwitcherChild shows child 1; for
                    // any other position it shows child 0.
                    viewSwitcherChild.setDisplayedChild(position == 0 ? 1 : 0);
                }
            }).setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(int position, Object object) {
                    // Routes by category code: jc and ys request details whose responses open
                    // screens in onMessage, sm opens the sleep screen directly, yd and px request
                    // details, and locked cards open a web page instead.
                    SeniorTargetDto dto = (SeniorTargetDto) object;
                    if ("jc".equals(dto.getCategory())) {
                        StatService.onEvent(activity, "Button1", "基础数据的查看详情button", 1);
                        loading.show();
                        // The card's own seniorId is sent, and the response comes back tagged
                        // CMD_GET_CARE_BASIC for onMessage.
                        TJProtocol.getInstance(activity).getBasicCareDetail(isDemoSenior, dto.getSeniorId(), CMD_GET_CARE_BASIC);
                    } else if ("ys".equals(dto.getCategory())) {
                        StatService.onEvent(activity, "Button2", "饮食的查看详情button", 1);
                        loading.show();
                        TJProtocol.getInstance(activity).getCareFoodDetail(isDemoSenior, dto.getSeniorId(), CMD_GET_CARE_FOOD);
                    } else if ("sm".equals(dto.getCategory())) {
                        // 睡眠锁定状态，跳转到解锁网页
                        TJProtocol.getInstance(activity).addUserSeniorCare(currentSenior.getSeniorId(), 2);
                        // Locked cards, including the placeholders added in parseData for resident
                        // mode 1, open the unlock web page.
                        if (dto.isLock()) {
                            StatService.onEvent(activity, "Button40", "居家老人首页-睡眠-一键解锁", 1);
                            Intent iWeb = new Intent(activity, WebViewActivity.class);
                            String url = "http://eldercare.example/admin/zhihu/#/sleepQuality";
                            iWeb.putExtra("URL", url);
                            startActivity(iWeb);
                        } else if (dto.getSort() == 0) {
                            StatService.onEvent(activity, "Button4", "睡眠的查看详情button", 1);
                            int seniorId = dto.getSeniorId();
                            Intent intent = new Intent(activity, HealthSleepActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("seniorId", seniorId);
                            intent.putExtra("isDemoSenior", isDemoSenior);
                            startActivity(intent);
                        } else {
                            StatService.onEvent(activity, "Button4", "睡眠的查看详情button", 1);
                            int seniorId = dto.getSeniorId();
                            Intent intent = new Intent(activity, HealthSleepActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("seniorId", seniorId);
                            intent.putExtra("isDemoSenior", isDemoSenior);
                            startActivity(intent);
                        }
                    } else if ("yd".equals(dto.getCategory())) {
                        // 锁定状态，跳转到解锁网页
                        if (dto.isLock()) {
                            StatService.onEvent(activity, "Button41", "居家老人首页-运动-一键解锁", 1);
                            Intent iWeb = new Intent(activity, WebViewActivity.class);
                            String url = "http://eldercare.example/admin/zhihu/#/icare";
                            iWeb.putExtra("URL", url);
                            startActivity(iWeb);
                        } else if (dto.getSort() == 0) {
                            StatService.onEvent(activity, "Button5", "运动的查看详情button", 1);
                            loading.show();
                            TJProtocol.getInstance(activity).getCareActivitiesDetail(isDemoSenior, dto.getSeniorId(), CMD_GET_CARE_SPORT);
                        } else {
                            StatService.onEvent(activity, "Button5", "运动的查看详情button", 1);
                            loading.show();
                            TJProtocol.getInstance(activity).getCareSportHardDetail(isDemoSenior, dto.getSeniorId(), CMD_GET_CARE_SPORT_HARD);
                        }
                    } else if ("px".equals(dto.getCategory())) {
                        // 锁定状态，跳转到解锁网页
                        if (dto.isLock()) {
                            StatService.onEvent(activity, "Button42", "居家老人首页-排泄-一键解锁", 1);
                            Intent iWeb = new Intent(activity, WebViewActivity.class);
                            String url = "http://eldercare.example/admin/zhihu/#/icare";
                            iWeb.putExtra("URL", url);
                            startActivity(iWeb);
                        } else if (dto.getSort() == 0) {
                            StatService.onEvent(activity, "Button3", "排泄的查看详情button", 1);
                            loading.show();
                            TJProtocol.getInstance(activity).getCareExcretionDetail(isDemoSenior, dto.getSeniorId(), CMD_GET_CARE_EXCRETION);
                        } else {
                            StatService.onEvent(activity, "Button3", "排泄的查看详情button", 1);
                            loading.show();
                            TJProtocol.getInstance(activity).getCareExcretionHardDetail(isDemoSenior, dto.getSeniorId(), CMD_GET_CARE_EXCRETION_HARD);
                        }
                    }
                }
            });
        } else {
            // Existing adapter; the list passed in replaces the shown cards, including the null
            // passed from parseData when there are no targets.
            swipeMenuAdapter.notifyDataSetChanged(dtos);
        }
    }

    /**
     * Applies home data to the visible banner page and builds the card list; it needs bannerView
     * and currentSenior to be set, which page selection and the single-senior post ensure before
     * the request goes out.
     */
    private void parseData(ResponseInfo info) {
        ArrayList<SeniorTargetDto> seniorTargetDtos = info.getSeniorTargetDtos();
        // Finds the view for the pager's current item; if that page has not been bound yet the
        // view is null and the page decorations below are skipped while the cards still update.
        View currentView = displayViewMaps.get(bannerView.getViewPager().getCurrentItem());
        if (currentView != null) {
            // Resident modes 1 and 2 show home_title and use the top timeline button; other modes
            // hide the title and use the bottom one. Either button is shown only when
            // getTimeLine() is 1.
            if (currentSenior.getResidentMode() == 1 || currentSenior.getResidentMode() == 2) {
                currentView.findViewById(R.id.time_line_bottom).setVisibility(View.GONE);
                ((View) currentView.findViewById(R.id.home_title)).setVisibility(View.VISIBLE);
                if (info.getTimeLine() == 1) {
                    // 有时间轴按钮
                    ((View) currentView.findViewById(R.id.time_line_top)).setVisibility(View.VISIBLE);
                } else {
                    // 没有时间轴按钮
                    ((View) currentView.findViewById(R.id.time_line_top)).setVisibility(View.GONE);
                }
            } else {
                currentView.findViewById(R.id.home_title).setVisibility(View.GONE);
                if (info.getTimeLine() == 1) {
                    // 有时间轴按钮
                    ((View) currentView.findViewById(R.id.time_line_bottom)).setVisibility(View.VISIBLE);
                } else {
                    // 没有时间轴按钮
                    ((View) currentView.findViewById(R.id.time_line_bottom)).setVisibility(View.GONE);
                }
            }
        }
        if (seniorTargetDtos != null && seniorTargetDtos.size() > 0) {
            // 任一目标项 sort 为 1 时，居家老人缺失的项补充为锁定状态
            boolean isLock = false;
            Map<String, SeniorTargetDto> maps = new LinkedHashMap<>();
            String hjwd = null;
            for (SeniorTargetDto seniorTargetDto : seniorTargetDtos) {
                // The qt item is not a card; it only supplies hjwd, or an empty string when it has
                // no type map. Other items are keyed by category, so a repeated category replaces
                // the earlier item but keeps its first position.
                if ("qt".equals(seniorTargetDto.getCategory())) {
                    if (seniorTargetDto.getTypeMap() != null) {
                        hjwd = seniorTargetDto.getTypeMap().getHjwd();
                    } else {
                        hjwd = "";
                    }
                } else {
                    maps.put(seniorTargetDto.getCategory(), seniorTargetDto);
                }
                if (!isLock) {
                    if (seniorTargetDto.getSort() == 1) {
                        isLock = true;
                    } else {
                        continue;
                    }
                }
            }
            if (isDemoSenior) {
                // Demo seniors always show a fixed value, whatever the qt item held.
                hjwd = "27";
            }
            if (currentView != null) {
                // 当前环境温度
                View hjwdLayout = currentView.findViewById(R.id.temperature_layout);
                TextView hjwdView = (TextView) currentView.findViewById(R.id.temperature);
                // Null or empty hides the temperature row; otherwise the value gets a ℃ suffix.
                if (TextUtils.isEmpty(hjwd)) {
                    hjwdView.setText("");
                    hjwdLayout.setVisibility(View.GONE);
                } else {
                    hjwdView.setText(String.format("%s℃", hjwd));
                    hjwdLayout.setVisibility(View.VISIBLE);
                }
            }
            // Only for resident mode 1 with at least one sort 1 item: each of sm, yd and px that
            // the server did not send is added as a locked placeholder after the existing keys.
            if (currentSenior.getResidentMode() == 1 && isLock) {
                // 居家老人服务补充填充为锁定状态。
                if (!maps.containsKey("sm")) {
                    SeniorTargetDto seniorTargetDto = new SeniorTargetDto();
                    seniorTargetDto.setLock(true);
                    seniorTargetDto.setCategory("sm");
                    maps.put("sm", seniorTargetDto);
                }
                if (!maps.containsKey("yd")) {
                    SeniorTargetDto seniorTargetDto = new SeniorTargetDto();
                    seniorTargetDto.setLock(true);
                    seniorTargetDto.setCategory("yd");
                    maps.put("yd", seniorTargetDto);
                }
                if (!maps.containsKey("px")) {
                    SeniorTargetDto seniorTargetDto = new SeniorTargetDto();
                    seniorTargetDto.setLock(true);
                    seniorTargetDto.setCategory("px");
                    maps.put("px", seniorTargetDto);
                }
            }

            // A saved order is applied only when exactly one row exists for this senior. Saved
            // names come first, skipping names not present and repeats; the remaining cards follow
            // in map order. Example: saved "px,jc" with cards jc, ys, px gives px, jc, ys.
            List<SeniorSort> seniorSorts = SeniorSortUtil.getInstance(activity).querySortById(currentSenior.getSeniorId());
            if (seniorSorts != null && seniorSorts.size() == 1) {
                SeniorSort seniorSort = seniorSorts.get(0);
                String category_group = seniorSort.getCategory_group();
                String[] cates = category_group.split(",");
                List<SeniorTargetDto> dtos = new ArrayList<>();
                for (String str : cates) {
                    if (maps.get(str) != null && !dtos.contains(maps.get(str))) {
                        dtos.add(maps.get(str));
                    }
                }
                String[] keysArray = maps.keySet().toArray(new String[]{});
                for (String str : keysArray) {
                    if (!dtos.contains(maps.get(str))) {
                        dtos.add(maps.get(str));
                    }
                }
                refreshBasic(dtos);
            } else {
                // Without a single saved row the cards keep the map's insertion order, which is
                // the server order plus any locked placeholders at the end.
                List<SeniorTargetDto> dtos = new ArrayList<>();
                String[] keysArray = maps.keySet().toArray(new String[]{});
                for (String str : keysArray) {
                    dtos.add(maps.get(str));
                }
                refreshBasic(dtos);
            }
            // Child 0 holds the card list; the guide is tried only now, because its first target
            // sits inside the first card.
            viewSwitcher.setDisplayedChild(0);
            showShadow();
        } else {
            // No targets at all: the temperature row is cleared and hidden and the card list
            // emptied.
            if (currentView != null) {
                View hjwdLayout = currentView.findViewById(R.id.temperature_layout);
                TextView hjwdView = (TextView) currentView.findViewById(R.id.temperature);
                hjwdView.setText("");
                hjwdLayout.setVisibility(View.GONE);
            }
            refreshBasic(null);
            // Resident mode 1 switches to child 1, the recommendation list; other modes stay on
            // child 0 with no cards.
            if (currentSenior.getResidentMode() == 1) {
                viewSwitcher.setDisplayedChild(1);
                // 居家老人服务推荐
                refreshRecommend(Arrays.asList(new String[4]));
            } else {
                viewSwitcher.setDisplayedChild(0);
            }
        }
    }

    /**
     * Guide state shared with the removal callback: the three overlay views, the views they point
     * at, and the index of the step being shown.
     */
    private List<View> shadows;
    private List<View> targetViews;
    private View shadow;
    private int index;
    private View targetView;

    private void showShadow() {
        // The first guide target lives in the first card, so nothing is shown before at least one
        // card is laid out.
        if (menuRecyclerView == null || menuRecyclerView.getChildCount() == 0) {
            return;
        }
        // Defaults to true and is written false only after the last guide step is removed, so the
        // guide appears until it has been completed once.
        boolean flag = Prefs.getInstance(context).getBoolean(Prefs.KEY_IS_FIRST_ENTER_START_PAGE, true);
        // 首次进入且当前页面可见时显示引导
        if (flag && this.getUserVisibleHint() && currentSenior != null) {
            // Built once per fragment instance; once shadows is filled, later calls do nothing
            // even if the guide was left unfinished.
            if (shadows == null || shadows.size() == 0) {
                View shadow1 = View.inflate(context, R.layout.item_shadow_1, null);
                View shadow2 = View.inflate(context, R.layout.item_shadow_2, null);
                View shadow3 = View.inflate(context, R.layout.item_shadow_3, null);
                View view = menuRecyclerView.getChildAt(0);
                View target1 = view.findViewById(R.id.look_detail);
                View currentView = bannerView.getCurrentView();
                // The second and third targets come from the banner page currently shown;
                // healthImg and time_line_bottom are hidden on some pages, which the guide does
                // not check.
                View target2 = currentView.findViewById(R.id.healthImg);
                View timeLine = currentView.findViewById(R.id.time_line_bottom);
                shadows = new ArrayList<>();
                targetViews = new ArrayList<>();
                shadows.add(shadow1);
                shadows.add(shadow2);
                shadows.add(shadow3);
                targetViews.add(target1);
                targetViews.add(target2);
                targetViews.add(timeLine);
                index = 0;
                shadow = shadows.get(index);
                targetView = targetViews.get(index);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // dimen is 1dp in pixels, so the overlay is shifted 10dp left, given a 10dp right
                // margin and lifted 3dp; at a density of 3 that is -30, 30 and -9 pixels.
                int dimen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.getResources().getDisplayMetrics());
                layoutParams.leftMargin = -dimen * 10;
                layoutParams.rightMargin = dimen * 10;
                layoutParams.topMargin = -dimen * 3;
                ShadowsHelper.getInstance((Activity) context).setOnShadowEventListener(new ShadowsHelper.OnShadowEventListener() {
                    @Override
                    public void onShadowRemoved(View view) {
                        // Each removal marks the helper finished only when the last step has gone;
                        // otherwise index advances and the next overlay is shown, so the steps run
                        // in the order card detail, health image, timeline.
                        ShadowsHelper.getInstance((Activity) context).setFinished(index == shadows.size() - 1);
                        if (index == shadows.size() - 1) {
                            Prefs.getInstance(context).putBoolean(Prefs.KEY_IS_FIRST_ENTER_START_PAGE, false);
                        }
                        Log.e("sxt", "index : " + index + " flag : " + Prefs.getInstance(context).getBoolean(Prefs.KEY_IS_FIRST_ENTER_START_PAGE, true));
                        if (index < shadows.size() - 1) {
                            index++;
                            targetView = targetViews.get(index);
                            shadow = shadows.get(index);
                            ShadowsHelper.getInstance((Activity) context).showShadow(targetView, shadow, layoutParams);
                        }
                    }
                }).showShadow(targetView, shadow, layoutParams);
            }
        }
    }

    /**
     * Creates the recommendation adapter and click routing once; later calls only replace the
     * list.
     */
    private void refreshRecommend(List<String> temps) {
        if (recommendAdapter == null) {
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            recommendAdapter = new RecommendAdapter(activity, temps);
            recyclerView.setAdapter(recommendAdapter);
            recommendAdapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(int position, Object object) {
                    // Positions 0 to 3 each open their own web page with their own analytics
                    // event; any other position falls back to the page used for 0.
                    if (position == 0) {
                        StatService.onEvent(activity, "Button43", "服务推荐-家庭e养院", 1);
                        Intent iWeb = new Intent(activity, WebViewActivity.class);
                        String url = "http://eldercare.example/admin/zhihu/#/page/efamily";
                        iWeb.putExtra("URL", url);
                        startActivity(iWeb);
                    } else if (position == 1) {
                        StatService.onEvent(activity, "Button44", "服务推荐-爱自立训练营", 1);
                        Intent iWeb = new Intent(activity, WebViewActivity.class);
                        String url = "http://eldercare.example/admin/zhihu/#/page/train";
                        iWeb.putExtra("URL", url);
                        startActivity(iWeb);
                    } else if (position == 2) {
                        StatService.onEvent(activity, "Button45", "服务推荐-术后康复", 1);
                        Intent iWeb = new Intent(activity, WebViewActivity.class);
                        String url = "http://eldercare.example/admin/zhihu/#/page/snf";
                        iWeb.putExtra("URL", url);
                        startActivity(iWeb);
                    } else if (position == 3) {
                        StatService.onEvent(activity, "Button46", "服务推荐-记忆照护", 1);
                        Intent iWeb = new Intent(activity, WebViewActivity.class);
                        String url = "http://eldercare.example/admin/zhihu/#/page/mc";
                        iWeb.putExtra("URL", url);
                        startActivity(iWeb);
                    } else {
                        StatService.onEvent(activity, "Button43", "服务推荐-家庭e养院", 1);
                        Intent iWeb = new Intent(activity, WebViewActivity.class);
                        String url = "http://eldercare.example/admin/zhihu/#/page/efamily";
                        iWeb.putExtra("URL", url);
                        startActivity(iWeb);
                    }
                }
            });
        } else {
            recommendAdapter.notifyDataSetChanged(temps);
        }
    }

    /**
     * Latest list from the server; refershBanner reorders it in place and the page change listener
     * indexes into it.
     */
    private List<SeniorInfo> seniorInfos;

    /**
     * Decides demo mode from login state and the list, then always rebuilds the banner with
     * whatever arrived, even an empty or null list.
     */
    private synchronized void refreshSeniors(List<SeniorInfo> seniorInfos) {
        this.seniorInfos = seniorInfos;
        if (TextUtils.isEmpty(Prefs.getInstance(context).getTicket())) {
            isDemoSenior = true;
            LogUtil.e(TAG, "未登录状态下 获取到Demo老人");
        } else {
            if (seniorInfos != null && seniorInfos.size() != 0) {
                boolean flag = false;
                for (SeniorInfo seniorInfo : seniorInfos) {
                    // One senior with demoFlag 1 puts the whole list in demo mode.
                    if (seniorInfo.getDemoFlag() == 1) {
                        flag = true;
                        break;
                    }
                }
                isDemoSenior = flag;
            } else {
                isDemoSenior = true;
            }
            // A logged-in user with no seniors asks again, now with isDemoSenior true unless flag
            // is set, so the second answer can fill the banner with demo seniors.
            if (isDemoSenior && (seniorInfos == null || seniorInfos.size() == 0)) {
                getSeniors();
                LogUtil.e(TAG, "已经登录的状态下 获取Demo老人");
            }
        }
        refershBanner();
    }

    private void refershBanner() {
        // Cleared because every rebuild binds pages anew and positions may now belong to different
        // seniors.
        displayViewMaps.clear();
        if (currentSenior != null && seniorInfos != null && seniorInfos.size() > 0) {
            // If currentSenior is in the list, it is moved to the front. Example: list A, B, C
            // with current B is found at i = 1, removed, and reinserted at 0, giving B, A, C;
            // currentIndex then becomes 1, which start receives. The copy keeps the element
            // reachable after the removal.
            List<SeniorInfo> seniorInfos2 = new ArrayList<>(seniorInfos);
            boolean hasCurrentSenior = false;
            for (int i = 0; i < seniorInfos2.size(); i++) {
                if (currentSenior.getSeniorId() == seniorInfos2.get(i).getSeniorId()) {
                    seniorInfos.remove(i);
                    currentIndex = i;
                    hasCurrentSenior = true;
                    break;
                }
            }
            if (hasCurrentSenior) {
                seniorInfos.add(0, seniorInfos2.get(currentIndex));
                currentIndex = 1;
            }
        }

        // Found and configured once; style 0 and no auto play, so pages change only by swipe or
        // the pre and next buttons.
        if (bannerView == null) {
            bannerView = (BannerView) contentView.findViewById(R.id.bannerView);
            bannerView.setBannerStyle(0).isAutoPlay(false);
        }
        bannerView
                .setUILoader(seniorInfos, new UILoaderInterface<View>() {
                    @Override
                    public View createView(Context context) {
                        return View.inflate(context, R.layout.item_care, null);
                    }

                    @Override
                    public void displayView(Context context, Object object, int position, View view) {
                        // Binds the page, then records it under its position so parseData can find
                        // the visible page later.
                        refreshItem(context, object, view);
                        displayViewMaps.put(position, view);
                    }
                })
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        currentIndex = position;
                        currentSenior = seniorInfos.get(currentIndex);
                        if (currentSenior.getHasCarePlan() == 1) {
                            contentView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                        } else {
                            contentView.findViewById(R.id.error_layout).setVisibility(View.GONE);
                        }
                        if (!loading.isShowing()) {
                            loading.show();
                        }
                        TJProtocol.getInstance(activity).getHealth(isDemoSenior, currentSenior.getSeniorId(), GET_ZHHOME_PAGE);
                        // 切换老人
                        StatService.onEvent(activity, "Button13", "切换老人button", 1);
                        LogUtil.e(TAG, String.format("index = %s  : name = %s%s seniorId = %s", currentIndex, currentSenior.getLastName(), currentSenior.getFirstName(), currentSenior.getSeniorId()));
                    }
                }).start(currentIndex);
        // Posted to run after the pager has processed its queued work; with exactly one senior it
        // selects that senior and requests its home data here, while longer lists reach that
        // request through onPageSelected.
        bannerView.getViewPager().post(new Runnable() {
            @Override
            public void run() {
                if (seniorInfos != null && seniorInfos.size() == 1) {
                    currentIndex = 0;
                    currentSenior = seniorInfos.get(currentIndex);
                    if (!loading.isShowing()) {
                        loading.show();
                    }
                    TJProtocol.getInstance(activity).getHealth(isDemoSenior, currentSenior.getSeniorId(), GET_ZHHOME_PAGE);
                }
            }
        });
    }

    /**
     * Wires the page buttons to this fragment and fills the page from a SeniorInfo; a null view or
     * object, or any other object type, leaves the page untouched apart from the buttons.
     */
    private synchronized void refreshItem(Context context, Object object, View view) {
        if (view != null && object != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.img);
            view.findViewById(R.id.pre).setOnClickListener(this);
            view.findViewById(R.id.next).setOnClickListener(this);
            view.findViewById(R.id.time_line_top).setOnClickListener(this);
            view.findViewById(R.id.time_line_bottom).setOnClickListener(this);
            view.findViewById(R.id.recommend).setOnClickListener(this);

            TextView ageView = (TextView) view.findViewById(R.id.age);
            TextView displayNameView = (TextView) view.findViewById(R.id.displayName);
            TextView nameView = (TextView) view.findViewById(R.id.name);
            TextView numView = (TextView) view.findViewById(R.id.num);
            View relationLayout = view.findViewById(R.id.relation_layout);
            TextView relationView = (TextView) view.findViewById(R.id.relation);
            if (object instanceof SeniorInfo) {
                SeniorInfo seniorInfo = (SeniorInfo) object;
                if (seniorInfo.getBirthDate() != null) {
                    // The first dash-separated field is taken as the birth year and subtracted
                    // from the current year; month and day are not used. A non-numeric field makes
                    // parseInt throw.
                    String[] temp = seniorInfo.getBirthDate().split("-");
                    String dateFromSeconds = DateFormatUtil.getDateFromMillis(String.valueOf(System.currentTimeMillis()), "yyyy");
                    ageView.setText(String.format("%s岁", String.valueOf(Integer.parseInt(dateFromSeconds) - Integer.parseInt(temp[0]))));
                }
                nameView.setText(String.format("%s%s", seniorInfo.getLastName(), seniorInfo.getFirstName()));
                if (seniorInfos != null) {
                    // Shows the size of the whole followed list on every page, not a per-senior
                    // value.
                    numView.setText(String.format("当前关注人数: %s人", seniorInfos.size()));
                }
                if (isDemoSenior) {
                    // Demo seniors get a fixed relation text; otherwise the text is set only when
                    // the senior has a non-empty relation description, and the layout's existing
                    // text stays in place otherwise.
                    relationView.setText("朋友");
                } else {
                    if (seniorInfo.getUs() != null && !TextUtils.isEmpty(seniorInfo.getUs().getRelationDesc())) {
                        relationView.setText(seniorInfo.getUs().getRelationDesc());
                    }
                }

                // Resident modes 1 and 2 are labelled home and hide the health image; other modes
                // are labelled institution, hide home_title, and show a clickable health image,
                // which is how the healthImg case in onClick becomes reachable.
                if (seniorInfo.getResidentMode() == 1 || seniorInfo.getResidentMode() == 2) {
                    displayNameView.setText("居家");
                    ((View) view.findViewById(R.id.healthImg)).setVisibility(View.GONE);
                } else {
                    displayNameView.setText("机构");
                    ((View) view.findViewById(R.id.home_title)).setVisibility(View.GONE);
                    ((View) view.findViewById(R.id.healthImg)).setVisibility(View.VISIBLE);
                    ((View) view.findViewById(R.id.healthImg)).setOnClickListener(this);
                }

                String url = ImageUtils.getPortraitUrl(2, seniorInfo.getSeniorId());
                // A 3dp border width in pixels for the circular crop, drawn in white.
                int with = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                        context.getResources().getDisplayMetrics());

                // Demo seniors always load the default portrait; others load the portrait URL,
                // with the granny drawable as placeholder and error image unless gender is "M".
                Glide.with(context)
                        .load(isDemoSenior ? R.drawable.head_portrait : url)
                        .error(isDemoSenior || "M".equals(seniorInfo.getGender()) ? R.drawable.head_portrait : R.drawable.head_granny)
                        .placeholder(!isDemoSenior && !"M".equals(seniorInfo.getGender()) ? R.drawable.head_granny : R.drawable.head_portrait)
                        .transform(new CenterCrop(activity), new GlideCircleTransform(context,
                                with, R.color.white))
                        .into(imageView);
            }
        }
    }

    @Override
    protected int getDisplayView(LayoutInflater inflater, ViewGroup container) {
        return R.layout.fragment_care_layout;
    }
}
