/*
 * Exercises the message table through the app's ContentResolver under Robolectric. Rows go in and
 * are updated through InternalProvider.URI_MESSAGE, and come back as MessageInfo objects from
 * DbUtils.getMessages, which takes a raw SQL selection string. The tests pin down three
 * behaviours. An insert returns a URI ending in the row id for a new row. A redelivered id
 * replaces the row's content and returns "0". A row already updated to read_status 1 and is_apply
 * 1 keeps its content when redelivered.
 */
package com.selvezo.ihome.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.util.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    /**
     * Builds a row with every column fixed except id, category and title, so tests differ only
     * there; READ_STATUS is left unset, and the assertions below expect it to read back as 0.
     */
    private static ContentValues message(int id, int categories, String title) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, id);
        values.put(MessageTable.USER_ID, 7);
        values.put(MessageTable.SENDER_ID, 3);
        values.put(MessageTable.TYPE, 9);
        values.put(MessageTable.TITLE, title);
        values.put(MessageTable.MESSAGE, "text of " + title);
        values.put(MessageTable.SEND_TIME, 1700000000000L);
        values.put(MessageTable.CATEGORIES, categories);
        values.put(MessageTable.IS_APPLY, 3);
        values.put(MessageTable.SENIOR_ID, 1001);
        return values;
    }

    @Test
    public void insertReadAndQueryMessages() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Uri first = cr.insert(InternalProvider.URI_MESSAGE, message(11, 2, "fall"));
        cr.insert(InternalProvider.URI_MESSAGE, message(12, 3, "request"));
        // For a new id the last path segment of the returned URI is the supplied _ID, here 11.
        assertEquals(11, Long.parseLong(first.getLastPathSegment()));

        ContentValues read = new ContentValues();
        read.put(MessageTable.READ_STATUS, 1);
        // update returns the number of rows the selection matched; "_id=11" matches exactly the
        // first row.
        assertEquals(1, cr.update(InternalProvider.URI_MESSAGE, read, "_id=11", null));

        // After row 11 was marked read, only row 12 still has read_status 0, so exactly one result
        // is expected.
        List<MessageInfo> unread = DbUtils.getMessages(cr, "read_status='0'");
        assertEquals(1, unread.size());
        MessageInfo info = unread.get(0);
        assertEquals(12, info.getId());
        assertEquals(3, info.getCategories());
        assertEquals(9, info.getType());
        assertEquals("request", info.getTitle());
        // The long send time comes back as its decimal string, not as a number.
        assertEquals("1700000000000", info.getSendTime());
        assertEquals(Integer.valueOf(0), info.getReadStatus());
        assertEquals(1001, info.getSeniorId());
        assertEquals(3, info.getIsApply());

        // Category 2 belongs only to row 11, which should now report read status 1 from the update
        // above.
        List<MessageInfo> category = DbUtils.getMessages(cr, "categories='2'");
        assertEquals(1, category.size());
        assertEquals(Integer.valueOf(1), category.get(0).getReadStatus());
    }

    @Test
    public void redeliveredMessageUpdatesTheRowInsteadOfAddingOne() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        cr.insert(InternalProvider.URI_MESSAGE, message(21, 3, "old"));
        Uri again = cr.insert(InternalProvider.URI_MESSAGE, message(21, 3, "new"));
        // Reinserting id 21 yields "0" as the last segment instead of 21, yet the query below
        // still finds a single row carrying the newer title.
        assertEquals("0", again.getLastPathSegment());
        List<MessageInfo> all = DbUtils.getMessages(cr, null);
        assertEquals(1, all.size());
        assertEquals("new", all.get(0).getTitle());
        // A selection that matches nothing gives an empty list rather than null.
        assertTrue(DbUtils.getMessages(cr, "_id=99").isEmpty());
    }

    @Test
    public void aReadAnsweredRequestKeepsItsRowWhenRedelivered() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        cr.insert(InternalProvider.URI_MESSAGE, message(31, 3, "asked"));
        ContentValues answered = new ContentValues();
        answered.put(MessageTable.READ_STATUS, 1);
        answered.put(MessageTable.IS_APPLY, 1);
        cr.update(InternalProvider.URI_MESSAGE, answered, "_id=31", null);
        // This redelivery carries is_apply 3 and a new title, but the row keeps the updated
        // values, so the title stays "asked".
        cr.insert(InternalProvider.URI_MESSAGE, message(31, 3, "asked again"));
        MessageInfo row = DbUtils.getMessages(cr, null).get(0);
        assertEquals(1, row.getIsApply());
        assertEquals("asked", row.getTitle());
    }
}
