/*
 * ClipPayload below API 25: keeps the three values; there is no platform object and no permission
 * to release.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

public final class ClipPayloadCompat implements ClipPayload {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    /**
     * Stores the arguments as given; none is checked for null.
     */
    public ClipPayloadCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }

    @Override
    public ClipDescription getDescription() {
        return this.description;
    }

    @Override
    public Object getData() {
        // Callers get null here, so any code that needs the platform object has to handle its
        // absence below API 25.
        return null;
    }

    @Override
    public Uri getFileUri() {
        // The link URI stands as the file URI, as in ClipPayloadApi25, so both payloads answer
        // alike.
        return this.linkUri;
    }

    @Override
    public Uri getContentUri() {
        return this.contentUri;
    }

    @Override
    public void release() {
    }
}
