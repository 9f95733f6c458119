/*
 * Edits the note for a single date, received with any existing text as the "date" and "comment"
 * extras. The date is shown in a read-only field in the locale's short format, and the note text
 * goes in an editable field prefilled with the existing comment. A delete menu item appears only
 * when a comment already exists, and the delete confirmation dialog is built once here, with its
 * cancel and delete buttons wired to NotesUpdateClickListener. Navigation, the done button and
 * both dialog buttons share that listener class, told apart by the integer argument.
 */
package com.soldevio.calendar;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AlertDialog;

import app.calendar.listeners.NotesUpdateClickListener;
import app.calendar.listeners.SubscriptionActivity;
import app.calendar.listeners.ToolbarMenuListener;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import calendar.util.CalendarUtils;

public class NotesUpdateActivity extends SubscriptionActivity {

    public static final int DEFAULT_ID = 0;

    public LocalDate date;
    public TextInputEditText notesEditText;
    public String comment;
    public AlertDialog deleteDialog;

    @Override
    public final int getThemeMode() {
        return AppCompatDelegate.MODE_NIGHT_NO;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_notes_update;
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is read directly, so the activity expects to be started with extras holding
        // a "date" string that CalendarUtils.parseDate can turn into a LocalDate.
        date = CalendarUtils.parseDate(getIntent().getExtras().getString("date"));
        comment = getIntent().getStringExtra("comment");
        final MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new NotesUpdateClickListener(this, 0));
        // The delete menu is inflated only for an existing note; a new note has nothing to delete.
        if (!TextUtils.isEmpty(comment)) {
            toolbar.inflateMenu(R.menu.menu_delete_data);
            toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(5,this));
        }

        final TextView dateTextHeader = findViewById(R.id.text_view_notes_date);
        dateTextHeader.setText(getString(R.string.info_date) + getString(R.string.post_star));
        dateTextHeader.setTypeface(boldTypeface);
        final TextInputLayout dateInputLayout = findViewById(R.id.text_input_notes_date);
        dateInputLayout.setBoxStrokeColorStateList(disabledTextColors);
        dateInputLayout.setBoxBackgroundColor(backgroundColor);
        // This local shadows the notesEditText field and holds the date field; the field itself is
        // set further down to the note text input.
        final TextInputEditText notesEditText = findViewById(R.id.edit_text_notes_date);
        notesEditText.setTypeface(lightTypeface);
        notesEditText.setText(date.format(DateTimeFormatter.ofLocalizedDate(
                FormatStyle.SHORT)));
        // Together these keep the date fixed: no soft keyboard, no hardware key input, no focus,
        // no clicks and no cursor.
        notesEditText.setInputType(InputType.TYPE_NULL);
        notesEditText.setKeyListener(null);
        notesEditText.setFocusable(false);
        notesEditText.setClickable(false);
        notesEditText.setCursorVisible(false);

        final TextView eventTextHeader = findViewById(R.id.text_view_notes_text);
        eventTextHeader.setTypeface(boldTypeface);
        // The field keeps the note text input so the click listeners, which receive this activity,
        // can reach the edited text.
        this.notesEditText = findViewById(R.id.edit_text_notes_text);
        this.notesEditText.setTypeface(lightTypeface);
        if (!comment.equals(""))
            this.notesEditText.setText(comment);

        final FloatingActionButton sendButton = findViewById(R.id.fab_done);
        sendButton.setOnClickListener(new NotesUpdateClickListener(this, 1));

        // The dialog is only created here, not shown; keeping it in deleteDialog reuses one
        // instance for every delete request.
        final View deleteLayout = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        final TextView deleteTitle = deleteLayout.findViewById(R.id.text_title);
        deleteTitle.setText(R.string.delete_title);
        deleteTitle.setTypeface(boldTypeface);
        final TextView deleteMessage = deleteLayout.findViewById(R.id.text_message);
        deleteMessage.setText(R.string.delete_message);
        deleteMessage.setTypeface(lightTypeface);
        final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setView(deleteLayout);
        deleteDialog = dialogBuilder.create();
        // btn_1 becomes the cancel action and btn_2 the confirming delete, each with its own
        // listener code.
        final MaterialButton btnNo = deleteLayout.findViewById(R.id.btn_1);
        btnNo.setText(android.R.string.cancel);
        btnNo.setTypeface(blackTypeface);
        btnNo.setOnClickListener(new NotesUpdateClickListener(this, 2));
        final MaterialButton btnYes = deleteLayout.findViewById(R.id.btn_2);
        btnYes.setText(R.string.button_delete);
        btnYes.setTypeface(blackTypeface);
        btnYes.setOnClickListener(new NotesUpdateClickListener(this, 3));
    }
}
