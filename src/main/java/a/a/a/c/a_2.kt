// The SDK's event report: no analytics service is named, so each event is written to Log.
package a.a.a.c

import android.util.Log

object a_2 {
    /**
     * Written at info level under tag PT_event, where tests look for names such as PT_enter.
     */
    fun a(event: String) {
        Log.i("PT_event", event)
    }
}
