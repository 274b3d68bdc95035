/*
 * Gives screen size in pixels from the current display metrics: b returns the width and a returns
 * the height.
 */
package a.a.a.c

import android.content.Context

object b {
    fun b(context: Context) = context.resources.displayMetrics.widthPixels

    fun a(context: Context) = context.resources.displayMetrics.heightPixels
}
