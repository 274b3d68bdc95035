/*
 * Settings for a float window live in e.a_2, and a shared map holds windows by string key; h and i
 * are single-method callbacks.
 */
package a.a.a.d.b

import android.animation.TimeInterpolator
import android.content.Context
import android.view.View

class e {
    companion object {
        var a = HashMap<String, g>()
    }

    class a_2(val a: Context) {
        var b: View? = null
        /**
         * g and f read these fields: c and d become the window's width and height, f and g its
         * start x and y, and k and l its left and right margins for the edge slide.
         */
        var c = 0
        var d = 0
        var f = 0
        var g = 0
        var j = 0
        var k = 0
        var l = 0
        var m = 0L
        var n: TimeInterpolator? = null
        var o = "default_float_tag"
        var p = false
        var q: h? = null
        var r: i? = null
    }
}

fun interface h {
    fun a()
}

fun interface i {
    fun e()
}
