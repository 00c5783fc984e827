/*
 * Reads, marks read, sorts and groups stored messages through the content provider at
 * InternalProvider.URI_MESSAGE, using the Context given at construction. The two read-marking
 * methods set read_status to 1 and sync_flag to 0, then refresh MessageFragment and MainActivity
 * and start WorkerService with the UPLOAD_DATA action. getMessages returns unread messages first
 * and newest first. analyze groups a message list by senior id and reduces each group either to a
 * single accident entry or to merged entries with repeat counts, whose ids completeMessagesWithIds
 * and findSummary later take.
 */
package com.selvezo.ihome;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.util.Log;

import com.selvezo.ihome.activity.MainActivity;
import com.selvezo.ihome.fragment.MessageFragment;
import com.selvezo.ihome.json.Accident;
import com.selvezo.ihome.json.MergeMsgInfo;
import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.provider.InternalProvider;
import com.selvezo.ihome.service.WorkerService;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.DbUtils;
import com.selvezo.ihome.util.HalfAndFull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageFactory {
    /**
     * Category values matched against the categories column; getMessages and getMessagesUnrd treat
     * 0 as no category filter, while bulkReadMessages always filters by the value given.
     */
    public static final int MESSAGE_ALL = 0;
    public static final int MESSAGE_SERVICE = 1;
    public static final int MESSAGE_AB = 2;

    public static final int MESSAGE_HELP = 3;

    public static final int MESSAGE_TASK = 23;
    public static final int MESSAGE_TAG = 24;


    /**
     * Supplies the content resolver, the notification service and the means to start
     * WorkerService.
     */
    private Context context;
    public MessageFactory(Context context){
        this.context=context;
    }

    /**
     * 类型全读
     * @param type
     */
    public  void bulkReadMessages(int type) {
        ContentValues cv = new ContentValues(2);
        cv.put("sync_flag", 0);
        cv.put("read_status", 1);
        // Only still-unread rows of this category change; for example type 2 builds categories='2'
        // And read_status='0'.
        String query = "categories" + "=" + DatabaseUtils.sqlEscapeString(""+type);
        query += " And ";
        query += "read_status" + "=" + DatabaseUtils.sqlEscapeString("0");
        context.getContentResolver().update(InternalProvider.URI_MESSAGE, cv, query, null);
        // Screens are refreshed after the update so they read the new read state.
        MessageFragment.refresh(context);
        MainActivity.refresh(App.getCtx());
        // The upload service is started only after the rows have been changed.
        Intent intent = new Intent(context, WorkerService.class);
        intent.setAction("com.selvezo.ihome.UPLOAD_DATA");
        context.startService(intent);
    }


    /**
     * 已读即tag
     * @param mergeMsgInfos
     */
    public void completeMessagesWithIds(List<MergeMsgInfo> mergeMsgInfos) {
        // One merged entry can stand for several stored rows, so every id in it is updated one at
        // a time.
        for (MergeMsgInfo info : mergeMsgInfos) {
            for (Integer itemId : info.ids) {
                ContentValues cv = new ContentValues(2);
                cv.put("sync_flag", 0);
                cv.put("read_status", 1);
                String query = "_id" + "=" + itemId;
                context.getContentResolver().update(InternalProvider.URI_MESSAGE, cv, query, null);
                //取消通知
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels any notification that was posted under the same integer id as the
                // message row.
                notificationManager.cancel(itemId);
            }
        }
        MessageFragment.refresh(context);
        MainActivity.refresh(App.getCtx());
        Intent intent = new Intent(context, WorkerService.class);
        intent.setAction("com.selvezo.ihome.UPLOAD_DATA");
        context.startService(intent);

    }


    /**
     * 查询消息
     * @return
     */
    public List<MessageInfo> getMessages(final int type){
        //未读优先，时间降序
        String query = null;
        // With type 0 the query stays null, so messages of every category are loaded.
        if (type != 0) {
            query = "categories" + "=" + DatabaseUtils
                    .sqlEscapeString(""+type);
        }
        List<MessageInfo> messageInfoList =  DbUtils.getMessages(context.getContentResolver(),query);
        // A null result from DbUtils becomes an empty list, so callers never receive null.
        if(messageInfoList==null){
            return new ArrayList<MessageInfo>();
        }

        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(messageInfoList, new Comparator<MessageInfo>() {
            @Override
            public int compare(MessageInfo m1, MessageInfo m2) {
                Integer read1 = m1.getReadStatus();
                Integer read2 = m2.getReadStatus();
                if(read1.equals(read2)){
                    Long time1 = Long.parseLong(m1.getSendTime());
                    Long time2 = Long.parseLong(m2.getSendTime());
                    return time2.compareTo(time1);
                } else {
                    return read1.compareTo(read2);
                }
            }
        });
        return messageInfoList;
    }

    public List<MessageInfo> getMessagesUnrd(int type) {
        String query = null;
        ContentResolver cr = context.getContentResolver();
        if (type != 0) {
            query = "categories" + "=" + DatabaseUtils
                    .sqlEscapeString(""+type);
            query += "And ";
            query += "read_status" + "=" + DatabaseUtils.sqlEscapeString("0");
        } else {
            query = "read_status" + "=" + DatabaseUtils.sqlEscapeString("0");
        }
        // The DbUtils result is returned as is, so unlike getMessages it is neither sorted nor
        // replaced when null.
        List<MessageInfo> messageInfoList = DbUtils.getMessages(cr, query);
        return messageInfoList;
    }

    /**
     * Returns a map from senior id to that senior's display entries; the caller's list is
     * reordered in place by the sort below.
     */
    public  Map<Integer,List<MergeMsgInfo>> analyze(List<MessageInfo> msgInfos){
        Map<Integer,List<MergeMsgInfo>> mergeMsgInfoList=new HashMap<Integer,List<MergeMsgInfo>>();//处理后的消息

        Map<Integer,List<MessageInfo>> tempMsgInfoList=new HashMap<Integer,List<MessageInfo>>();
        //排序
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Sorting by senior id puts each senior's messages next to each other, so one pass can
        // build the groups.
        Collections.sort(msgInfos, new Comparator<MessageInfo>() {
            @Override
            public int compare(MessageInfo msg1, MessageInfo msg2) {
                Integer seCode1 = msg1.getSeniorId();
                Integer seCode2 = msg2.getSeniorId();
                return seCode1.compareTo(seCode2);
            }
        });
        //分组

        Integer curseCode=-1;
        List<MessageInfo> grpLoist=null;
        for(MessageInfo info:msgInfos){
            // A change of senior id opens a new group list and stores it in the map; later
            // messages with the same id are appended to the current list.
            if(info.getSeniorId()!=curseCode){
                curseCode=info.getSeniorId();
                grpLoist=new ArrayList<MessageInfo>();
                grpLoist.add(info);
                tempMsgInfoList.put(curseCode,grpLoist);
            }else{
                if (grpLoist!=null){
                    grpLoist.add(info);
                }
            }

        }

        //合并
        Set<Integer> keys= tempMsgInfoList.keySet();
        Iterator<Integer> itk=keys.iterator();
        while(itk.hasNext()){
            Integer seCode=itk.next();
            List<MessageInfo> msgPart=tempMsgInfoList.get(seCode);
            // If the group holds an accident, hasAccident has already stored its single entry, so
            // merging is skipped for this senior.
            boolean hasAccident = hasAccident(mergeMsgInfoList,seCode,msgPart);
            Log.v("MessageFactory","hasAccident flag=="+hasAccident);
            if(!hasAccident) {
                mergeMsgInfoList.put(seCode, mergeMessage(msgPart));
            }
        }
        return mergeMsgInfoList;
    }

    /**
     * The first message in group order with type above 7 becomes the only entry for the senior and
     * all other messages are dropped; types 3, 9, 10 keep only the type 9 message. Its send time
     * is formatted as yyyy-MM-dd HH:mm, and the sender name fills typeDetail.
     */
    private boolean hasAccident(Map<Integer, List<MergeMsgInfo>> mergeMsgInfoList, Integer seCode, List<MessageInfo> msgPart){
        for(MessageInfo msg:msgPart){
            if(msg.getType()>7){
                MergeMsgInfo singlemsg=new MergeMsgInfo();
                Accident accident=new Accident();
                accident.type=msg.getType();
                accident.creationTime=DateFormatUtil.getDateToString(Long.parseLong(msg.getSendTime()),"yyyy-MM-dd HH:mm");
                accident.typeDetail=msg.getSenderName();
                accident.startTime = msg.getStartTime();
                singlemsg.title="";
                singlemsg.message =msg.getMessage();
                singlemsg.accident=accident;
                singlemsg.ids.add(msg.getId());


                List<MergeMsgInfo> singleList=new ArrayList<MergeMsgInfo>();
                singleList.add(singlemsg);
                mergeMsgInfoList.put(seCode,singleList);
                return true;
            }
        }
        return false;
    }
    /**
     * Messages with a null title or text are skipped. The rest combine when title and
     * HalfAndFull.halfToFull text both match an existing entry, which raises its count and adds
     * the id; otherwise a new entry starts at count 1. Three identical messages plus one different
     * give two entries, counted 3 and 1.
     */
    private  List<MergeMsgInfo> mergeMessage(List<MessageInfo> msgPart){
        List<MergeMsgInfo> list=new ArrayList<MergeMsgInfo>();
        for(MessageInfo info:msgPart) {
            if (info.getTitle() == null || info.getMessage() == null) {
                continue;
            }
            boolean flag=false;
            for(MergeMsgInfo mergeMsgInfo : list){

                String halfFull = HalfAndFull.halfToFull(info.getMessage());
                if (info.getTitle().equals(mergeMsgInfo.title)
                        && halfFull.equals(mergeMsgInfo.message)) {
                    mergeMsgInfo.count=mergeMsgInfo.count+1;
                    mergeMsgInfo.ids.add(info.getId());
                    flag=true;
                }
            }
            if (!flag) {
                MergeMsgInfo mergeMsgInfo=new MergeMsgInfo();
                mergeMsgInfo.title=info.getTitle();
                mergeMsgInfo.message= HalfAndFull.halfToFull(info.getMessage());
                mergeMsgInfo.ids.add(info.getId());
                mergeMsgInfo.count=1;
                list.add(mergeMsgInfo);
            }
        }
        return list;

    }

    /**
     * Loads only the row for the first id, returning null for an empty id list or when no row
     * matches.
     */
    public MessageInfo findSummary(List<Integer> ids){
        if(ids.size() ==0){
            return null;
        }
        String query = "_id" + "="+ids.get(0);
        List<MessageInfo> information = DbUtils.getMessages(context.getContentResolver(), query);
        if(information !=null && information.size()!=0 ){
            return  information.get(0);
        }else{
            return null;
        }
    }
}
