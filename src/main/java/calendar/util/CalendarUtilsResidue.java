/*
 * Parses an AAC audio specific configuration into a sampling rate, a channel count and a codec
 * string. It also holds Android view helpers: storing a saved-state owner and editor surrounding
 * text, routing key events below API 28 through the action bar, the dialog key listener and the
 * decor view, reading a compound button's drawable, and running a cancellable content query.
 * Reflection lookups run once and are cached in static CalendarUtils fields, so a failed lookup is
 * not retried. The abstract instance members form callback sets for view dragging and font
 * loading, and the two notify methods post their work to the main thread.
 */
package calendar.util;

// Library leftovers moved unchanged out of CalendarUtils (AacUtil of the ads SDK, ViewCompat unhandled-key and
// KeyEvent dispatch, CompoundButtonCompat, EditorInfoCompat, ViewTreeSavedStateRegistryOwner, ContentResolverCompat,
// vector-drawable attributes, ViewDragHelper.Callback / FontRequestCallback members). No app code calls them; this
// file is left out of the build (pom excludes).

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.OperationCanceledException;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import com.google.android.gms.internal.ads.ew;
import com.google.android.gms.internal.ads.gw0;
import com.google.android.gms.internal.ads.ku0;
import com.google.android.gms.internal.ads.ue0;
import com.google.android.gms.internal.ads.v1_2;
import com.google.android.gms.internal.ads.w1_2;
import audio.AudioConfig;
import fonts.IndexNotifyRunnable;
import kotlinutil.ResourceUtils;
import osutil.CanceledOperationException;
import osutil.CancellationHolder;
import savedstate.SavedStateRegistryOwner;
import textutil.Strings;
import app.ui.MultiPurposeHandler;
import ui.TypefaceRunnable;
import viewutil.KeyEventCallback;
import viewutil.KeyEventUtils;
import viewutil.UnhandledKeyTag;
import widgetutil.CompoundButtonHelper;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.WeakHashMap;

public abstract class CalendarUtilsResidue {
    public static Boolean sHasDisplayFlag;
    public static Field sButtonDrawableField;
    public static boolean sButtonDrawableFieldChecked;
    public static boolean sMenuKeyMethodChecked;
    public static Method sOnMenuKeyEventMethod;
    public static boolean sOnKeyListenerFieldChecked;
    public static Field sOnKeyListenerField;
    /**
     * Indexed by the frequency index read in readSamplingFrequency; only indices 0 to 12 have
     * entries, and index 15 means the frequency is read explicitly instead.
     */
    public static final int[] SAMPLING_FREQUENCIES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    /**
     * Maps a channel configuration from 0 to 15 to a channel count; -1 marks configurations that
     * parseAudioSpecificConfig rejects, and 0 passes through as zero channels unless
     * forceReadToEnd is set.
     */
    public static final int[] CHANNEL_CONFIGURATIONS = {0, 1, 2, 3, 4, 5, 6, 8, -1, -1, -1, 7, 8, -1, 8, -1};
    public static final gw0 sSmallQueue;
    public static final gw0 sLargeQueue;
    public static final ue0 sSmallMap;
    public static final ue0 sLargeMap;
    public static final w1_2 sStateRegistry;
    public static final String[] EMPTY_STRINGS = new String[0];
    /**
     * Framework attribute ids for vector and animator elements; a styled-attribute lookup returns
     * values in array order, so reordering entries shifts every index read from the result.
     */
    public static final int[] VECTOR_DRAWABLE_ATTRS = {android.R.attr.name, android.R.attr.tint, android.R.attr.height,
            android.R.attr.width, android.R.attr.alpha, android.R.attr.autoMirrored, android.R.attr.tintMode,
            android.R.attr.viewportWidth, android.R.attr.viewportHeight};
    public static final int[] VECTOR_GROUP_ATTRS = {android.R.attr.name, android.R.attr.pivotX, android.R.attr.pivotY,
            android.R.attr.scaleX, android.R.attr.scaleY, android.R.attr.rotation, android.R.attr.translateX,
            android.R.attr.translateY};
    public static final int[] VECTOR_PATH_ATTRS = {android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData,
            android.R.attr.strokeColor, android.R.attr.strokeWidth, android.R.attr.trimPathStart,
            android.R.attr.trimPathEnd, android.R.attr.trimPathOffset, android.R.attr.strokeLineCap,
            android.R.attr.strokeLineJoin, android.R.attr.strokeMiterLimit, android.R.attr.strokeAlpha,
            android.R.attr.fillAlpha, android.R.attr.fillType};
    public static final int[] VECTOR_CLIP_PATH_ATTRS = {android.R.attr.name, android.R.attr.pathData, android.R.attr.fillType};
    public static final int[] ANIMATED_VECTOR_ATTRS = {android.R.attr.drawable};
    public static final int[] ANIMATED_VECTOR_TARGET_ATTRS = {android.R.attr.name, android.R.attr.animation};
    public static final int[] ANIMATOR_ATTRS = {android.R.attr.interpolator, android.R.attr.duration, android.R.attr.startOffset,
            android.R.attr.repeatCount, android.R.attr.repeatMode, android.R.attr.valueFrom, android.R.attr.valueTo,
            android.R.attr.valueType};
    public static final int[] ANIMATOR_SET_ATTRS = {android.R.attr.ordering};
    public static final int[] PROPERTY_VALUES_HOLDER_ATTRS = {android.R.attr.valueFrom, android.R.attr.valueTo, android.R.attr.valueType,
            android.R.attr.propertyName};
    public static final int[] KEYFRAME_ATTRS = {android.R.attr.value, android.R.attr.interpolator, android.R.attr.valueType,
            android.R.attr.fraction};
    public static final int[] PROPERTY_ANIMATOR_ATTRS = {android.R.attr.propertyName, android.R.attr.pathData, android.R.attr.propertyXName,
            android.R.attr.propertyYName};

    /**
     * Stores the owner as a tag on the view under the saved-state-owner id; a null owner clears
     * that tag.
     */
    public static final void setSavedStateRegistryOwner(final View view, final SavedStateRegistryOwner savedStateRegistryOwner) {
        ResourceUtils.checkNotNullParameter(view, "<this>");
        view.setTag(R.id.view_tree_saved_state_registry_owner, savedStateRegistryOwner);
    }

    // Zig-zag decoding of a 64-bit value
    public static long zigZagDecodeLong(final long value) {
        // Example: 5 gives 2 ^ -1 = -3 and 4 gives 2 ^ 0 = 2, so odd inputs become negative and
        // even inputs non-negative; the unsigned shift keeps the sign bit from spreading.
        return value >>> 1 ^ -(value & 0x1L);
    }

    /**
     * Writes the surrounding text and selection into the EditorInfo extras under the compat keys,
     * creating the Bundle only when extras is null so existing extras are kept.
     */
    public static void setSurroundingText(final EditorInfo editorInfo, final CharSequence charSequence, int selectionHead, int selectionEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        SpannableStringBuilder spannableStringBuilder;
        if (charSequence != null) {
            // The text is copied into a new SpannableStringBuilder, so later edits to the caller's
            // text do not change the stored value; null text is stored as null.
            spannableStringBuilder = new SpannableStringBuilder(charSequence);
        }
        else {
            spannableStringBuilder = null;
        }
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", (CharSequence)spannableStringBuilder);
        // Head and end are stored as given, with no check against the text length.
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    static {
        sSmallQueue = new gw0(3);
        sLargeQueue = new gw0(17);
        sSmallMap = new ue0(2);
        sLargeMap = new ue0(16);
        sStateRegistry = new w1_2();
        sButtonDrawableFieldChecked = false;
        sOnKeyListenerFieldChecked = false;
        sMenuKeyMethodChecked = false;
        sHasDisplayFlag = null;
    }
    
    /**
     * Reads the object type, sampling frequency and channel configuration in that order. Only when
     * forceReadToEnd is set does it walk the rest of the config and reject unsupported types and
     * epConfig values. The channel count comes from CHANNEL_CONFIGURATIONS.
     */
    public static AudioConfig parseAudioSpecificConfig(final v1_2 bitArray, final boolean forceReadToEnd) throws ew {
        int audioObjectType = bitArray.e(5);
        // 31 acts as an escape: the type becomes 32 plus the next e(6) value, so a follow-up of 3
        // gives type 35.
        if (audioObjectType == 31) {
            audioObjectType = 32 + bitArray.e(6);
        }
        int samplingFrequency = readSamplingFrequency(bitArray);
        int channelConfiguration = bitArray.e(4);
        // The codec string is built before the extension check, so for types 5 and 29 it keeps
        // that first type even though audioObjectType is replaced below.
        final String codecs = Strings.concat("mp4a.40.", audioObjectType);
        // SBR / PS: the extension carries its own sampling frequency and the underlying object type
        if (audioObjectType == 5 || audioObjectType == 29) {
            samplingFrequency = readSamplingFrequency(bitArray);
            final int extensionObjectType = bitArray.e(5);
            audioObjectType = extensionObjectType == 31 ? 32 + bitArray.e(6) : extensionObjectType;
            // Only type 22 reads a second channel configuration here, and that value replaces the
            // first.
            if (audioObjectType == 22) {
                channelConfiguration = bitArray.e(4);
            }
        }
        if (forceReadToEnd) {
            // Types outside this list throw, so with forceReadToEnd set only these types reach the
            // channel lookup.
            switch (audioObjectType) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                case 17:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23: {
                    // A set frame-length flag is only logged, and parsing carries on.
                    if (bitArray.m()) {
                        ku0.e("AacUtil", "Unexpected frameLengthFlag = 1");
                    }
                    // When this flag is set, k(14) runs before the extension flag is read.
                    if (bitArray.m()) {
                        bitArray.k(14);
                    }
                    final boolean extensionFlag = bitArray.m();
                    // Configuration 0 is refused only on this path; without forceReadToEnd it
                    // yields 0 channels.
                    if (channelConfiguration == 0) {
                        throw new UnsupportedOperationException();
                    }
                    if (audioObjectType == 6 || audioObjectType == 20) {
                        bitArray.k(3);
                    }
                    if (extensionFlag) {
                        if (audioObjectType == 22) {
                            bitArray.k(16);
                        }
                        if (audioObjectType == 17 || audioObjectType == 19 || audioObjectType == 20 || audioObjectType == 23) {
                            bitArray.k(3);
                        }
                        bitArray.k(1);
                    }
                    // epConfig is read only for types 17 and 19 to 23; values 2 and 3 throw, while
                    // 0 and 1 pass.
                    switch (audioObjectType) {
                        case 17:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23: {
                            final int epConfig = bitArray.e(2);
                            if (epConfig == 2 || epConfig == 3) {
                                throw ew.b("Unsupported epConfig: " + epConfig);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                default: {
                    throw ew.b("Unsupported audio object type: " + audioObjectType);
                }
            }
        }
        // Example: configuration 7 gives 8 channels, while configuration 8 gives -1 and throws.
        final int channelCount = CHANNEL_CONFIGURATIONS[channelConfiguration];
        if (channelCount == -1) {
            throw ew.a(null, null);
        }
        return new AudioConfig(samplingFrequency, channelCount, codecs);
    }

    /**
     * Returns SAMPLING_FREQUENCIES[index] for an index from 0 to 12, so index 3 gives 48000. Index
     * 15 takes the frequency from e(24), and 13 or 14 throw.
     */
    public static int readSamplingFrequency(final v1_2 bitArray) throws ew {
        final int frequencyIndex = bitArray.e(4);
        if (frequencyIndex == 15) {
            // A value of a() below 24 throws before e(24) is called.
            if (bitArray.a() < 24) {
                throw ew.a("AAC header insufficient data", null);
            }
            return bitArray.e(24);
        } else {
            if (frequencyIndex < 13) {
                return SAMPLING_FREQUENCIES[frequencyIndex];
            }
            throw ew.a("AAC header wrong Sampling Frequency Index", null);
        }
    }
    
    // Zig-zag decoding of a 32-bit value
    public static int zigZagDecodeInt(final int value) {
        // Example: 3 gives 1 ^ -1 = -2 and 6 gives 3 ^ 0 = 3.
        return value >>> 1 ^ -(value & 0x1);
    }
    
    /**
     * Below API 28, looks up a captured view for the event's key code in a per-view tag and
     * notifies that view's listeners. Returns true when a captured entry exists and false
     * otherwise; on API 28 and above it always returns false.
     */
    public static boolean handleUnhandledKeyEvent(final View view, final KeyEvent keyEvent) {
        final WeakHashMap tags = KeyEventUtils.tags;
        if (Build.VERSION.SDK_INT < 28) {
            final ArrayList viewsWithListeners = UnhandledKeyTag.viewsWithListeners;
            // The tag is created lazily and stays on the view, so captured keys persist across
            // calls.
            UnhandledKeyTag tag = (UnhandledKeyTag) view.getTag(R.id.tag_unhandled_key_event_manager);
            if (tag == null) {
                tag = new UnhandledKeyTag();
                view.setTag(R.id.tag_unhandled_key_event_manager, tag);
            }
            final Reference lastEvent = tag.lastDispatchedEvent;
            // Each event is handled only once per view
            if (lastEvent == null || lastEvent.get() != keyEvent) {
                tag.lastDispatchedEvent = new WeakReference<>(keyEvent);
                if (tag.capturedKeys == null) {
                    tag.capturedKeys = new SparseArray<>();
                }
                final SparseArray capturedKeys = tag.capturedKeys;
                int index;
                Reference reference;
                // Action 1 is ACTION_UP, so a key release consumes and removes its entry, while
                // other actions leave the entry in place for the matching release.
                if (keyEvent.getAction() == 1 && (index = capturedKeys.indexOfKey(keyEvent.getKeyCode())) >= 0) {
                    reference = (WeakReference) capturedKeys.valueAt(index);
                    capturedKeys.removeAt(index);
                } else {
                    reference = null;
                }
                if (reference == null) {
                    reference = (WeakReference) capturedKeys.get(keyEvent.getKeyCode());
                }
                // True is returned even when the target was collected or detached, so the event
                // counts as handled without notifying anyone.
                if (reference != null) {
                    final View target = (View) reference.get();
                    if (target != null && target.isAttachedToWindow()) {
                        UnhandledKeyTag.notifyListeners(target);
                    }
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns false for a null callback, and on API 28 and above hands the event straight to it.
     * Below that, an Activity or Dialog gets its window dispatch order, and any other callback is
     * tried after the view.
     */
    public static boolean dispatchKeyEvent(final KeyEventCallback keyEventCallback, final View view, final Window.Callback callback, final KeyEvent keyEvent) {
        boolean onMenuKeyEvent = false;
        if (keyEventCallback == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return keyEventCallback.handleKeyEvent(keyEvent);
        }
        if (callback instanceof Activity) {
            final Activity activity = (Activity)callback;
            activity.onUserInteraction();
            final Window window = activity.getWindow();
            // Feature 8 is FEATURE_ACTION_BAR and key code 82 is KEYCODE_MENU, so only the menu
            // key with an action bar reaches the reflective call.
            if (window.hasFeature(8)) {
                final ActionBar actionBar = activity.getActionBar();
                if (keyEvent.getKeyCode() == 82 && actionBar != null) {
                    // The method lookup runs once; the checked flag is set even when the lookup
                    // fails, so a missing method is not searched for again.
                    if (!CalendarUtils.sMenuKeyMethodChecked) {
                        try {
                            CalendarUtils.sOnMenuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        }
                        catch (NoSuchMethodException ex) {}
                        CalendarUtils.sMenuKeyMethodChecked = true;
                    }
                    if (CalendarUtils.sOnMenuKeyEventMethod != null) {
                        // Invocation errors are ignored and count as not handled, so dispatch
                        // falls through to the window.
                        try {
                            final Object invoke = CalendarUtils.sOnMenuKeyEventMethod.invoke(actionBar, keyEvent);
                            if (invoke != null) {
                                onMenuKeyEvent = (boolean)invoke;
                            }
                        }
                        catch (IllegalAccessException ex2) {}
                        catch (InvocationTargetException ex3) {}
                    }
                    if (onMenuKeyEvent) {
                        return true;
                    }
                }
            }
            // Tries the window first, then the decor view, then KeyEvent.dispatch on the activity,
            // passing the decor's dispatcher state or null when there is no decor view.
            return window.superDispatchKeyEvent(keyEvent) || KeyEventUtils.dispatchFromView(window.getDecorView(), keyEvent) || keyEvent.dispatch(activity, (window.getDecorView() != null) ? window.getDecorView().getKeyDispatcherState() : null, (Object)activity);
        }
        if (callback instanceof Dialog) {
            final Dialog dialog = (Dialog)callback;
            // The private mOnKeyListener field is looked up once and cached; if it is absent, the
            // dialog's key listener is never consulted.
            if (!CalendarUtils.sOnKeyListenerFieldChecked) {
                try {
                    (CalendarUtils.sOnKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener")).setAccessible(true);
                }
                catch (NoSuchFieldException ex4) {}
                CalendarUtils.sOnKeyListenerFieldChecked = true;
            }
            DialogInterface.OnKeyListener onKeyListener = null;
            if (CalendarUtils.sOnKeyListenerField != null) {
                try {
                    onKeyListener = (DialogInterface.OnKeyListener)CalendarUtils.sOnKeyListenerField.get(dialog);
                }
                catch (IllegalAccessException ex5) {}
            }
            // A listener that returns true ends dispatch before the window sees the event.
            if (onKeyListener != null && onKeyListener.onKey((DialogInterface)dialog, keyEvent.getKeyCode(), keyEvent)) {
                return true;
            }
            final Window window2 = dialog.getWindow();
            return window2.superDispatchKeyEvent(keyEvent) || KeyEventUtils.dispatchFromView(window2.getDecorView(), keyEvent) || keyEvent.dispatch((KeyEvent.Callback)dialog, (window2.getDecorView() != null) ? window2.getDecorView().getKeyDispatcherState() : null, (Object)dialog);
        }
        else {
            // Without an Activity or Dialog, the view is tried first and the callback only when
            // the view does not handle the event.
            return (view != null && KeyEventUtils.dispatchFromView(view, keyEvent)) || keyEventCallback.handleKeyEvent(keyEvent);
        }
    }
    
    /**
     * Uses the platform accessor on API 23 and above; below that it reads the private field by
     * reflection and returns null when it cannot.
     */
    public static Drawable getButtonDrawable(final CompoundButton compoundButton) {
        if (Build.VERSION.SDK_INT >= 23) {
            return CompoundButtonHelper.getButtonDrawable(compoundButton);
        }
        // The field lookup runs once; a failure is logged and not retried.
        if (!CalendarUtils.sButtonDrawableFieldChecked) {
            try {
                (CalendarUtils.sButtonDrawableField = CompoundButton.class.getDeclaredField("mButtonDrawable")).setAccessible(true);
            }
            catch (NoSuchFieldException ex) {
                Log.i("CompoundButtonCompat", "Failed to retrieve mButtonDrawable field", (Throwable)ex);
            }
            CalendarUtils.sButtonDrawableFieldChecked = true;
        }
        if (CalendarUtils.sButtonDrawableField != null) {
            try {
                return (Drawable)CalendarUtils.sButtonDrawableField.get(compoundButton);
            }
            catch (IllegalAccessException ex2) {
                Log.i("CompoundButtonCompat", "Failed to get button drawable via reflection", (Throwable)ex2);
                // Clearing the cached field makes every later call on older APIs return null
                // without trying reflection again.
                CalendarUtils.sButtonDrawableField = null;
            }
        }
        return null;
    }
    

    /**
     * Runs a ContentResolver query tied to the holder's CancellationSignal, so cancelling through
     * the holder can abort it; a null holder queries without a signal.
     */
    public static Cursor query(final ContentResolver contentResolver, final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder, final CancellationHolder cancellationHolder) {
        CancellationSignal cancellationSignal = null;
        if (cancellationHolder != null) {
            // Under the holder's lock the signal is created at most once, so every query through
            // the same holder shares it.
            synchronized (cancellationHolder) {
                if (cancellationHolder.signal == null) {
                    cancellationHolder.signal = new CancellationSignal();
                    // A holder that was canceled before any signal existed gets a signal that is
                    // already canceled, so the query aborts at once.
                    if (cancellationHolder.canceled) {
                        cancellationHolder.signal.cancel();
                    }
                }
                cancellationSignal = cancellationHolder.signal;
            }
        }
        try {
            return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        }
        catch (Exception ex) {
            // Platform cancellation is rethrown as CanceledOperationException; any other failure
            // propagates unchanged.
            if (ex instanceof OperationCanceledException) {
                throw new CanceledOperationException();
            }
            throw ex;
        }
    }

    public void notifyTypefaceChanged(Typeface typeface) {
        // Posts to the main looper, so the runnable runs later on the main thread rather than in
        // the caller's thread; each call creates a new Handler.
        new Handler(Looper.getMainLooper()).post(new TypefaceRunnable(this, 1, typeface));
    }

    public void notifyIndexChanged(int index) {
        // Same main-thread posting as notifyTypefaceChanged, carrying the index instead of a
        // typeface.
        new Handler(Looper.getMainLooper()).post(new IndexNotifyRunnable(this, index, 0));
    }

    public abstract boolean tryCaptureView(View view, int pointerId);

    public abstract void onViewDragStateChanged(int state);

    public abstract void onViewPositionChanged(View view, int left, int top);

    public abstract void onViewReleased(View view, float xVelocity, float yVelocity);

    public abstract int clampViewPositionHorizontal(View view, int left);

    public abstract int clampViewPositionVertical(View view, int top);

    /**
     * Defaults to 0; subclasses override it to report a horizontal range.
     */
    public int getViewHorizontalDragRange(View view) {
        return 0;
    }

    /**
     * Empty by default, like getCount, onDataChanged and onChildAttached below, so subclasses
     * override only what they use.
     */
    public void onEdgeDragStarted(int edgeFlags, int pointerId) {}

    public int getCount() {
        return 0;
    }

    public void onDataChanged() {
    }

    public void onChildAttached(View view, int index) {
    }

    /**
     * These four font callbacks are abstract, so every concrete subclass must implement all of
     * them.
     */
    public abstract void onFontError(final String message);

    public abstract void onFontRetrieved(final Typeface typeface);

    public abstract void onFontRequestFailed(final int reason);

    public abstract void onFontRequestResult(MultiPurposeHandler handler);
}
