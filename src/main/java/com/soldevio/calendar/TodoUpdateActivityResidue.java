package com.soldevio.calendar;

import android.os.Bundle;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeModel;

/**
 * Library code that was inlined into TodoUpdateActivity.showTimePicker: the body of
 * MaterialTimePicker.Builder.build() (TimeModel and argument Bundle internals). The activity now
 * uses MaterialTimePicker.Builder. Kept out of the build.
 */
final class TodoUpdateActivityResidue {
    static void buildTimePicker(int hour, int minute) {
        // Picker state: time format 0, then the selected hour and minute
        final TimeModel timeModel = new TimeModel(0);
        timeModel.C = 0;
        timeModel.e(0);
        timeModel.e(hour);
        // The modulo keeps the minute in 0..59. For example, 75 would become 15.
        timeModel.C = minute % 60;

        final MaterialTimePicker picker = new MaterialTimePicker();
        final Bundle arguments = new Bundle();
        arguments.putParcelable("TIME_PICKER_TIME_MODEL", timeModel);
        arguments.putInt("TIME_PICKER_TITLE_RES", 0);
        arguments.putInt("TIME_PICKER_POSITIVE_BUTTON_TEXT_RES", 0);
        arguments.putInt("TIME_PICKER_NEGATIVE_BUTTON_TEXT_RES", 0);
        arguments.putInt("TIME_PICKER_OVERRIDE_THEME_RES_ID", 0);
        picker.R(arguments);

    }
}
