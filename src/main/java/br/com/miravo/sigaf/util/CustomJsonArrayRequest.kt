package br.com.miravo.sigaf.util

import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import org.json.JSONArray

/** Volley request that sends a JSON array as the body and answers a JSON array. */
class CustomJsonArrayRequest(
    method: Int,
    url: String,
    body: JSONArray,
    listener: Response.Listener<JSONArray>,
    errorListener: Response.ErrorListener
) : JsonArrayRequest(method, url, body, listener, errorListener)
