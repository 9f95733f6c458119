/*
 * Looks up the row's three text views and three buttons once, when the holder is built, and gives
 * the text views the adapter's fonts. The holder sets no text and no click listener, so both are
 * left to the code that binds each row.
 */
package app.backup;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.CycleDetailsAdapter;

import com.google.android.material.button.MaterialButton;
import com.soldevio.calendar.pills.limit.R;

/**
 * Row of the backup list: file name, date and size, and the import, share and delete buttons.
 */
public final class BackupViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final TextView dateView;
    public final TextView sizeView;
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    public final MaterialButton thirdButton;

    public BackupViewHolder(CycleDetailsAdapter adapter, View itemView) {
        super(itemView);

        nameView = itemView.findViewById(R.id.text_view_file);
        // The fonts are read only here, so changing a typeface on the adapter later does not
        // affect holders already built.
        nameView.setTypeface(adapter.primaryTypeface);
        dateView = itemView.findViewById(R.id.text_view_date_time);
        dateView.setTypeface(adapter.secondaryTypeface);
        sizeView = itemView.findViewById(R.id.text_view_description);
        sizeView.setTypeface(adapter.secondaryTypeface);
        // The three buttons follow the order import, share, delete, the same order as button
        // numbers 0, 1 and 2 in the backup row's click listener.
        firstButton = itemView.findViewById(R.id.btn_import);
        secondButton = itemView.findViewById(R.id.btn_share);
        thirdButton = itemView.findViewById(R.id.btn_delete);
    }
}
