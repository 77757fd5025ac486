/*
 * Holds one TextPaint with its text size set to 10, next to a static per-thread cache slot.
 */
package unnamed;

import android.os.Build;
import android.text.TextPaint;

import androidx.core.graphics.PaintCompat;
import androidx.emoji2.text.EmojiCompat.GlyphChecker;

public final class PaintHolder implements GlyphChecker {
   public static final ThreadLocal threadLocalCache = new ThreadLocal();
   public final TextPaint paint;

   public PaintHolder() {
      this.paint = new TextPaint();
      this.paint.setTextSize(10.0F);
   }

   // Whether the paint's font draws the characters start..end-1 as one glyph; the thread's cached
   // StringBuilder collects them. Below API 23 an emoji added after this SDK is taken as missing.
   @Override
   public boolean hasGlyph(CharSequence charSequence, int start, int end, int sdkAdded) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && sdkAdded > Build.VERSION.SDK_INT) {
         return false;
      }
      StringBuilder builder = (StringBuilder) threadLocalCache.get();
      if (builder == null) {
         builder = new StringBuilder();
         threadLocalCache.set(builder);
      }
      builder.setLength(0);
      while (start < end) {
         builder.append(charSequence.charAt(start));
         start++;
      }
      return PaintCompat.hasGlyph(this.paint, builder.toString());
   }
}
