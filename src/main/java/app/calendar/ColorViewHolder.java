/*
 * Holds one colour row. When the row is tapped, it stores the row's position as the theme id under
 * "PREF_THEME_ID_2" and launches MainActivity. The Context comes from the static
 * ColorTextAdapter.activity handler, whose target must be a ColorListActivity.
 */
package app.calendar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppPreferences;
import app.ui.MultiPurposeHandler;

import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.ColorListActivity;

public final class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public int position;
    public final TextView nameView;
    public final View colorView;

    public ColorViewHolder(ColorTextAdapter adapter, View itemView) {
        super(itemView);

        // set onClickListener on itemView
        itemView.setOnClickListener(this);

        // Find all views in item_color.xml
        nameView = itemView.findViewById(R.id.item_name);
        // Uses the font the adapter loaded once instead of loading it again for each row.
        nameView.setTypeface(adapter.typeface);
        colorView = itemView.findViewById(R.id.view_color);
    }

    @Override
    public final void onClick(View v) {
        MultiPurposeHandler handler = ColorTextAdapter.activity;
        // The theme id is just the row index, so the order of the colour list fixes which id each
        // colour saves.
        int themeId = position;
        Context context = (ColorListActivity) handler.target;
        // Store the chosen theme and restart the main screen
        AppPreferences.getInstance(context).prefs.edit().putInt("PREF_THEME_ID_2", themeId).apply();
        context.startActivity(new Intent(context, MainActivity.class));
    }

}
