/*
 * Robolectric tests for the screenshot-to-float-window flow and for CameraActivity. Each test
 * starts with no window, an empty window map, overlay permission granted and the content provider
 * set up, which registers one observer on each image store. shot inserts an image and notifies,
 * then runs the main looper so onChange fires. window, params and touch act on the window held in
 * a_2.a_4. The camera tests launch CameraActivity through TranslationController and read its
 * result through shadows.
 */
package com.cylerex

import a.a.a.a_2
import a.a.a.d.b.e
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.provider.MediaStore.Images.Media
import android.view.*
import android.widget.ImageView
import com.cylerex.TranslationController.Engine
import com.cylerex.translation.TranslationContentProvider
import com.cylerex.translation.activity.CameraActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class TranslationTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Companion state outlives each test instance, so clearing it keeps one test's window out
        // of the next.
        a_2.a_4 = null
        e.a.clear()
        // Granted by default; the permission test turns it off before calling shot.
        ShadowSettings.setCanDrawOverlays(true)
        Robolectric.setupContentProvider(TranslationContentProvider::class.java)
    }

    /** Adds an image to the media store and notifies, as the system does. */
    private fun shot(name: String = "1.png", dir: String = "Pictures/Screenshots", taken: Long = System.currentTimeMillis()) {
        val image = ContentValues()
        image.put(Media.RELATIVE_PATH, dir)
        image.put(Media.DISPLAY_NAME, name)
        image.put(Media.DATE_TAKEN, taken)
        // The notify drives the observers, and the 1 ms idle runs the main looper so their
        // onChange finishes before any assert.
        app.contentResolver.notifyChange(app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, image)!!, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
    }

    private fun window() = a_2.a_4!!.b()

    private fun params() = window().layoutParams as WindowManager.LayoutParams

    /**
     * Only x varies. With no offset rawX equals x, which the drag code reads, and y stays 0.
     */
    private fun touch(action: Int, x: Float) = window().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 0f, 0))

    private fun logged(message: String) = ShadowLog.getLogs().any { it.msg == message }

    private fun open(intent: Intent) = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()

    private fun content(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)

    @Test
    fun appStartRegistersWatcherOnBothStores() {
        for (uri in listOf(Media.INTERNAL_CONTENT_URI, Media.EXTERNAL_CONTENT_URI))
            assertEquals(1, shadowOf(app.contentResolver).getContentObservers(uri).size)
    }

    @Test
    fun screenshotShowsTaggedWindow() {
        shot()
        // Checks the size and start position the window had when f.c() added it.
        assertEquals(listOf(64, 64, 256, 141), params().run { listOf(width, height, x, y) })
        // Matches only the "1-" prefix of the stored file name, so any text after it is allowed.
        assertTrue((window().tag as String).contains("Pictures/Screenshots/1-"))
        assertNotNull(window().parent)
        assertTrue(logged("float window shown"))
    }

    @Test
    fun otherOrOlderImagesAreIgnored() {
        // Date taken 0 is older than the watcher's threshold, and a DCIM path lacks "screenshot",
        // so neither shot creates a window.
        shot(taken = 0)
        shot(dir = "DCIM")
        assertNull(a_2.a_4)
    }

    @Test
    fun tapOpensLatestScreenshot() {
        shot()
        shot("2.png")
        // Down and up at the same x never pass the slop, so the gesture goes to the view, which is
        // expected to open the newest screenshot, 2.png.
        touch(MotionEvent.ACTION_DOWN, 0f)
        touch(MotionEvent.ACTION_UP, 0f)
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(app).nextStartedActivity.getStringExtra(TranslationController.SCREENSHOT_PATH)!!.contains("Screenshots/2-"))
        assertTrue(logged("PT_screen_shot_click"))
    }

    @Test
    fun dragMovesAndSlidesToNearerEdge() {
        shot()
        // Each pair is a drag distance and the x expected after the slide. From 256, a drag of
        // -200 gives x 56 and centre 88, so the window slides to the left margin of 10. From 10, a
        // drag of +150 gives 160, right of middle, so it slides to 246.
        for ((dx, edge) in listOf(-200 to 10, 150 to 246)) {
            touch(MotionEvent.ACTION_DOWN, 0f)
            touch(MotionEvent.ACTION_MOVE, dx.toFloat())
            touch(MotionEvent.ACTION_UP, dx.toFloat())
            // 600 ms lets the slide animation run to its end on the paused looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            assertEquals(edge, params().x)
        }
    }

    @Test
    fun withoutOverlayPermissionListenerIsTold() {
        ShadowSettings.setCanDrawOverlays(false)
        shot()
        // The window object exists but has no parent: it was built but never added to the window
        // manager.
        assertNull(window().parent)
        assertTrue(logged("overlay permission denied"))
    }

    @Test
    fun rotationMovesWindow() {
        shot()
        // Any configuration change sent to the view is expected to move the window to 220, 148.
        window().dispatchConfigurationChanged(Configuration())
        assertEquals(listOf(220, 148), params().run { listOf(x, y) })
    }

    private fun capture(engine: Engine): CameraActivity {
        TranslationController.setEngine(engine)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Request code 7 must come back on the started intent.
        TranslationController.startCameraCollection(host, 7)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        assertTrue(logged("PT_enter"))
        val camera = open(started.intent)
        val root = content(camera) as ViewGroup
        // surfaceCreated is called directly with the view's holder, and idling lets the camera2
        // callbacks run before the click.
        camera.surfaceCreated((root.getChildAt(0) as SurfaceView).holder)
        ShadowLooper.idleMainLooper()
        root.getChildAt(1).performClick()
        return camera
    }

    @Test
    fun compatEngineReturnsSavedPhoto() {
        val result = shadowOf(capture(Engine.COMPAT_ENGINE))
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertTrue(File(result.resultIntent.data!!.path!!).exists())
    }

    @Test
    fun cameraxEngineRunsCamera2Session() {
        // Registers camera "0" so cameraIdList[0] exists for openCamera.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        // s is set only in onConfigured, so a non-null value shows the session was configured.
        assertNotNull(ReflectionHelpers.getField(capture(Engine.CAMERAX_ENGINE), "s"))
    }

    @Test
    fun screenshotIsShownInPlaceOfCamera() {
        val file = File(app.cacheDir, "shot.png")
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        TranslationController.startFromFloatWindow(app, file.path)
        val intent = shadowOf(app).nextStartedActivity
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        assertNotEquals(0, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals(4, ((content(open(intent)) as ImageView).drawable as BitmapDrawable).bitmap.width)
    }
}
