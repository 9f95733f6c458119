/*
 * Checks MessagesActivity's list: which messages appear for a given install age and premium flag,
 * which carry the new mark, and that tapping a row opens its MessageActivity page. open writes the
 * install date and premium flag to preferences before launching, and rows flattens the adapter's
 * items into a short string that each test compares against.
 */
package com.soldevio.calendar.messages;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.pills.limit.R;

import app.messages.MessageItem;
import app.messages.MessageViewHolder;
import app.settings.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {
    @Rule public final NewProcess newProcess = new NewProcess();

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** As MainActivity.openMessages starts it, after the app was installed daysAgo days ago. */
    private ActivityController<MessagesActivity> open(double daysAgo, boolean premium) {
        // commit writes synchronously, so the activity built below already sees the shifted
        // install date; daysAgo 3.5 moves it back 3.5 × 86 400 000 = 302 400 000 ms.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).prefs.edit()
                .putLong("PREF_INSTALL_DATE", System.currentTimeMillis() - (long) (daysAgo * DAY))
                .putBoolean("PREF_IS_UNLIMITED", premium).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class);
        intent.putExtra("is_sub_1", false);
        intent.putExtra("is_sub_2", true);
        return Robolectric.buildActivity(MessagesActivity.class, intent).setup();
    }

    private static String rows(MessagesActivity activity) {
        StringBuilder ids = new StringBuilder();
        for (Object item : activity.messages)
            ids.append(((MessageItem) item).id).append(((MessageItem) item).checked ? "new " : " ");
        return ids.toString().trim();
    }

    @Test
    public void listsMessagesByInstallAgeMarkedNewUntilOpenedAndARowOpensItsPage() {
        ActivityController<MessagesActivity> controller = open(3.5, false);
        MessagesActivity activity = controller.get();
        assertEquals("2new 3new 1new", rows(activity));

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Adapter position 2 is the third row, which the string above shows to be id 1.
        MessageViewHolder rate = (MessageViewHolder) list.findViewHolderForAdapterPosition(2);
        assertEquals(activity.getString(R.string.rate_dialog_title), rate.titleView.getText().toString());
        // assertSame compares identity, so the row must use the adapter's own checkedDrawable
        // instance, not an equal copy.
        assertSame(activity.adapter.checkedDrawable, rate.colorView.getBackground());
        rate.itemView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("id", 0));
        assertFalse(page.getBooleanExtra("is_sub_1", true));
        assertTrue(page.getBooleanExtra("is_sub_2", false));

        // After the page for id 1 has run, pausing and resuming the list shows id 1 without its
        // new mark, while 2 and 3 keep theirs.
        Robolectric.buildActivity(MessageActivity.class, page).setup();
        controller.pause().resume();
        assertEquals("2new 3new 1", rows(activity));
    }

    @Test
    public void premiumHidesTheProMessageAndYoungInstallsSeeFewerOrNone() {
        // At five days with premium on, id 2 is absent while 3 and 1 remain.
        assertEquals("3new 1new", rows(open(5, true).get()));
        assertEquals("1new", rows(open(1.5, false).get()));
        MessagesActivity none = open(0.5, false).get();
        assertEquals("", rows(none));
        // With no messages, the list container is hidden and the empty-state container is shown in
        // its place.
        assertEquals(View.GONE, none.dataContainer.getVisibility());
        assertEquals(View.VISIBLE, none.noneContainer.getVisibility());
    }
}
