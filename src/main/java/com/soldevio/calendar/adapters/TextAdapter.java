/*
 * Lists text items from two lists matched by position: the names are shown, and a tap reports the
 * tag stored at the same index to the ClickListener.
 */
package com.soldevio.calendar.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.R;

import java.util.ArrayList;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.ViewHolder> {
    private Typeface fontLight;
    /**
     * Static, so one listener is shared by every TextAdapter, and setOnItemClickListener on any
     * instance replaces it for all of them. A tap before any listener is set fails, because
     * onClick calls it directly.
     */
    private static ClickListener clickListener;
    private Context mContext;
    private ArrayList<String> names;
    private ArrayList<String> tags;

    /**
     * Keeps the given lists rather than copies. tags needs at least as many entries as names,
     * because getItemCount counts names alone and onBindViewHolder reads tags at the same index.
     */
    public TextAdapter(Context context, ArrayList<String> tags, ArrayList<String> names) {
        mContext = context;
        this.tags = tags;
        this.names = names;

        fontLight = Typeface.createFromAsset(
                mContext.getApplicationContext().getAssets(),
                mContext.getString(R.string.custom_font_light));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        holder.tag = tags.get(i);
        holder.name = names.get(i);

        holder.textName.setText(holder.name);
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public interface ClickListener {
        void onItemClick(String tag);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        TextAdapter.clickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textName;

        private String tag;
        private String name;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            textName = (TextView) itemView.findViewById(R.id.item_name);
            textName.setTypeface(fontLight);
        }

        /**
         * Passes the tag of the row last bound to this holder, not the name that is shown.
         */
        @Override
        public void onClick(View v) {
            clickListener.onItemClick(tag);
        }
    }
}
