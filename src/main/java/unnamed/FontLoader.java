/*
 * Loads a typeface for a cache key. A cached typeface is returned at once. Otherwise the font
 * provider is queried, its result is reduced to one status code, and on success a typeface is
 * built from the font list and cached. The executor, lock and request map are static shared setup,
 * while loadFont itself runs on the caller's thread.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.FontsContractCompat.FontFamilyResult;
import androidx.core.provider.FontsContractCompat.FontInfo;

public abstract class FontLoader {
   public static final LruCache typefaceCache = new LruCache(16);
   public static final ThreadPoolExecutor executor;
   public static final Object lock;
   public static final SimpleArrayMap requestQueue;

   static {
      FontThreadFactory threadFactory = new FontThreadFactory();
      // Core size 0 with an unbounded deque means at most one worker runs, and it exits after 10
      // seconds idle while later tasks wait in the queue.
      ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
      poolExecutor.allowCoreThreadTimeOut(true);
      executor = poolExecutor;
      lock = new Object();
      requestQueue = new SimpleArrayMap();
   }

   public static TypefaceResult loadFont(String cacheKey, Context context, FontRequest request) {
      // A cache hit returns at once without querying the provider.
      Typeface cachedTypeface = (Typeface) typefaceCache.get(cacheKey);
      if (cachedTypeface != null) {
         return new TypefaceResult(cachedTypeface);
      } else {
         FontFamilyResult providerResult;
         try {
            providerResult = FontsContractCompat.fetchFonts(context, null, request);
         } catch (PackageManager.NameNotFoundException e) {
            // A missing provider package becomes status -1.
            return new TypefaceResult(-1);
         }

         FontInfo[] fonts = providerResult.getFonts();
         int resultCode = providerResult.getStatusCode();
         int status;
         // Provider status 1 maps to -2 and any other non-zero status maps to -3. A zero status
         // with no fonts gives 1.
         if (resultCode != 0) {
            if (resultCode != 1) {
               status = -3;
            } else {
               status = -2;
            }
         } else if (fonts != null && fonts.length != 0) {
            status = 0;
            FontInfo[] fontArray = fonts;
            int count = fonts.length;

            // the first font with a non-zero result decides the status
            for (int index = 0; index < count; ++index) {
               FontInfo font = fontArray[index];
               int fontResult = font.getResultCode();
               if (fontResult != 0) {
                  // Negative per-font results collapse to -3 and positive ones pass through, so
                  // results {0, 2, -5} give 2.
                  if (fontResult < 0) {
                     status = -3;
                  } else {
                     status = fontResult;
                  }
                  break;
               }
            }
         } else {
            status = 1;
         }

         if (status != 0) {
            return new TypefaceResult(status);
         } else {
            // Only a fully successful lookup reaches this point, and only a non-null typeface is
            // cached, so a failure is retried on the next call.
            Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, fonts, Typeface.NORMAL);
            if (typeface != null) {
               typefaceCache.put(cacheKey, typeface);
               return new TypefaceResult(typeface);
            } else {
               return new TypefaceResult(-3);
            }
         }
      }
   }
}
