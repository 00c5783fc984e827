/*
 * Builds the message overview: for each of five category codes it asks MessageFactory for that
 * category's messages, makes the first one the row and attaches the full list as its leafs, then
 * sorts rows newest first. Tapping a row opens the detail screen for its category. Other code
 * calls refresh, which sends a local broadcast; UpdateReceiver turns it into a Handler message,
 * and handleMessage runs doRefreshLogic to rebuild the rows. The receiver is registered in
 * onCreateView and unregistered in onDestroyView, so refreshes are heard only while the view
 * exists.
 */
package com.selvezo.ihome.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvezo.ihome.MessageFactory;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.AbnormalMsgActivity;
import com.selvezo.ihome.activity.DeviceMsgActivity;
import com.selvezo.ihome.activity.HelpMsgActivity;
import com.selvezo.ihome.activity.ServiceMsgActivity;
import com.selvezo.ihome.activity.TaskMessageActivity;
import com.selvezo.ihome.adapter.MsgAdapter;
import com.selvezo.ihome.adapter.config.DividerItemDecoration;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.base.LazyFragment;
import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息
 */

public class MessageFragment extends LazyFragment implements Handler.Callback {

    /**
     * Private, so refresh is the way to send it.
     */
    private static final String ACTION_REFRESH = "com.selvezo.ihome.msg.REFRESH";
    private static final int MSG_REFRESH = 0x64;

    private CustomRecyclerView recyclerView;
    private MsgAdapter adapter;
    private MessageFactory messageFactory;
    /**
     * Created with the fragment but registered only between onCreateView and onDestroyView.
     */
    private UpdateReceiver receiver = new UpdateReceiver();
    /**
     * One row per non-empty category; the same list object is handed to MsgAdapter, so changes to
     * it show after a notify.
     */
    private List<MessageInfo> outlines = new ArrayList<>();
    /**
     * Constructed with no looper argument, so it uses the looper of the thread that creates the
     * fragment.
     */
    private Handler handler = new Handler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter(ACTION_REFRESH);
        // Paired with the unregister in onDestroyView; registering again after a new view is
        // created stays balanced.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    protected void initView() {
        recyclerView = (CustomRecyclerView) contentView.findViewById(R.id.recyclerView);

        recyclerView.setEmptyView(View.inflate(context, R.layout.item_no_date_layout, null));

        recyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(activity,
                ContextCompat.getDrawable(activity, R.drawable.divider), true));
        messageFactory = new MessageFactory(activity);
        // Categories are read in a fixed order, but the order of rows comes only from
        // sortOutlines.
        List<MessageInfo> msgs = messageFactory.getMessages(3);
        List<MessageInfo> serviceMsgs = messageFactory.getMessages(1);
        List<MessageInfo> trackMsgs = messageFactory.getMessages(2);
        List<MessageInfo> taskMsgs = messageFactory.getMessages(23);
        List<MessageInfo> deviceMsgs = messageFactory.getMessages(24);
        addToOutlines(msgs);
        addToOutlines(serviceMsgs);
        addToOutlines(trackMsgs);
        addToOutlines(taskMsgs);
        addToOutlines(deviceMsgs);
        //最新在前
        sortOutlines();
        adapter = new MsgAdapter(activity, outlines);
        recyclerView.setAdapter(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false), adapter);

        changeDisplayByContent();
        adapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int position, Object data) {
                // Reads outlines directly, which is the adapter's list, so position maps to the
                // same row. A category outside the five codes opens nothing.
                int msgType = outlines.get(position).getCategories();
                if (msgType == 3) {
                    startActivity(new Intent(activity, HelpMsgActivity.class));
                } else if (msgType == 1) {
                    startActivity(new Intent(activity, ServiceMsgActivity.class));
                } else if (msgType == 2) {
                    startActivity(new Intent(activity, AbnormalMsgActivity.class));
                } else if (msgType == 23) {
                    startActivity(new Intent(activity, TaskMessageActivity.class));
                } else if (msgType == 24) {
                    startActivity(new Intent(activity, DeviceMsgActivity.class));
                }
            }
        });
    }

    @Override
    protected int getDisplayView(LayoutInflater inflater, ViewGroup container) {
        return R.layout.fragment_message_layout;
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void checkUserVisibleHint(boolean isVisible) {
        super.checkUserVisibleHint(isVisible);
    }

    @Override
    public void onMessage(ResponseInfo responseInfo) {
        super.onMessage(responseInfo);
        responseInfo.getCode();
    }

    /**
     * Static, so any screen with a Context can trigger a refresh without holding this fragment.
     */
    public static void refresh(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REFRESH));
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_REFRESH.equals(action)) {
                Message msg = new Message();
                msg.what = MSG_REFRESH;
                // Routed through the handler so doRefreshLogic runs on the handler's looper, not
                // inside onReceive.
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        int what = message.what;
        if (what == MSG_REFRESH) {
            doRefreshLogic();
        }
        // Returning false tells the Handler this callback did not fully handle the message.
        return false;
    }

    /**
     * Null or empty categories add no row. The first element becomes the row in whatever order
     * getMessages returns, and it carries the whole category list as its leafs.
     */
    private void addToOutlines(List<MessageInfo> infos) {
        if (infos != null && infos.size() > 0) {
            MessageInfo outline = infos.get(0);
            outline.setLeafs(infos);
            outlines.add(outline);
        }
    }

    private void sortOutlines() {
        Collections.sort(outlines, new Comparator<MessageInfo>() {
            @Override
            public int compare(MessageInfo lhs, MessageInfo rhs) {
                // sendTime must be a numeric string; a non-numeric value throws
                // NumberFormatException and aborts the sort.
                Long lhsValue = Long.parseLong(lhs.getSendTime());
                Long rhsValue = Long.parseLong(rhs.getSendTime());
                // Comparing rhs to lhs sorts descending: send times 100 and 200 put the 200 row
                // first.
                return rhsValue.compareTo(lhsValue);
            }
        });
    }

    private void changeDisplayByContent() {
        adapter.notifyDataSetChanged();
    }

    private void doRefreshLogic() {
        // initView has not run yet; it builds the list itself when it does.
        if (messageFactory == null) {
            return;
        }
        // Cleared so repeated refreshes don't duplicate rows.
        outlines.clear();
        List<MessageInfo> msgs = messageFactory.getMessages(3);
        List<MessageInfo> serviceMsgs = messageFactory.getMessages(1);
        List<MessageInfo> trackMsgs = messageFactory.getMessages(2);
        List<MessageInfo> taskMsgs = messageFactory.getMessages(23);
        List<MessageInfo> deviceMsgs = messageFactory.getMessages(24);
        addToOutlines(msgs);
        addToOutlines(serviceMsgs);
        addToOutlines(trackMsgs);
        addToOutlines(taskMsgs);
        addToOutlines(deviceMsgs);
        //最新在前
        sortOutlines();
        // The adapter can still be null if a refresh arrives before initView has created it; in
        // that case it is built here.
        if (adapter == null) {
            adapter = new MsgAdapter(activity, outlines);
            recyclerView.setAdapter(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false), adapter);
        } else {
            // Passes the same list object the adapter already holds.
            adapter.notifyDataSetChanged(outlines);
        }
        changeDisplayByContent();
    }
}
