/*
 * Loads message rows from the app's content provider into MessageInfo objects. getMessages queries
 * InternalProvider.URI_MESSAGE with the caller's selection, reads each row by the fixed column
 * indexes in Projection, and closes the cursor when done.
 */
package com.selvezo.ihome.util;

import android.content.ContentResolver;
import android.database.Cursor;

import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.provider.InternalProvider;
import com.selvezo.ihome.provider.MessageTable.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the local message store.
 */
public class DbUtils {

    /** The messages that match the selection (all of them for null), in table order. */
    public static List<MessageInfo> getMessages(ContentResolver cr, String selection) {
        List<MessageInfo> messages = new ArrayList<>();
        // A null projection asks for every column, so the Projection indexes are read against the
        // full column set and must keep matching its layout, or fields will be read from the wrong
        // columns.
        Cursor cursor = cr.query(InternalProvider.URI_MESSAGE, null, selection, null, null);
        // The query can yield a null cursor; the caller then gets an empty list, never null.
        if (cursor == null) {
            return messages;
        }
        try {
            while (cursor.moveToNext()) {
                MessageInfo info = new MessageInfo();
                info.setId(cursor.getInt(Projection.IDX_ID));
                info.setUserId(cursor.getInt(Projection.IDX_USER_ID));
                info.setSenderId(cursor.getInt(Projection.IDX_SENDER_ID));
                info.setSenderName(cursor.getString(Projection.IDX_SENDER_NAME));
                info.setSenderIcon(cursor.getString(Projection.IDX_SENDER_ICON));
                info.setType(cursor.getInt(Projection.IDX_TYPE));
                info.setTitle(cursor.getString(Projection.IDX_TITLE));
                info.setMessage(cursor.getString(Projection.IDX_MESSAGE));
                // The send time is stored as a number and handed on as its decimal text, so a
                // stored 1500 becomes "1500".
                info.setSendTime(String.valueOf(cursor.getLong(Projection.IDX_SEND_TIME)));
                info.setSyncFlag(cursor.getInt(Projection.IDX_SYNC_FLAG));
                info.setReadStatus(cursor.getInt(Projection.IDX_READ_STATUS));
                info.setCategories(cursor.getInt(Projection.IDX_CATEGORIES));
                info.setStatus(cursor.getInt(Projection.IDX_STATUS));
                info.setThreadId(cursor.getInt(Projection.IDX_THREAD_ID));
                info.setIsApply(cursor.getInt(Projection.IDX_IS_APPLY));
                info.setSeniorId(cursor.getInt(Projection.IDX_SENIOR_ID));
                info.setSeniorName(cursor.getString(Projection.IDX_SENIOR_NAME));
                info.setRelationDesc(cursor.getString(Projection.IDX_RELATION));
                info.setStartTime(cursor.getString(Projection.IDX_START_TIME));
                info.setTask(cursor.getString(Projection.IDX_TASK));
                info.setTag(cursor.getString(Projection.IDX_TAG));
                messages.add(info);
            }
        } finally {
            // Closing in finally releases the cursor even when one of the getters above throws.
            cursor.close();
        }
        return messages;
    }
}
