/*
 * Lists service messages in a single-column RecyclerView. initRecyclerView asks MessageFactory for
 * the messages of type 23 and parses each message's task JSON into a ServiceMessage. It passes the
 * list to TaskMsgAdapter and then marks type 23 as read through bulkReadMessages. getTimeFormatted
 * turns each checkout time into a label based on how close it is to the current date, and dpToPx
 * turns the 10 dp item spacing into pixels.
 */
package com.selvezo.ihome.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

import com.selvezo.ihome.MessageFactory;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.TaskMsgAdapter;
import com.selvezo.ihome.adapter.config.GridSpacingItemDecoration;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.model.ServiceMessage;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 服务消息
 */

public class TaskMessageActivity extends HeaderActivity {


    private RecyclerView recyclerView;
    private MessageFactory messageFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_message);
        setTitle(getResources().getString(R.string.task_msg));
        // Must run after setContentView, because findViewById only finds the RecyclerView once the
        // layout is inflated.
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.task_msg_recycle_view);
        recyclerView.setNestedScrollingEnabled(false);
        // A span count of 1 makes the grid a plain vertical list, and the item decoration below is
        // given the same span count of 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(10), false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        messageFactory = new MessageFactory(this);
        // The same value 23 is passed to bulkReadMessages at the end, so both calls must change
        // together or the screen would mark other messages read.
        List<MessageInfo> taskList = messageFactory.getMessages(23);
        List<ServiceMessage> messageList = new ArrayList<>();
        // Each task has its own try. A task with bad JSON or a missing key is skipped and the
        // remaining ones are still shown.
        for (MessageInfo info : taskList) {
            try {
                String task = info.getTask();
                JSONObject jsonObj = new JSONObject(task);
                // The checkout time is nested as {"time": n}, and n is passed on as milliseconds.
                JSONObject jObj = jsonObj.getJSONObject("checkoutTime");
                long time = jObj.getLong("time");
                ServiceMessage message = new ServiceMessage();
                message.setCheckoutTime(getTimeFormatted(time));
                String address = jsonObj.getString("address");
                // The label prefix is always added, so an empty address still shows the prefix
                // with nothing after it.
                message.setAddress("服务地址: " + (StringUtils.isNullOrEmpty(address) ? "" : address));
                // getInt throws JSONException when seniorId is missing or not numeric, which sends
                // the whole task to the catch below.
                message.setProfileImage(ImageUtils.getPortraitUrl(2, jsonObj.getInt("seniorId")));
                message.setSeniorId(jsonObj.getInt("seniorId"));
                message.setSeniorName(info.getSeniorName());
                message.setServiceMode(jsonObj.getString("taskType"));
                // Each "|" in taskData becomes a line break, so "A|B" is shown as two lines.
                message.setServiceContent(jsonObj.getString("taskData").replace("|", "\n"));

                messageList.add(message);
            } catch (JSONException e) {
                // A failed task is only logged and is left out of messageList.
                e.printStackTrace();
            }
        }


        TaskMsgAdapter adapter = new TaskMsgAdapter(messageList);
        recyclerView.setAdapter(adapter);
        // This runs even when some tasks were skipped, so those are marked read as well.
        messageFactory.bulkReadMessages(23);
    }

    /**
     * applyDimension scales by screen density and Math.round picks the nearest pixel, so 10 dp at
     * density 2.75 gives 27.5, which rounds to 28 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Both dates are split into [year, month, day] strings. A time on today's date shows only
     * "HH:mm". Other times fall through the year and month checks below to a yesterday label or a
     * full date.
     */
    private String getTimeFormatted(long millis) {
        String[] dateFormatted = DateFormatUtil.getDateFromMillis(String.valueOf(millis), "yyyy-MM-dd").split("-");
        String[] nowFormatted = DateFormatUtil.getDateFromMillis(String.valueOf
                (System.currentTimeMillis()), "yyyy-MM-dd").split("-");

        if (Arrays.equals(dateFormatted, nowFormatted)) {
            // 是今天
            return DateFormatUtil.getDateFromMillis(String.valueOf
                    (millis), "HH:mm");
        }
        // Leading zeros are stripped, so "09" becomes "9". The "1".equals checks below depend on
        // this, and it must be done on both arrays so the equals comparisons still match.
        if (dateFormatted[1].startsWith("0"))
            dateFormatted[1] = dateFormatted[1].substring(1, dateFormatted[1].length());
        if (dateFormatted[2].startsWith("0"))
            dateFormatted[2] = dateFormatted[2].substring(1, dateFormatted[2].length());

        if (nowFormatted[1].startsWith("0"))
            nowFormatted[1] = nowFormatted[1].substring(1, nowFormatted[1].length());
        if (nowFormatted[2].startsWith("0"))
            nowFormatted[2] = nowFormatted[2].substring(1, nowFormatted[2].length());
        // Same year and month: a day difference of exactly 1 gives "yesterday HH:mm". For example,
        // day 5 against day 4 matches, and day 5 against day 2 gives "yyyy-MM-dd HH:mm".
        if (dateFormatted[0].equals(nowFormatted[0])) {
            // 是今年
            if (dateFormatted[1].equals(nowFormatted[1])) {
                // 是这个月
                if (Math.abs(Integer.parseInt(nowFormatted[2]) - Integer.parseInt(dateFormatted[2])) == 1) {
                    // 是昨天
                    return String.format("%s %s", getString(R.string.yesterday),
                            DateFormatUtil.getDateFromMillis(String.valueOf
                                    (millis), "HH:mm"));
                } else {
                    // 显示年月日 时分
                    return DateFormatUtil.getDateFromMillis(String.valueOf
                            (millis), "yyyy-MM-dd HH:mm");
                }
            } else {
                // 不是这个月
                if ("1".equals(nowFormatted[2]) && DateFormatUtil.isYesterday(millis)) {
                    // Reached when today is day 1 of a month and millis falls on the day before.
                    // Day numbers can't be compared across the month boundary, so isYesterday
                    // decides.
                    return String.format("%s %s", getString(R.string.yesterday),
                            DateFormatUtil.getDateFromMillis(String.valueOf
                                    (millis), "HH:mm"));
                }
                // 显示年月日 时分
                return DateFormatUtil.getDateFromMillis(String.valueOf
                        (millis), "yyyy-MM-dd HH:mm");
            }
        } else {
            // 不是今年
            if ("1".equals(nowFormatted[2]) && DateFormatUtil.isYesterday(millis)) {
                // This is the same rule as above for the year boundary. On the first day of a
                // year, a time from the last day of the previous year still gets the yesterday
                // label.
                return String.format("%s %s", getString(R.string.yesterday),
                        DateFormatUtil.getDateFromMillis(String.valueOf
                                (millis), "HH:mm"));
            }
            // 显示年月日 时分
            return DateFormatUtil.getDateFromMillis(String.valueOf
                    (millis), "yyyy-MM-dd HH:mm");
        }
    }
}
