/*
 * Wraps an InputConnection so that content an input method commits, such as an image from a
 * keyboard, goes first to editorCallback. The content reaches the wrapped connection only when the
 * callback returns false.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.compat.DispatchHolder;
import editor.ActivityRef;

public final class ContentCommitConnection extends InputConnectionWrapper {

    public final ActivityRef editorCallback;

    public ContentCommitConnection(final InputConnection target, final ActivityRef editorCallback) {
        // With mutable set to false, the target cannot be replaced later through setTarget.
        super(target, false);
        this.editorCallback = editorCallback;
    }

    @Override
    public final boolean commitContent(
        final InputContentInfo inputContentInfo,
        final int flags,
        final Bundle opts
    ) {
        // Content is wrapped only on API 25 and up, where InputContentInfo exists; on older
        // releases, or when the content is null, the callback receives null.
        final DispatchHolder source =
            (inputContentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) ? new DispatchHolder(7,
                                 new InputContentInfoHolder(inputContentInfo)) : null;

        if (editorCallback.onCommitContent(source, flags, opts)) {
            return true;
        }

        return super.commitContent(inputContentInfo, flags, opts);
    }
}
