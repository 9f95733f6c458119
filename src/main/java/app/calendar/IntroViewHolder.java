/*
 * Holds the views of one intro item: a title and a description, styled with typefaces already
 * loaded by CycleDetailsAdapter, and a Lottie animation view, all looked up once when the holder
 * is created.
 */
package app.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.soldevio.calendar.pills.limit.R;

public final class IntroViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView descriptionView;
    public final LottieAnimationView lottieView;
    public IntroViewHolder(CycleDetailsAdapter adapter, View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.intro_title);
        titleView.setTypeface(adapter.secondaryTypeface);
        descriptionView = itemView.findViewById(R.id.intro_description);
        descriptionView.setTypeface(adapter.primaryTypeface);
        lottieView = itemView.findViewById(R.id.lottie_animation);
    }
}
