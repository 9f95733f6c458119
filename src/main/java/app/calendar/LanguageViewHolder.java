/*
 * Row view for one language in a list: it shows a name in the adapter's typeface, and a tap
 * applies the row's language tag as the app locale and then opens MainActivity. On API 33 and
 * later the locale is handed to the system LocaleManager. On older versions it is stored in
 * LocaleDelegate and applied there under its lock, and only when it differs from the list already
 * requested.
 */
package app.calendar;

import android.content.Intent;
import android.app.LocaleManager;
import android.os.Build;
import android.os.LocaleList;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.LocaleDelegate;

import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.LanguageListActivity;

import java.util.Objects;

import app.versioning.DelegatingCallbacks;

import androidx.core.os.LocaleListCompat;

public final class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final TextView nameView;
    /**
     * Must be set by the binding code before a tap, because onClick builds the locale list from
     * it.
     */
    public String languageTag;

    public LanguageViewHolder(ColorTextAdapter adapter, View view) {
        super(view);
        view.setOnClickListener(this);
        nameView = view.findViewById(R.id.item_name);
        nameView.setTypeface(adapter.typeface);
    }

    @Override
    public void onClick(View v) {
        DelegatingCallbacks controller = ColorTextAdapter.fontCache;
        String tag = languageTag;
        LocaleListCompat locales = LocaleListCompat.forLanguageTags(tag);
        Objects.requireNonNull(locales);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Object localeManager = LocaleDelegate.getLocaleManager(v.getContext());
            if (localeManager != null) {
                ((LocaleManager) localeManager).setApplicationLocales(
                        LocaleList.forLanguageTags(locales.toLanguageTags()));
            }
        } else if (!locales.equals(LocaleDelegate.requestedLocales)) {
            synchronized (LocaleDelegate.lock) {
                LocaleDelegate.requestedLocales = locales;
                LocaleDelegate.applyLocales(v.getContext());
            }
        }
        // The shared callbacks object must hold a LanguageListActivity as its target, or this cast
        // throws ClassCastException.
        LanguageListActivity activity = (LanguageListActivity) controller.target;
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
