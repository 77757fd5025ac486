/*
 * Resolves the platform API level once, when the class is first loaded, so later readers get the
 * cached value from the static field with no further reflection or exception handling.
 */
package unnamed;

/**
 * Reads the runtime Android version ({@code android.os.Build.VERSION.SDK_INT})
 * via reflection. Yields {@code null} if the class or field is unavailable or
 * the value is not positive.
 */
public abstract class SdkIntHolder {
    public static final Integer sdkInt;

    static {
        Integer _sdkInt = null;
        try {
            Object _value = Class.forName("android.os.Build$VERSION")
                    .getField("SDK_INT").get(null);
            // A field value that is not an Integer leaves the result null instead of failing on a
            // cast.
            if (_value instanceof Integer) {
                _sdkInt = (Integer) _value;
            }
        } catch (Throwable _ignored) {
            _sdkInt = null;
        }
        sdkInt = _sdkInt != null && _sdkInt.intValue() > 0 ? _sdkInt : null;
    }
}
