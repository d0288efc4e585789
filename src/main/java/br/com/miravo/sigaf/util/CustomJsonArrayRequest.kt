package br.com.miravo.sigaf.util

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest
import java.nio.charset.Charset
import org.json.JSONArray

/** Volley request that sends a JSON array as the body and answers a JSON array. */
class CustomJsonArrayRequest(
    method: Int,
    url: String,
    body: JSONArray,
    listener: Response.Listener<JSONArray>,
    errorListener: Response.ErrorListener
) : JsonRequest<JSONArray>(method, url, body.toString(), listener, errorListener) {

    override fun parseNetworkResponse(response: NetworkResponse): Response<JSONArray> =
        try {
            val texto = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8")))
            Response.success(JSONArray(texto), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }
}
