/*
 * Tests the saved-login history helper singleton against the application context. It covers the
 * full save, find, update, list and delete cycle, saving over an existing name, and refusing users
 * whose name is empty or null. Two small helpers turn query results into the stored password for a
 * name, or into the stored names in order.
 */
package com.mall.dpt.mallof315.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mall.dpt.mallof315.bean.user.SpUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserHistoryContentProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final UserHistoryContentProvider.Helper helper = UserHistoryContentProvider.Helper.getInstance();

    /**
     * Looks a user up by name alone, since the probe's password is null; gives null when no row
     * matches.
     */
    private String pass(String name) {
        SpUser user = helper.queryUserHistory(context, new SpUser(name, null));
        return user == null ? null : user.getUserPass();
    }

    /**
     * Tolerates the null that getUserHistory returns for an empty history and gives an empty list
     * in that case.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        List<SpUser> users = helper.getUserHistory(context);
        for (int i = 0; users != null && i < users.size(); i++) names.add(users.get(i).getUserName());
        return names;
    }

    @Test
    public void savesFindsUpdatesListsAndDeletesUsers() {
        // An empty history comes back as null, not as an empty list.
        assertNull(helper.getUserHistory(context));
        assertTrue(helper.setUserHistory(context, Arrays.asList(new SpUser("13800000001", "a1"), new SpUser("13800000002", "b1"))));
        assertTrue(helper.insertUserHistory(context, new SpUser("13800000003", "c1")));
        // Names are listed in save order: the two from the bulk set first, then the single insert.
        assertEquals(Arrays.asList("13800000001", "13800000002", "13800000003"), names());
        assertEquals("b1", pass("13800000002"));

        assertTrue(helper.updateUserHistory(context, new SpUser("13800000002", "b2")));
        assertEquals("b2", pass("13800000002"));

        assertTrue(helper.deleteUserHistory(context, new SpUser("13800000001", null)));
        assertNull(pass("13800000001"));
        // Deleting the first name leaves the others in their order.
        assertEquals(Arrays.asList("13800000002", "13800000003"), names());
    }

    @Test
    public void savingAnExistingNameUpdatesIt() {
        helper.insertUserHistory(context, new SpUser("13800000001", "a1"));
        // Inserting a name that already exists replaces its password instead of adding a second
        // row, as the name list below confirms.
        helper.insertUserHistory(context, new SpUser("13800000001", "a2"));
        assertEquals("a2", pass("13800000001"));
        // The bulk set also updates the existing name and adds only the new one, so the list holds
        // two names, not three.
        helper.setUserHistory(context, Arrays.asList(new SpUser("13800000001", "a3"), new SpUser("13800000002", "b1")));
        assertEquals("a3", pass("13800000001"));
        assertEquals(Arrays.asList("13800000001", "13800000002"), names());
    }

    @Test
    public void anEmptyUserIsRefused() {
        helper.insertUserHistory(context, new SpUser("13800000001", "a1"));
        // Both an empty name and a null name must be refused by every operation.
        for (SpUser empty : Arrays.asList(new SpUser("", "x"), new SpUser(null, "x"))) {
            assertFalse(helper.insertUserHistory(context, empty));
            assertFalse(helper.updateUserHistory(context, empty));
            assertFalse(helper.deleteUserHistory(context, empty));
            assertNull(helper.queryUserHistory(context, empty));
        }
        // A null list is refused too.
        assertFalse(helper.setUserHistory(context, null));
        // None of the refused calls touched the one stored row.
        assertEquals(Arrays.asList("13800000001"), names());
    }
}
