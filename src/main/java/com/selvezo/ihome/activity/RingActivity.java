/*
 * Shows one senior's bill detail screen, built from a SeniorAttendanceInfo and a ResponseInfo that
 * arrive as intent extras. onCreate binds every view and then hands off to init, which reads the
 * detail DTO and decides, amount by amount, which rows to show, hide or blank out. Stored amounts
 * are passed through ArithTool.div with 100.0 and scale 2 before display. Task items arrive as a
 * JSON string, parsed by parseJSONWithJSONObject for the upper list, while insurance, agency,
 * linen and bed-upgrade amounts are gathered into a lower breakdown list.
 */
package com.selvezo.ihome.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.RingAdapter;
import com.selvezo.ihome.adapter.SuperpositionAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.Bill;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SeniorAttendanceDetailDto;
import com.selvezo.ihome.json.SeniorAttendanceInfo;
import com.selvezo.ihome.util.ArithTool;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RingActivity extends HeaderActivity{

    private ScrollView myScrollView;
    private ImageView headView;
    private TextView time;//总的时间段
    private TextView name;//长期护理|专项护理|日托/是否同时收取押金
    private TextView totalPrice;//总金额
    private TextView accountBalancePrice;//账户余额
    private TextView surplusDepositPrice;//剩余押金
    private TextView superpositionServicePrice;//叠加服务费
    private TextView agencyFee;//机构收费
    private TextView bedFee;//床位收费

    private TextView discountAgencyFee;//当前收费折扣
    private TextView agencyOriginalPrice;//机构原始收费
    private TextView discountBedFee;//当前收费折扣
    private TextView bedOriginalPrice;//床位原始收费

    private RelativeLayout refundSubsidiesLayout;//补贴退费layout
    private TextView refundSubsidies;//补贴退费
    private TextView refundSubsidiesPrice;//补贴退费金额

    private MyListView bedListView;
    private MyListView myListView;
    private RelativeLayout dayCareLayout;//日托收费布局
    private TextView dayCare;//日托
    private TextView dayCarePrice;//日托金额
    private RelativeLayout depositConsumptionLayout;//押金消耗布局
    private TextView depositConsumption;//押金消耗
    private TextView depositConsumptionPrice;//押金消耗金额
    private RelativeLayout superpositionServiceLayout;//叠加服务
    private RelativeLayout otherLayout;
    private RelativeLayout agencyFeeLayout;
    private RelativeLayout bedFeeLayout;
    private TextView otherFee;//其他费用
    private MyListView bottomListView;


    /**
     * Set in onCreate from the intent extras and read by init for the title, portrait and date
     * range; init is only reached when this is non-null.
     */
    private SeniorAttendanceInfo info;
    /**
     * Pulled from the ResponseInfo extra; holds every amount init renders, and init is skipped
     * entirely when it is null.
     */
    private SeniorAttendanceDetailDto seniorAttendanceDetailDto;
    /**
     * Adapter for the task list parsed from taskJson; only created when parsing yields at least
     * one item.
     */
    private SuperpositionAdapter ringAdapter;
    /**
     * Adapter for the bottom breakdown under the other-fees row; only created when that breakdown
     * has at least one entry.
     */
    private RingAdapter bottomAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring);

        myScrollView = findViewById(R.id.my_scrollView);
        headView = findViewById(R.id.head_view);
        time = findViewById(R.id.time);
        name = findViewById(R.id.name);
        totalPrice = findViewById(R.id.total_price);
        accountBalancePrice = findViewById(R.id.account_balance_price);
        surplusDepositPrice = findViewById(R.id.surplus_deposit_price);
        superpositionServicePrice = findViewById(R.id.superposition_service_price);
        agencyFee = findViewById(R.id.agency_fee);
        bedFee = findViewById(R.id.bed_fee);
        myListView = findViewById(R.id.my_list);
        dayCareLayout = findViewById(R.id.day_care_layout);
        depositConsumptionLayout = findViewById(R.id.deposit_consumption_layout);
        superpositionServiceLayout = findViewById(R.id.superposition_service_layout);
        otherLayout = findViewById(R.id.other_layout);
        agencyFeeLayout = findViewById(R.id.agency_fee_layout);
        bedFeeLayout = findViewById(R.id.bed_fee_layout);
        refundSubsidiesLayout = findViewById(R.id.refund_subsidies_layout);
        otherFee = findViewById(R.id.other_fee);
        bottomListView = findViewById(R.id.bottom_list);
        bedListView = findViewById(R.id.bed_list);
        discountAgencyFee = findViewById(R.id.discount_agency_fee);
        agencyOriginalPrice = findViewById(R.id.agency_original_price);
        discountBedFee = findViewById(R.id.discount_bed_fee);
        bedOriginalPrice = findViewById(R.id.bed_original_price);
        refundSubsidies = findViewById(R.id.refund_subsidies);
        refundSubsidiesPrice = findViewById(R.id.refund_subsidies_price);
        depositConsumption = findViewById(R.id.deposit_consumption);
        depositConsumptionPrice = findViewById(R.id.deposit_consumption_price);
        dayCare = findViewById(R.id.day_care);
        dayCarePrice = findViewById(R.id.day_care_price);

        //文字中间加横线
        agencyOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        bedOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


        Bundle extra=getIntent().getExtras();
        // Each of the extras bundle, both extras and the DTO must be present before init runs; if
        // any is missing, the views keep whatever the layout defines and the title and portrait
        // are never set.
        if(null!=extra){
            info=(SeniorAttendanceInfo) extra.getSerializable(Prefs.KEY_BILL_TYPE_Attendance);
            ResponseInfo attendanceInfo = (ResponseInfo) extra.getSerializable("GET_SENIOR_ATTENDANCE_DETAIL");
            if(null!=info && null!=attendanceInfo){
                seniorAttendanceDetailDto = attendanceInfo.getSeniorAttendanceDetailDto();
                if (seniorAttendanceDetailDto != null){
                    init();
                }
            }
        }
        // Runs whether or not init ran, so the screen opens scrolled to the top even after the
        // lists below are filled.
        myScrollView.smoothScrollTo(0, 0);
    }
    /**
     * Must run only after info and seniorAttendanceDetailDto are set, since it dereferences both
     * without checks. uiList and billList grow in step: every row that is charged adds one color
     * and one Bill together, so index i of one matches index i of the other.
     */
    public void init() {
        // Bed-upgrade amount, treated as 0 when absent. It is subtracted from every bed charge
        // below and added to the other-fees total, so the upgrade moves out of the bed row and
        // into the other row and its breakdown.
        int bedUp = seniorAttendanceDetailDto.getUpdatePrice()==null ? 0 : seniorAttendanceDetailDto.getUpdatePrice();
        setTitle(info.getSeniorName()+"的账单详情");
        // The portrait URL comes from ImageUtils.getPortraitUrl with the senior id; if loading
        // fails, the bundled default head image is shown instead.
        Glide.with(this).load(ImageUtils.getPortraitUrl(2,info.getSeniorId()))
                .error(R.drawable.head_granpa)
                .into(headView);

        List<Integer> uiList = new ArrayList<>();
        List<Bill> billList = new ArrayList<>();

        // Both dates go to milliseconds and back as yyyy-MM-dd, then '-' becomes '/'. The text
        // reads yyyy/MM/dd-yyyy/MM/dd.
        long beginTimee = DateFormatUtil.getMillisFromDate(info.getBeginDate());
        long endTimee = DateFormatUtil.getMillisFromDate(info.getEndDate());
        String beginDateText = DateFormatUtil.getDateFromMillis(String.valueOf(beginTimee), "yyyy-MM-dd").replaceAll("-", "/");
        String endDateText = DateFormatUtil.getDateFromMillis(String.valueOf(endTimee), "yyyy-MM-dd").replaceAll("-", "/");
        time.setText(beginDateText + "-" + endDateText);


        // With no type name only the domain name is shown; otherwise the text reads type(domain).
        if (TextUtils.isEmpty(seniorAttendanceDetailDto.getTypeName())){
            name.setText(seniorAttendanceDetailDto.getDomainName());
        }else {
            name.setText(seniorAttendanceDetailDto.getTypeName()+"("+seniorAttendanceDetailDto.getDomainName()+")");
        }
        // The deposit-consumption row is shown only for a positive medical bond; a null or zero
        // bond leaves it at its layout default and adds no bill.
        if (seniorAttendanceDetailDto.getMedicalBond() != null && seniorAttendanceDetailDto.getMedicalBond() > 0) {
            double v = ArithTool.div(seniorAttendanceDetailDto.getMedicalBond(), 100.0, 2);
            depositConsumptionLayout.setVisibility(View.VISIBLE);
            depositConsumptionPrice.setVisibility(View.VISIBLE);
            depositConsumption.setText(Double.toString(v));
            Bill bill = new Bill();
            bill.setId(0);
            bill.setName("押金消耗");
            bill.setCount(1);
            bill.setPrice(v);
            uiList.add(R.color.color_5999fa);
            billList.add(bill);
        }
        double totylPrice = ArithTool.div(seniorAttendanceDetailDto.getTotlePrice(), 100.0, 2);
        totalPrice.setText(String.valueOf(totylPrice));
        double price = ArithTool.div(seniorAttendanceDetailDto.getBalance(), 100.0, 2);
        accountBalancePrice.setText(String.valueOf(price));

        //剩余押金
        double price1 = ArithTool.div(seniorAttendanceDetailDto.getSurplusMedical(), 100.0, 2);
        surplusDepositPrice.setText(String.valueOf(price1));


        // span is compared with 18 further down to label the bed charge as a day-care fee instead
        // of a bed fee.
        int span = Integer.valueOf(seniorAttendanceDetailDto.getAm());
        //叠加服务
        superpositionServiceLayout.setVisibility(View.VISIBLE);
        double v2 = ArithTool.div(seniorAttendanceDetailDto.getTaskPrice(), 100.0, 2);
        superpositionServicePrice.setText(String.valueOf(v2));

        if (seniorAttendanceDetailDto.getTaskPrice() != null && seniorAttendanceDetailDto.getTaskPrice() > 0){
            Bill bill = new Bill();
            bill.setId(0);
            bill.setName("叠加服务");
            bill.setCount(1);
            bill.setPrice(v2);
            uiList.add(R.color.color_ffb13d);
            billList.add(bill);
        }else {
            superpositionServiceLayout.setVisibility(View.GONE);
        }

        // When taskJson is empty the list's visibility is left untouched. When it is non-empty but
        // parses to null, which covers both a malformed array and an empty one, the list is
        // hidden.
        if (!TextUtils.isEmpty(seniorAttendanceDetailDto.getTaskJson()) ){
            List<Bill> parseJsonSingle = parseJSONWithJSONObject(seniorAttendanceDetailDto.getTaskJson());
            if (parseJsonSingle!=null && parseJsonSingle.size()>0){
                myListView.setVisibility(View.VISIBLE);
                ringAdapter = new SuperpositionAdapter(this,parseJsonSingle);
                myListView.setAdapter(ringAdapter);
            }else {
                myListView.setVisibility(View.GONE);
            }
        }

        // A positive service charge selects the agency-fee section; otherwise the bed-fee section
        // in the else runs instead. Only one of the two fee rows is ever filled for a given bill.
        if (seniorAttendanceDetailDto.getService_charge()!=null && seniorAttendanceDetailDto.getService_charge()>0){
            // The 0.00001f threshold counts any positive reServiceCharge as present. When it is
            // present, the displayed fee depends on the discount; when it is not, the plain
            // service charge is shown by the else-if below.
            if (seniorAttendanceDetailDto.getReServiceCharge()!=null && seniorAttendanceDetailDto.getReServiceCharge()>0.00001f){
                Integer discount = seniorAttendanceDetailDto.getDiscount();
                // With a discount, the current fee is service_charge and reServiceCharge is shown
                // struck through as the original. Without one, reServiceCharge itself becomes the
                // displayed fee and the discount views go INVISIBLE, which keeps their space in
                // the row.
                if (discount!=null && discount > 0){
                    agencyFeeLayout.setVisibility(View.VISIBLE);
                    discountAgencyFee.setVisibility(View.VISIBLE);
                    agencyOriginalPrice.setVisibility(View.VISIBLE);

                    // Repeats the outer check, so inside this branch it always holds and the
                    // base-fee bill is always added.
                    if (seniorAttendanceDetailDto.getService_charge()!=null && seniorAttendanceDetailDto.getService_charge()>0){
                        double price2 = ArithTool.div(seniorAttendanceDetailDto.getService_charge(), 100.0, 2);
                        agencyFee.setText(String.valueOf(price2));

                        Bill bill = new Bill();
                        bill.setId(0);
                        bill.setName("基础费");
                        bill.setCount(1);
                        bill.setPrice(price2);
                        uiList.add(R.color.color_ff8845);
                        billList.add(bill);
                    }
                    // The discount is divided by 10 to one place, so a discount of 85 is shown as
                    // 8.5 followed by the discount suffix.
                    discountAgencyFee.setText(ArithTool.div(discount, 10.0, 1)+"折");
                    double v1 = ArithTool.div(seniorAttendanceDetailDto.getReServiceCharge(), 100.0, 2);
                    agencyOriginalPrice.setText(String.valueOf(v1));

                }else {
                    agencyFeeLayout.setVisibility(View.VISIBLE);
                    discountAgencyFee.setVisibility(View.INVISIBLE);
                    agencyOriginalPrice.setVisibility(View.INVISIBLE);

                    double price3 = ArithTool.div(seniorAttendanceDetailDto.getReServiceCharge(), 100.0, 2);
                    agencyFee.setText(String.valueOf(price3));

                    Bill bill = new Bill();
                    bill.setId(0);
                    bill.setName("基础费");
                    bill.setCount(1);
                    bill.setPrice(price3);
                    uiList.add(R.color.color_ff8845);
                    billList.add(bill);
                }

            }else if (seniorAttendanceDetailDto.getService_charge()!=null && seniorAttendanceDetailDto.getService_charge()>0){
                agencyFeeLayout.setVisibility(View.VISIBLE);
                discountAgencyFee.setVisibility(View.INVISIBLE);
                agencyOriginalPrice.setVisibility(View.INVISIBLE);

                double v1 = ArithTool.div(seniorAttendanceDetailDto.getService_charge(), 100.0, 2);
                agencyFee.setText(String.valueOf(v1));

                Bill bill = new Bill();
                bill.setId(0);
                bill.setName("基础费");
                bill.setCount(1);
                bill.setPrice(v1);
                uiList.add(R.color.color_ff8845);
                billList.add(bill);
            }

        }else {//床位费
            // The bed branch mirrors the agency branch, but every charge first has bedUp taken
            // off. For example, reBedService_charge 300000 with bedUp 50000 compares 250000
            // against the threshold, and 250000 is what is passed to ArithTool.div.
            if (seniorAttendanceDetailDto.getReBedService_charge()!=null && seniorAttendanceDetailDto.getReBedService_charge() -  bedUp > 0.00001f){
                Integer discount = seniorAttendanceDetailDto.getDiscount();
                if (discount!=null && discount > 0){
                    bedFeeLayout.setVisibility(View.VISIBLE);
                    discountBedFee.setVisibility(View.VISIBLE);
                    bedOriginalPrice.setVisibility(View.VISIBLE);

                    // The bed bill is added only if the current bed charge stays positive after
                    // bedUp is removed. The discount and original-price texts are still set either
                    // way.
                    if (seniorAttendanceDetailDto.getBedService_charge()!=null && seniorAttendanceDetailDto.getBedService_charge()- bedUp > 0){
                        double price2 = ArithTool.div(seniorAttendanceDetailDto.getBedService_charge() - bedUp, 100.0, 2);
                        bedFee.setText(String.valueOf(price2));

                        Bill bill = new Bill();
                        bill.setId(0);
                        // span 18 labels the bill as a day-care fee instead of a bed fee; the
                        // amount and color are the same in both cases.
                        if(span==18){
                            bill.setName("日托费");
                        }else {
                            bill.setName("床位费");
                        }
                        bill.setCount(1);
                        bill.setPrice(price2);
                        uiList.add(R.color.color_856fff);
                        billList.add(bill);
                    }
                    discountBedFee.setText(ArithTool.div(discount, 10.0, 1)+"折");
                    double v1 = ArithTool.div(seniorAttendanceDetailDto.getReBedService_charge()-bedUp, 100.0, 2);
                    bedOriginalPrice.setText(String.valueOf(v1));

                }else {
                    bedFeeLayout.setVisibility(View.VISIBLE);
                    discountBedFee.setVisibility(View.INVISIBLE);
                    bedOriginalPrice.setVisibility(View.INVISIBLE);

                    double price3 = ArithTool.div(seniorAttendanceDetailDto.getReBedService_charge()-bedUp, 100.0, 2);
                    bedFee.setText(String.valueOf(price3));

                    Bill bill = new Bill();
                    bill.setId(0);
                    bill.setId(0);
                    if(span==18){
                        bill.setName("日托费");
                    }else {
                        bill.setName("床位费");
                    }
                    bill.setCount(1);
                    bill.setPrice(price3);
                    uiList.add(R.color.color_856fff);
                    billList.add(bill);
                }

            }else if (seniorAttendanceDetailDto.getBedService_charge()!=null && seniorAttendanceDetailDto.getBedService_charge() - bedUp > 0){
                bedFeeLayout.setVisibility(View.VISIBLE);
                discountBedFee.setVisibility(View.INVISIBLE);
                bedOriginalPrice.setVisibility(View.INVISIBLE);

                double v1 = ArithTool.div(seniorAttendanceDetailDto.getBedService_charge() - bedUp, 100.0, 2);
                bedFee.setText(String.valueOf(v1));

                Bill bill = new Bill();
                bill.setId(0);
                bill.setId(0);
                if(span==18){
                    bill.setName("日托费");
                }else {
                    bill.setName("床位费");
                }
                bill.setCount(1);
                bill.setPrice(v1);
                uiList.add(R.color.color_856fff);
                billList.add(bill);
            }
            // The bed list is hidden whenever the bed branch runs. The agency branch never touches
            // it, so there it keeps its layout default.
            bedListView.setVisibility(View.GONE);
        }

        // A positive monthly income is shown as a deduction: the amount gets a leading minus and
        // is written into the label view, while the separate price view is hidden.
        if (seniorAttendanceDetailDto.getMonthIncome()!=null && seniorAttendanceDetailDto.getMonthIncome() > 0){
            refundSubsidiesLayout.setVisibility(View.VISIBLE);
            refundSubsidiesPrice.setVisibility(View.INVISIBLE);
            double v = ArithTool.div(seniorAttendanceDetailDto.getMonthIncome(), 100.0, 2);
            refundSubsidies.setText("-"+String.valueOf(v));
        }

        // The day-care row and bill appear only for a positive day-care price, independent of the
        // span-18 label used for the bed fee.
        if (seniorAttendanceDetailDto.getDayCarePrice() != null && seniorAttendanceDetailDto.getDayCarePrice() > 0){
            double v = ArithTool.div(seniorAttendanceDetailDto.getDayCarePrice(), 100.0, 2);
            dayCareLayout.setVisibility(View.VISIBLE);
            dayCarePrice.setVisibility(View.VISIBLE);
            dayCare.setText(Double.toString(v));
            Bill bill = new Bill();
            bill.setId(0);
            bill.setName("日托消费");
            bill.setCount(1);
            bill.setPrice(v);
            uiList.add(R.color.color_54d3ff);
            billList.add(bill);
        }

        //其他费用
        double otherPriceSize = ArithTool.div(seniorAttendanceDetailDto.getOtherPrice()+bedUp, 100.0, 2);
        otherFee.setText(String.valueOf(otherPriceSize));

        // The bottom breakdown is built only when the combined other total is positive. Its
        // entries carry the raw amounts through setCost with count 0, unlike the rows above, which
        // use setPrice with divided values.
        if (seniorAttendanceDetailDto.getOtherPrice()!=null && seniorAttendanceDetailDto.getOtherPrice()+ bedUp > 0){
            Bill bill = new Bill();
            bill.setId(0);
            bill.setName(" 其它");
            bill.setCount(1);
            bill.setPrice(otherPriceSize);
            uiList.add(R.color.color_1ec78b);
            billList.add(bill);

            List<Bill> bottomBillList = new ArrayList<>();
            //其他
            if (seniorAttendanceDetailDto.getInsurance() > 0) {
                Bill bill32 = new Bill();
                bill32.setId(0);
                bill32.setName("保险费");
                bill32.setCount(0);
                bill32.setCost(seniorAttendanceDetailDto.getInsurance());
                bottomBillList.add(bill32);
            }
            if (seniorAttendanceDetailDto.getAgencyFee() > 0) {
                Bill bill3 = new Bill();
                bill3.setId(0);
                bill3.setName("代办费");
                bill3.setCount(0);
                bill3.setCost(seniorAttendanceDetailDto.getAgencyFee());
                bottomBillList.add(bill3);
            }
            if (seniorAttendanceDetailDto.getLinen() > 0) {
                Bill bill1 = new Bill();
                bill1.setId(0);
                bill1.setName("布草费");
                bill1.setCount(0);
                bill1.setCost(seniorAttendanceDetailDto.getLinen());
                bottomBillList.add(bill1);
            }
            // bedUp appears here as its own line because it was taken off the bed fee above and
            // folded into the other total.
            if (bedUp > 0){
                Bill bill3 = new Bill();
                bill3.setId(0);
                bill3.setName("床位升级费");
                bill3.setCount(0);
                bill3.setCost(bedUp);
                bottomBillList.add(bill3);
            }
            if (bottomBillList!=null && bottomBillList.size()>0){
                bottomListView.setVisibility(View.VISIBLE);
                bottomAdapter = new RingAdapter(this,bottomBillList);
                bottomListView.setAdapter(bottomAdapter);
            }else {
                bottomListView.setVisibility(View.GONE);
            }

        }else {
            // With no other fees, both the other row and its breakdown list are hidden.
            otherLayout.setVisibility(View.GONE);
            bottomListView.setVisibility(View.GONE);
        }
    }

    /**
     * 解析json数据
     */
    private List<Bill> parseJSONWithJSONObject(String jsonData) {
        try {
            List<Bill> parseJsonList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(jsonData);
            // Unlike the locally built bills, these keep the id, original price and discount from
            // the JSON, and store the amount through setCost rather than setPrice.
            for (int i = 0; i < jsonArray.length(); i++) {
                Bill billDetailBeen = new Bill();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int id = jsonObject.getInt("id");
                String name = jsonObject.getString("name");//服务
                int count = jsonObject.getInt("count");//频率
                int cost = jsonObject.getInt("cost");//价格
                int originalPrice = jsonObject.getInt("originalPrice");//原始价格
                int discount = jsonObject.getInt("discount");//折扣
                billDetailBeen.setId(id);
                billDetailBeen.setName(name);
                billDetailBeen.setCount(count);
                billDetailBeen.setOriginalPrice(originalPrice);
                billDetailBeen.setDiscount(discount);
                billDetailBeen.setCost(cost);
                parseJsonList.add(billDetailBeen);
            }
            // An empty array falls through to return null, so callers see null for both bad and
            // empty input and only need one check.
            if (parseJsonList.size() > 0){
                return parseJsonList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
