/*
 * Static pass-throughs around android.view.DisplayCutout that build a cutout from safe insets and
 * bounding rectangles and read back its four safe-inset edges and its rectangles.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

public abstract class DisplayCutoutHelper {

    public static android.view.DisplayCutout newDisplayCutout(
            Rect safeInsets,
            List<Rect> boundingRects
    ) {
        // Uses the platform constructor that takes safe insets and a list of rects; every getter
        // below just reads the cutout it is given, which must be non-null.
        return new android.view.DisplayCutout(safeInsets, boundingRects);
    }

    public static int getSafeInsetBottom(android.view.DisplayCutout cutout) {
        return cutout.getSafeInsetBottom();
    }

    public static int getSafeInsetTop(android.view.DisplayCutout cutout) {
        return cutout.getSafeInsetTop();
    }

    public static int getSafeInsetLeft(android.view.DisplayCutout cutout) {
        return cutout.getSafeInsetLeft();
    }

    public static int getSafeInsetRight(android.view.DisplayCutout cutout) {
        return cutout.getSafeInsetRight();
    }

    public static List<Rect> getBoundingRects(android.view.DisplayCutout cutout) {
        return cutout.getBoundingRects();
    }
}
