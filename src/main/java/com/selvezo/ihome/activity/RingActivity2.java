/*
 * Shows one senior's attendance bill in detail. onCreate binds every view and reads a
 * SeniorAttendanceInfo and a ResponseInfo from the intent extras. It calls init only when both are
 * present and the response carries a detail DTO. init reads each amount from that DTO, divides it
 * by 100 to two decimals and renders it as "¥ " followed by the figure, with the currency sign in
 * a smaller dp size than the number. The three headline figures are written on every init; each
 * optional fee row is made visible only when its amount is positive.
 */
package com.selvezo.ihome.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.R;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SeniorAttendanceDetailDto;
import com.selvezo.ihome.json.SeniorAttendanceInfo;
import com.selvezo.ihome.util.ArithTool;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.Px2DpUtil;
import com.selvezo.ihome.util.glide.GlideRoundTransform;

/**
 * All screen state lives in view fields bound once in onCreate and in two data fields that must be
 * set from the intent before init runs, because init takes no arguments and reads them directly.
 */
public class RingActivity2 extends HeaderActivity {

    /**
     * Reset to the top at the end of onCreate, after the content has been filled.
     */
    private ScrollView myScrollView;
    /**
     * Portrait image, loaded by Glide in init and given the shared-element transition name on API
     * 21 and up.
     */
    private ImageView headView;
    /**
     * Value text views written by init; for optional rows a value is only written when its paired
     * layout is made visible in the same branch.
     */
    private TextView
            time,
            typeName,
            displayName,
            totalPrice,
            accountBalancePrice,
            surplusDepositPrice,
            superpositionServicePrice,
            agencyFee,
            bedFee,
            refundSubsidies,
            depositConsumption,
            compare,
            dayCare,
            bedUpgrade;
    /**
     * Pre-discount prices, drawn with a strike-through and made visible only in the discount
     * branches of init.
     */
    private TextView agencyOriginalPrice, bedOriginalPrice;
    /**
     * Row containers for optional charges; this class only ever sets them to VISIBLE, so a row
     * whose amount is missing or not positive keeps whatever visibility activity_ring2 gives it.
     */
    private View dayCareLayout, depositConsumptionLayout, superpositionServiceLayout, agencyFeeLayout, bedFeeLayout, refundSubsidiesLayout, bedUpgradeLayout;
    /**
     * Bill header data from the intent: senior name and id feed the title and portrait, and the
     * begin and end dates feed the period line.
     */
    private SeniorAttendanceInfo info;
    /**
     * Source of every amount shown by init, taken from the ResponseInfo extra; onCreate calls init
     * only when this is non-null.
     */
    private SeniorAttendanceDetailDto seniorAttendanceDetailDto;


    /**
     * Rows for the linen fee and for the getAgencyFee amount, filled at the end of init.
     */
    private View linenFeeLayout, authorizeLayout;
    private TextView linenFee, authorizeFee;
    /**
     * Views are bound before any data is loaded so that init can write to every field;
     * setContentView has to come before the first findViewById or the lookups find nothing.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // setNavigationBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) { // 将导航栏的颜色也修改为白色
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_ring2);
        myScrollView = (ScrollView) findViewById(R.id.my_scrollView);
        headView = (ImageView) findViewById(R.id.head_view);
        time = (TextView) findViewById(R.id.time);
        typeName = (TextView) findViewById(R.id.type_name);
        displayName = (TextView) findViewById(R.id.displayName);
        totalPrice = (TextView) findViewById(R.id.total_price);
        accountBalancePrice = (TextView) findViewById(R.id.account_balance_price);
        surplusDepositPrice = (TextView) findViewById(R.id.surplus_deposit_price);
        superpositionServicePrice = (TextView) findViewById(R.id.superposition_service_price);
        agencyFee = (TextView) findViewById(R.id.agency_fee);
        bedFee = (TextView) findViewById(R.id.bed_fee);
        dayCareLayout = findViewById(R.id.day_care_layout);
        depositConsumptionLayout = findViewById(R.id.deposit_consumption_layout);
        superpositionServiceLayout = findViewById(R.id.superposition_service_layout);
        agencyFeeLayout = findViewById(R.id.agency_fee_layout);
        bedFeeLayout = findViewById(R.id.bed_fee_layout);
        refundSubsidiesLayout = findViewById(R.id.refund_subsidies_layout);
        bedUpgradeLayout = findViewById(R.id.bed_upgrade_layout);
        agencyOriginalPrice = (TextView) findViewById(R.id.agency_original_price);
        bedOriginalPrice = (TextView) findViewById(R.id.bed_original_price);

        refundSubsidies = (TextView) findViewById(R.id.refund_subsidies);
        depositConsumption = (TextView) findViewById(R.id.deposit_consumption);
        compare = (TextView) findViewById(R.id.compare);
        dayCare = (TextView) findViewById(R.id.day_care);
        bedUpgrade = (TextView) findViewById(R.id.bed_upgrade);


        linenFeeLayout = findViewById(R.id.linen_fee_layout);
        linenFee = (TextView) findViewById(R.id.linen_fee);
        authorizeLayout = findViewById(R.id.authorize_layout);
        authorizeFee = (TextView) findViewById(R.id.authorize_fee);

        // 设置删除线
        agencyOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        bedOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);



        // setTransitionName also needs API 21; the name has to match the one given to the shared
        // view when the transition is started, or the portrait animation does not run.
        if (Build.VERSION.SDK_INT >= 21) {
            headView.setTransitionName("shareView");
        }

        // Extras may be absent. In that case, or if either serializable extra or the DTO is null,
        // init is skipped and the screen keeps its inflated defaults with no title or amounts set
        // here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The bill info comes under a Prefs key and the response under a literal key, so the
            // sender must use exactly these two keys.
            info = (SeniorAttendanceInfo) bundle.getSerializable(Prefs.KEY_BILL_TYPE_Attendance);
            ResponseInfo responseInfo = (ResponseInfo) bundle.getSerializable("GET_SENIOR_ATTENDANCE_DETAIL");
            if (info != null && responseInfo != null) {
                seniorAttendanceDetailDto = responseInfo.getSeniorAttendanceDetailDto();
                if (seniorAttendanceDetailDto != null) {
                    init();
                }
            }
        }

        // Runs whether or not init ran, moving the scroll position back to the top.
        myScrollView.smoothScrollTo(0, 0);


    }

    /**
     * Fills every view from info and seniorAttendanceDetailDto, both of which must be non-null.
     * Optional rows share one pattern: check that the amount is non-null and above zero, show the
     * row, divide by 100 at scale 2, then style the text. Example: an amount of 12345 divides to
     * 123.45, giving "¥ 123.45" with "¥" at 12dp and the rest at 18dp.
     */
    public void init() {

        // A null upgrade price counts as 0, so the bed-fee subtractions and the upgrade-row check
        // below work on a plain int.
        int updatePrice = seniorAttendanceDetailDto.getUpdatePrice() == null ? 0 : seniorAttendanceDetailDto.getUpdatePrice();

        // Title is the senior's name followed by a fixed suffix.
        setTitle(info.getSeniorName() + "的账单详情");

        // If the portrait URL fails to load, the default head drawable is shown instead; the
        // result passes through GlideRoundTransform before reaching headView.
        Glide.with(this)
                .load(ImageUtils.getPortraitUrl(2, info.getSeniorId()))
                .error(R.drawable.head_granpa)
                .bitmapTransform(new GlideRoundTransform(this, 4.0f, 10, R.color.gray_eeeeee))
                .into(headView);

        // The dates are parsed to milliseconds and formatted back, so the range reads as
        // yyyy/MM/dd-yyyy/MM/dd.
        long beginDate = DateFormatUtil.getMillisFromDate(info.getBeginDate());
        long endDate = DateFormatUtil.getMillisFromDate(info.getEndDate());
        // replaceAll turns every dash in the yyyy-MM-dd result into a slash, giving the yyyy/MM/dd
        // form used on the period line.
        String begin = DateFormatUtil.getDateFromMillis(beginDate + "", "yyyy-MM-dd").replaceAll("-", "/");
        String end = DateFormatUtil.getDateFromMillis(endDate + "", "yyyy-MM-dd").replaceAll("-", "/");

        // Only the absolute difference is printed, so the direction is carried by the icon and the
        // wording. Example: 2550 and -2550 both divide to 25.5 before the text adds increase or
        // decrease.
        if (seniorAttendanceDetailDto.getDifferencePrice() > 0) {
            Drawable drawableLeft = getResources().getDrawable(R.drawable.bill_icon_up);
            // setCompoundDrawables draws nothing unless the drawable has bounds, set here to its
            // minimum size; passing it third puts the icon on the right.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            compare.setCompoundDrawables(null, null, drawableLeft, null);
            // 9 is a dp value converted to pixels for the gap between text and icon.
            compare.setCompoundDrawablePadding(Px2DpUtil.dip2px(this, 9));
            double d = ArithTool.div(Math.abs(seniorAttendanceDetailDto.getDifferencePrice()), 100, 2);

            compare.setText(String.format("比上一个月增加:¥%s", ArithTool.roundByScale(d, 2)));
        }
        if (seniorAttendanceDetailDto.getDifferencePrice() < 0) {
            Drawable drawableLeft = getResources().getDrawable(R.drawable.bill_icon_down);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            compare.setCompoundDrawables(null, null, drawableLeft, null);
            compare.setCompoundDrawablePadding(Px2DpUtil.dip2px(this, 9));
            double d = ArithTool.div(Math.abs(seniorAttendanceDetailDto.getDifferencePrice()), 100, 2);
            compare.setText(String.format("比上一个月减少:¥%s", ArithTool.roundByScale(d, 2)));
        } else {
            compare.setVisibility(View.GONE);
        }

        // This assignment comes after both branches, so the comparison line's final visibility
        // depends only on getSize() being above zero.
        compare.setVisibility(seniorAttendanceDetailDto.getSize() > 0 ? View.VISIBLE : View.GONE);

        time.setText(String.format("%s-%s", begin, end));
        typeName.setText(seniorAttendanceDetailDto.getTypeName());
        if (TextUtils.isEmpty(seniorAttendanceDetailDto.getTypeName())) {
            displayName.setText(seniorAttendanceDetailDto.getDomainName());
        } else {
            displayName.setText(seniorAttendanceDetailDto.getDomainName());
        }


        // Deposit consumption row, shown only for a non-null positive medical bond; it uses the
        // smaller 12/18dp detail sizes.
        if (seniorAttendanceDetailDto.getMedicalBond() != null && seniorAttendanceDetailDto.getMedicalBond() > 0) {
            double d = ArithTool.div(seniorAttendanceDetailDto.getMedicalBond(), 100, 2);
            depositConsumptionLayout.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append("¥ ");
            sb.append(ArithTool.roundByScale(d, 2));
            Spannable spannable = new SpannableString(sb.toString());
            // The first span covers index 0 only, the "¥"; the second starts at index 1, so the
            // space and all digits share the larger size.
            spannable.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(18, true), 1, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            depositConsumption.setText(spannable);
        }

        // The total is written on every init, at the larger 15/24dp sizes shared by the three
        // headline figures.
        double d = ArithTool.div(seniorAttendanceDetailDto.getTotlePrice(), 100, 2);
        StringBuilder sb = new StringBuilder();
        sb.append("¥ ");
        sb.append(ArithTool.roundByScale(d, 2));
        Spannable spannable = new SpannableString(sb.toString());
        spannable.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(24, true), 1, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        totalPrice.setText(spannable);


        //账户余额
        double accountBalance = ArithTool.div(seniorAttendanceDetailDto.getBalance(), 100, 2);
        StringBuilder accountBalanceSb = new StringBuilder();
        accountBalanceSb.append("¥ ");
        accountBalanceSb.append(ArithTool.roundByScale(accountBalance, 2));
        Spannable accountBalanceSpannable = new SpannableString(accountBalanceSb.toString());
        accountBalanceSpannable.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        accountBalanceSpannable.setSpan(new AbsoluteSizeSpan(24, true), 1, accountBalanceSb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        accountBalancePrice.setText(accountBalanceSpannable);

        //剩余保证金
        double surplusDeposit = ArithTool.div(seniorAttendanceDetailDto.getSurplusMedical(), 100, 2);
        StringBuilder surplusDepositSb = new StringBuilder();
        surplusDepositSb.append("¥ ");
        surplusDepositSb.append(ArithTool.roundByScale(surplusDeposit, 2));
        Spannable surplusDepositSpannable = new SpannableString(surplusDepositSb.toString());
        surplusDepositSpannable.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        surplusDepositSpannable.setSpan(new AbsoluteSizeSpan(24, true), 1, surplusDepositSb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        surplusDepositPrice.setText(surplusDepositSpannable);

        // 叠加服务费
        if (seniorAttendanceDetailDto.getTaskPrice() != null && seniorAttendanceDetailDto.getTaskPrice() > 0) {
            superpositionServiceLayout.setVisibility(View.VISIBLE);
            double superpositionServiceCharge = ArithTool.div(seniorAttendanceDetailDto.getTaskPrice(), 100, 2);
            StringBuilder superpositionServiceChargeSb = new StringBuilder();
            superpositionServiceChargeSb.append("¥ ");
            superpositionServiceChargeSb.append(ArithTool.roundByScale(superpositionServiceCharge, 2));
            Spannable superpositionServiceChargeSpannable = new SpannableString(superpositionServiceChargeSb.toString());
            superpositionServiceChargeSpannable.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            superpositionServiceChargeSpannable.setSpan(new AbsoluteSizeSpan(18, true), 1, superpositionServiceChargeSb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            superpositionServicePrice.setText(superpositionServiceChargeSpannable);
        }

        //机构服务费
        // 机构服务费有相关的折扣的时候 两个价格都要显示
        if (seniorAttendanceDetailDto.getService_charge() != null && seniorAttendanceDetailDto.getService_charge() > 0) {
            // The small float threshold means a zero re-service charge never selects the two-price
            // branches.
            if (seniorAttendanceDetailDto.getReServiceCharge() != null && seniorAttendanceDetailDto.getReServiceCharge() > 0.00001f) {
                Integer discount = seniorAttendanceDetailDto.getDiscount();
                // The discount value only selects the branch; it is not used in any amount.
                if (discount != null && discount > 0) {

                    agencyFeeLayout.setVisibility(View.VISIBLE);
                    agencyOriginalPrice.setVisibility(View.VISIBLE);
                    // 打折后的金额
                    if (seniorAttendanceDetailDto.getService_charge() != null && seniorAttendanceDetailDto.getService_charge() > 0) {
                        double agencyServiceCharge = ArithTool.div(seniorAttendanceDetailDto.getService_charge(), 100, 2);
                        StringBuilder agencyServiceChargeSb = new StringBuilder();
                        agencyServiceChargeSb.append("¥ ");
                        agencyServiceChargeSb.append(ArithTool.roundByScale(agencyServiceCharge, 2));
                        Spannable agencyServiceChargeSpannable = new SpannableString(agencyServiceChargeSb.toString());
                        agencyServiceChargeSpannable.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        agencyServiceChargeSpannable.setSpan(new AbsoluteSizeSpan(18, true), 1, agencyServiceChargeSb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        agencyFee.setText(agencyServiceChargeSpannable);

                    }

                    // 打折前的金额
                    double agencyOriginalServiceCharge = ArithTool.div(seniorAttendanceDetailDto.getReServiceCharge(), 100, 2);
                    // Plain string with no size spans, so the struck-through price keeps the
                    // view's own text size.
                    agencyOriginalPrice.setText("¥ " + ArithTool.roundByScale(agencyOriginalServiceCharge, 2));
                } else {
                    // 没有打折的情况下的金额就是机构服务费
                    agencyFeeLayout.setVisibility(View.VISIBLE);
                    agencyOriginalPrice.setVisibility(View.GONE);
                    // Without a discount, the figure shown is the re-service charge, not
                    // getService_charge.
                    double agencyServiceCharge = ArithTool.div(seniorAttendanceDetailDto.getReServiceCharge(), 100, 2);
                    StringBuilder agencyServiceChargeSb = new StringBuilder();
                    agencyServiceChargeSb.append("¥ ");
                    agencyServiceChargeSb.append(ArithTool.roundByScale(agencyServiceCharge, 2));
                    Spannable agencyServiceChargeSpannable = new SpannableString(agencyServiceChargeSb.toString());
                    agencyServiceChargeSpannable.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    agencyServiceChargeSpannable.setSpan(new AbsoluteSizeSpan(18, true), 1, agencyServiceChargeSb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    agencyFee.setText(agencyServiceChargeSpannable);
                }
            } else {
                // 机构服务费没有相关折扣的
                if (seniorAttendanceDetailDto.getService_charge() != null && seniorAttendanceDetailDto.getService_charge() > 0) {
                    agencyFeeLayout.setVisibility(View.VISIBLE);
                    agencyOriginalPrice.setVisibility(View.GONE);
                    double agencyServiceCharge = ArithTool.div(seniorAttendanceDetailDto.getService_charge(), 100, 2);
                    StringBuilder agencyServiceChargeSb = new StringBuilder();
                    agencyServiceChargeSb.append("¥ ");
                    agencyServiceChargeSb.append(ArithTool.roundByScale(agencyServiceCharge, 2));
                    Spannable agencyServiceChargeSpannable = new SpannableString(agencyServiceChargeSb.toString());
                    agencyServiceChargeSpannable.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    agencyServiceChargeSpannable.setSpan(new AbsoluteSizeSpan(18, true), 1, agencyServiceChargeSb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    agencyFee.setText(agencyServiceChargeSpannable);
                }
            }
        }

        //床位费
        // 床位费扣除床位升级费用后 有折扣的时候两个价格都要显示
        if (seniorAttendanceDetailDto.getReBedService_charge() != null && seniorAttendanceDetailDto.getReBedService_charge() - updatePrice > 0.00001f) {
            Integer discount = seniorAttendanceDetailDto.getDiscount();
            if (discount != null && discount > 0) {
                bedFeeLayout.setVisibility(View.VISIBLE);
                bedOriginalPrice.setVisibility(View.VISIBLE);
                // 打折后的金额
                if ((seniorAttendanceDetailDto.getBedService_charge() != null) && (seniorAttendanceDetailDto.getBedService_charge() - updatePrice > 0)) {
                    double bedFeeCharge = ArithTool.div(seniorAttendanceDetailDto.getBedService_charge() - updatePrice, 100, 2);
                    StringBuilder bedFeeChargeSb = new StringBuilder();
                    bedFeeChargeSb.append("¥ ");
                    bedFeeChargeSb.append(ArithTool.roundByScale(bedFeeCharge, 2));
                    Spannable bedFeeChargeSpannable = new SpannableString(bedFeeChargeSb.toString());
                    bedFeeChargeSpannable.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    bedFeeChargeSpannable.setSpan(new AbsoluteSizeSpan(18, true), 1, bedFeeChargeSb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    bedFee.setText(bedFeeChargeSpannable);
                }

                // 打折前的金额
                double bedOriginalFeeCharge = ArithTool.div(seniorAttendanceDetailDto.getReBedService_charge() - updatePrice, 100, 2);
                // Struck-through original bed price, formatted as plain text without size spans.
                bedOriginalPrice.setText(String.format("¥ %s", ArithTool.roundByScale(bedOriginalFeeCharge, 2)));
            } else {
                bedFeeLayout.setVisibility(View.VISIBLE);
                bedOriginalPrice.setVisibility(View.GONE);

                // Without a discount, the re-bed figure minus the upgrade is the amount shown.
                double bedFeeCharge = ArithTool.div(seniorAttendanceDetailDto.getReBedService_charge() - updatePrice, 100, 2);
                StringBuilder bedFeeChargeSb = new StringBuilder();
                bedFeeChargeSb.append("¥ ");
                bedFeeChargeSb.append(ArithTool.roundByScale(bedFeeCharge, 2));
                Spannable bedFeeChargeSpannable = new SpannableString(bedFeeChargeSb.toString());
                bedFeeChargeSpannable.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                bedFeeChargeSpannable.setSpan(new AbsoluteSizeSpan(18, true), 1, bedFeeChargeSb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                bedFee.setText(bedFeeChargeSpannable);
            }
        } else {
            // 床位费没有相关折扣的
            if (seniorAttendanceDetailDto.getBedService_charge() != null && seniorAttendanceDetailDto.getBedService_charge() - updatePrice > 0) {
                bedFeeLayout.setVisibility(View.VISIBLE);
                bedOriginalPrice.setVisibility(View.GONE);
                double bedFeeCharge = ArithTool.div(seniorAttendanceDetailDto.getBedService_charge() - updatePrice, 100, 2);
                StringBuilder bedFeeChargeSb = new StringBuilder();
                bedFeeChargeSb.append("¥ ");
                bedFeeChargeSb.append(ArithTool.roundByScale(bedFeeCharge, 2));
                Spannable bedFeeChargeSpannable = new SpannableString(bedFeeChargeSb.toString());
                bedFeeChargeSpannable.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                bedFeeChargeSpannable.setSpan(new AbsoluteSizeSpan(18, true), 1, bedFeeChargeSb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                bedFee.setText(bedFeeChargeSpannable);
            }
        }


        // Month income is shown as a deduction: the text starts "¥ -", and the small span still
        // covers only the "¥", so the minus sign takes the larger size. Example: 3000 becomes "¥
        // -" followed by 30 at scale 2.
        if (seniorAttendanceDetailDto.getMonthIncome() != null && seniorAttendanceDetailDto.getMonthIncome() > 0) {
            refundSubsidiesLayout.setVisibility(View.VISIBLE);
            double refundSubsidiesC = ArithTool.div(seniorAttendanceDetailDto.getMonthIncome(), 100, 2);
            StringBuilder refundSubsidiesSb = new StringBuilder();
            refundSubsidiesSb.append("¥ -");
            refundSubsidiesSb.append(ArithTool.roundByScale(refundSubsidiesC, 2));
            Spannable refundSubsidiesSpannable = new SpannableString(refundSubsidiesSb.toString());
            refundSubsidiesSpannable.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            refundSubsidiesSpannable.setSpan(new AbsoluteSizeSpan(18, true), 1, refundSubsidiesSb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            refundSubsidies.setText(refundSubsidiesSpannable);
        }

        //是否有 日托服务
        if (seniorAttendanceDetailDto.getDayCarePrice() != null && seniorAttendanceDetailDto.getDayCarePrice() > 0) {
            // Day-care row, shown only for a non-null positive price, in the 12/18dp detail
            // format.
            dayCareLayout.setVisibility(View.VISIBLE);
            double surplusDepositCharge = ArithTool.div(seniorAttendanceDetailDto.getDayCarePrice(), 100, 2);
            StringBuilder surplusDepositSb1 = new StringBuilder();
            surplusDepositSb1.append("¥ ");
            surplusDepositSb1.append(ArithTool.roundByScale(surplusDepositCharge, 2));
            Spannable surplusDepositSpannable1 = new SpannableString(surplusDepositSb1.toString());
            surplusDepositSpannable1.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            surplusDepositSpannable1.setSpan(new AbsoluteSizeSpan(18, true), 1, surplusDepositSb1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            dayCare.setText(surplusDepositSpannable1);
        }

        //床位升级费用
        if (updatePrice > 0) {
            bedUpgradeLayout.setVisibility(View.VISIBLE);
            double surplusDeposit1 = ArithTool.div(updatePrice, 100, 2);
            StringBuilder surplusDepositSb1 = new StringBuilder();
            surplusDepositSb1.append("¥ ");
            surplusDepositSb1.append(ArithTool.roundByScale(surplusDeposit1, 2));
            Spannable surplusDepositSpannable1 = new SpannableString(surplusDepositSb1.toString());
            surplusDepositSpannable1.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            surplusDepositSpannable1.setSpan(new AbsoluteSizeSpan(18, true), 1, surplusDepositSb1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            bedUpgrade.setText(surplusDepositSpannable1);
        }

        // 是否存在布草费
        if (seniorAttendanceDetailDto.getLinen() > 0) {
            // Linen row, shown only for a positive getLinen amount.
            linenFeeLayout.setVisibility(View.VISIBLE);
            double surplusDeposit1 = ArithTool.div(seniorAttendanceDetailDto.getLinen(), 100, 2);
            StringBuilder surplusDepositSb1 = new StringBuilder();
            surplusDepositSb1.append("¥ ");
            surplusDepositSb1.append(ArithTool.roundByScale(surplusDeposit1, 2));
            Spannable surplusDepositSpannable1 = new SpannableString(surplusDepositSb1.toString());
            surplusDepositSpannable1.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            surplusDepositSpannable1.setSpan(new AbsoluteSizeSpan(18, true), 1, surplusDepositSb1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            linenFee.setText(surplusDepositSpannable1);
        }

        // The getAgencyFee amount goes into authorizeFee inside authorizeLayout, not into the
        // agencyFee view that holds the service charge above.
        if (seniorAttendanceDetailDto.getAgencyFee() > 0) {
            authorizeLayout.setVisibility(View.VISIBLE);
            double surplusDeposit1 = ArithTool.div(seniorAttendanceDetailDto.getAgencyFee(), 100, 2);
            StringBuilder surplusDepositSb1 = new StringBuilder();
            surplusDepositSb1.append("¥ ");
            surplusDepositSb1.append(ArithTool.roundByScale(surplusDeposit1, 2));
            Spannable surplusDepositSpannable1 = new SpannableString(surplusDepositSb1.toString());
            surplusDepositSpannable1.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            surplusDepositSpannable1.setSpan(new AbsoluteSizeSpan(18, true), 1, surplusDepositSb1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            authorizeFee.setText(surplusDepositSpannable1);
        }
    }

    /**
     * Makes the header's back action behave like the system back key.
     */
    @Override
    public void onGoBack(View view) {
        onBackPressed();
    }



}
