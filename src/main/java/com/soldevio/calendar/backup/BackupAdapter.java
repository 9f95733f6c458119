/*
 * Binds a list of Backup entries to RecyclerView rows, each showing the file name, a short
 * localized date and time, and a formatted size. Three buttons per row post a BackupActionEvent on
 * the default EventBus with the backup's path, name and an action code, so a subscriber elsewhere
 * carries out the import, share or delete. The two typefaces are loaded once in the constructor
 * and read by each ViewHolder as it is created. The list can be replaced through setBackupList.
 */
package com.soldevio.calendar.backup;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.R;
import com.soldevio.calendar.events.BackupActionEvent;
import com.soldevio.calendar.helper.CalcLab;
import com.google.android.material.button.MaterialButton;

import j$.time.format.DateTimeFormatter;
import j$.time.format.FormatStyle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BackupAdapter extends RecyclerView.Adapter<BackupAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Backup> backupList;
    private Typeface fontBold;
    private Typeface fontLight;

    /**
     * Both fonts are loaded here, before any row exists, because the inner ViewHolder constructor
     * applies them; the asset paths come from string resources.
     */
    public BackupAdapter(Context context, ArrayList<Backup> backupList) {
        mContext = context;
        this.backupList = backupList;

        fontBold = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.custom_font_bold));
        fontLight = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.custom_font_light));
    }

    /**
     * Swaps only the list reference; rows already on screen keep their old text until the caller
     * triggers a rebind, while getItemCount reads the new list's size at once.
     */
    public void setBackupList(ArrayList<Backup> backupList) {
        this.backupList = backupList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_backup, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.itemFile.setText(backupList.get(position).getFileName());
        // The SHORT localized style makes the order and form of date and time follow the device
        // locale.
        holder.itemDateTime.setText(backupList.get(position).getDateTime().format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)));
        holder.itemDescription.setText(CalcLab.fileSizeFormat(backupList.get(position).getFileSize()));

        holder.fileName = backupList.get(position).getFilePath();

        // Action 1: import
        holder.btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time with the position from this bind, so the event
                // names whatever backup sits at that index when the button is pressed.
                EventBus.getDefault().post(new BackupActionEvent(backupList.get(position).getFilePath(), backupList.get(position).getFileName(), 1));
            }
        });

        // Action 2: share
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BackupActionEvent(backupList.get(position).getFilePath(), backupList.get(position).getFileName(), 2));
            }
        });

        // Action 3: delete
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BackupActionEvent(backupList.get(position).getFilePath(), backupList.get(position).getFileName(), 3));
            }
        });
    }

    @Override
    public int getItemCount() {
        return backupList.size();
    }

    /**
     * Inner, not static, so its constructor can read the adapter's fontBold and fontLight fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private String fileName;

        private TextView itemFile;
        private TextView itemDateTime;
        private TextView itemDescription;
        private MaterialButton btnImport;
        private MaterialButton btnShare;
        private MaterialButton btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            itemFile = itemView.findViewById(R.id.text_view_file);
            itemFile.setTypeface(fontBold);
            itemDateTime = itemView.findViewById(R.id.text_view_date_time);
            itemDateTime.setTypeface(fontLight);
            itemDescription = itemView.findViewById(R.id.text_view_description);
            itemDescription.setTypeface(fontLight);
            btnImport = itemView.findViewById(R.id.btn_import);
            btnShare = itemView.findViewById(R.id.btn_share);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }
    }
}
