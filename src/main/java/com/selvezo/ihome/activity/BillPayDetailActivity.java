/*
 * Shows the details of one contract order passed in through the launching intent, and for an
 * unpaid order lets the user pick a payment method and pay. onCreate reads the order from the
 * intent bundle, fills either the paid summary or the unpaid header, then appends a row to
 * otherLayout for each fee, package item and discount. Tapping the pay button opens a bottom
 * dialog; choosing Alipay asks the server for the domain's account, whose reply reaches onMessage
 * and starts startAlipay2 on a worker thread, and the result comes back to payHandler on the main
 * thread. Choosing POS shows a code dialog, and a local broadcast sent through refresh closes that
 * dialog and this screen.
 */
package com.selvezo.ihome.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.PayWayAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.CodeDialogBuilder;
import com.selvezo.ihome.dialog.DialogBuilder;
import com.selvezo.ihome.json.BankAccountInfo;
import com.selvezo.ihome.json.ContractOrderInfo;
import com.selvezo.ihome.json.PackageInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.UnPayPackageInfo;
import com.selvezo.ihome.util.ArithTool;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.ToastUtil;
import com.selvezo.ihome.util.alipay.AuthResult;
import com.selvezo.ihome.util.alipay.OrderInfoUtil2_0;
import com.selvezo.ihome.util.alipay.PayResult;
import com.selvezo.ihome.util.glide.GlideRoundTransform;
import com.selvezo.ihome.ws.TJProtocol;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Order detail screen that also acts as the click listener for the pay button and takes server
 * replies through onMessage.
 */
public class BillPayDetailActivity extends HeaderActivity implements View.OnClickListener {

    /**
     * Bottom-sheet dialog holding the payment method picker; it is created on the first showDialog
     * call and reused after that.
     */
    private DialogBuilder builder;
    /**
     * Picker content inflated once in showDialog, so the total price and list adapter are built
     * only on the first open.
     */
    private View dialogView;
    /**
     * Container that receives every fee, package and discount row that onCreate inflates, in the
     * order the blocks below run.
     */
    private LinearLayout otherLayout;
    /**
     * Order read from the intent bundle; it stays null when the bundle or the serializable extra
     * is missing, and every block that reads it checks for null first, except the pay dialog.
     */
    private ContractOrderInfo orderInfo;
    /**
     * Kept as a field so UpdateReceiver can dismiss the code dialog when a refresh broadcast
     * arrives.
     */
    private CodeDialogBuilder qrDialogBuilder;
    /**
     * Local broadcast action sent by refresh and handled by UpdateReceiver to close this screen.
     */
    private static final String ACTION_REFRESH = "com.selvezo.ihome.orderdetail.REFRESH";
    /**
     * Message.what for the payment result posted by the Alipay worker thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message.what for an authorization result; payHandler handles it, but nothing in this class
     * posts it.
     */
    private static final int SDK_CHECK_FLAG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent setup runs first so the header views exist before setTitle is called below.
        super.onCreate(savedInstanceState);
        // setNavigationBarColor exists only on API 21 and later, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_bill_pay_detail_layout);

        View payLayout = findViewById(R.id.pay_layout);
        View payNoLayout = findViewById(R.id.pay_no_layout);
        View bottomLayout = findViewById(R.id.bottom_root);
        otherLayout = (LinearLayout) findViewById(R.id.other_layout);

        // All order data comes from a bundle nested inside the intent; without it the screen stays
        // empty and only the receiver gets registered.
        Bundle bundle = getIntent().getBundleExtra(Prefs.KEY_PAY_OBJECT);
        if (bundle != null) {
            orderInfo = (ContractOrderInfo) bundle.getSerializable(Prefs.KEY_BILL_PAY_DETAIL);
            // getBoolean returns false when the key is absent, so a missing flag shows the unpaid
            // layout with the pay button.
            boolean hasPayed = bundle.getBoolean(Prefs.KEY_PAY_STATE);
            // Paid orders show the summary block and hide the bottom pay bar, so no payment can
            // start from this branch.
            if (hasPayed) {
                setTitle(getString(R.string.pay_have_detail));
                payLayout.setVisibility(View.VISIBLE);
                payNoLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);

                TextView tv_pay_date = (TextView) findViewById(R.id.tv_pay_date);
                TextView tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
                TextView tv_order_type = (TextView) findViewById(R.id.tv_order_type);
                TextView tv_service_obj = (TextView) findViewById(R.id.tv_service_obj);
                TextView tv_pay_obj = (TextView) findViewById(R.id.tv_pay_obj);
                TextView tv_service_orgnazition = (TextView) findViewById(R.id.tv_service_orgnazition);
                TextView tv_bill_date = (TextView) findViewById(R.id.tv_bill_date);
                TextView tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);

                if (orderInfo != null) {
                    // The payment time is parsed to milliseconds and formatted back as yyyy-MM-dd
                    // HH:mm, then each dash becomes a slash, giving a yyyy/MM/dd HH:mm shape; with
                    // no time the row is hidden.
                    if (!TextUtils.isEmpty(orderInfo.getPaymentTime())) {
                        tv_pay_date.setText(String.format("支付时间: %s",
                                DateFormatUtil.getDateFromMillis(String.valueOf(DateFormatUtil.getMillisFromDate(orderInfo.getPaymentTime())),
                                        "yyyy-MM-dd HH:mm").replaceAll("-", "/")));
                        tv_pay_date.setVisibility(View.VISIBLE);
                    } else {
                        tv_pay_date.setVisibility(View.GONE);
                    }

                    // isPackageInfo picks between the two order type labels.
                    tv_order_type.setText(String.format("订单类型: %s",
                            getString(orderInfo.isPackageInfo() ? R.string.order_package : R.string.order_normal)));
                    tv_service_obj.setText(String.format("服务对象: %s", orderInfo.getDisplayName()));
                    tv_pay_obj.setText(String.format("支付用户: %s", orderInfo.getUserName()));
                    tv_service_orgnazition.setText(String.format("服务机构: %s", orderInfo.getDomainName()));
                    tv_pay_type.setText(orderInfo.getTypeName());

                    // The period row needs both ends; if either is empty the whole row is hidden
                    // rather than showing half a range.
                    if (!TextUtils.isEmpty(orderInfo.getBeginTime()) && !TextUtils.isEmpty(orderInfo.getEndTime())) {
                        tv_bill_date.setText(String.format("订单周期: %s - %s",
                                DateFormatUtil.getDateFromMillis(String.valueOf(DateFormatUtil.getMillisFromDate(orderInfo.getBeginTime())),
                                        "yyyy-MM-dd").replaceAll("-", "/"),
                                DateFormatUtil.getDateFromMillis(String.valueOf(DateFormatUtil.getMillisFromDate(orderInfo.getEndTime())),
                                        "yyyy-MM-dd").replaceAll("-", "/")));
                    } else {
                        tv_bill_date.setVisibility(View.GONE);
                    }

                    // The stored total is divided by 100 and kept to two decimals, so a stored
                    // 12345 shows as 123.45.
                    double price = ArithTool.div(orderInfo.getTotlePrice(), 100, 2);
                    String descrip = String.format("实付款: %s%s", getString(R.string.unit), price);
                    SpannableString msp = new SpannableString(descrip);
                    // Index just past the currency unit: the first span covers the label and the
                    // unit in the smaller style, the second covers the amount in the larger one.
                    int length = descrip.indexOf(getString(R.string.unit)) + 1;
                    msp.setSpan(new TextAppearanceSpan(this, R.style.text_12_color_white_style), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new TextAppearanceSpan(this, R.style.text_18_color_white_style), length, descrip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_pay_price.setText(msp);
                }
            } else {
                // Unpaid orders show the header card and the bottom bar whose pay button opens the
                // method picker.
                setTitle(getString(R.string.pay_no_detail));
                payLayout.setVisibility(View.GONE);
                payNoLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);

                TextView tv_date = (TextView) findViewById(R.id.tv_date);
                ImageView senior_img = (ImageView) findViewById(R.id.bill_img);
                TextView senior_name = (TextView) findViewById(R.id.bill_senior_name);
                TextView senior_address = (TextView) findViewById(R.id.bill_address);
                TextView senior_title = (TextView) findViewById(R.id.bill_title);
                TextView tv_price = (TextView) findViewById(R.id.tv_price);
                TextView tv_pay = (TextView) findViewById(R.id.tv_pay);
                // This activity's onClick reacts only to this view's id.
                tv_pay.setOnClickListener(this);
                // The transition name matches this image up with a shared element from the
                // launching screen; the API exists only from Android 5.0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    senior_img.setTransitionName("shareView");
                }

                if (orderInfo != null) {
                    // Unlike the paid branch, begin and end are formatted here without an
                    // emptiness check.
                    tv_date.setText(String.format("%s - %s",
                            DateFormatUtil.getDateFromMillis(String.valueOf(DateFormatUtil
                                    .getMillisFromDate(orderInfo.getBeginTime())), "yyyy-MM-dd").replaceAll("-", "/"),
                            DateFormatUtil.getDateFromMillis(String.valueOf(DateFormatUtil
                                    .getMillisFromDate(orderInfo.getEndTime())), "yyyy-MM-dd").replaceAll("-", "/")));
                    senior_name.setText(orderInfo.getDisplayName());
                    senior_address.setText(orderInfo.getDomainName());
                    senior_title.setText(orderInfo.isPackageInfo() ? R.string.order_package : R.string.order_normal);
                    // Loads the portrait for the order's senior id with rounded corners, and shows
                    // the default head drawable if loading fails.
                    Glide.with(this)
                            .load(ImageUtils.getPortraitUrl(2, orderInfo.getSeniorId()))
                            .error(R.drawable.head_granpa)
                            .bitmapTransform(new GlideRoundTransform(this, 4, 10, R.color.gray_eeeeee))
                            .into(senior_img);

                    double price = ArithTool.div(orderInfo.getTotlePrice(), 100, 2);
                    // The price_unit format gets the amount rounded to two places; the span split
                    // at index 1 assumes the unit is the first character of the result.
                    String descrip = getString(R.string.price_unit, ArithTool.roundByScale(price, 2));
                    SpannableString msp = new SpannableString(descrip);
                    msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_style_15), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_style_19), 1, descrip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_price.setText(msp);
                }
            }

            // The fee rows below are built for both paid and unpaid orders.
            if (orderInfo != null) {
                // Placeholder row, added first and hidden; it becomes visible only when the
                // package list holds an item whose base flag is 1000, and the loop below fills it
                // through the views looked up here.
                View zhekou_layout = LayoutInflater.from(this).inflate(R.layout.item_pay_zhekou, null);
                otherLayout.addView(zhekou_layout);
                zhekou_layout.setVisibility(View.GONE);
                TextView tv_title = (TextView) zhekou_layout.findViewById(R.id.tv_special_title);
                TextView tv_num = (TextView) zhekou_layout.findViewById(R.id.tv_special_num);
                TextView tv_zk = (TextView) zhekou_layout.findViewById(R.id.tv_zk);
                TextView tv_before = (TextView) zhekou_layout.findViewById(R.id.tv_zk_before_value);
                TextView tv_after = (TextView) zhekou_layout.findViewById(R.id.tv_zk_after_value);
                tv_title.setText(R.string.string_jctc);
                // The bed information is a JSON string decoded into PackageInfo; any parse error
                // is caught below, so rows already added stay on screen.
                String bedPriceInfo = orderInfo.getBedPriceJson();
                if (bedPriceInfo != null) {
                    Gson gson = new Gson();
                    try {
                        PackageInfo bedInfo = gson.fromJson(bedPriceInfo, PackageInfo.class);
                        if (bedInfo != null) {
                            // The row appears only when the decoded price is positive, but the
                            // amount shown comes from the order's bed price, not the decoded one.
                            if (bedInfo.getPrice() > 0) {
                                View layout = LayoutInflater.from(this).inflate(R.layout.item_pay_zhekou, null);
                                otherLayout.addView(layout);
                                TextView title = (TextView) layout.findViewById(R.id.tv_special_title);
                                TextView num = (TextView) layout.findViewById(R.id.tv_special_num);
                                TextView zk = (TextView) layout.findViewById(R.id.tv_zk);
                                TextView zk_before = (TextView) layout.findViewById(R.id.tv_zk_before_value);
                                TextView zk_after = (TextView) layout.findViewById(R.id.tv_zk_after_value);
                                // Type id 18 switches the row title from string_cwf to string_rtf.
                                if (orderInfo.getTypeId() == 18) {
                                    title.setText(R.string.string_rtf);
                                } else
                                    title.setText(R.string.string_cwf);
                                num.setText(String.format("x%s", bedInfo.getNumber()));
                                double price = orderInfo.getBedPrice();
                                double has = ArithTool.div(price, 100, 2);
                                // Amount is the bed price divided by 100, rounded to two places
                                // and prefixed by the unit and a space; the first character gets
                                // the smaller style.
                                String span = String.format("%s %s"
                                        , getString(R.string.unit)
                                        , ArithTool.roundByScale(ArithTool.div(price, 100, 2), 2));
                                SpannableString msp = new SpannableString(span);
                                msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_15_color_2_span_style), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_18_color_2_span_style), 1, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                zk_after.setText(msp);

                                // A discount of 0 means none: the rate label stays INVISIBLE so it
                                // still holds its space, while the struck price is removed from
                                // the layout.
                                if (orderInfo.getDiscount() == 0) {
                                    zk.setVisibility(View.INVISIBLE);
                                    zk_before.setText("");
                                    zk_before.setVisibility(View.GONE);
                                } else {
                                    zk.setVisibility(View.VISIBLE);
                                    // The discount is stored as a whole number out of 100. With
                                    // discount 85 the rate is 0.85, the label reads 8.5折, and a
                                    // paid 85.00 gives 85.00 / 0.85 = 100.00 as the pre-discount
                                    // price.
                                    double zk_value = ArithTool.div(orderInfo.getDiscount(), 100, 2);
                                    double zk_text = ArithTool.div(has, zk_value, 2);
                                    String charSequence = String.format("%s折", ArithTool.mul(zk_value, 10));
                                    zk.setText(charSequence);
                                    zk_before.setVisibility(View.VISIBLE);

                                    String before = ArithTool.roundByScale(zk_text, 2);
                                    String text = String.format("%s%s", getString(R.string.unit), before);
                                    Spannable spannable = new SpannableString(text);
                                    // The strike runs from index 0 for as many characters as the
                                    // rounded amount has, counted on text that begins with the
                                    // unit.
                                    spannable.setSpan(new StrikethroughSpan(), 0, before.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    zk_before.setText(spannable);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The row appears for any non-zero value, negative included, and shows it divided
                // by 100 to two places.
                if (orderInfo.getUpdatePrice() != 0) {
                    View layout = LayoutInflater.from(this).inflate(R.layout.item_pay_nomal, null);
                    otherLayout.addView(layout);
                    TextView title = (TextView) layout.findViewById(R.id.tv_other_title);
                    TextView value = (TextView) layout.findViewById(R.id.tv_other_value);
                    title.setText(R.string.string_cwsjf);
                    String text = String.format("%s %s", getString(R.string.unit), ArithTool.roundByScale(ArithTool.div(orderInfo.getUpdatePrice(), 100, 2), 2));
                    SpannableString msp = new SpannableString(text);
                    msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_15_color_2_span_style), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_18_color_2_span_style), 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    value.setText(msp);
                }

                // Package contents arrive as a JSON array decoded into a LinkedList of PackageInfo
                // through a TypeToken, since the element type cannot be passed as a plain class.
                String priceInfo = orderInfo.getPackageInfoJson();
                if (priceInfo != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<LinkedList<PackageInfo>>() {
                    }.getType();
                    try {
                        LinkedList<PackageInfo> priceList = gson.fromJson(priceInfo, type);
                        // An empty or null list adds nothing; otherwise a header row showing the
                        // order's package price comes first, followed by one row per item.
                        if (priceList != null && priceList.size() > 0) {
                            View layout = LayoutInflater.from(this).inflate(R.layout.item_pay_zhekou, null);
                            otherLayout.addView(layout);
                            TextView title = (TextView) layout.findViewById(R.id.tv_special_title);
                            TextView after = (TextView) layout.findViewById(R.id.tv_zk_after_value);
                            title.setText(R.string.string_djfu);
                            String temp1 = ArithTool.roundByScale(ArithTool.div(orderInfo.getPackagePrice(), 100, 2), 2);
                            String temp2 = String.format("%s %s", getString(R.string.unit), temp1);
                            SpannableString content = new SpannableString(temp2);
                            content.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_15_color_2_span_style), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            content.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_18_color_2_span_style), 1, temp2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Every branch of this check sets the same package price text on the
                            // header row.
                            if (orderInfo.getDiscount() == 0) {
                                after.setText(content);
                            } else {
                                if (orderInfo.getTypeId() > 7 && orderInfo.getDiscount() > 0) {
                                    after.setText(content);
                                } else {
                                    after.setText(content);
                                }
                            }
                            for (int i = 0; i < priceList.size(); i++) {
                                PackageInfo info = priceList.get(i);
                                // Items flagged 1000 fill the placeholder row built earlier
                                // instead of adding a new one; if several carry the flag, the last
                                // one processed stays on screen.
                                if (info.getBaseFlag() == 1000) {
                                    zhekou_layout.setVisibility(View.VISIBLE);
                                    String charSequence = String.format("x%s", info.getNumber());
                                    tv_num.setText(charSequence);
                                    // Line total is count times unit price, then divided by 100.
                                    // With 2 units at 3000 the row shows 60.00.
                                    double orginPrice = ArithTool.mul(info.getNumber(), info.getPrice());
                                    double now = ArithTool.div(orginPrice, 100, 2);
                                    String text = String.format("%s%s", getString(R.string.unit), ArithTool.roundByScale(now, 2));
                                    SpannableString msp = new SpannableString(text);
                                    msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_15_color_2_span_style), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_18_color_2_span_style), 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tv_after.setText(msp);
                                    if (orderInfo.getDiscount() == 0) {
                                        tv_zk.setVisibility(View.INVISIBLE);
                                        tv_before.setText("");
                                        tv_before.setVisibility(View.GONE);
                                    } else {
                                        tv_before.setVisibility(View.VISIBLE);
                                        tv_zk.setVisibility(View.VISIBLE);
                                        double zk_value = ArithTool.div(orderInfo.getDiscount(), 100, 2);
                                        // The pre-discount amount is the line total divided by the
                                        // order discount rate, e.g. 60.00 / 0.75 = 80.00 with the
                                        // label 7.5折.
                                        double zk_text = ArithTool.div(now, zk_value, 2);
                                        String charSequence1 = String.format("%s折", ArithTool.mul(zk_value, 10));
                                        tv_zk.setText(charSequence1);
                                        tv_before.setVisibility(View.VISIBLE);
                                        String before = ArithTool.roundByScale(zk_text, 2);
                                        Spannable spannable = new SpannableString(before);
                                        spannable.setSpan(new StrikethroughSpan(), 0, String.valueOf(zk_text).length(),
                                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        tv_before.setText(spannable);
                                    }
                                } else {
                                    // Each other item gets its own indented row from the second
                                    // layout, added to otherLayout only after all of its fields
                                    // are set.
                                    View layout_zk = LayoutInflater.from(this).inflate(R.layout.item_pay_zhekou_2, null);
                                    TextView title_zk = (TextView) layout_zk.findViewById(R.id.tv_special_title);
                                    TextView num_zk = (TextView) layout_zk.findViewById(R.id.tv_special_num);
                                    TextView zk_zk = (TextView) layout_zk.findViewById(R.id.tv_zk);
                                    TextView zk_before_zk = (TextView) layout_zk.findViewById(R.id.tv_zk_before_value);
                                    TextView zk_after_zk = (TextView) layout_zk.findViewById(R.id.tv_zk_after_value);

                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) title_zk.getLayoutParams();
                                    // Converts 5 dp to pixels for the current screen density
                                    // before it is used as the title's start margin.
                                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                                    layoutParams.setMarginStart(margin);
                                    // Replaces the title's left drawable with a transparent colour
                                    // and switches to the item text style, so these rows look like
                                    // sub-rows of the package header.
                                    title_zk.setCompoundDrawables(new ColorDrawable(ContextCompat
                                            .getColor(this, android.R.color.transparent)), null, null, null);
                                    title_zk.setTextColor(ContextCompat.getColor(this, R.color.text_color_3));
                                    title_zk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                                    title_zk.setText(info.getName());
                                    num_zk.setText(String.format("x%s", info.getNumber()));
                                    // Items without a discount show their unit price divided by
                                    // 100, or the zengsong text when that price is zero or
                                    // negative; the item count does not enter this amount.
                                    if (info.getDiscount() == 0f) {
                                        zk_before_zk.setText("");
                                        zk_zk.setVisibility(View.INVISIBLE);
                                        zk_before_zk.setVisibility(View.GONE);
                                        // baoFei
                                        double now = ArithTool.div(info.getPrice(), 100, 2);
                                        if (now <= 0) {
                                            zk_after_zk.setText(R.string.zengsong);
                                        } else {
                                            zk_after_zk.setText(String.format("%s%s", getString(R.string.unit), ArithTool.roundByScale(now, 2)));
                                        }
                                    } else {
                                        // Discounted items: paid = count × unit price × rate and
                                        // struck = count × unit price. With price 5000, discount
                                        // 80 and 3 units: 50.00 × 0.80 = 40.0, paid 120.00, struck
                                        // 150.00, label 8.0折.
                                        double now = ArithTool.div(info.getPrice(), 100, 2);
                                        double zk = ArithTool.div(info.getDiscount(), 100, 2);
                                        double zk_price = ArithTool.mul(now, zk);
                                        double has = ArithTool.mul(info.getNumber(), zk_price);
                                        double strike = ArithTool.mul(now, info.getNumber());
                                        if (now <= 0) {
                                            zk_after_zk.setText(R.string.zengsong);
                                        } else {
                                            zk_after_zk.setText(String.format("%s%s", getString(R.string.unit),
                                                    ArithTool.roundByScale(has, 2)));
                                            // The rate label and struck price appear only for a
                                            // rate strictly between 0 and 1; a rate of 1 or more
                                            // or of 0 or less shows just the paid amount.
                                            if (zk <= 0 || zk >= 1 || now <= 0) {
                                                zk_zk.setVisibility(View.INVISIBLE);
                                                zk_before_zk.setVisibility(View.GONE);
                                            } else {
                                                zk_zk.setText(String.format("%s折", ArithTool.mul(zk, 10)));
                                                zk_zk.setVisibility(View.VISIBLE);
                                                zk_before_zk.setVisibility(View.VISIBLE);
                                                Spannable spannable = new SpannableString(String.format("%s%s", getString(R.string.unit),
                                                        ArithTool.roundByScale(strike, 2)));
                                                // Only the characters at the start of the text, as
                                                // many as the rounded amount has, get the strike.
                                                spannable.setSpan(new StrikethroughSpan(), 0, String.valueOf(ArithTool
                                                        .roundByScale(strike, 2)).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                zk_before_zk.setText(spannable);
                                            }
                                        }
                                    }
                                    otherLayout.addView(layout_zk);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Arranged packages that are not yet paid are listed in a separate block: a header
                // row with the package total, then one row per arranged item.
                UnPayPackageInfo orderInfoUnPayPackageInfo = orderInfo.getUnPayPackageInfo();
                if (orderInfoUnPayPackageInfo != null && orderInfoUnPayPackageInfo.getArrangeInfoList() != null &&
                        orderInfoUnPayPackageInfo.getArrangeInfoList().size() > 0) {
                    View layout = LayoutInflater.from(this).inflate(R.layout.item_pay_zhekou, null);
                    otherLayout.addView(layout);
                    TextView title = (TextView) layout.findViewById(R.id.tv_special_title);
                    TextView after = (TextView) layout.findViewById(R.id.tv_zk_after_value);
                    title.setText(R.string.string_djfu);
                    // The header total is the unpaid package's total divided by 100 to two places.
                    double orginPrice = ArithTool.div(orderInfoUnPayPackageInfo.getTotlePrice(), 100, 2);
                    String temp1 = ArithTool.roundByScale(orginPrice, 2);
                    String temp2 = String.format("%s %s", getString(R.string.unit), temp1);
                    SpannableString content = new SpannableString(temp2);
                    content.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_15_color_2_span_style), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_18_color_2_span_style), 1, temp2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    after.setText(content);

                    // Rows are built like the item rows above, but the price comes from the item's
                    // original price, and no base-flag row is singled out.
                    for (int i = 0; i < orderInfoUnPayPackageInfo.getArrangeInfoList().size(); i++) {
                        UnPayPackageInfo.Package p = orderInfoUnPayPackageInfo.getArrangeInfoList().get(i);
                        View layout_zk = LayoutInflater.from(this).inflate(R.layout.item_pay_zhekou_2, null);
                        TextView title_zk = (TextView) layout_zk.findViewById(R.id.tv_special_title);
                        TextView num_zk = (TextView) layout_zk.findViewById(R.id.tv_special_num);
                        TextView zk_zk = (TextView) layout_zk.findViewById(R.id.tv_zk);
                        TextView zk_before_zk = (TextView) layout_zk.findViewById(R.id.tv_zk_before_value);
                        TextView zk_after_zk = (TextView) layout_zk.findViewById(R.id.tv_zk_after_value);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) title_zk.getLayoutParams();
                        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                                .getDisplayMetrics());
                        layoutParams.setMarginStart(margin);
                        title_zk.setCompoundDrawables(new ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)), null, null, null);
                        title_zk.setTextColor(ContextCompat.getColor(this, R.color.text_color_3));
                        title_zk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        title_zk.setText(p.getName());
                        num_zk.setText(String.format("x%s", p.getNumber()));
                        // With no discount the row shows the original unit price divided by 100,
                        // or the zengsong text when it is zero or negative.
                        if (p.getDiscount() == 0) {
                            double orginPrice2 = ArithTool.div(p.getOrginPrice(), 100, 2);
                            if (orginPrice2 <= 0) {
                                zk_after_zk.setText(R.string.zengsong);
                            } else {
                                zk_after_zk.setText(String.format("%s%s", getString(R.string.unit), ArithTool.roundByScale(orginPrice2, 2)));
                            }
                            zk_before_zk.setText("");
                            zk_zk.setVisibility(View.INVISIBLE);
                            zk_before_zk.setVisibility(View.GONE);
                        } else {
                            // Same arithmetic as the package items: paid = count × original price
                            // × rate, struck = count × original price. With price 2000, discount
                            // 50 and 2 units: paid 20.00, struck 40.00, label 5.0折.
                            double orginPrice2 = ArithTool.div(p.getOrginPrice(), 100, 2);
                            double zk = ArithTool.div(p.getDiscount(), 100, 2);
                            double zk_string = ArithTool.mul(orginPrice2, zk);
                            double has = ArithTool.mul(p.getNumber(), zk_string);
                            double strike = ArithTool.mul(orginPrice2, p.getNumber());
                            // A free item hides both the struck price and the rate label with
                            // GONE, so neither takes space.
                            if (orginPrice2 <= 0) {
                                zk_after_zk.setText(R.string.zengsong);
                                zk_before_zk.setVisibility(View.GONE);
                                zk_zk.setVisibility(View.GONE);
                            } else {
                                zk_after_zk.setText(String.format("%s%s", getString(R.string.unit),
                                        ArithTool.roundByScale(has, 2)));
                                // The discount display needs a rate strictly between 0 and 1; any
                                // other rate shows the paid amount alone.
                                if (zk <= 0 || zk >= 1 || orginPrice2 <= 0) {
                                    zk_zk.setVisibility(View.INVISIBLE);
                                    zk_before_zk.setVisibility(View.GONE);
                                } else {
                                    zk_zk.setText(String.format("%s折", ArithTool.mul(zk, 10)));
                                    zk_zk.setVisibility(View.VISIBLE);
                                    zk_before_zk.setVisibility(View.VISIBLE);
                                    String before = ArithTool.roundByScale(strike, 2);
                                    Spannable spannable = new SpannableString(String.format("%s%s", getString(R.string.unit), before));
                                    spannable.setSpan(new StrikethroughSpan(), 0, before.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    zk_before_zk.setText(spannable);
                                }
                            }
                        }
                        otherLayout.addView(layout_zk);
                    }
                }

                // Each of the four fee rows that follow is added only when its value is non-zero,
                // in this fixed order, and shows the value divided by 100 to two places after the
                // unit.
                if (orderInfo.getMedicalMargin() != 0) {
                    View layout = LayoutInflater.from(this).inflate(R.layout.item_pay_nomal, null);
                    otherLayout.addView(layout);
                    TextView title = (TextView) layout.findViewById(R.id.tv_other_title);
                    TextView value = (TextView) layout.findViewById(R.id.tv_other_value);
                    title.setText(R.string.string_yjbq);
                    String text = String.format("%s %s", getString(R.string.unit), ArithTool
                            .roundByScale(ArithTool.div(orderInfo.getMedicalMargin(), 100, 2), 2));
                    SpannableString msp = new SpannableString(text);
                    msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_15_color_2_span_style), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_18_color_2_span_style), 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    value.setText(msp);
                }

                // Same pattern as the row above, for the bucao fee.
                if (orderInfo.getBucaoFee() != 0) {
                    View layout = LayoutInflater.from(this).inflate(R.layout.item_pay_nomal, null);
                    otherLayout.addView(layout);
                    TextView title = (TextView) layout.findViewById(R.id.tv_other_title);
                    TextView value = (TextView) layout.findViewById(R.id.tv_other_value);
                    title.setText(R.string.string_bcf);
                    String text = String.format("%s %s", getString(R.string.unit), ArithTool.roundByScale(ArithTool.div(orderInfo.getBucaoFee(), 100, 2), 2));
                    SpannableString msp = new SpannableString(text);
                    msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_15_color_2_span_style), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_18_color_2_span_style), 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    value.setText(msp);
                }

                // Same pattern, for the agency fee.
                if (orderInfo.getAgencyFee() != 0) {
                    View layout = LayoutInflater.from(this).inflate(R.layout.item_pay_nomal, null);
                    otherLayout.addView(layout);
                    TextView title = (TextView) layout.findViewById(R.id.tv_other_title);
                    TextView value = (TextView) layout.findViewById(R.id.tv_other_value);
                    title.setText(R.string.string_dbf);
                    String text = String.format("%s %s", getString(R.string.unit), ArithTool.roundByScale(ArithTool.div(orderInfo.getAgencyFee(), 100, 2), 2));
                    SpannableString msp = new SpannableString(text);
                    msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_15_color_2_span_style), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_18_color_2_span_style), 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    value.setText(msp);
                }

                // Same pattern, for the deductible amount; like the other rows, the stored value
                // is shown as it is, and no sign is added.
                if (orderInfo.getDeductible() != 0) {
                    View layout = LayoutInflater.from(this).inflate(R.layout.item_pay_nomal, null);
                    otherLayout.addView(layout);
                    TextView title = (TextView) layout.findViewById(R.id.tv_other_title);
                    TextView value = (TextView) layout.findViewById(R.id.tv_other_value);
                    title.setText(R.string.string_cjdk);
                    String text = String.format("%s %s", getString(R.string.unit), ArithTool.roundByScale(ArithTool.div(orderInfo.getDeductible(), 100, 2), 2));
                    SpannableString msp = new SpannableString(text);
                    msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_15_color_2_span_style), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new TextAppearanceSpan(App.getCtx(), R.style.text_18_color_2_span_style), 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    value.setText(msp);
                }
            }
        }

        // The receiver is registered for every launch, even with no bundle, so a refresh broadcast
        // always closes this screen; onDestroy unregisters it.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter(ACTION_REFRESH);
        localBroadcastManager.registerReceiver(receiver, filter);

        super.onStart();
    }

    /**
     * Icons for the payment list, in the same order as the method index constants below and the
     * pay_way_array entries that the adapter receives with them.
     */
    int[] imgRes = {R.drawable.zhifubao, R.drawable.pos, R.drawable.wechat, R.drawable.unionpay};

    //0 aliPay, 1 pos, 2 weChat, 3 unionpay
    private int PAY_WAY = 0;
    /**
     * Index constants compared with PAY_WAY in the pay button handler; each matches a position in
     * the list.
     */
    private int aliPay = 0;
    private int pos = 1;
    private int weChatPay = 2;
    private int unionpay = 3;

    /**
     * Created on the main thread when the activity is constructed, so it takes the main looper and
     * its callbacks can show toasts and finish the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The worker thread puts the map returned by payV2 into msg.obj, so this cast
                    // matches what startAlipay2 sends.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success closes the detail screen; on failure the screen stays open so
                        // the user can try again.
                        Toast.makeText(BillPayDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(BillPayDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Reads status, result code and auth code from the map; both must match for
                    // the success toast.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(BillPayDetailActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(BillPayDetailActivity.this,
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
     * EventBus delivers server replies on the main thread, so the Alipay flow can start from here
     * without switching threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessage(ResponseInfo msg) {
        // Any reply with a non-zero code shows its error text, whatever command it answers.
        if (msg.getCode() == 0) {
            String cmd = msg.getCmd();
            // Only the account reply asked for by the pay button's Alipay branch starts a payment;
            // other successful replies are ignored here.
            if ("GET_BANKACCOUNT_2".equals(cmd)) {
                BankAccountInfo bankAccountInfo = msg.getBankAccountInfo();
                startAlipay2(bankAccountInfo, msg.getDomainId());
            }
        } else {
            ToastUtil.showToast(this, msg.getError());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                // The only view given this listener is the unpaid pay button, so this case is the
                // single entry point to the picker.
                showDialog();
                break;
        }
    }

    @SuppressLint("StringFormatMatches")
    public void showDialog() {
        // Each opening resets the chosen method to Alipay, the first list entry.
        PAY_WAY = 0;
        if (builder == null) {
            builder = new DialogBuilder(this, R.style.BottomSheet_Dialog_black_bg_Style);
        }
        if (dialogView == null) {
            dialogView = LayoutInflater.from(this).inflate(R.layout.item_select_pay_way, null);
            TextView price = (TextView) dialogView.findViewById(R.id.price);
            // The payable total is the sum of these order amounts, kept in the same units as
            // stored; it is saved on the order with setAllPrice.
            int priceValue = orderInfo.getAmountsPayable() + orderInfo.getAddtionPayable() +
                    orderInfo.getMedicalMargin() + orderInfo.getAgencyFee() + orderInfo.getBucaoFee() +
                    orderInfo.getInsuranceFee() + orderInfo.getDeductible();
            orderInfo.setAllPrice(priceValue);

            // The label is the price text, the amount divided by 100 in price_unit, then the yuan
            // suffix; the style span skips the first two characters and the last one, so it
            // assumes the label and suffix lengths in the resources.
            String src = getString(R.string.price)
                    + getString(R.string.price_unit, "" + ArithTool.div(priceValue, 100, 2))
                    + getString(R.string.price_unit_yuan);
            SpannableString msp = new SpannableString(src);
            msp.setSpan(new TextAppearanceSpan(this, R.style.text_style_14_color_2),
                    2, src.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(msp);
            ListView payWayList = (ListView) dialogView.findViewById(R.id.pay_list);
            // The adapter pairs the names from pay_way_array with imgRes by position.
            PayWayAdapter adapter = new PayWayAdapter(this, getResources().getStringArray(R.array.pay_way_array), imgRes);
            adapter.setOnItemClickListener(new PayWayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, PayWayAdapter.ViewHolder holder) {
                    // The adapter marks the tapped entry and PAY_WAY records its position for the
                    // pay button.
                    adapter.notifyAdapter(position);
                    PAY_WAY = position;
                }
            });
            payWayList.setAdapter(adapter);
            dialogView.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Alipay does not pay at once: it requests the account of the order's domain,
                    // tagged with the command name that onMessage checks.
                    if (PAY_WAY == aliPay) {
                        TJProtocol.getInstance(BillPayDetailActivity.this).getBankaccount(orderInfo.getDomainId(),
                                "GET_BANKACCOUNT_2");
                    } else if (PAY_WAY == pos) {
                        // The picker closes before the code dialog opens; nothing is shown when
                        // the order has domain id 0.
                        builder.dismiss();
                        if (orderInfo.getDomainId() != 0) {
                            orderInfo.getAllPrice();
                            // The code dialog gets the current user id and order id joined by an
                            // underscore.
                            String txn = Prefs.getInstance(BillPayDetailActivity.this).getUserId() + "_" + orderInfo.getOrderId();
                            qrDialogBuilder = new CodeDialogBuilder(BillPayDetailActivity.this, txn);
                            qrDialogBuilder.show();
                        }
                    } else if (PAY_WAY == weChatPay || PAY_WAY == unionpay) {

                    } else {
                        // Reached only when PAY_WAY is outside 0 to 3.
                        ToastUtil.showToast(BillPayDetailActivity.this, R.string.please_select_pay_way);
                    }
                }
            });
        }
        // The cached view goes back into the cached dialog each time, shown at the bottom of the
        // screen.
        builder.replaceView(dialogView).show(1.0, Gravity.BOTTOM);
    }

    /**
     * 支付宝支付
     *
     * @param bankAccountInfo
     * @param domainId
     */
    private void startAlipay2(BankAccountInfo bankAccountInfo, int domainId) {

        // Both the app id and the signing key must be present; otherwise a warning dialog is shown
        // and no order is built.
        if (TextUtils.isEmpty(bankAccountInfo.getAppid())
                || TextUtils.isEmpty(bankAccountInfo.getPkcs())) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }
        List<ContractOrderInfo> orderInfoList = new ArrayList<>();
        orderInfoList.add(orderInfo);
        // Because of the check above, the key is non-empty here, so the signing helpers always
        // receive true.
        boolean othPaySign = (bankAccountInfo.getPkcs().length() > 0);
        // The order is wrapped in a one-element list for the parameter builder, which takes the
        // app id as well.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(orderInfoList,
                bankAccountInfo.getAppid(), othPaySign);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
        String sign = OrderInfoUtil2_0.getSign(params, bankAccountInfo.getPkcs(), othPaySign);
        // This local string shadows the orderInfo field for the rest of the method; the runnable
        // hands the parameter string, joined by & to the signature, to payV2.
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BillPayDetailActivity.this);
                // payV2 blocks until the payment finishes, which is why it runs on its own thread
                // and not on the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result map to payHandler so it is handled on the main thread.
                payHandler.sendMessage(msg);
            }
        };

        // A new thread starts for each payment attempt; nothing here keeps a reference to it or
        // cancels it.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onGoBack(View view) {
        // The header back control behaves like the system back key.
        onBackPressed();
    }

    /**
     * One receiver instance is kept so the same object registered in onCreate can be unregistered
     * in onDestroy.
     */
    private UpdateReceiver receiver = new UpdateReceiver();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Unregistering stops the receiver from calling finish on an activity that has already
        // been destroyed.
        localBroadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Closes the screen when another part of the app signals through refresh that the order has
     * changed.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_REFRESH.equals(action)) {
                // The code dialog exists only after a POS payment was chosen, so both null and the
                // hidden state are checked before dismissing.
                if (qrDialogBuilder != null && qrDialogBuilder.isShowing()) {
                    qrDialogBuilder.dismiss();
                }
                finish();
            }
        }
    }

    /**
     * Sends the refresh action through the local broadcast manager; every open detail screen with
     * a registered receiver dismisses its code dialog and finishes.
     */
    public static void refresh(Context context) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(ACTION_REFRESH);
        localBroadcastManager.sendBroadcast(intent);
    }
}
