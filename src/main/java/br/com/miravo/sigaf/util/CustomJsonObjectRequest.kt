package br.com.miravo.sigaf.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/** Volley request that sends a JSON object as the body and answers a JSON object. */
class CustomJsonObjectRequest(
    method: Int,
    url: String,
    body: JSONObject,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(method, url, body, listener, errorListener)
