/*
 * Fills an intro pager whose pages are RecyclerView rows. Each IntroPage gives a title drawn in
 * the black font, a description drawn in the light font, and a Lottie animation loaded from an
 * asset path with an optional scale. Both fonts are loaded once in the constructor and applied by
 * each ViewHolder when it is created.
 */
package com.soldevio.calendar.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.soldevio.calendar.R;
import com.soldevio.calendar.model.IntroPage;

import java.util.ArrayList;

public class IntroPagerFragmentAdapter extends RecyclerView.Adapter<IntroPagerFragmentAdapter.ViewHolder> {
    /**
     * Package-private and read by the inner ViewHolder's constructor, so they must be set before
     * any holder is created, which the constructor does.
     */
    Typeface fontLight;
    Typeface fontBlack;
    private Context mContext;
    ArrayList<IntroPage> introPages;

    public IntroPagerFragmentAdapter(Context context,
                                     ArrayList<IntroPage> introPages) {
        mContext = context;
        // The font asset paths come from string resources; fonts are loaded through the
        // application context's assets.
        fontLight = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(),
                mContext.getString(R.string.custom_font_light));
        fontBlack = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(),
                mContext.getString(R.string.custom_font_black));

        this.introPages = introPages;
    }

    @NonNull
    @Override
    public IntroPagerFragmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IntroPagerFragmentAdapter.ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.fragment_intro, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IntroPagerFragmentAdapter.ViewHolder holder, int position) {
        holder.textTitle.setText(introPages.get(position).getTitle());

        holder.textDescription.setText(introPages.get(position).getDescription());

        // Loads and parses the asset on the calling thread during binding; getValue() gives the
        // composition, or null if loading failed.
        LottieComposition composition = LottieCompositionFactory.fromAssetSync(
            mContext,
            introPages.get(position).getImageUrl()
        ).getValue();

        holder.lottieAnimation.setComposition(composition);

        // Only positive scales are applied; zero or negative values restore the view's scale from
        // when the holder was created.
        if(introPages.get(position).getImageScale() > 0) {
            holder.lottieAnimation.setScale(introPages.get(position).getImageScale());
        } else {
            holder.lottieAnimation.setScale(holder.defaultScale);
        }
    }

    @Override
    public int getItemCount() {
        return introPages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textTitle;
        private TextView textDescription;
        private LottieAnimationView lottieAnimation;
        private float defaultScale;

        public ViewHolder(View itemView) {
            super(itemView);

            textTitle = itemView.findViewById(R.id.intro_title);
            textTitle.setTypeface(fontBlack);

            textDescription = itemView.findViewById(R.id.intro_description);
            textDescription.setTypeface(fontLight);

            lottieAnimation = itemView.findViewById(R.id.lottie_animation);
            // Read at creation, before any bind changes it, so a recycled holder can go back to
            // the layout's original scale.
            defaultScale = lottieAnimation.getScale();
        }
    }
}
