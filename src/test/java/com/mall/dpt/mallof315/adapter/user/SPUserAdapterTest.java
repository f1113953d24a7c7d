/*
 * Tests the saved-users list adapter inside a plain activity. show() puts the given users into a
 * RecyclerView, using a listener that records each callback as a string in reports. The tests then
 * compare both the order and the content of those callbacks. A tap on a name reports that user; a
 * delete removes the row and its stored history entry, reporting the new size and then the
 * removal. Deleting a user with an empty name does nothing.
 */
package com.mall.dpt.mallof315.adapter.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.bean.user.SpUser;
import com.mall.dpt.mallof315.provider.UserHistoryContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SPUserAdapterTest {
    /**
     * Used to check what the user history store holds after each action.
     */
    private final UserHistoryContentProvider.Helper helper = UserHistoryContentProvider.Helper.getInstance();
    /**
     * Filled in callback order, so a single list assertion checks which callbacks ran and in what
     * order.
     */
    private final List<String> reports = new ArrayList<>();
    private Activity activity;
    private RecyclerView list;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void show(SpUser... users) {
        // A mutable copy, because the adapter removes from it; Arrays.asList alone is fixed-size.
        final List<SpUser> spUsers = new ArrayList<>(Arrays.asList(users));
        list = new RecyclerView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new SPUserAdapter(spUsers, activity, new SPUserAdapter.OnUserChangeListenner() {
            public void onUserChange(SpUser user) {
                reports.add("user " + user.getUserName());
            }

            public void onRemove(SpUser user) {
                // The size is read when the callback runs, so "of 2" shows the user was removed
                // from the list before onRemove was called.
                reports.add("remove " + user.getUserName() + " of " + spUsers.size());
            }

            public void onSizeChange(int size) {
                reports.add("size " + size);
            }
        }));
        activity.setContentView(list);
        // Idling lets the RecyclerView lay out so its children exist before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView name(int row) {
        return (TextView) list.getChildAt(row).findViewById(R.id.userName);
    }

    @Test
    public void listsUsersReportsATapAndDeletes() {
        show(new SpUser("13800000001", "a1"), new SpUser("13800000002", "b1"), new SpUser("13800000003", "c1"));
        assertEquals(3, list.getChildCount());
        assertEquals("13800000002", name(1).getText().toString());

        name(1).performClick();
        assertEquals(Arrays.asList("user 13800000002"), reports);
        // A tap only reports the user; the stored history still holds three entries.
        assertEquals(3, helper.getUserHistory(activity).size());

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The size change is reported before the removal.
        assertEquals(Arrays.asList("user 13800000002", "size 2", "remove 13800000001 of 2"), reports);
        // Lookups match on the user name alone, so a null password is enough.
        assertNull(helper.queryUserHistory(activity, new SpUser("13800000001", null)));
        assertNotNull(helper.queryUserHistory(activity, new SpUser("13800000002", null)));
        assertEquals(2, list.getChildCount());
        assertEquals("13800000002", name(0).getText().toString());
    }

    @Test
    public void deletingAUserWithoutNameChangesNothing() {
        // With an empty name the delete makes no callbacks and leaves the row in place.
        show(new SpUser("", "x"));
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(new ArrayList<String>(), reports);
        assertEquals(1, list.getChildCount());
    }
}
