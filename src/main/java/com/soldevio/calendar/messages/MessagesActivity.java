/*
 * LISTS THE MESSAGES THAT APPLY TO THIS INSTALL AND SHOWS EITHER THE LIST OR AN EMPTY PLACEHOLDER.
 * LOADMESSAGES REBUILDS THE LIST FROM APPPREFERENCES. ONCREATE HANDS THE LIST TO A MESSAGEADAPTER
 * AND POINTS THE ADAPTER'S STATIC CLICK HANDLER AT THIS ACTIVITY. EACH LATER RESUME RELOADS THE
 * LIST, SO A FLAG CLEARED WHILE A MESSAGEACTIVITY PAGE WAS OPEN SHOWS UP ON RETURN. ONDESTROY
 * RELEASES THE STATIC HANDLER, BUT ONLY IF IT STILL POINTS HERE.
 */
package com.soldevio.calendar.messages;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.SwitchDelegate;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import app.calendar.listeners.SubscriptionActivity;
import widget.ListDecoration;
import app.messages.MessageAdapter;
import app.messages.MessageItem;
import app.settings.AppPreferences;

import java.util.ArrayList;

public class MessagesActivity extends SubscriptionActivity
{
    public FrameLayout dataContainer;
    public RelativeLayout noneContainer;
    /**
     * LOADMESSAGES REPLACES THIS WITH A NEW LIST EACH TIME IT RUNS, SO THE ADAPTER HAS TO BE GIVEN
     * THE NEW REFERENCE AFTER EVERY RELOAD.
     */
    public ArrayList messages;
    /**
     * RESUMED STAYS FALSE UNTIL THE FIRST ONRESUME. THAT KEEPS THE FIRST RESUME FROM RELOADING THE
     * LIST ONCREATE HAS JUST BUILT.
     */
    public boolean isPro, isSub1, isSub2, resumed;
    public MessageAdapter adapter;

    @Override
    public final int getLayoutResId()
    {
        return R.layout.activity_messages;
    }

    @Override
    public final int getThemeMode()
    {
        return 1;
    }

    @Override
    public final boolean isLockRequired()
    {
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // TYPE
        isSub1 = getIntent().getBooleanExtra("is_sub_1", false);
        isSub2 = getIntent().getBooleanExtra("is_sub_2", false);

        // ADAPTER
        isPro = AppPreferences.getInstance(this).isUnlimited();
        // ISPRO MUST BE SET BEFORE THIS CALL, BECAUSE LOADMESSAGES READS IT TO DECIDE ON THE PRO
        // ITEM.
        loadMessages();
        resumed = false;

        // TOOLBAR
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> dispatchOnBackPressed());

        // CONTENT
        dataContainer = findViewById(R.id.data_container);
        noneContainer = findViewById(R.id.none_container);

        // BUTTONS
        MaterialButton buttonRetry = findViewById(R.id.btn_try_again);
        buttonRetry.setVisibility(View.GONE);
        // NO EMAIL
        TextView textErrorTitle = findViewById(R.id.text_view_error);
        textErrorTitle.setTypeface(lightTypeface);
        textErrorTitle.setText(R.string.no_email);

        // LIST
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDecoration(this));
        adapter = new MessageAdapter(this, boldTypeface, lightTypeface, messages);
        recyclerView.setAdapter(adapter);
        // CLICKHANDLER IS STATIC AND SHARED BY EVERY ADAPTER, SO THE MOST RECENTLY CREATED
        // ACTIVITY OWNS IT.
        MessageAdapter.clickHandler = new SwitchDelegate(16, this);

        // SHOW DATA
        if (messages.size() > 0)
        {
            // HIDE
            noneContainer.setVisibility(View.GONE);
            // SHOW
            dataContainer.setVisibility(View.VISIBLE);
        } else
        {
            // HIDE
            dataContainer.setVisibility(View.GONE);
            // SHOW
            noneContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // RESUMED
        if (resumed)
        {
            // LOAD
            loadMessages();
            // SET DATA
            adapter.items = messages;
            // REFRESH
            adapter.notifyDataSetChanged();
            // SHOW DATA
            if (messages.size() > 0)
            {
                // HIDE
                noneContainer.setVisibility(View.GONE);
                // SHOW
                dataContainer.setVisibility(View.VISIBLE);
            } else
            {
                // HIDE
                dataContainer.setVisibility(View.GONE);
                // SHOW
                noneContainer.setVisibility(View.VISIBLE);
            }
        }
        // FIRST RESUME ONLY MARKS THE ACTIVITY AS RESUMED
        resumed = true;
    }

    @Override
    protected void onDestroy()
    {
        // ANOTHER INSTANCE MAY HAVE TAKEN OVER THE HANDLER. CHECKING ITS DELEGATE LEAVES THAT
        // NEWER INSTANCE'S HANDLER IN PLACE.
        if (MessageAdapter.clickHandler != null && MessageAdapter.clickHandler.delegate == this) MessageAdapter.clickHandler = null;
        super.onDestroy();
    }

    /**
     * BUILDS AT MOST THREE ITEMS IN THE ORDER PRO, NOTIFICATIONS, RATE. EACH NEEDS HASLAUNCHED AND
     * ITS OWN ISINSTALLEDFOR CHECK, AND THE PRO ITEM IS ALSO SKIPPED FOR PRO USERS. EACH ITEM
     * CARRIES THE PAGE TYPE THAT MESSAGEACTIVITY SWITCHES ON (2, 3, 1). IT ALSO CARRIES THE
     * ISENABLED VALUE OF THE FLAG THAT MESSAGEACTIVITY CLEARS WHEN THAT PAGE IS OPENED.
     */
    public final void loadMessages()
    {
        messages = new ArrayList<>();
        // PRO
        boolean installedForPro = false;
        if (!isPro) installedForPro = AppPreferences.getInstance(MessagesActivity.this).hasLaunched() && AppPreferences.getInstance(MessagesActivity.this).isInstalledFor(3L);
        if (installedForPro) messages.add(new MessageItem(getString(R.string.drawer_item_pro), 2, getString(R.string.premium_advantages_pills), AppPreferences.getInstance(MessagesActivity.this).isEnabled("PREF_IS_UNLIMITED_DIALOG")));
        // NOTIFICATIONS
        if (AppPreferences.getInstance(MessagesActivity.this).hasLaunched() && AppPreferences.getInstance(MessagesActivity.this).isInstalledFor(2L))
        {
            messages.add(new MessageItem(getString(R.string.notifications_not_working_question), 3, getString(R.string.notifications_not_working_intro), AppPreferences.getInstance(MessagesActivity.this).isEnabled("PREF_IS_PROTECTED_DIALOG")));
        }
        // RATE
        if (AppPreferences.getInstance(MessagesActivity.this).hasLaunched() && AppPreferences.getInstance(MessagesActivity.this).isInstalledFor(1L))
        {
            messages.add(new MessageItem(getString(R.string.rate_dialog_title), 1, getString(R.string.rate_dialog_message), AppPreferences.getInstance(MessagesActivity.this).isEnabled("PREF_IS_RATE_DIALOG")));
        }
    }
}
