/*
 * A personal-center screen that shows the user's avatar and display name and a badge with the
 * count from the GET_CONTRCT_COUNT reply, and sends each tapped row to its own screen or dialog.
 * The base LazyFragment drives it: initView binds views and click listeners, then loadData and
 * each time the fragment becomes visible send requests through TJProtocol. Replies arrive in
 * onMessage, which matches the command string and updates either the header or the badge. The
 * location and call-phone rows pass through checkPermission; a later grant resumes the same action
 * in onPermissionsaAlowed, and a permanent refusal opens a dialog that leads to the app settings
 * page.
 */
package com.selvezo.ihome.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.signature.StringSignature;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.BillListAcivity;
import com.selvezo.ihome.activity.BillPayListActivity;
import com.selvezo.ihome.activity.DomainActivity;
import com.selvezo.ihome.activity.FeedBackActivity;
import com.selvezo.ihome.activity.MainActivity;
import com.selvezo.ihome.activity.PersonalInforActivity;
import com.selvezo.ihome.activity.SeniorsCareActivity;
import com.selvezo.ihome.base.LazyFragment;
import com.selvezo.ihome.dialog.AlertDialogBuilder;
import com.selvezo.ihome.dialog.LoadingDialog;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.UserInfo;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.ToastUtil;
import com.selvezo.ihome.util.WeChatShareManager;
import com.selvezo.ihome.util.glide.GlideCircleTransform;
import com.selvezo.ihome.view.indicator.MsgView;
import com.selvezo.ihome.view.indicator.UnreadMsgUtils;
import com.selvezo.ihome.ws.TJProtocol;

/**
 * 个人中心
 */
public class MyFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Avatar view; it also serves as the shared element when opening the profile screen.
     */
    private ImageView img;
    private LoadingDialog loading;
    private TextView nikName;
    private MsgView msgView;
    /**
     * Last user returned by a successful user-info reply; it stays null until then, and while
     * null, tapping the avatar does nothing.
     */
    private UserInfo user;
    /**
     * Request codes: 100 and 101 tell the two permission callbacks apart, and 102 marks the care
     * screen whose result is checked in onActivityResult.
     */
    private final int REQUEST_CODE_LOCATION = 100;
    private final int REQUEST_CODE_CALL_PHONE = 101;
    private final int REQUEST_CODE_MY_CARE = 102;


    @Override
    protected int getDisplayView(LayoutInflater inflater, ViewGroup group) {
        return R.layout.fragment_me_layout;
    }

    @Override
    protected void initView() {
        loading = new LoadingDialog(activity);
        img = (ImageView) contentView.findViewById(R.id.img);
        nikName = (TextView) contentView.findViewById(R.id.nikname);
        msgView = (MsgView) contentView.findViewById(R.id.msg);
        // Same avatar view as img, looked up again by id to register the click listener.
        contentView.findViewById(R.id.img).setOnClickListener(this);
        contentView.findViewById(R.id.my_care).setOnClickListener(this);
        contentView.findViewById(R.id.my_pay).setOnClickListener(this);
        contentView.findViewById(R.id.my_bill).setOnClickListener(this);
        contentView.findViewById(R.id.find_izhaohu_layout).setOnClickListener(this);
        contentView.findViewById(R.id.call_our_layout).setOnClickListener(this);
        contentView.findViewById(R.id.share_layout).setOnClickListener(this);
        contentView.findViewById(R.id.settings_layout).setOnClickListener(this);
        contentView.findViewById(R.id.suggestion_layout).setOnClickListener(this);
        // Styles the badge as a pill with matching red fill and stroke.
        msgView.setIsRadiusHalfHeight(true);
        msgView.setBackgroundColor(ContextCompat.getColor(App.getCtx(), R.color.red_3));
        msgView.setStrokeColor(ContextCompat.getColor(App.getCtx(), R.color.red_3));
    }

    /**
     * Command tag made from the runtime class name plus a suffix, for example
     * "com.selvezo.ihome.fragment.MyFragmentGET_USER_INFO", so onMessage can pick out replies to
     * this fragment's own user-info request.
     */
    private final String CMD_GET_USER_INFO = getClass().getName() + "GET_USER_INFO";

    @Override
    protected void loadData() {
        // Requests the count and the user info; a successful user-info reply asks for the count
        // again in onMessage, so one load can fetch the count twice.
        super.loadData();
        TJProtocol.getInstance(activity).getContrctCount();
        TJProtocol.getInstance(activity).getUserInfo(CMD_GET_USER_INFO);
    }

    /**
     * 可见时刷新用户信息
     *
     * @param isVisible 是否可见
     */
    @Override
    protected void checkUserVisibleHint(boolean isVisible) {
        super.checkUserVisibleHint(isVisible);
        // Fetches the user again on every visible transition so changes made on other screens,
        // such as the profile page, show in the header.
        if (isVisible) {
            //获取用户信息
            TJProtocol.getInstance(activity).getUserInfo(CMD_GET_USER_INFO);
        }
    }

    @Override
    public void onMessage(ResponseInfo info) {
        super.onMessage(info);
        // Code 0 is treated as success; any other code goes to the error branch.
        if (info.getCode() == 0) {
            if (CMD_GET_USER_INFO.equals(info.getCmd())) {
                // Header first, then a fresh count request, so the badge is refreshed each time
                // the user info arrives.
                refreshHeader(info.getUser());
                TJProtocol.getInstance(activity).getContrctCount();
            } else if ("GET_CONTRCT_COUNT".equals(info.getCmd())) {
                // Zero or negative hides the badge; INVISIBLE keeps its layout space so the row
                // does not shift.
                if (info.getSize() <= 0) {
                    msgView.setVisibility(View.INVISIBLE);
                } else {
                    UnreadMsgUtils.show(msgView, info.getSize());
                }
            }
        } else {
            // Errors are toasted only while this fragment is visible, and failures of
            // ADD_USER_SENIOR_CARE are excluded from the toast.
            if (getUserVisibleHint()) {
                if (!"ADD_USER_SENIOR_CARE".equals(info.getCmd())) {
                    ToastUtil.showToast(activity, info.getError());
                }
            }
        }
    }

    private void refreshHeader(UserInfo info) {
        // Assigned before the null check, so a reply without a user clears the field and disables
        // the avatar tap, while the views keep their previous contents.
        this.user = info;
        if (info != null) {
            //加载用户头像
            String url;
            // A picture URL is used only when it starts with "http" (which also covers "https");
            // otherwise ImageUtils builds a portrait URL from 0 and the user id.
            if (!TextUtils.isEmpty(info.getPictureUrl())
                    && info.getPictureUrl().startsWith("http")) {
                //用户自己的头像地址
                url = info.getPictureUrl();
            } else {
                //等于系统默认图片地址
                url = ImageUtils.getPortraitUrl(0, info.getId());
            }

            // The image is centre-cropped, then circled with a 3dp border converted to pixels, in
            // white. The signature comes from the KEY_USER_HEADER_IMAGE_FLAG preference (empty by
            // default), so changing that value gives Glide a new cache key and reloads an image at
            // the same URL.
            Glide.with(activity)
                    .load(url)
                    .transform(
                            new CenterCrop(activity)
                            , new GlideCircleTransform(activity, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()), R.color.white))
                    .signature(new StringSignature(Prefs.getInstance(App.getCtx()).getString("KEY_USER_HEADER_IMAGE_FLAG", "")))
                    .into(img);
            //加载用户昵称
            if (TextUtils.isEmpty(info.getNickName())) {
                // Without a nickname, a name longer than four characters yields its last four plus
                // "用户", e.g. "13812345678" gives "5678用户". A name of four or fewer characters, or
                // an empty one, leaves the text blank.
                if (!TextUtils.isEmpty(info.getName()) && info.getName().length() > 4) {
                    String str = info.getName().substring(info.getName().length() - 4, info.getName().length());
                    nikName.setText(String.format("%s用户", str));
                } else {
                    nikName.setText("");
                }
            } else {
                nikName.setText(info.getNickName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case is keyed by the clicked view's id; unknown ids fall to default and do nothing.
        switch (v.getId()) {
            case R.id.img:
                //头像
                if (user != null) {
                    StatService.onEvent(activity, "Button21", "个人中心-头像button", 1);
                    Intent intent = new Intent(getActivity(), PersonalInforActivity.class);
                    Bundle bundle = new Bundle();
                    // The cached user goes to the profile screen as a Serializable extra under
                    // "USER_INFO".
                    bundle.putSerializable("USER_INFO", user);
                    intent.putExtras(bundle);
                    //适配5.0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity) context, img, "shareView");
                        startActivityForResult(intent, 201, activityOptions.toBundle());
                    } else {
                        startActivityForResult(intent, 201);
                    }
                }
                break;
            case R.id.my_care:
                //我的关注
                StatService.onEvent(activity, "Button14", "个人中心-我的关注button", 1);
                Intent intent = new Intent(activity, SeniorsCareActivity.class);
                // KEY_TYPE 1 opens SeniorsCareActivity in its care mode; the hardware-settings row
                // reuses the same activity with 6.
                intent.putExtra("KEY_TYPE", 1);
                startActivityForResult(intent, REQUEST_CODE_MY_CARE);
                break;
            case R.id.my_pay:
                //费用支付
                StatService.onEvent(activity, "Button18", "人中心-费用支付button", 1);
                startActivity(new Intent(activity, BillPayListActivity.class));
                break;
            case R.id.my_bill:
                //消费账单
                StatService.onEvent(activity, "Button19", "个人中心-消费账单button", 1);
                startActivity(new Intent(activity, BillListAcivity.class));
                break;
            // The action runs at once only when checkPermission returns true; otherwise the same
            // event and action are repeated in onPermissionsaAlowed once access is granted.
            // Location checks a permission group, while the call row below checks a single
            // permission.
            case R.id.find_izhaohu_layout:
                //寻找爱照护
                if (checkPermission(REQUEST_CODE_LOCATION, Manifest.permission_group.LOCATION,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})) {
                    StatService.onEvent(activity, "Button15", "个人中心-寻找爱照护button", 1);
                    findIzhaohu();
                }
                break;
            case R.id.call_our_layout:
                //联系我们
                if (checkPermission(REQUEST_CODE_CALL_PHONE, Manifest.permission.CALL_PHONE, new String[]{Manifest.permission.CALL_PHONE})) {
                    StatService.onEvent(activity, "Button16", "个人中心-联系我们button", 1);
                    callPhone();
                }
                break;
            case R.id.share_layout:
                //分享
                StatService.onEvent(activity, "Button17", "个人中心-分享button", 1);
                // The share sheet hands back the chosen item's type, which is passed straight to
                // sharePicture.
                WeChatShareManager.getInstance(activity)
                        .setOnItemClickListener(new WeChatShareManager.OnItemClickListener() {
                            @Override
                            public void onItemClcik(int type, WeChatShareManager manager) {
                                manager.sharePicture(type);
                            }
                        }).show(1.0, 80);
                break;
            case R.id.settings_layout:
                //硬件设置
                StatService.onEvent(activity, "Button47", "个人中心-硬件设置", 1);
                // Started without a request code, so returning from hardware settings does not
                // trigger onActivityResult here.
                Intent intent_hardware = new Intent(activity, SeniorsCareActivity.class);
                intent_hardware.putExtra("KEY_TYPE", 6);
                startActivity(intent_hardware);
                break;
            case R.id.suggestion_layout:
                //反馈建议
                StatService.onEvent(activity, "Button20", "个人中心-反馈建议button", 1);
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the care screen switches the host to fragment index 0; the cast
        // requires the host activity to be MainActivity.
        if (requestCode == REQUEST_CODE_MY_CARE && resultCode == Activity.RESULT_OK && activity != null) {
            ((MainActivity) activity).changeFragment(0);
        }
    }

    @Override
    public void onPermissionsaAlowed(int permsRequestCode, String[] permissions, int[] grantResult) {
        super.onPermissionsaAlowed(permsRequestCode, permissions, grantResult);
        // Reached after the user grants a request made from onClick, so it logs the same event and
        // runs the same action the tap would have run.
        switch (permsRequestCode) {
            case REQUEST_CODE_LOCATION:
                StatService.onEvent(activity, "Button15", "个人中心-寻找爱照护button", 1);
                findIzhaohu();
                break;
            case REQUEST_CODE_CALL_PHONE:
                StatService.onEvent(activity, "Button16", "个人中心-联系我们button", 1);
                callPhone();
                break;
        }
    }

    @Override
    public void onPermissionsRefusedNever(int permsRequestCode, String[] permissions, int[] paramArrayOfInt) {
        super.onPermissionsRefusedNever(permsRequestCode, permissions, paramArrayOfInt);
        // Each permanently refused request gets a message made from its own format string with the
        // app name filled in.
        switch (permsRequestCode) {
            case REQUEST_CODE_LOCATION:
                showPermissionRefusedNeverDialog(String.format(getString(R.string.permission_request_LOCATION), getString(R.string.app_name)));
                break;
            case REQUEST_CODE_CALL_PHONE:
                showPermissionRefusedNeverDialog(String.format(getString(R.string.permission_request_CALL_PHONE), getString(R.string.app_name)));
                break;
        }
    }

    /**
     * 寻找爱照护
     */
    private void findIzhaohu() {
        startActivity(new Intent(getActivity(), DomainActivity.class));
    }

    private void showPermissionRefusedNeverDialog(String string) {
        // Spans are placed around the first occurrence of the app name in the message: text before
        // it and after it gets the 15-size style, and the name itself the bold 16-size black
        // style.
        String KEY = getString(R.string.app_name);
        SpannableString spStr = new SpannableString(string);
        spStr.setSpan(new TextAppearanceSpan(context, R.style.text_15_color_2_style), 0, string.indexOf(KEY), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new TextAppearanceSpan(context, R.style.text_black_bold_16_style), string.indexOf(KEY), string.indexOf(KEY) + KEY.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new TextAppearanceSpan(context, R.style.text_15_color_2_style), string.indexOf(KEY) + KEY.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AlertDialogBuilder(activity)
                .setTitle(R.string.alert_title, true).setMessage(spStr)
                .setMessageSize(TypedValue.COMPLEX_UNIT_DIP, 15)
                .setTitleDrawableLeft(R.drawable.i)
                .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // goToAppSettingsPage comes from the base class and is the only route back
                        // to a grant after a permanent refusal.
                        goToAppSettingsPage();

                    }
                })
                .setLeftButtonColor(R.color.main_text_3).setLeftButtonResBg(R.drawable.gray_solid_round_5dp)
                .setRightButtonColor(R.color.white).setRightButtonResBg(R.drawable.main_yellow_solid_round_5dp)
                .setShowLine(true).show();
    }

    private void callPhone() {
        // Dialing happens only after this confirmation dialog and a SIM check. ACTION_CALL places
        // the call directly and needs the CALL_PHONE permission, which the click path has already
        // checked.
        new AlertDialogBuilder(activity)
                .setTitle(R.string.service_hotline)
                .setMessage(R.string.service_hotline_telephone)
                .setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(R.string.dial, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isCanUseSim()) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                    .parse("tel:4000000000"));
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(activity, "请确认该手机是否装有sim卡！");
                        }
                    }
                }).show();
    }

    /**
     * Returns true only when the SIM state is READY; a missing telephony service or any exception
     * returns false.
     */
    public boolean isCanUseSim() {
        try {
            TelephonyManager mgr = (TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                return TelephonyManager.SIM_STATE_READY == mgr.getSimState();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
