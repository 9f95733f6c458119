/*
 * Adapts the platform InputContentInfo to InputContentSource by passing each accessor through to
 * one wrapped instance. It either wraps an existing object or builds a new InputContentInfo from a
 * content URI, a description and a link URI.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoHolder implements InputContentSource {

    public final InputContentInfo contentInfo;

    /**
     * The argument must be an InputContentInfo; any other object throws ClassCastException here.
     */
    public InputContentInfoHolder(final Object contentInfo) {
        this.contentInfo = (InputContentInfo) contentInfo;
    }

    public InputContentInfoHolder(
        final Uri contentUri,
        final ClipDescription description,
        final Uri linkUri
    ) {
        this.contentInfo = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    public final Object getContentInfo() {
        return contentInfo;
    }

    @Override
    public final Uri getContentUri() {
        return contentInfo.getContentUri();
    }

    @Override
    public final void requestPermission() {
        // Grants temporary read access to the content URI for this app.
        contentInfo.requestPermission();
    }

    @Override
    public final ClipDescription getDescription() {
        return contentInfo.getDescription();
    }

    @Override
    public final Uri getLinkUri() {
        return contentInfo.getLinkUri();
    }
}
