/*
 * Turns the configured view into an overlay window that can be dragged. Constructing g attaches
 * the touch listener at once, so a_4.b must already be set or b() throws. f.c() later adds the
 * view to the window manager, or calls q when overlay permission is missing. Dragging and the edge
 * slide both change the same WindowManager.LayoutParams in place and push them with
 * updateViewLayout.
 */
package a.a.a.d.b

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import kotlin.math.abs

private fun w(context: Context) = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

/** Float window: drag moves it, release slides it to the nearer side edge. */
class g(val a_4: e.a_2) {
    val b_3 = f(this)
    var c = false
    var d = true

    fun b() = a_4.b!!

    init {
        val slop = ViewConfiguration.get(a_4.a).scaledTouchSlop
        var x = 0f
        var y = 0f
        var moved = false
        b().setOnTouchListener { v, ev ->
            val p = v.layoutParams as WindowManager.LayoutParams
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stores the finger's offset from the window origin, so the window keeps its
                    // grab point while it follows the finger.
                    x = ev.rawX - p.x
                    y = ev.rawY - p.y
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Uses the sum of x and y distances from the down point; once it passes the
                    // slop it stays true for the rest of the gesture.
                    moved = moved || abs(ev.rawX - x - p.x) + abs(ev.rawY - y - p.y) > slop
                    if (moved) {
                        p.x = (ev.rawX - x).toInt()
                        p.y = (ev.rawY - y).toInt()
                        w(a_4.a).updateViewLayout(v, p)
                    }
                }
                MotionEvent.ACTION_UP -> if (moved) {
                    val width = a.a.a.c.b.b(a_4.a)
                    // Chooses the edge by the window's centre. With a 320 px screen, a 64 px
                    // window and l of 10, x 56 has centre 88, below 160, so it slides to k; a
                    // centre past 160 slides to 320-64-10 = 246.
                    val to = if (p.x + p.width / 2 < width / 2) a_4.k else width - p.width - a_4.l
                    ValueAnimator.ofInt(p.x, to).apply {
                        duration = a_4.m
                        interpolator = a_4.n
                        addUpdateListener {
                            p.x = it.animatedValue as Int
                            w(a_4.a).updateViewLayout(v, p)
                        }
                    }.start()
                }
            }
            // Returning false for a gesture that never moved lets the view's own click handling
            // run; a drag is consumed.
            moved
        }
    }
}

class f(private val g: g) {
    fun c() {
        val b = g.a_4
        // Without overlay permission nothing is added; q is called if it is set.
        if (!Settings.canDrawOverlays(b.a)) return b.q?.a() ?: Unit
        val p = WindowManager.LayoutParams(
            b.c, b.d, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        )
        // START and TOP gravity make x and y offsets from the top-left, which the drag and slide
        // math assumes.
        p.gravity = Gravity.START or Gravity.TOP
        p.x = b.f
        p.y = b.g
        w(b.a).addView(g.b(), p)
    }
}
