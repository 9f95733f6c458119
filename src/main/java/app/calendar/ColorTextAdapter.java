/*
 * Backs a RecyclerView list of one of two row kinds. When viewType is 0 each row is a colour row,
 * a name with a swatch; otherwise it is a text row carrying a language tag. The single viewType
 * field chosen at construction decides the row layout, the holder class and the binding, the same
 * for every row. Both modes show primaryItems as the names and use secondaryItems as the per-row
 * value, so for viewType 1 the constructor swaps the two lists it is given.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.MultiPurposeHandler;
import app.versioning.DelegatingCallbacks;

import com.soldevio.calendar.pills.limit.R;

import java.util.ArrayList;

public final class ColorTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public static DelegatingCallbacks fontCache;
    /**
     * Static, so it is shared by all adapters. ColorViewHolder reads it on click, so it must be
     * set before a colour row is tapped.
     */
    public static MultiPurposeHandler activity;
    public final ArrayList primaryItems;
    public final ArrayList secondaryItems;
    public final Typeface typeface;
    public final int viewType;

    public ColorTextAdapter(Context context, ArrayList primaryItems, ArrayList secondaryItems, int viewType) {
        this.viewType = viewType;
    	if (viewType != 1) {
            this.context = context;
            this.primaryItems = primaryItems;
            this.secondaryItems = secondaryItems;
            this.typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getString(R.string.custom_font_light));
		} else {
            this.context = context;
            // For viewType 1 the first list passed holds the language tags and the second holds
            // the names. Swapping them keeps primaryItems as the shown text.
            this.secondaryItems = primaryItems;
            this.primaryItems = secondaryItems;
            this.typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getString(R.string.custom_font_light));
		}
    }

    @Override
    public final int getItemCount() {
    	// Both branches count primaryItems, so secondaryItems must hold at least as many entries
    	// or binding a later row fails.
    	int viewType = this.viewType;
        switch (viewType) {
    	case 0:
	        return primaryItems.size();
		default:
			return primaryItems.size();
		}
    }

    @Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
        int viewType = this.viewType;
        switch (viewType) {
    	case 0:
	        ColorViewHolder viewHolder0 = (ColorViewHolder) holder;
	        // The row index is kept on the holder because its click handler uses it as the theme
	        // id.
	        viewHolder0.position = position;

	        // Set values
	        String name = (String)this.primaryItems.get(position);
	        viewHolder0.nameView.setText(name);
	        // In colour mode secondaryItems holds resource ids, used as the swatch background; a
	        // null entry fails on unboxing.
	        int color = (int)this.secondaryItems.get(position);
	        viewHolder0.colorView.setBackgroundResource(color);
	        break;
		default:
			LanguageViewHolder viewHolder1 = (LanguageViewHolder) holder;
	        // Set values
	        String code = (String)this.secondaryItems.get(position);
	        viewHolder1.languageTag = code;
	        String name1 = (String)this.primaryItems.get(position);
	        viewHolder1.nameView.setText(name1);
	        break;
		}
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	// The viewType parameter is ignored and the adapter's own field picks the layout, so it
    	// matches the holder cast in onBindViewHolder.
    	int viewType1 = this.viewType;
        // init RecyclerView.ViewHolder
        switch (viewType1) {
    	case 0:
    		View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_color, parent, false);
	        return new ColorViewHolder(this, itemView);
		default:
			View itemView1 = LayoutInflater.from(this.context).inflate(R.layout.item_text, parent, false);
	        return new LanguageViewHolder(this, itemView1);
		}
    }

}
