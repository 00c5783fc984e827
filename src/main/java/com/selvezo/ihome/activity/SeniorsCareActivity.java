/*
 * Shows the seniors the current user follows and acts on taps according to a mode read from the
 * launching intent's "KEY_TYPE" extra. The list is fetched through TJProtocol each time the screen
 * resumes, tagged with a per-class command string. The reply arrives as a ResponseInfo event on
 * the main thread in onMessage. In every mode except TYPE_MY_CARE the list is first cut down to
 * seniors with resident mode 1, and then refresh hands it to the adapter. In my-care mode, a card
 * tap broadcasts the chosen senior and closes the screen, while the other click opens an unfollow
 * dialog whose success reply triggers a new fetch. The header's right label, and in product-list
 * mode the empty view's button, open the search screen in the same mode.
 */
package com.selvezo.ihome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.SeniorsAdapter;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.AlertDialogBuilder;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.selvezo.ihome.ws.TJProtocol;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 老人关注页
 * 1、关注的老人
 * 2、搜索老人
 */
public class SeniorsCareActivity extends HeaderActivity {

    /* ------------ flag -------------*/
    public static final int TYPE_MY_CARE = 1;            //关注老人列表
    public static final int TYPE_SEARCH = 2;            //搜索老人列表
    public static final int TYPE_DRUG_REMINDER = 3;      //用药提醒
    public static final int TYPE_BIND_NUMBER = 4;
    public static final int TYPE_BIND_DEVICES = 5;       //家庭设备绑定
    public static final int TYPE_PRODUCT_LIST = 6;       //智能硬件产品列表

    /*-----------data---------*/
    private CustomRecyclerView recyclerView;
    private SeniorsAdapter adapter;                     //老人关注列表适配器
    /**
     * Set once in initData and read by initView, refresh, the click listeners and startSearch;
     * initView must run after initData because its branches depend on it.
     */
    private int flag;
    /**
     * Appending the runtime class name makes this screen's list request recognisable in onMessage,
     * which compares it with the command echoed back in ResponseInfo.
     */
    private final String CMD_GET_SENIORS = "GET_SENIORS_CONCERNED" + getClass().getName();
    private String CMD_GET_READER = "GET_SENIOR_READER" + getClass().getName();

    /*-----------view--------*/
    private TextView bottomMessag;                      //底部文字
    private View emptyView;                             //空界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seniors_care_layout);
        // Order matters: initView branches on flag, which initData sets from the intent.
        initData();
        initView();
    }

    private void initData() {
        // A missing extra falls back to TYPE_MY_CARE, so launching without a mode shows the plain
        // follow list.
        flag = getIntent().getIntExtra("KEY_TYPE", TYPE_MY_CARE);
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        bottomMessag = findViewById(R.id.bottom_messag);

        emptyView = View.inflate(this, R.layout.item_no_date_layout, null);
        //空界面提示文字
        TextView message = emptyView.findViewById(R.id.message);
        //空界面按钮
        TextView button = emptyView.findViewById(R.id.button);
        //我的关注
        if (flag == TYPE_MY_CARE) {
            setTitle(R.string.my_care);
            message.setText(R.string.no_care_seniors);
        } else {
            // Every other mode, including TYPE_SEARCH and TYPE_BIND_NUMBER, shows the select
            // title, the bottom text and the tinted empty view; only the empty-view message and
            // button differ below.
            setTitle(R.string.select_seniors);
            bottomMessag.setVisibility(View.VISIBLE);
            emptyView.setBackgroundColor(ContextCompat.getColor(this, R.color.main_body));
            if (flag == TYPE_DRUG_REMINDER) {
                message.setText(R.string.no_care_seniors_drug);
            } else if (flag == TYPE_BIND_DEVICES) {
                message.setText(R.string.no_care_seniors_home);
            } else if (flag == TYPE_PRODUCT_LIST) {
                // Only product-list mode shows the empty-view button, letting the user go straight
                // to searching when no followed senior qualifies.
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSearch();
                    }
                });
                message.setText(R.string.no_care_seniors_home);
            } else {
                message.setText(R.string.no_care_seniors_home);
            }
        }
        // The override ignores its argument and builds its own label, so null is passed only to
        // trigger it.
        addViewToRightContainer(null);
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    public void addViewToRightContainer(View rightView) {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        textView.setText(R.string.add_care);
        // The label is handed to the header first; the cast below requires the layout params it
        // receives there to be FrameLayout.LayoutParams, and centring them puts the label in the
        // middle of its slot.
        super.addViewToRightContainer(textView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);

    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        startSearch();
    }

    /**
     * 进入老人搜索界面
     */
    private void startSearch() {
        Intent intent = new Intent(this, SeniorsSearchActivity.class);
        // The mode is passed on so the search screen can forward it to the request screen, which
        // uses it to choose where to return.
        intent.putExtra("KEY_TYPE", flag);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate lets a follow made on the search or request
        // screens appear when the user comes back.
        refreshSeniors();
    }

    /**
     * 刷新关注列表
     */
    private void refreshSeniors() {
        loading.show();
        // The last argument is the tag that onMessage later matches against info.getCmd().
        TJProtocol.getInstance(this).getCareSeniors(Prefs.getInstance(this).getUserId(), System.currentTimeMillis(), CMD_GET_SENIORS);
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo info) {
        // Any non-zero code, whatever the command, closes the loading indicator and shows the
        // server's error text.
        if (info.getCode() == 0) {
            if (CMD_GET_SENIORS.equals(info.getCmd())) {
                loading.dismiss();
                List<SeniorInfo> list = null;
                //如果为我的关注，获取所有关注的老人信息
                if (flag == TYPE_MY_CARE) {
                    list = info.getSeniors();
                } else {
                    // Non-my-care modes keep only resident-mode-1 seniors; getSeniors returns null
                    // when the reply has no list, and refresh receives that null.
                    list = getSeniors(info);
                }
                refresh(list);
            } else if ("CANCEL_CONCERN_SENIOR".equals(info.getCmd())) {
                // A successful unfollow refetches the list, which reopens the loading indicator,
                // and then closes the confirmation dialog.
                refreshSeniors();
                dialogBuilder.dismiss();
            }
        } else {
            loading.dismiss();
            Toast(info.getError());
        }
    }

    /**
     * The senior from the latest general click, set in refresh's click listener.
     */
    private SeniorInfo seniorInfo;

    /**
     * The first call creates the adapter and attaches it with a vertical layout; later calls only
     * swap its data. Both listeners are set again on every call.
     */
    private void refresh(List<SeniorInfo> list) {
        if (adapter == null) {
            adapter = new SeniorsAdapter(this, list);
            adapter.setFlag(flag);
            recyclerView.setAdapter(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false), adapter);
        } else {
            adapter.notifyDataSetChanged(list);
        }
        // Card taps act only in my-care mode: the senior goes out in a local broadcast as a
        // Serializable inside a bundle under KEY_SAVE_SENIOR, then RESULT_OK is set and the screen
        // finishes.
        adapter.setOnItemCardClickListener(new SeniorsAdapter.OnItemCardClickListener() {
            @Override
            public void onItemCardClick(int position, Object o) {
                //如果选择监护对象
                if (flag == TYPE_MY_CARE) {
                    Intent intent = new Intent("ACTION_SENIOR_CARE_SELECT");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Prefs.KEY_SAVE_SENIOR, (SeniorInfo) o);
                    intent.putExtra(Prefs.KEY_SAVE_SENIOR, bundle);
                    LocalBroadcastManager.getInstance(SeniorsCareActivity.this).sendBroadcast(intent);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }).setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, Object o) {
                // A null item is ignored. My-care mode asks to unfollow, and product-list mode
                // opens the product screen carrying the senior; other modes do nothing here.
                seniorInfo = (SeniorInfo) o;
                if (seniorInfo != null) {
                    //弹框取消关注
                    if (flag == TYPE_MY_CARE) {
                        showDialog(seniorInfo);
                    } else if (flag == TYPE_PRODUCT_LIST) {
                        //进入产品列表并带着老人信息
                        Intent intent = new Intent(SeniorsCareActivity.this, HardProductActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Prefs.KEY_SAVE_SENIOR, seniorInfo);
                        intent.putExtra(Prefs.KEY_SAVE_SENIOR, bundle);
                        startActivity(intent);
                    }

                }

            }
        });
    }

    /**
     * 只保留居住模式为1的老人
     */
    private ArrayList<SeniorInfo> getSeniors(ResponseInfo info) {
        // For resident modes 1, 2, 1 the loop keeps the first and third seniors; a reply with no
        // seniors gives an empty list rather than null.
        if (info == null || info.getSeniors() == null) {
            return null;
        }
        ArrayList<SeniorInfo> seniors = new ArrayList<>();
        for (int i = 0; i < info.getSeniors().size(); i++) {
            if (info.getSeniors().get(i).getResidentMode() == 1) {
                seniors.add(info.getSeniors().get(i));
            }
        }
        return seniors;
    }

    /**
     * Built lazily on the first unfollow and reused; showDialog replaces its message and confirm
     * listener every time.
     */
    private AlertDialogBuilder dialogBuilder;

    private void showDialog(final SeniorInfo seniorInfo) {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialogBuilder(this)
                    .setTitle(R.string.alert_title2, true)
                    .setMessageColor(R.color.black)
                    .setTitleDrawableLeft(R.drawable.i)
                    .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setLeftButtonColor(R.color.main_text_3)
                    .setLeftButtonResBg(R.drawable.gray_f6f6f6_stroke_round_2dp)
                    .setRightButtonColor(R.color.white)
                    .setRightButtonResBg(R.drawable.main_yellow_solid_round_2dp)
                    .setShowLine(true);
        }
        // The message puts the last name before the first name. The confirm listener is reset here
        // so it always unfollows the senior passed to this call.
        dialogBuilder.setMessage(String.format("您确定要取消关注%s%s，取消之后他的数据会在首页中删除", seniorInfo.getLastName(), seniorInfo.getFirstName()))
                .setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming only sends the request; the dialog stays open until the
                        // success reply in onMessage dismisses it.
                        TJProtocol.getInstance(App.getCtx()).cancelConcernSenior(seniorInfo.getSeniorId());
                    }
                });
        dialogBuilder.show();
    }
}
