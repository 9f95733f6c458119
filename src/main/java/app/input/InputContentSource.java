/*
 * Describes committed input content: its content URI, description, link URI and raw info object,
 * plus a way to request read permission.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentSource {
    Object getContentInfo();
    Uri getContentUri();
    void requestPermission();
    ClipDescription getDescription();
    Uri getLinkUri();
}
