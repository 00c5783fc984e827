/*
 * Shows one senior's unpaid care service package and lets the user pay for it. On start it reads
 * the senior id from the intent and requests the unpaid package. The reply comes back through
 * onMessage, and refresh uses it to fill the portrait, name, address, service list and amount. The
 * pay button opens a bottom sheet for choosing a pay method. For Alipay, the merchant account is
 * requested first, and that reply drives startAlipay2, which signs the order and runs the SDK on a
 * worker thread. The SDK result is posted back to payHandler, which on success closes the sheet
 * and reloads the package.
 */
package com.selvezo.ihome.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.CareServicePackAdapter;
import com.selvezo.ihome.adapter.PayWayAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.CodeDialogBuilder;
import com.selvezo.ihome.dialog.DialogBuilder;
import com.selvezo.ihome.json.BankAccountInfo;
import com.selvezo.ihome.json.ContractOrderInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.UnPayPackageInfo;
import com.selvezo.ihome.util.ArithTool;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.ToastUtil;
import com.selvezo.ihome.util.alipay.AuthResult;
import com.selvezo.ihome.util.alipay.OrderInfoUtil2_0;
import com.selvezo.ihome.util.alipay.PayResult;
import com.selvezo.ihome.util.glide.GlideCircleTransform;
import com.selvezo.ihome.ws.TJProtocol;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务包支付
 */
public class CareServicePackActivity extends HeaderActivity {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    public static final String SENIOR_ID = "seniorId";
    /**
     * Command tag sent with the unpaid-package request and matched against getCmd in onMessage.
     * Appending the class name keeps its replies apart from other commands such as
     * GET_BANKACCOUNT.
     */
    private final String UN_PAY_PACKAGE = "UN_PAY_PACKAGE" + getClass().getName();
    private ImageView portrait;
    private TextView name;
    private TextView amount;
    private TextView pay;
    private TextView addr;
    private ListView list;
    private UnPayPackageInfo unPayPackageInfo;
    /**
     * Zero means no senior id arrived in the intent; in that case neither the initial request nor
     * the reload after payment is made.
     */
    private int seniorId = 0;
    private DialogBuilder builder;
    private View view;
    private CodeDialogBuilder qrCodeDialogBuilder;
    /**
     * Icons passed with the pay_way_array strings to PayWayAdapter; index 0 to 3 lines up with the
     * aliPay, pos, weChatPay and unionpay constants below.
     */
    int[] imgRes = new int[]{
            R.drawable.zhifubao,
            R.drawable.pos,
            R.drawable.wechat,
            R.drawable.unionpay};
    /**
     * Index of the tapped pay row. showDialog resets it to 0 each time it opens, so Alipay is
     * chosen unless the user taps another row.
     */
    private int PAY_WAY = 0;
    private int aliPay = 0;
    private int pos = 1;
    private int weChatPay = 2;
    private int unionpay = 3;
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in startAlipay2.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(CareServicePackActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        StatService.onEvent(CareServicePackActivity.this, "Button38", "支付成功", 1);
                        // builder is non-null here because a pay result can only follow the Alipay
                        // button inside showDialog, which creates it.
                        builder.dismiss();
                        // Reloads the package after a successful payment so the list and amount
                        // match the server; this is skipped when no senior id was given.
                        if (seniorId > 0) {
                            loading.show();
                            TJProtocol.getInstance(CareServicePackActivity.this).getSeniorUnPayPackage(seniorId, UN_PAY_PACKAGE);
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(CareServicePackActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 获取alipay_open_id，调支付时作为参数extern_token 的value
                        // 传入，则支付账户为该授权账户
                        Toast.makeText(CareServicePackActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(CareServicePackActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_service_pack);
        setTitle(getResources().getString(R.string.pay_no_detail));
        portrait = ((ImageView) findViewById(R.id.portrait));
        name = ((TextView) findViewById(R.id.name));
        addr = ((TextView) findViewById(R.id.addr));
        amount = ((TextView) findViewById(R.id.amount));
        pay = ((TextView) findViewById(R.id.pay));
        list = ((ListView) findViewById(R.id.list));
        // setTransitionName exists only from API 21, so older devices skip the shared-element
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            portrait.setTransitionName("shareView");
        }
        if (getIntent() != null) {
            seniorId = getIntent().getIntExtra(SENIOR_ID, 0);
            if (seniorId > 0) {
                // loading is dismissed in onMessage when the UN_PAY_PACKAGE reply arrives, whether
                // it succeeds or fails.
                loading.show();
                TJProtocol.getInstance(this).getSeniorUnPayPackage(seniorId, UN_PAY_PACKAGE);
            }
        }
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(CareServicePackActivity.this, "Button34", "额外照护服务包订单-支付", 1);
                showDialog();
            }
        });
    }

    /**
     * Runs on the main thread for each ResponseInfo. A successful UN_PAY_PACKAGE reply parses only
     * the first memo; a null or empty memo list leaves the previous data on screen. A
     * GET_BANKACCOUNT reply goes straight to startAlipay2. Errors are shown only for the
     * unpaid-package command.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo inf) {
        if (inf.getCode() == 0) {
            if (UN_PAY_PACKAGE.equals(inf.getCmd())) {
                loading.dismiss();
                List<String> orderMemos = inf.getOrderMemos();
                Gson gson = new Gson();
                if (orderMemos != null && orderMemos.size() > 0) {
                    unPayPackageInfo = gson.fromJson(orderMemos.get(0), UnPayPackageInfo.class);
                    refresh(unPayPackageInfo);
                }
            } else if ("GET_BANKACCOUNT".equals(inf.getCmd())) {
                startAlipay2(inf.getBankAccountInfo(), inf.getDomainId());
            }
        } else {
            if (inf.getCmd().equals(UN_PAY_PACKAGE)) {
                loading.dismiss();
                Toast(inf.getError());
            }
        }

    }

    /**
     * Creates the adapter on the first call and afterwards swaps its list and notifies it, so the
     * ListView keeps one adapter for the screen's lifetime.
     */
    private void refresh(UnPayPackageInfo unPayPackageInfo) {
        String imageUrl = ImageUtils.getPortraitUrl(2, unPayPackageInfo.getSeniorId());
        // Converts 3dp into pixels for the current density; for example, 3dp gives 9px at density
        // 3.0. The portrait is drawn as a circle with a white border of this width, and
        // head_granpa is used if loading fails.
        int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        Glide.with(this)
                .load(imageUrl)
                .error(R.drawable.head_granpa)
                .bitmapTransform(new GlideCircleTransform(this, borderWidth, R.color.white))
                .into(portrait);
        addr.setText(unPayPackageInfo.getDomainName());
        name.setText(unPayPackageInfo.getSeniorName());
        if (careServicePackAdapter == null) {
            careServicePackAdapter = new CareServicePackAdapter(this, unPayPackageInfo.getArrangeInfoList());
            list.setAdapter(careServicePackAdapter);
        } else {
            careServicePackAdapter.setArrangeInfoList(unPayPackageInfo.getArrangeInfoList());
            careServicePackAdapter.notifyDataSetChanged();
        }
        updateMoneyText(unPayPackageInfo);
    }

    private CareServicePackAdapter careServicePackAdapter;

    //显示支付方式
    @SuppressLint("StringFormatMatches")
    public void showDialog() {
        // unPayPackageInfo must already be loaded here, because the price text and both pay paths
        // read it.
        PAY_WAY = 0;
        if (builder == null) {
            builder = new DialogBuilder(this, R.style.BottomSheet_Dialog_black_bg_Style);
        }
        // The sheet content is inflated again on every call while the builder is reused;
        // replaceView swaps in the new content, so the listeners below always capture the current
        // adapter.
        view = LayoutInflater.from(this).inflate(R.layout.item_select_pay_way, null);

        TextView price = (TextView) view.findViewById(R.id.price);
        StringBuilder stringBuilder = new StringBuilder(getString(R.string.price));
        // totlePrice is in cents, so it is divided by 100 and rounded to two places; for example,
        // 12345 becomes 123.45 before being formatted into price_unit.
        String money = getString(R.string.price_unit, ArithTool.roundByScale(ArithTool.div(unPayPackageInfo.getTotlePrice(), 100.0), 2));
        stringBuilder.append(money).append(getString(R.string.price_unit_yuan));
        SpannableString s = new SpannableString(stringBuilder.toString());
        // The style covers index 2 up to but not including the last character, so the first two
        // characters and the final unit character keep the default look.
        s.setSpan(new TextAppearanceSpan(this, R.style.text_style_14_color_2), 2, s.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(s);
        ListView pay_list = (ListView) view.findViewById(R.id.pay_list);

        final PayWayAdapter adapter = new PayWayAdapter(this, getResources().getStringArray(R.array.pay_way_array), imgRes);
        adapter.setOnItemClickListener(new PayWayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, PayWayAdapter.ViewHolder holder) {
                //选择支付方式
                adapter.notifyAdapter(position);
                // Only records the choice; payment starts when the sheet's pay button is tapped.
                PAY_WAY = position;
            }
        });
        pay_list.setAdapter(adapter);
        view.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付
                //* 0 = 支付宝 1 = POS机 2 = 微信 3 = 银联 */
                if (PAY_WAY == aliPay) {
                    // The Alipay path only requests the merchant account here; payment continues
                    // when the GET_BANKACCOUNT reply reaches onMessage, and the sheet stays open
                    // until payHandler sees success.
                    StatService.onEvent(CareServicePackActivity.this, "Button35", "支付选择-支付宝", 1);
                    //获取商户信息
                    TJProtocol.getInstance(CareServicePackActivity.this).getBankaccount(unPayPackageInfo.getDomainId(), "GET_BANKACCOUNT");
                } else if (PAY_WAY == pos) {
                    //POS机支付
                    builder.dismiss();
                    // With domain id 0 the sheet is already closed and nothing else is shown.
                    if (unPayPackageInfo.getDomainId() == 0) {
                        //商户信息不可获取
                    } else {
                        StatService.onEvent(CareServicePackActivity.this, "Button36", "支付选择-POS机", 1);
                        // The code content joins the user id and package id with an underscore;
                        // for example, user 7 and package 42 give "7_42".
                        String qrCodeInfo = Prefs.getInstance(CareServicePackActivity.this).getUserId() + "_" + unPayPackageInfo.getId();
                        qrCodeDialogBuilder = new CodeDialogBuilder(CareServicePackActivity.this, qrCodeInfo);
                        qrCodeDialogBuilder.show();
                    }
                } else if (PAY_WAY == weChatPay) {
                    //微信支付
                } else if (PAY_WAY == unionpay) {
                    //银联支付
                } else {
                    // Reached only when PAY_WAY matches none of the four method indices.
                    ToastUtil.showToast(CareServicePackActivity.this, R.string.please_select_pay_way);
                }
            }
        });
        // Swaps the freshly inflated content into the reused builder and shows it anchored to the
        // bottom.
        builder.replaceView(view).show(1.0, Gravity.BOTTOM);
    }

    /**
     * 支付宝支付
     */
    private void startAlipay2(BankAccountInfo account, int domainId) {
        // Stops with a warning dialog when either the app id or the signing key is empty, so
        // nothing is sent to the SDK.
        if (TextUtils.isEmpty(account.getAppid()) || TextUtils.isEmpty(account.getPkcs())) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            dialoginterface.dismiss();
                        }
                    }).show();
            return;
        }
        /**
         * 这里只是为了方便直接向商户展示支付宝的整个支付流程；所以Demo中加签过程直接放在客户端完成；
         * 真实App里，privateKey等数据严禁放在客户端，加签过程务必要放在服务端完成；
         * 防止商户私密数据泄露，造成不必要的资金损失，及面临各种安全风险；
         */
        List<ContractOrderInfo> infos = new ArrayList<>();
        // One order entry carries the package total in cents and its order number, and it is used
        // to build the Alipay parameters.
        ContractOrderInfo contractOrderInfo = new ContractOrderInfo();
        contractOrderInfo.setAllPrice(unPayPackageInfo.getTotlePrice());
        contractOrderInfo.setBookOrderNo(unPayPackageInfo.getOrderNo());
        infos.add(contractOrderInfo);
        /*
         * 这里只是为了方便直接向商户展示支付宝的整个支付流程；所以Demo中加签过程直接放在客户端完成；
         * 真实App里，privateKey等数据严禁放在客户端，加签过程务必要放在服务端完成；
         * 防止商户私密数据泄露，造成不必要的资金损失，及面临各种安全风险；
         * */
        boolean rsa2 = (account.getPkcs().length() > 0);
        // 生成订单信息及签名
        final Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(infos, account.getAppid(), rsa2);
        final String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        // rsa2 is true on every path reaching here, because an empty key returns at the check
        // above, so both the param map and getSign receive true.
        final String sign = OrderInfoUtil2_0.getSign(params, account.getPkcs(), rsa2);
        // The final order string is the encoded parameters followed by "&" and the sign part
        // returned by getSign.
        final String orderInfo = orderParam + "&" + sign;
        // payV2 blocks while the Alipay screen is open, so it runs off the main thread and hands
        // its result map to payHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CareServicePackActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onGoBack(View view) {
        // The header's back control uses normal back handling, so it behaves like the system back
        // key.
        onBackPressed();
    }

    /**
     * 更新页面支付金额
     */
    private void updateMoneyText(UnPayPackageInfo updata) {
        // A total of zero or less clears the amount and greys out the pay button. A positive total
        // is shown in yuan; for example, 5000 cents divides to 50.0 and is rounded to two places
        // after "￥".
        if (updata.getTotlePrice() <= 0) {
            amount.setText("");
            pay.setEnabled(false);
            pay.setBackgroundColor(ContextCompat.getColor(App.getCtx(), R.color.text_color_8));
        } else {
            amount.setText("￥" + ArithTool.roundByScale(ArithTool.div(updata.getTotlePrice(), 100.0), 2));
            pay.setEnabled(true);
            pay.setBackgroundColor(ContextCompat.getColor(App.getCtx(), R.color.main_yellow));
        }
    }
}
