/*
 * Shows messages of the abnormal category in a list and then marks them all read. Each message's
 * text is converted with HalfAndFull.halfToFull before display, and Px2DpUtil.isThanThree sets a
 * flag on it that the adapter receives.
 */
package com.selvezo.ihome.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.selvezo.ihome.MessageFactory;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.AbnormalMsgAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.util.HalfAndFull;
import com.selvezo.ihome.util.Px2DpUtil;

import java.util.List;

public class AbnormalMsgActivity extends HeaderActivity {
    private ListView list;
    private AbnormalMsgAdapter adapter;
    private MessageFactory messageFactory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_msg);
        setTitle(getResources().getString(R.string.abnormal));

        list = (ListView) findViewById(R.id.list);
        messageFactory = new MessageFactory(this);
        // The list comes back already ordered unread first, then newest first.
        List<MessageInfo> messageInfoList = messageFactory.getMessages(MessageFactory.MESSAGE_AB);
        if ((messageInfoList != null) && (messageInfoList.size() > 0)) {
            for (int msgId = 0; msgId < messageInfoList.size(); msgId++) {
                String stringHalfToFull = HalfAndFull.halfToFull(messageInfoList.get(msgId).getMessage());
                messageInfoList.get(msgId).setMessage(stringHalfToFull);

                // The flag is computed on the converted text, which is the text the list displays.
                messageInfoList.get(msgId).setThanThree(Px2DpUtil.isThanThree(this, stringHalfToFull));
            }
        }

        adapter = new AbnormalMsgAdapter(this, messageInfoList);
        list.setAdapter(adapter);

        MessageFactory mf = new MessageFactory(AbnormalMsgActivity.this);
        // Marking read runs after the adapter already holds the list, so these rows keep their
        // earlier read status on screen; the call also refreshes the message screens and starts
        // the upload service.
        mf.bulkReadMessages(MessageFactory.MESSAGE_AB);

    }
}
