/*
 * Repositions this overlay window whenever the device configuration changes, such as on rotation.
 * It reads the current display size, derives a new x and y, and sends them to the window manager.
 * The view must already be attached as a window whose layout params are
 * WindowManager.LayoutParams, or the cast below fails.
 */
package com.cylerex.base.view.floatview

import a.a.a.a_2
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.util.AttributeSet
import android.util.TypedValue
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout

class TapOverlayView : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val point = Point()
        val wm =
            a_2.b_3.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // getSize reports the size for the current orientation, so width and height swap after a
        // rotation.
        wm.defaultDisplay.getSize(point)
        // Uses system display metrics, so 100 dp is converted with the device density.
        val dp100 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            100f,
            Resources.getSystem().displayMetrics
        )
        // Example: a 1080x1920 px display at density 3 gives dp100 = 300, x = 1080 - 300 = 780 and
        // y = (1920 - 300) / 5 * 2 = 648.
        point.set((point.x.toFloat() - dp100).toInt(), ((point.y.toFloat() - dp100) / 5 * 2).toInt())
        val x = point.x
        val y = point.y
        val lp = this.layoutParams as WindowManager.LayoutParams

        lp.x = x
        lp.y = y
        // updateViewLayout throws if this view is not attached to that window manager; the error
        // is only printed and the window keeps its old position.
        try {
            val windowManager = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.updateViewLayout(this, lp)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
