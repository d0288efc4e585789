/*
 * Wraps each user API call in a suspend method that returns a Deferred ChamadaRemota, so callers
 * await either DONE data or an ERROR code and message.
 */
package br.com.miravo.sigaf.data.remote.repository

import br.com.miravo.sigaf.data.remote.ChamadaRemota
import br.com.miravo.sigaf.data.remote.model.ResponseBase
import br.com.miravo.sigaf.data.remote.model.UserBasal
import br.com.miravo.sigaf.data.remote.model.Usuario
import kotlinx.coroutines.Deferred

/** Calls of the portal's user API. */
interface UsuarioRepository {
    suspend fun resetBasalAsync(id: String): Deferred<ChamadaRemota<ResponseBase>>
    suspend fun getUserAsync(id: String): Deferred<ChamadaRemota<Usuario>>
    suspend fun getUserAsync(id: String, pwd: String): Deferred<ChamadaRemota<Usuario>>
    /**
     * Answers an array, matching the basal endpoint.
     */
    suspend fun getBasalAsync(id: String): Deferred<ChamadaRemota<Array<UserBasal>>>
}
