/*
 * Wraps the remote API calls for users and basal data, turning each HTTP outcome into a
 * ChamadaRemota that is either DONE with the payload or ERROR with code 500 and a message. Every
 * method runs on Dispatchers.IO, awaits the Deferred from the API service, checks the HTTP success
 * flag and then the body, and catches thrown exceptions so callers get a result instead of an
 * exception. Because withContext waits for its child coroutines, the Deferred each method returns
 * has already completed when the call returns. The only state is the injected service, so calls
 * can be made in any order.
 */
package br.com.miravo.sigaf.data.remote.repository

import android.util.Log
import br.com.miravo.sigaf.data.remote.MIRAVOApiService
import br.com.miravo.sigaf.data.remote.ChamadaRemota
import br.com.miravo.sigaf.data.remote.model.ResponseBase
import br.com.miravo.sigaf.data.remote.model.UserBasal
import br.com.miravo.sigaf.data.remote.model.Usuario
import br.com.miravo.sigaf.util.RepositoryHelper
import java.net.UnknownHostException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class UsuarioRepositoryImpl(val api: MIRAVOApiService) : UsuarioRepository {

    /**
     * Reports success only when the HTTP call succeeds, the body is present and its status field
     * is exactly "ok". For example, a body with status "erro" yields ERROR with the fixed reset
     * message.
     */
    override suspend fun resetBasalAsync(id: String): Deferred<ChamadaRemota<ResponseBase>>  = withContext(Dispatchers.IO) {
        async {
            try {
                val response = api.resetarBasal(id).await()

                if (response.isSuccessful) {
                    val resultData = response.body()

                    return@async if (resultData != null) {
                        if (resultData.status == "ok") {
                            ChamadaRemota(ChamadaRemota.RemoteStatus.DONE, resultData)
                        } else {
                            ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, "Erro ao resetar Basal")
                        }
                    } else {
                        ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, "Erro ao resetar Basal")
                    }
                } else {
                    // A non-success HTTP code is always reported as 500, whatever the real code
                    // was, carrying only the response message.
                    return@async ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, response.message())
                }
            } catch (t: Throwable) {
                // Network and parsing failures are turned into text by RepositoryHelper.parseError
                // instead of being thrown to the caller.
                return@async ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, RepositoryHelper.parseError(t))
            }
        }
    }

    override suspend fun getUserAsync(id: String): Deferred<ChamadaRemota<Usuario>> = withContext(Dispatchers.IO) {
        async {
            try {
                val response = api.getUser(id).await()

                if (response.isSuccessful) {
                    val usuarios = response.body()
                    // Only the first user in the body is used. An empty body makes get(0) throw,
                    // and the catch below turns that into an error result. A null body leads to
                    // the "não encontrado 2" branch.
                    val user = usuarios?.get(0)

                    return@async if (user != null) {
                        // Status "S" marks a usable user; any other status value is treated as not
                        // found.
                        if (user.status == "S") {
                            ChamadaRemota(ChamadaRemota.RemoteStatus.DONE, user)
                        }
                        else {
                            ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, "Usuário não encontrado 3")
                        }
                    } else {
                        ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, "Usuário não encontrado 2")
                    }
                } else {
                    return@async ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, response.message())
                }
            } catch (t: Throwable) {
                return@async ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, RepositoryHelper.parseError(t))
            }
        }
    }

    /**
     * Login variant with the same flow as the lookup by id. A status other than "S" is mapped to a
     * specific message, so the caller can tell why the login failed.
     */
    override suspend fun getUserAsync(id: String, pwd: String): Deferred<ChamadaRemota<Usuario>> = withContext(Dispatchers.IO) {
        async {
            try {
                val response = api.getUserPwd(id, pwd).await()
                Log.e("USUARIOREPOSITORY", "finalizado requisição")

                if (response.isSuccessful) {
                    val usuarios = response.body()
                    val user = usuarios?.get(0)

                    return@async if (user != null) {
                        Log.e("USUARIOREPOSITORY", "User ok Status => ${user.status}" )

                        if (user.status == "S") {
                            ChamadaRemota(ChamadaRemota.RemoteStatus.DONE, user)
                        }
                        else {
                            if (user.status == "E") {
                                // Blank ids count as missing: for example, "  " trims to length 0
                                // and gives the "não informado" message.
                                if (id.trim().count() == 0) {
                                    ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, "Usuário não informado")
                                } else {
                                    ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, "Usuário não encontrado")
                                }
                            } else if (user.status == "I") {
                                ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, "Senha não informada")
                            } else if (user.status == "EM") {
                                // Passes the server's own text in valor through; if valor is null,
                                // the template produces the text "null".
                                ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, "${user.valor}")
                            } else {
                                ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, "Usuário ou senha inválidos")
                            }
                        }
                    } else {
                        Log.e("USUARIOREPOSITORY", "MENSAGEM => ${response.body()}" )
                        ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, "Usuário não encontrado 2")
                    }
                } else {
                    Log.e("USUARIOREPOSITORY", "Erro na solicitação" )
                    return@async ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, response.message())
                }
            } catch (e: UnknownHostException) {
                return@async ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, "error_connect")
            } catch (t: Throwable) {
                // ou qualquer outro erro
                return@async ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, "erro_host")
            }
        }
    }

    /**
     * Any non-null array is returned as DONE, including an empty one; no status field is checked
     * here.
     */
    override suspend fun getBasalAsync(id: String): Deferred<ChamadaRemota<Array<UserBasal>>> = withContext(Dispatchers.IO) {
        async {
            try {
                val response = api.getBasal(id).await()

                if (response.isSuccessful) {
                    val basal = response.body()

                    return@async if (basal != null) {
                        ChamadaRemota(ChamadaRemota.RemoteStatus.DONE, basal)
                    } else {
                        // A successful response without a body falls back to the response message
                        // as error text.
                        ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, response.message())
                    }
                } else {
                    return@async ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, response.message())
                }
            } catch (t: Throwable) {
                return@async ChamadaRemota(ChamadaRemota.RemoteStatus.ERROR, 500, RepositoryHelper.parseError(t))
            }
        }
    }
}
