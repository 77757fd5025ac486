/*
 * Checks the sign of MainActivity.compareVersions on pairs of versions, using an activity that is
 * built but never taken through its lifecycle.
 */
package unnamed

import com.rensalia.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The update check's version order (MainActivity.compareVersions). */
@RunWith(RobolectricTestRunner::class)
class CompareVersionsTest {
    @Test
    fun partsCompareAsNumbersMissingOrBadAsZero() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        fun sign(current: String, latest: String) = Integer.signum(activity.compareVersions(current, latest))
        // Parts compare as numbers, so 10 beats 9 although "1.10" sorts before "1.9" as text; a
        // missing part counts as 0 (1.2 equals 1.2.0), and so does the unreadable part "x".
        assertEquals(1, sign("1.10", "1.9"))
        assertEquals(-1, sign("1.9", "1.10"))
        assertEquals(0, sign("1.2", "1.2.0"))
        assertEquals(-1, sign("1.2", "1.2.1"))
        assertEquals(1, sign("2", "1.99.99"))
        assertEquals(0, sign("1.x", "1.0"))
        assertEquals(0, sign("1.0.0", "1.0.0"))
    }
}
