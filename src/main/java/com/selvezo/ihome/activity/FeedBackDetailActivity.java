/*
 * Shows a single feedback or complaint entry. The entry passed in the launching intent is drawn at
 * once, then fetched from the server again on every resume and redrawn when the detail reply
 * arrives on the event bus. refresh fills the status, type, times, organization, description and
 * picture grid, and shows an evaluate button only for entries in states 2 and 3. Tapping a picture
 * resolves its URL and shows it in one reused dialog. feedBackInfo is shared by onCreate, onResume
 * and the evaluate button, and it only ever holds the intent's entry.
 */
package com.selvezo.ihome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.FeedBackAdapter;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.DialogBuilder;
import com.selvezo.ihome.json.FeedBackInfo;
import com.selvezo.ihome.json.ResponseInfoFeedBackDetail;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.ws.TJProtocol;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedBackDetailActivity extends HeaderActivity {
    RecyclerView recyclerView;
    private TextView status;
    private TextView type;
    private TextView date;
    private TextView startDate;
    private TextView oranization;
    private TextView description;
    /**
     * Created on the first refresh that has pictures and reused after that, so later refreshes
     * only swap its list.
     */
    private FeedBackAdapter.FeedBackImgAdapter adapter;
    /**
     * The entry from the launching intent; fetched data never replaces it, so its id drives each
     * reload and it is what the evaluate screen receives.
     */
    private FeedBackInfo feedBackInfo;
    private TextView dealwithDate;
    /**
     * Built on the first picture tap and then kept, so repeated taps reuse one dialog instead of
     * stacking new ones.
     */
    private DialogBuilder dialogBuilder;
    private View submit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_detail);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Nested scrolling is off so the grid scrolls with the surrounding page rather than on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
        // Uses three columns until pictures arrive; the first refresh that has pictures switches
        // to four columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        status = (TextView) findViewById(R.id.feed_back_status);
        dealwithDate = (TextView) findViewById(R.id.feed_back_dealwith_date);
        date = (TextView) findViewById(R.id.feed_back_date);
        startDate = (TextView) findViewById(R.id.feed_back_start_date);
        type = (TextView) findViewById(R.id.feed_back_type);
        oranization = (TextView) findViewById(R.id.feed_back_oranization);
        description = (TextView) findViewById(R.id.feed_back_description);
        submit = findViewById(R.id.submit);
        TextView feedbackType = (TextView) findViewById(R.id.feedback_type);
        // The entry arrives as a Serializable inside a nested bundle, with the same key for the
        // extra and for the value; the history screen and this screen's evaluate button pack it
        // the same way.
        Bundle bundle = getIntent().getBundleExtra("KEY_SAVE_FEED_BACK");
        if (bundle != null) {
            feedBackInfo = (FeedBackInfo) bundle.getSerializable("KEY_SAVE_FEED_BACK");
            if (feedBackInfo != null) {
                // Type 4 selects the first detail title and every other type selects the second.
                if (feedBackInfo.type == 4) {
                    setTitle(getString(R.string.feed_back_detail));
                    feedbackType.setText(getString(R.string.feed_back_detail));
                } else {
                    setTitle(getString(R.string.feed_back_detail2));
                    feedbackType.setText(getString(R.string.feed_back_detail2));
                }
            }
            // Draws the intent data right away so the page is filled before the network reply;
            // refresh does nothing for a null entry.
            refresh(feedBackInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (feedBackInfo != null) {
            loading.show();
            // Runs on every resume, including the return from the evaluate screen, so a changed
            // status shows up; the spinner stays until onMessage dismisses it.
            TJProtocol.getInstance(this).feedbackDetail(feedBackInfo.id);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfoFeedBackDetail responseInfo) {
        // Delivered on the main thread so views can be changed directly. A success with another
        // cmd is ignored and leaves the spinner up, while any failure code hides it and toasts the
        // error.
        if (responseInfo.getCode() == 0) {
            if ("FEED_BACK_DETAIL".equals(responseInfo.getCmd())) {
                loading.dismiss();
                refresh(responseInfo.getData());
            }
        } else {
            loading.dismiss();
            Toast(responseInfo.getError());
        }
    }

    /**
     * Does nothing for null data. Each branch below sets visibility explicitly, so a redraw with
     * different data also hides sections that no longer apply.
     */
    private void refresh(FeedBackInfo data) {
        if (data != null) {
            // Status codes 0 to 5 each get a label, prefixed with complaint wording for type 4 and
            // feedback wording otherwise; any other code leaves the previous text in place.
            switch (data.status) {
                case 0:
                    status.setText(String.format("%s状态: 已投诉(待确认)",
                            data.type == 4 ? "投诉" : "反馈"));
                    break;
                case 1:
                    status.setText(String.format("%s状态: 已确认(待处理)",
                            data.type == 4 ? "投诉" : "反馈"));
                    break;
                case 2:
                    status.setText(String.format("%s状态: 已处理",
                            data.type == 4 ? "投诉" : "反馈"));
                    break;
                case 3:
                    status.setText(String.format("%s状态: 待评价",
                            data.type == 4 ? "投诉" : "反馈"));
                    break;
                case 4:
                    // Only the finished state differs by type: type 4 adds that it was evaluated,
                    // while other types just show done.
                    status.setText(String.format("%s状态: %s",
                            data.type == 4 ? "投诉" : "反馈",
                            data.type == 4 ? "已评价（完成）" : "完成"));
                    break;
                case 5:
                    status.setText(String.format("%s状态: 已关闭",
                            data.type == 4 ? "投诉" : "反馈"));
                    break;
            }
            switch (data.type) {
                case 0:
                    type.setText("类型: 智能硬件");
                    break;
                case 1:
                    type.setText("类型: 新用户心愿");
                    break;
                case 2:
                    type.setText("类型: 优化建议");
                    break;
                case 3:
                    type.setText("类型: 其他");
                    break;
                case 4:
                    type.setText("类型: 服务投诉");
                    break;
            }
            dealwithDate.setText(String.format("处理时间: %s", data.lastModified));
            // Only type 4 shows when the event happened; for other types that line is removed from
            // the layout with GONE.
            if (data.type == 4) {
                date.setText(String.format("%s时间: %s",
                        data.type == 4 ? "投诉" : "反馈",
                        data.creationTime));
                startDate.setVisibility(View.VISIBLE);
                startDate.setText(String.format("事件发生时间: %s", data.occurTime));
            } else {
                startDate.setVisibility(View.GONE);
                date.setText(String.format("%s时间: %s",
                        data.type == 4 ? "投诉" : "反馈",
                        data.creationTime));
            }
            if (TextUtils.isEmpty(data.displayName)) {
                oranization.setVisibility(View.GONE);
            } else {
                oranization.setVisibility(View.VISIBLE);
                oranization.setText(String.format("%s机构: %s",
                        data.type == 4 ? "投诉" : "反馈",
                        data.displayName));
            }
            description.setText(String.format("意见描述: %s", data.feedbackContent));

            // pictureIds is a comma-separated list of ids, so "a,b" becomes two grid cells; null
            // or empty hides the grid.
            if (TextUtils.isEmpty(data.pictureIds)) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                    adapter = new FeedBackAdapter.FeedBackImgAdapter(this, Arrays.asList(data.pictureIds.split(",")));
                    recyclerView.setAdapter(adapter);
                } else {
                    // Reuses the existing adapter and layout manager and only replaces the id
                    // list.
                    adapter.notifyDataSetChanged(Arrays.asList(data.pictureIds.split(",")));
                }
                // Set again on every refresh, which replaces the previous listener. The clicked
                // item is a picture id string and is turned into a full URL before it is shown.
                adapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position, Object data) {
                        String url = ImageUtils.getFeedBackUrl(App.getCtx(), (String) data);
                        showImg(url);
                    }
                });
            }
            // Evaluation is only offered for handled or awaiting-evaluation entries
            if (data.status > 1 && data.status < 4) {
                submit.setVisibility(View.VISIBLE);
                // Passes the intent's entry, not the freshly fetched one, so the evaluate screen
                // gets the id and type of the entry that was opened.
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FeedBackDetailActivity.this, FeedBackEvaluateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("KEY_SAVE_FEED_BACK", feedBackInfo);
                        intent.putExtra("KEY_SAVE_FEED_BACK", bundle);
                        startActivity(intent);
                    }
                });
            } else {
                submit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a new image view for each tap, loads the picture into it with Glide and places it in
     * the shared dialog.
     */
    private void showImg(String url) {
        // Images on the public host are loaded from the admin host instead
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("www.app-host.example")) {
                url = url.replace("www.app-host.example", "admin.app-host.example");
            }
        }
        View view = LayoutInflater.from(this).inflate(R.layout.item_img_decor_view, null);
        Glide.with(this).load(url).into((ImageView) view.findViewById(R.id.img));

        if (dialogBuilder == null) {
            dialogBuilder = new DialogBuilder(this);
        }
        dialogBuilder.replaceView(view);
        // If the dialog is already open, only its content changes; otherwise it is shown centered.
        if (!dialogBuilder.isShowing()) {
            dialogBuilder.show(1.0, Gravity.CENTER);
        }
    }
}
