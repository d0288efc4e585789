/*
 * Declares the portal's four user endpoints: a baseline reset and a password login, both as form
 * POSTs, and lookups of a user and of baseline values by id, both as GETs. Each returns a Deferred
 * raw Response, so the caller checks the HTTP status.
 */
package br.com.miravo.sigaf.data.remote

import br.com.miravo.sigaf.data.remote.model.ResponseBase
import br.com.miravo.sigaf.data.remote.model.UserBasal
import br.com.miravo.sigaf.data.remote.model.Usuario
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The portal's user API, under <portal>sistema/api/ (see MIRAVOApi.criar). */
interface MIRAVOApiService {

    @FormUrlEncoded
    @POST("resetar_basal.php")
    fun resetarBasal(@Field("id") id: String): Deferred<Response<ResponseBase>>

    @GET("usuario.php")
    fun getUser(@Query("id") id: String): Deferred<Response<List<Usuario>>>

    /**
     * The id and password go as form fields in the POST body, not in the query string.
     */
    @FormUrlEncoded
    @POST("login.php")
    fun getUserPwd(@Field("id") id: String, @Field("senha") senha: String): Deferred<Response<List<Usuario>>>

    @GET("basal.php")
    fun getBasal(@Query("id") id: String): Deferred<Response<Array<UserBasal>>>
}
