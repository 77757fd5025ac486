/*
 * What FontLoader.loadFont gives back: the typeface and result 0 on success, or no typeface and
 * the failure status (-1 provider not found, -2 and -3 provider or font errors, 1 no fonts, or a
 * font's own positive result).
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceResult {
    public final Typeface typeface;
    public final int result;

    public TypefaceResult(Typeface typeface) {
        this.typeface = typeface;
        this.result = 0;
    }

    public TypefaceResult(int result) {
        this.typeface = null;
        this.result = result;
    }
}
