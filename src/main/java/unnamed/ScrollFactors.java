/*
 * Reads the scaled horizontal and vertical scroll factors from a ViewConfiguration and returns
 * each value unchanged.
 */
package unnamed;

import android.view.ViewConfiguration;

public abstract class ScrollFactors {
   public static float horizontalScrollFactor(ViewConfiguration config) {
      return config.getScaledHorizontalScrollFactor();
   }

   public static float verticalScrollFactor(ViewConfiguration config) {
      return config.getScaledVerticalScrollFactor();
   }
}
