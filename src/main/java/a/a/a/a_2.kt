/*
 * Shared state for the float window: a context, the current window g (null when none is shown),
 * and two listeners that log a denied overlay permission or a shown window.
 */
package a.a.a

import a.a.a.d.b.g
import a.a.a.d.b.h
import a.a.a.d.b.i
import android.content.Context
import android.util.Log

class a_2 {
    companion object {
        lateinit var b_3: Context
        var a_4: g? = null
        val c = h { Log.d("cjslog", "overlay permission denied") }
        val d = i { Log.d("cjslog", "float window shown") }
    }
}
