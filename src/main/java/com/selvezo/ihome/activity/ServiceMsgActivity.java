/*
 * Lists the service-category messages from MessageFactory in a ListView through ServiceMsgAdapter,
 * then marks that category read in the store. It reuses the help-message layout.
 */
package com.selvezo.ihome.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.selvezo.ihome.MessageFactory;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.ServiceMsgAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.MessageInfo;

import java.util.List;

/**
 * The service messages (category 1), listed as the other message lists are; opening the list
 * marks them read.
 */
public class ServiceMsgActivity extends HeaderActivity {
    private ListView list;
    private ServiceMsgAdapter adapter;
    private MessageFactory messageFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_msg);
        setTitle(getResources().getString(R.string.service_msg));
        list = (ListView) findViewById(R.id.list);
        messageFactory = new MessageFactory(this);
        List<MessageInfo> messages = messageFactory.getMessages(MessageFactory.MESSAGE_SERVICE);
        adapter = new ServiceMsgAdapter(this, messages);
        list.setAdapter(adapter);

        // Runs after the list has been fetched and handed to the adapter. Because MainActivity's
        // badge counts unread messages from the store, it drops on that screen's next resume or
        // refresh.
        messageFactory.bulkReadMessages(MessageFactory.MESSAGE_SERVICE);
    }
}
