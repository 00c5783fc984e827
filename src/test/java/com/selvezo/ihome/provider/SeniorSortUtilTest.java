/*
 * Checks SeniorSortUtil, a singleton store of card orders kept as comma-separated group codes per
 * senior id and user name. addSeniorSort returns true when it adds a senior and false when it
 * updates one already stored; lookups that match nothing return null rather than an empty list.
 */
package com.selvezo.ihome.provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SeniorSortUtilTest {

    private static SeniorSort sort(int seniorId, String user, String group) {
        SeniorSort sort = new SeniorSort();
        sort.setSeniorId(seniorId);
        sort.setUserName(user);
        sort.setCategory_group(group);
        return sort;
    }

    @Test
    public void addUpdateAndQueryCardOrders() {
        SeniorSortUtil util = SeniorSortUtil.getInstance(RuntimeEnvironment.getApplication());
        // Empties the store first so the row counts asserted below start from zero.
        util.deleteSort();
        assertTrue(util.addSeniorSort(sort(501, "13900000001", "jc,ys,sm")));
        assertTrue(util.addSeniorSort(sort(502, "13900000001", "px,yd")));
        // The same senior again updates its row and reports false.
        assertFalse(util.addSeniorSort(sort(501, "13900000001", "sm,jc,ys")));

        List<SeniorSort> bySenior = util.querySortById(501);
        assertEquals(1, bySenior.size());
        // The second add for 501 replaced its group string instead of adding a second row.
        assertEquals("sm,jc,ys", bySenior.get(0).getCategory_group());

        List<SeniorSort> byUser = util.querySortByUserName("13900000001");
        // Both seniors were stored under the same user name, so both come back.
        assertEquals(2, byUser.size());
        assertNull(util.querySortByUserName("nobody"));
        assertNull(util.querySortById(999));
    }
}
