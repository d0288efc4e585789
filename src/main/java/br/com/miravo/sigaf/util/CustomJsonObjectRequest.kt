package br.com.miravo.sigaf.util

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest
import java.nio.charset.Charset
import org.json.JSONObject

/** Volley request that sends a JSON object as the body and answers a JSON object. */
class CustomJsonObjectRequest(
    method: Int,
    url: String,
    body: JSONObject,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonRequest<JSONObject>(method, url, body.toString(), listener, errorListener) {

    override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject> =
        try {
            val texto = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8")))
            Response.success(JSONObject(texto), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }
}
