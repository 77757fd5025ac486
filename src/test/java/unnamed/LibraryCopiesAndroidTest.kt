/*
 * Runs the Android-facing library copies under Robolectric, checking each against the platform
 * object it wraps or builds. The objects are a window insets animation, controllable-insets
 * changes, a display cutout, clip content chosen by API level, a lifecycle-bound callback registry
 * and the font loader with its cache. The SDK level is lowered for one branch and restored in a
 * finally block, so later tests see the real level.
 */
package unnamed

import android.content.ClipDescription
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.WindowInsetsController
import android.view.animation.AccelerateInterpolator
import android.view.inputmethod.InputContentInfo
import androidx.core.provider.FontRequest
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/** The library copies that need the Android classes (Robolectric). */
@RunWith(RobolectricTestRunner::class)
class LibraryCopiesAndroidTest {
    @Test
    fun insetsHelpersForwardToThePlatform() {
        val anim = WindowInsetsAnimation(WindowInsets.Type.ime(), AccelerateInterpolator(), 300)
        val w = InsetsAnimationWrapper(anim)
        w.setFraction(0.5f)
        // Setting the fraction on the wrapper sets it on the platform animation.
        assertEquals(0.5f, anim.fraction)
        assertEquals(300L, w.durationMillis)
        // AccelerateInterpolator with its default factor squares its input, so 0.5 becomes 0.25.
        assertEquals(0.25f, w.interpolatedFraction, 1e-6f)

        val ime = AtomicBoolean()
        val listener = ImeVisibilityListener(ime)
        // A dynamic proxy whose every method returns null serves as the controller argument; only
        // the type mask decides the result.
        val wic = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WindowInsetsController::class.java)) { _, _, _ -> null }
            as WindowInsetsController
        // IME visibility follows whether the changed types include the IME bit.
        listener.onControllableInsetsChanged(wic, WindowInsets.Type.ime())
        assertTrue(ime.get())
        listener.onControllableInsetsChanged(wic, WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
        assertFalse(ime.get())

        val cut = DisplayCutoutHelper.newDisplayCutout(Rect(1, 2, 3, 4), listOf(Rect(0, 0, 10, 2)))
        // The safe insets come back as left 1, top 2, right 3 and bottom 4, in the order the Rect
        // was built with.
        assertEquals(listOf(1, 2, 3, 4), listOf(DisplayCutoutHelper.getSafeInsetLeft(cut), DisplayCutoutHelper.getSafeInsetTop(cut),
            DisplayCutoutHelper.getSafeInsetRight(cut), DisplayCutoutHelper.getSafeInsetBottom(cut)))
        assertEquals(listOf(Rect(0, 0, 10, 2)), DisplayCutoutHelper.getBoundingRects(cut))
    }

    @Test
    fun clipContentPicksThePayloadForTheApiLevel() {
        val uri = Uri.parse("content://vn.example/1")
        val link = Uri.parse("https://example.vn/1")
        val desc = ClipDescription("ảnh", arrayOf("image/png"))
        val p = ClipContent(uri, desc, link).payload
        // At the SDK level Robolectric runs here, the API 25 payload is chosen, and its data is an
        // InputContentInfo over the content URI.
        assertTrue(p is ClipPayloadApi25)
        assertEquals(listOf(uri, link), listOf(p.contentUri, p.fileUri))
        assertSame(desc, p.description)
        assertEquals(uri, (p.data as InputContentInfo).contentUri)
        val sdk = Build.VERSION.SDK_INT
        // Lowering SDK_INT to 24 takes the older branch; the finally block puts the real level
        // back before any assertion can fail.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 24)
        val old = try { ClipContent(uri, desc, link).payload } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        assertTrue(old is ClipPayloadCompat)
        // The compat payload keeps both URIs but has no platform data object.
        assertEquals(listOf(uri, link, null), listOf(old.contentUri, old.fileUri, old.data))
    }

    @Test
    fun callbackRegistryDisposesWhatItKeepsUnderTheKey() {
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry(this) }
        val disposed = AtomicBoolean()
        val registry = CallbackRegistry { disposed.set(true) }
        registry.listeners.addAll(listOf("a", "b"))
        // Creating the container registers its observer on the lifecycle, as the count of 1 shows.
        registry.tasks["a"] = LifecycleContainer(owner.lifecycle, LifecycleEventObserver { _, _ -> })
        assertEquals(1, owner.lifecycle.observerCount)
        // Disposing key "a" removes that listener and its task, unregisters the observer and runs
        // the dispose callback, leaving listener "b".
        registry.dispose("a")
        assertEquals(listOf("b"), registry.listeners.toList())
        assertTrue(registry.tasks.isEmpty())
        assertEquals(0, owner.lifecycle.observerCount)
        assertTrue(disposed.get())
    }

    @Test
    fun fontLoaderAnswersFromItsCacheOrReportsAMissingProvider() {
        val ctx = ApplicationProvider.getApplicationContext<android.app.Application>()
        // No provider with this authority is installed, so only a cached key can yield a typeface.
        val request = FontRequest("vn.example.fonts", "vn.example", "Roboto", listOf(listOf(ByteArray(1))))
        FontLoader.typefaceCache.put("cached", Typeface.MONOSPACE)
        // typefaceCache is shared; a hit returns the stored instance with result 0.
        val hit = FontLoader.loadFont("cached", ctx, request)
        assertSame(Typeface.MONOSPACE, hit.typeface)
        assertEquals(0, hit.result)
        val miss = FontLoader.loadFont("other", ctx, request)
        assertEquals(-1, miss.result)
        assertNull(miss.typeface)
        // A failed load leaves nothing cached under its key.
        assertNull(FontLoader.typefaceCache.get("other"))
    }
}
