/*
 * Wraps clip content in a ClipPayload, choosing ClipPayloadApi25 on API level 25 and above and
 * ClipPayloadCompat below.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;

public final class ClipContent {
   public final ClipPayload payload;

   public ClipContent(Uri contentUri, ClipDescription description, Uri linkUri) {
      ClipPayload impl;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
         impl = new ClipPayloadApi25(contentUri, description, linkUri);
      } else {
         impl = new ClipPayloadCompat(contentUri, description, linkUri);
      }

      this.payload = impl;
   }

   /**
    * Wraps an existing payload directly, with no version check.
    */
   public ClipContent(ClipPayloadApi25 payload) {
      this.payload = payload;
   }
}
