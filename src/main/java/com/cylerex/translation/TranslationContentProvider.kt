/*
 * Uses a content provider's onCreate to register observers on the internal and external image
 * media stores when the app process starts. ScreenShotListener's callback receives a string and
 * shows one floating tap window tagged with it. The window is created once, kept in the shared
 * field a.a.a.a_2.a_4 and reused. Tapping it opens the camera screen through TranslationController
 * with the tag as the screenshot path. The data methods store and return nothing.
 */
package com.cylerex.translation

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.BounceInterpolator
import com.photo.translation.R
import com.cylerex.TranslationController
import a.a.a.c.b
import a.a.a.d.b.e
import a.a.a.d.b.g

/**
 * float IconWindow for moveable and collection
 * screenShot listener, by ContentObserver
 */
class TranslationContentProvider : ContentProvider() {

    /**
     * No data is stored; insert, query, update, delete and getType all return null or 0.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun onCreate(): Boolean {
        // Registration happens only on the main thread; otherwise nothing is registered, but the
        // provider still reports success.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // This must come first, because TapOverlayView later reads this field to reach the
            // window service.
            a.a.a.a_2.b_3 = context!!
            a.a.a.b.a_2.b()
            val screenObserver =
                a.a.a.b.a_2(context!!)
            // The listener is attached before either observer is registered, so no callback
            // arrives without it.
            screenObserver.c = ScreenShotListener(this)
            //watch both media stores for new images
            a.a.a.b.a_2.b()
            screenObserver.d = System.currentTimeMillis()
            screenObserver.e = screenObserver.a_3(MediaStore.Images.Media.INTERNAL_CONTENT_URI, screenObserver.g)
            screenObserver.f = screenObserver.a_3(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, screenObserver.g)
            // notifyForDescendants is true, so each new image's own URI reaches the observer too.
            screenObserver.b.contentResolver
                .registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, screenObserver.e)
            screenObserver.b.contentResolver
                .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenObserver.f)
        }
        // Returning true marks the provider as loaded, even when registration was skipped.
        return true
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }


    class ScreenShotListener(val provider: TranslationContentProvider) :
        a.a.a.b.a_2.b {
        override fun a(it: String?) {
            Log.d("cjslog", "it:$it")

            // The window is built only while the shared field is null, so later callbacks reuse it
            // and only refresh its listener and tag.
            if (a.a.a.a_2.a_4 == null) {

                // Inflated with no parent, so size and position come from the builder instead.
                val inflate = LayoutInflater.from(provider.context!!)
                    .inflate(R.layout.layout_tap_overlay_view, null)

                //create float window
                val builder = e.a_2(provider.context!!)
                builder.b = inflate
                //window width and height, relative to the screen width
                builder.c = (b.b(builder.a) * 0.2f).toInt()
                // Example: if b.b(builder.a) returns 1080, width and height are 216 and the start
                // x is 864; if b.a returns 1920, the start y is 576.
                builder.d = (b.b(builder.a) * 0.2f).toInt()
                //the X coordinates of the starting point, which is based on the left edge of the screen
                builder.f = (b.b(builder.a) * 0.8f).toInt()
                //the Y coordinates of the starting point, which is based on the top edge of the screen
                builder.g = (b.a(builder.a) * 0.3f).toInt()
                //Sliding edge, 10 10 is the coordinate when you slide to the edge of the screen
                builder.j = 3
                builder.k = 10
                builder.l = 10
                //slide animation: duration and interpolator
                builder.m = 500L
                builder.n = BounceInterpolator()
                //status callback
                builder.r = a.a.a.a_2.d
                //permission listener
                builder.q = a.a.a.a_2.c
                builder.p = true
                // Windows are kept in e.a keyed by builder.o; a second window under the same key
                // throws rather than replacing the first.
                if (e.a.containsKey(builder.o)) {
                    throw IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow")
                }
                if (builder.b == null) {
                    throw IllegalArgumentException("View has not been set!")
                }
                // The new window is stored both in the registry and in the shared field, which
                // later callbacks check.
                val createdWindow = g(builder)
                e.a.put(builder.o, createdWindow)
                a.a.a.a_2.a_4 = createdWindow
            }

            //set onClick
            val clickWindow = a.a.a.a_2.a_4
            if (clickWindow != null) {
                // The click listener is set again on every callback, replacing the earlier one.
                clickWindow.a_4.b?.setOnClickListener(ClickListener(this))
            }
            val tagWindow = a.a.a.a_2.a_4
            if (tagWindow != null) {
                // The tag holds the latest string, and ClickListener reads it back, so a tap uses
                // the most recent callback's value.
                tagWindow.a_4.b?.tag = it
            }
            //show

            Log.d("cjslog", "show")

            val floatWindow = a.a.a.a_2.a_4
            if (floatWindow != null) {
                // While d is set, b_3.c() runs once and d is cleared, so this branch runs only on
                // the first pass after d was set.
                if (floatWindow.d) {
                    floatWindow.b_3.c()
                    floatWindow.d = false
                    floatWindow.c = true
                } else {
                    // If c already marks the window as shown, the method returns before r?.e(), so
                    // that call fires only when the window changes to shown.
                    if (floatWindow.c) {
                        return
                    }
                    floatWindow.b().visibility = View.VISIBLE
                    floatWindow.c = true
                }
                floatWindow.a_4.r?.e()
            }
        }

        class ClickListener(private val listener: ScreenShotListener) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The tag set in the callback becomes the screenshot path for the camera screen.
                TranslationController.startFromFloatWindow(
                    listener.provider.context!!, v!!.tag as String
                )
                a.a.a.c.a_2.a("PT_screen_shot_click")
            }
        }
    }
}
