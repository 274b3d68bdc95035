/*
 * Opens the camera screen in one of two ways: from an activity that waits for a result, or from
 * any context with a screenshot path attached as an intent extra. It also holds one process-wide
 * engine choice, which starts at CAMERAX_ENGINE.
 */
package com.cylerex

import a.a.a.c.a_2
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.cylerex.translation.activity.CameraActivity

@Keep
object TranslationController {

    /**
     * Extra key under which startFromFloatWindow stores the screenshot path.
     */
    const val SCREENSHOT_PATH = "screenshot_path"

    /**
     * Exposed as a Java field as well as through the getter and setter below, so callers on either
     * side may change it; there is no synchronization.
     */
    @JvmField
    var mEngine = Engine.CAMERAX_ENGINE

    fun getEngine(): Engine {
        return mEngine
    }

    fun setEngine(engine: Engine) {
        mEngine = engine
    }

    /**
     * The result goes back to this activity's onActivityResult under requestCode, which defaults
     * to 0.
     */
    fun startCameraCollection(context: Activity, requestCode: Int = 0) {
        context.startActivityForResult(Intent(context, CameraActivity::class.java), requestCode)
        a_2.a("PT_enter")
    }

    /**
     * start from float window
     */
    fun startFromFloatWindow(context: Context, screenShotPath: String) {
        val intent = Intent(context, CameraActivity::class.java)
        intent.putExtra(SCREENSHOT_PATH, screenShotPath)
        // NEW_TASK is needed because the caller may pass a non-activity context, such as the
        // provider's context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    @Keep
    enum class Engine {
        CAMERAX_ENGINE, COMPAT_ENGINE
    }
}
