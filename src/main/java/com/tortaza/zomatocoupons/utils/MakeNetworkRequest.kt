package com.tortaza.zomatocoupons.utils

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

/**
 * A GET of a JSON object whose answer goes to the callback on the main thread.
 */
class MakeNetworkRequest(context: Context?, private val url: String, private val callback: GetVolleyRequestCallback) {

    init {
        appContext = context!!.applicationContext
    }

    fun sendRequest(queue: RequestQueue) {
        queue.add(JsonObjectRequest(Request.Method.GET, url, null,
                { response -> callback.onGetResponse(response) },
                { error -> callback.onGetError(error) }))
    }

    interface GetVolleyRequestCallback {
        fun onGetResponse(response: JSONObject?)
        fun onGetError(error: VolleyError?)
    }

    companion object {
        private lateinit var appContext: Context
        private var requestQueue: RequestQueue? = null

        //one queue for the whole app, made on first use
        @JvmStatic
        fun getRequestQueue(): RequestQueue {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(appContext)
            }
            return requestQueue!!
        }
    }
}
