/*
 * Shows device-care messages: it loads them from MessageFactory with the argument 24, binds them
 * through a DeviceMsgAdapter to a ListView, then marks that set read with bulkReadMessages(24).
 */
package com.selvezo.ihome.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.selvezo.ihome.MessageFactory;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.DeviceMsgAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.MessageInfo;

import java.util.List;

public class DeviceMsgActivity extends HeaderActivity {
    private ListView list;
    private DeviceMsgAdapter adapter;
    private MessageFactory messageFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_msg);
        setTitle(getResources().getString(R.string.care_equipment));
        list = (ListView) findViewById(R.id.list);
        messageFactory = new MessageFactory(this);
        List<MessageInfo> messages = messageFactory.getMessages(24);
        adapter = new DeviceMsgAdapter(this, messages);
        list.setAdapter(adapter);

        // Marking as read runs after the adapter already holds its list, using a second
        // MessageFactory and the same argument 24 as getMessages.
        MessageFactory msgFac = new MessageFactory(this);
        msgFac.bulkReadMessages(24);
    }
}
