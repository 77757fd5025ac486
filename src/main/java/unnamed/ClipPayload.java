/*
 * Interface giving a clip's description, data, file URI, content URI and release.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

public interface ClipPayload {
   ClipDescription getDescription();

   Object getData();

   Uri getFileUri();

   Uri getContentUri();

   void release();
}
