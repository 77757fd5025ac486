/*
 * Looks up the platform API level a single time during class initialization and caches it in the
 * static field, so callers never repeat the reflective lookup or its error handling.
 */
package unnamed;

/**
 * Reads the runtime Android version ({@code android.os.Build.VERSION.SDK_INT})
 * via reflection. Yields {@code null} if the class or field is unavailable or
 * the value is not positive.
 */
public abstract class SdkVersionHolder {
    public static final Integer sdkInt;

    static {
        Integer _sdkInt = null;
        try {
            Object _value = Class.forName("android.os.Build$VERSION")
                    .getField("SDK_INT").get(null);
            // Any value that is not an Integer is ignored and leaves the result null.
            if (_value instanceof Integer) {
                _sdkInt = (Integer) _value;
            }
        } catch (Throwable _ignored) {
            _sdkInt = null;
        }
        sdkInt = _sdkInt != null && _sdkInt.intValue() > 0 ? _sdkInt : null;
    }
}
