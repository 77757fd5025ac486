/*
 * Holds one TextPaint with its text size set to 10, next to a static per-thread cache slot.
 */
package unnamed;

import android.text.TextPaint;

public final class PaintHolder implements GlyphChecker {
   public static final ThreadLocal threadLocalCache = new ThreadLocal();
   public final TextPaint paint;

   public PaintHolder() {
      this.paint = new TextPaint();
      this.paint.setTextSize(10.0F);
   }
}
