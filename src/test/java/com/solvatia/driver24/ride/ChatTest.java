/*
 * Drives the rider's chat screen through Robolectric against a booked ride. Ride's driver calls
 * play the other side of the chat, and its api reads back what the server stored. JUnit builds a
 * fresh instance per test, so each test gets a new Ride from the field initializer. The setup
 * assigns a driver and sends one message before the chat opens, so every test starts with exactly
 * one listed row. Assertions compare the rendered rows with the server's copy, and close releases
 * the ride afterwards.
 */
package com.solvatia.driver24.ride;

import static com.solvatia.driver24.TestSupport.waitUntil;
import static com.solvatia.driver24.ride.Ride.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatia.driver24.R;
import com.solvatia.driver24.TestSupport;
import com.solvatia.driver24.dashboard.BookingRelated.chat.ChatFragment;
import com.solvatia.driver24.dashboard.BookingRelated.chat.model.ReceiveMessageModel;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat with the trip's driver: the messages so far, sending, a send that fails, the driver's new ones, deleting. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final Ride ride = new Ride().book();
    private RecyclerView list;

    @Before
    public void openChatFromHome() {
        ride.driver("assign", "driver_id=" + Ride.DRIVER);
        // The message exists before home opens, so the chat must show it from its first load
        // rather than from a poll.
        ride.driver("message", "message=I am on my way");
        ride.home();
        // The home's running-ride card opens the chat as chatFragment2 with the trip's id.
        Bundle args = new Bundle();
        args.putString("trip_id", ride.tripId);
        Navigation.findNavController(ride.dashboard, R.id.nav_host_fragment).navigate(R.id.chatFragment2, args);
        list = ride.await(ChatFragment.class).requireView().findViewById(R.id.reyclerview_message_list);
        // Waiting for this single row is what makes the tests' row indices start from the driver's
        // first message.
        waitUntil("the driver's message", () -> list.getChildCount() == 1);
    }

    @After
    public void tearDown() {
        ride.close();
    }

    private ReceiveMessageModel messages() {
        // Reads the chat from the server directly, bypassing the screen, so asserts check what was
        // actually stored for this session, user and trip.
        return Ride.call(ride.api.receiveMessage(ride.session, ride.userId, ride.tripId));
    }

    private String row(int i) {
        // Indexes the list's laid-out children, so it reads the i-th row on screen.
        return text(list.getChildAt(i), R.id.text_message_body);
    }

    @Test
    public void chatListsSendsAndReceivesEachDriverMessageOnce() throws Exception {
        assertEquals("I am on my way", row(0));
        // View type 0 marks a received row, while the user's own sent row below is type 1.
        assertEquals(0, list.getAdapter().getItemViewType(0));

        View chat = ride.current().requireView();
        ((EditText) chat.findViewById(R.id.edittext_chatbox)).setText("I am at gate 2");
        chat.findViewById(R.id.button_chatbox_send).performClick();
        waitUntil("my message", () -> list.getChildCount() == 2);
        assertEquals("I am at gate 2", row(1));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        // Index 1 because the setup's driver message sits at index 0 on the server as well.
        assertEquals("I am at gate 2", messages().getUsermessagedetails().get(1).getMessage());

        // The poll appends what the driver sent since, once: the next poll brings only the newer one.
        ride.driver("message", "message=Reached");
        // Advances the main looper's clock by ten seconds so delayed work posted by the chat comes
        // due without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil("the driver's new message", () -> list.getChildCount() == 3);
        ride.driver("message", "message=Parked at gate 2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The count going from 3 to 4, not 5, shows the second poll did not append Reached again.
        waitUntil("the next one", () -> list.getChildCount() == 4);
        assertEquals("Reached", row(2));
        assertEquals("Parked at gate 2", row(3));

        // A message that can't be sent is told, and not listed.
        ((EditText) chat.findViewById(R.id.edittext_chatbox)).setText("Are you there?");
        TestSupport.failureIsToldOffline(() -> chat.findViewById(R.id.button_chatbox_send).performClick());
        // Still four rows after the failed send shows nothing was appended for it.
        assertEquals(4, list.getChildCount());
    }

    @Test
    public void selectedMessagesAreDeletedThroughTheMenu() {
        MenuItem delete = ((Toolbar) ride.dashboard.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete_notifications);
        assertFalse(delete.isVisible());
        // The long click selects the row, which is what makes the toolbar's delete action visible.
        list.getChildAt(0).performLongClick();
        assertTrue(delete.isVisible());
        ((Toolbar) ride.dashboard.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete_notifications, 0);
        waitUntil("the message to go", () -> list.getAdapter().getItemCount() == 0);
        assertFalse(delete.isVisible());
        // This server answer shows the deletion reached the backend, not just the adapter.
        assertEquals("User message not found.", messages().getMessage());
    }
}
