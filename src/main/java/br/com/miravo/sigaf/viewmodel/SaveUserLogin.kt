/*
 * Takes the payload of a remote login response and copies it into MainViewModel's cache, LiveData
 * fields and local database. It turns the payload's "S" flags and comma-separated category strings
 * into booleans and integer lists. With these it rebuilds the sono, fisica and saude
 * questionnaires for the user and sets menu badges. It then inserts or updates the User row and
 * clears the loading and login flags.
 */
package br.com.miravo.sigaf.viewmodel

import android.util.Log
import br.com.miravo.sigaf.data.local.entity.User
import br.com.miravo.sigaf.data.remote.ChamadaRemota
import br.com.miravo.sigaf.data.remote.model.LoginDTO
import br.com.miravo.sigaf.data.remote.model.Usuario
import kotlinx.coroutines.delay

internal suspend fun MainViewModel.saveUserLogin(data: LoginDTO, response: ChamadaRemota<*>) {
    iniciarCorAzul()

    cache.edit().putString("user_id", data.id).apply()

    // The payload is cast without a check, so a payload of another type throws ClassCastException.
    // A null payload sends every field below to its fallback: an empty string, 99 or 6.
    val dados = response.dados as Usuario?

// Validação de tipo_usuario
    givenUserProfile.postValue(dados?.tipoUsuario ?: "")
    // Prefers the id from the response and falls back to the id the user entered.
    val userId = dados?.idUsuario ?: givenUserId.value ?: ""
    val senha = hashSenha("${givenUserPwd.value}")

// Validação dos booleanos fora da criação do User
    val naoRespondido = dados?.naoResponsido ?: ""
    val categoriaSono = dados?.categoriaSono ?: ""
    val categoriaFisica = dados?.categoriaFisica ?: ""
    val categoriaSaude = dados?.categoriaSaude ?: ""
    val calculaKss = dados?.calculaKssJornada ?: ""
    val calculaPvt = dados?.calculaPvt ?: ""
    val calculaVoz = dados?.calculaVoz ?: ""
    val calculaSonometro = dados?.calculaSonometro ?: ""

    val sonometroCorte = dados?.sonometroCorte ?: ""
    val vozCorte = dados?.vozCorte ?: ""

    // The fallbacks 99 and 6 are used only when the response leaves these fields out.
    val expiraSenha = dados?.expiraSenha?.toInt() ?: 99
    val alertaSenha = dados?.alertaSenha?.toInt() ?: 6
    Log.e(
        TAG,
        "ExpiraSenha => $expiraSenha"
    )
    // "1,3" becomes [1, 3]; a piece that is not a number makes toInt throw NumberFormatException.
    val listSono: MutableList<Int> = mutableListOf()
    if (categoriaSono != "" && categoriaSono.length > 0) {
        for (cat in categoriaSono.split(",")) {
            listSono.add(cat.toInt())
        }
    }

    val listFisica: MutableList<Int> = mutableListOf()
    if (categoriaFisica != "" && categoriaFisica.length > 0) {
        for (cat in categoriaFisica.split(",")) {
            listFisica.add(cat.toInt())
        }
    }

    val listSaude: MutableList<Int> = mutableListOf()
    if (categoriaSaude != "" && categoriaSaude.length > 0) {
        for (cat in categoriaSaude.split(",")) {
            listSaude.add(cat.toInt())
        }
    }
    // Acceptance defaults to true when the field is absent; any present value other than "S" makes
    // it false.
    var lgpdtrue: Boolean = true
    Log.e(TAG, "DADOS LGPD => ${dados?.aceitePoliticaPrivacidade}")
    if (dados?.aceitePoliticaPrivacidade != null) {
        lgpdtrue = dados.aceitePoliticaPrivacidade == "S"
    }
    val avaliacaoOffline = dados?.avaliacaoUsuario == "S"
    Log.e(
        TAG,
        "KSS => $calculaKss VOZ => $calculaVoz PVT => $calculaPvt"
    )
    // The brackets are stripped and blank pieces skipped, so "[4, 7]" gives [4, 7] and a badge of
    // "2", while "[]" gives an empty list and "0".
    var listNaoRespondido: MutableList<Int> = mutableListOf(0)
    if (naoRespondido != "") {
        listNaoRespondido = mutableListOf()
        for (cat in naoRespondido.replace("[", "")
            .replace("]", "")
            .split(",")) {
            if (cat.isNotBlank()) listNaoRespondido.add(cat.trim().toInt())
        }
    }
    btnIconMenus.value?.get(1)?.badge = listNaoRespondido.size.toString()

    updateBadge(sonometroCorte, vozCorte)

    val pUserId = dados?.idUsuario ?: ""

    // Old questionnaire rows for this user are removed first, so the three calls below build a
    // fresh set rather than adding duplicates.
    database.userQuestionariosDao().deleteQuestionariosUser(pUserId)
    delay(100)
    gerar_questionario(listSono, "sono", pUserId, listNaoRespondido)
    delay(100)
    gerar_questionario(listFisica, "fisica", pUserId, listNaoRespondido)
    delay(100)
    gerar_questionario(listSaude, "saude", pUserId, listNaoRespondido)
    delay(100)
    itemNaoRespondido.postValue(naoRespondido)
    itemCategoriaSono.postValue(categoriaSono)
    itemCategoriaSaude.postValue(categoriaSaude)
    itemCategoriaFisica.postValue(categoriaFisica)
    // Each flag is posted false, then true only when the string is exactly "S"; any other value,
    // including empty, leaves it false.
    calculaKssJornada.postValue(false)
    if(calculaKss == "S")
        calculaKssJornada.postValue(true)
    this.calculaPvt.postValue(false)
    if(calculaPvt == "S")
        this.calculaPvt.postValue(true)
    this.calculaVoz.postValue(false)
    if(calculaVoz == "S")
        this.calculaVoz.postValue(true)
    this.calculaSonometro.postValue(false)
    if(calculaSonometro == "S")
        this.calculaSonometro.postValue(true)

    // Menu entries at index 2 and 4 get a badge when their cut-off string contains "V" or "S".
    if (sonometroCorte.contains("V") || sonometroCorte.contains("S"))
        btnIconMenus.value?.get(2)?.isbadge = true
    if (vozCorte.contains("V") || vozCorte.contains("S"))
        btnIconMenus.value?.get(4)?.isbadge = true
    Log.e(
        TAG,
        "Salvar offline LGPD => $lgpdtrue"
    )
    val local = User(
        userId,
        dados?.nome ?: "",
        senha,
        dados?.exigeSenha ?: "",
        dados?.tipoUsuario ?: "",
        calculaKss == "S",
        calculaPvt == "S",
        calculaVoz == "S",
        calculaSonometro == "S",
        avaliacaoOffline,
        lgpdtrue,
        sonometroCorte,
        vozCorte,
        expiraSenha,
        alertaSenha
    )
    // The user is inserted when no row exists for userId and updated otherwise; both branches
    // publish the same object.
    val userLocal = database.userDao().getUserById(userId)
    if (userLocal == null) {
        database.userDao().insert(local) // 🔹 Insere no banco
        currentUserSetted.postValue(true)      // 🔹 Indica que o usuário foi definido
        currentUser.postValue(local)           // 🔹 Define o valor atual
    } else {
        database.userDao().update(local) // 🔹 Atualiza no banco
        currentUserSetted.postValue(true)
        currentUser.postValue(local)
    }
    isLoading().postValue(false)
    isLoging().postValue(false)
    // Pending items are loaded for the id just saved, after the loading and login flags are
    // cleared.
    getNaoRespondido(local.id)
}
