/*
 * Lists the stored messages that getMessages(3) returns, with actions to agree to or reject a
 * concern request. The adapter calls onItemListener with an id. The listener shows the loading
 * dialog and sends a request through TJProtocol. The reply comes back as a ResponseInfo event
 * handled by onMessage, which closes the screen on success or shows the error.
 */
package com.selvezo.ihome.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.selvezo.ihome.App;
import com.selvezo.ihome.MessageFactory;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.HelpMsgAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.ws.TJProtocol;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpMsgActivity extends HeaderActivity {
    private MessageFactory messageFactory;
    private ListView list;
    private HelpMsgAdapter adapter;
    private HelpMsgAdapter.OnItemListener onItemListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_msg);
        setTitle(getResources().getString(R.string.help_msg));
        list = (ListView) findViewById(R.id.list);
        messageFactory = new MessageFactory(this);
        // Each callback shows the loading dialog before sending its request; onMessage dismisses
        // it when the reply arrives.
        onItemListener = new HelpMsgAdapter.OnItemListener() {
            @Override
            public void agreeConcernApply(int id) {
                loading.show();
                TJProtocol.getInstance(App.getCtx()).rejectConcernApply(id);
            }

            @Override
            public void rejectConcernApply(int id) {
                loading.show();
                TJProtocol.getInstance(App.getCtx()).agreeConcernApply(id);
            }
        };
        messageFactory = new MessageFactory(this);
        refresh();
    }

    /**
     * Delivered on the main thread, so the dialog and the toast can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessage(ResponseInfo info) {
        // A successful reply with any other command is ignored and leaves the loading dialog
        // showing.
        if (info.getCode() == 0) {
            if ("AGREE_CONCERN_APPLY".equals(info.getCmd())) {
                loading.dismiss();
                finish();
            } else if ("REJECT_CONCERN_APPLY".equals(info.getCmd())) {
                loading.dismiss();
                finish();
            }
        } else {
            loading.dismiss();
            Toast(info.getError());
        }
    }

    /**
     * Builds the adapter on the first call and updates its data on later calls. It then bulk-reads
     * the same group (argument 3), so the shown messages are marked read after they are loaded.
     */
    private void refresh() {
        List<MessageInfo> helps = messageFactory.getMessages(3);
        if (adapter == null) {
            adapter = new HelpMsgAdapter(this, helps, onItemListener);
            list.setAdapter(adapter);
        } else {
            adapter.setHelps(helps);
            adapter.notifyDataSetChanged();
        }
        messageFactory.bulkReadMessages(3);
    }
}
