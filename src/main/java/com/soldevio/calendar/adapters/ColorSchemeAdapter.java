/*
 * Lists colour choices in a RecyclerView, one row per name with a swatch from the matching entry
 * in colors, and reports the tapped row's index to a registered listener. names and colors are
 * parallel lists. The count comes from names, so colors needs at least as many entries.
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

public class ColorSchemeAdapter extends RecyclerView.Adapter<ColorSchemeAdapter.ViewHolder> {

    /**
     * This field is static, so the listener last set through any instance is the one that every
     * row of every instance calls.
     */
    private static ColorSchemeAdapter.ClickListener clickListener;
    private ArrayList<String> names;
    private ArrayList<Integer> colors;
    private Context mContext;
    private Typeface fontLight;

    public ColorSchemeAdapter(Context context, ArrayList<String> names, ArrayList<Integer> colors){
        mContext = context;
        this.names = names;
        this.colors = colors;
        // set fonts
        fontLight = Typeface.createFromAsset(
                mContext.getApplicationContext().getAssets(),
                mContext.getString(R.string.custom_font_light));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_color, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bound position is kept so that a click can report the row index.
        holder.id = position;
        holder.name = names.get(position);
        holder.textName.setText(holder.name);
        // Each entry in colors is a drawable or colour resource ID passed to
        // setBackgroundResource.
        holder.viewColor.setBackgroundResource(colors.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textName;
        private View viewColor;
        private int id;
        private String name;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            textName = (TextView) itemView.findViewById(R.id.item_name);
            textName.setTypeface(fontLight);
            viewColor = itemView.findViewById(R.id.view_color);
        }

        @Override
        public void onClick(View v) {
            // setOnItemClickListener must have been called before any click. With no listener set,
            // a click throws a NullPointerException.
            clickListener.onItemClick(id);
        }
    }

    public void setOnItemClickListener(ColorSchemeAdapter.ClickListener clickListener) {
        ColorSchemeAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position);
    }
}
