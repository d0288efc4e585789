package br.com.miravo.sigaf.util

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/** One Volley request queue for the application, built on its context. */
class VolleySingleton private constructor(private val app: Context) {

    val requestQueue: RequestQueue = Volley.newRequestQueue(app)

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    companion object {
        @Volatile
        private var INSTANCE: VolleySingleton? = null

        @JvmStatic
        fun getInstance(context: Context): VolleySingleton = synchronized(this) {
            val app = context.applicationContext
            INSTANCE?.takeIf { it.app === app } ?: VolleySingleton(app).also {
                // A new Application (as each Robolectric test makes) gets its own queue.
                INSTANCE?.requestQueue?.stop()
                INSTANCE = it
            }
        }
    }
}
