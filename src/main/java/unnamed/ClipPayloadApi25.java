/*
 * ClipPayload on API 25 and above: wraps the platform InputContentInfo, which grants and releases
 * the URI permission itself.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class ClipPayloadApi25 implements ClipPayload {
    public final InputContentInfo info;

    public ClipPayloadApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    public ClipDescription getDescription() {
        return this.info.getDescription();
    }

    @Override
    public Object getData() {
        // Hands out the wrapped InputContentInfo itself, so a caller needing the platform object
        // gets it here; ClipPayloadCompat returns null instead.
        return this.info;
    }

    @Override
    public Uri getFileUri() {
        // The file URI is the link URI given as the third constructor argument, the same mapping
        // ClipPayloadCompat uses.
        return this.info.getLinkUri();
    }

    @Override
    public Uri getContentUri() {
        return this.info.getContentUri();
    }

    @Override
    public void release() {
        this.info.releasePermission();
    }
}
