/*
 * Lists diary notes from the content provider, newest date first, using a CursorLoader, and shows
 * exactly one of three containers: a waiting view, the list, or a message panel. The screen starts
 * in the waiting state; onLoadFinished then picks the list, an empty-notes message, or an error
 * with a retry button. While alive, the activity publishes a ToolbarMenuListener wrapping itself
 * in NoteAdapter's static field and clears it in onDestroy. Theme, layout and lock behaviour are
 * supplied to the SubscriptionActivity base through the overridden hook methods.
 */
package com.soldevio.calendar;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.pills.limit.R;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.loader.app.LoaderManager.LoaderCallbacks;

import androidx.loader.content.CursorLoader;

import app.calendar.listeners.NotesListClickListener;
import app.calendar.listeners.SubscriptionActivity;
import app.calendar.listeners.ToolbarMenuListener;

import app.calendar.NoteAdapter;

import com.soldevio.calendar.provider.ContractClass.Diary;

import widget.ListDecoration;

public class NotesListActivity extends SubscriptionActivity implements LoaderCallbacks<Cursor> {

    public RelativeLayout noneContainer;
    public FrameLayout dataContainer;
    public FrameLayout waitContainer;
    public TextView errorText;
    public RecyclerView recyclerView;
    public MaterialButton retryButton;
    public NoteAdapter adapter;

    public static final int DEFAULT_ID = 0;

    @Override
    public final int getThemeMode() {
        return AppCompatDelegate.MODE_NIGHT_NO;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_notes_list;
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // The same listener class serves navigation here and retry below, told apart by the
        // integer argument.
        toolbar.setNavigationOnClickListener(new NotesListClickListener(this, 0));

        noneContainer = findViewById(R.id.none_container);
        dataContainer = findViewById(R.id.data_container);
        waitContainer = findViewById(R.id.wait_container);
        errorText = findViewById(R.id.text_view_error);
        errorText.setTypeface(lightTypeface);
        retryButton = findViewById(R.id.btn_try_again);
        retryButton.setTypeface(boldTypeface);
        retryButton.setOnClickListener(new NotesListClickListener(this, 1));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDecoration(this));
        adapter = new NoteAdapter(this);
        recyclerView.setAdapter(adapter);
        // Static, so it outlives this instance; onDestroy clears it only if it still points here.
        NoteAdapter.listActivityRef = new ToolbarMenuListener(4, this);

        // Initial state before any data arrives; INVISIBLE rather than GONE keeps the hidden
        // containers in the layout.
        waitContainer.setVisibility(View.VISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
        noneContainer.setVisibility(View.INVISIBLE);
        // initLoader reuses an existing loader with id 1 across configuration changes and
        // redelivers its last cursor instead of querying again; onCreateLoader ignores the id and
        // the empty args.
        LoaderManager.getInstance(this).initLoader(1,
                Bundle.EMPTY, this);
    }

    @Override
    public void onDestroy() {
        // If a newer instance has already replaced the reference, for example after a recreation
        // where the new onCreate runs first, it is left untouched.
        if (NoteAdapter.listActivityRef != null && NoteAdapter.listActivityRef.owner == this) {
            NoteAdapter.listActivityRef = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Three outcomes: a null cursor shows the error text with retry, an empty cursor
        // (moveToFirst false) shows the empty-notes text without retry, and any rows go to the
        // adapter.
        if (data != null) {
            if (data.moveToFirst()) {
                // The adapter reads rows straight from this cursor, so notifyDataSetChanged is
                // needed for the list to redraw.
                adapter.cursor = data;
                adapter.notifyDataSetChanged();
                waitContainer.setVisibility(View.INVISIBLE);
                noneContainer.setVisibility(View.INVISIBLE);
                dataContainer.setVisibility(View.VISIBLE);
            }
            else {
                retryButton.setVisibility(View.GONE);
                errorText.setText(R.string.notes_empty);
                waitContainer.setVisibility(View.INVISIBLE);
                dataContainer.setVisibility(View.INVISIBLE);
                noneContainer.setVisibility(View.VISIBLE);
            }
        }
        else {
            retryButton.setVisibility(View.VISIBLE);
            errorText.setText(R.string.wrong_error);
            waitContainer.setVisibility(View.INVISIBLE);
            dataContainer.setVisibility(View.INVISIBLE);
            noneContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null projection, selection and selection arguments return every column of every row;
        // only the sort order on date is set.
        return new CursorLoader(this,
                Diary.CONTENT_URI,
                null,
                null,
                null,
                "date DESC");
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
    }
}
