/*
 * Tests the notification list for a user with twelve bookings: it loads in pages of ten on scroll,
 * retries a page that failed, lets a row be selected with a long press and deletes the selected
 * rows both in the list and on the server. The newest booking's message is used to find the
 * deleted row.
 */
package com.solvatia.driver24.account;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static com.solvatia.driver24.account.Account.api;
import static com.solvatia.driver24.account.Account.shown;
import static com.solvatia.driver24.account.Account.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.dashboard.DashboardActivity_Drivers;
import com.solvatia.driver24.dashboard.MyAccountRelated.notifications.NotificationsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notification list: pages, selection and delete. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() {
        // Each test starts on a new backend, so the twelve bookings below are this user's only
        // notifications.
        TestSupport.freshBackend();
    }

    @Test
    public void notificationsPageOnScrollAndSelectedOnesAreDeleted() throws Exception {
        Account user = Account.signUp("9876500011", "Ravi Shah", "ravi@example.com", "").loggedIn();
        int last = 0;
        // Twelve bookings give twelve notifications; last keeps the id of the newest, whose
        // message must head the list.
        for (int i = 0; i < 12; i++) last = user.book();
        String newest = "Your booking #" + last + " is confirmed.";
        DashboardActivity_Drivers a = Account.dashboard();
        Account.drawer(a, R.id.notificationsFragment);
        NotificationsFragment f = shown(a, NotificationsFragment.class);
        RecyclerView list = f.requireView().findViewById(R.id.recyclerView_notifications);
        // The first page holds ten of the twelve.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        assertTrue(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.textView3_noti_names).startsWith(newest));
        TestSupport.failureIsToldOffline(() -> list.scrollBy(0, 100000));
        list.scrollBy(0, -100); // the failed page is asked for again
        // The second scroll to the bottom must fetch the remaining two, giving 10 + 2 = 12 rows.
        list.scrollBy(0, 100000);
        waitUntil("the second page added", () -> list.getAdapter().getItemCount() == 12);

        MenuItem delete = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete_notifications);
        // The delete action stays hidden until a row is selected.
        assertFalse(delete.isVisible());
        list.scrollToPosition(0);
        waitUntil("the first row", () -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // A long press selects the row, shows its check image and reveals the delete action.
        row.performLongClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageView_selected_noti).getVisibility());
        assertTrue(delete.isVisible());

        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete_notifications, 0);
        // The row leaves the list at once, taking it from 12 to 11, before the server has
        // answered.
        assertEquals(11, list.getAdapter().getItemCount());
        // Polls the server's first page until no message starts with the newest booking's text.
        waitUntil("the delete to reach the server", () -> {
            int left = 0;
            for (JsonElement n : api("notificationList", "session_key", user.session, "userid", user.userId, "page", "1")
                    .getAsJsonArray("notificationList")) {
                if (n.getAsJsonObject().get("message").getAsString().startsWith(newest)) left++;
            }
            return left == 0;
        });
        // A second row is selected and its delete goes through the failure path.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        TestSupport.failureIsToldOffline(() -> ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete_notifications, 0));
    }
}
