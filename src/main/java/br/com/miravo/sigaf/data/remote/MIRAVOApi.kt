/*
 * Builds the portal's user API with Retrofit, using an OkHttp client with 60-second connect and
 * read timeouts, Gson for JSON and a coroutine adapter so each call returns a Deferred. Every
 * criar call builds a new client and service.
 */
package br.com.miravo.sigaf.data.remote

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the user API for a portal URL (MainViewModel.BASE_URL_MIRAVO, ending in "/"). */
object MIRAVOApi {

    /**
     * Ends in "/", which Retrofit needs in a base URL, so "<portal>/" becomes
     * "<portal>/sistema/api/".
     */
    const val CAMINHO = "sistema/api/"

    fun criar(baseUrl: String): MIRAVOApiService {
        val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl + CAMINHO)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(MIRAVOApiService::class.java)
    }
}
