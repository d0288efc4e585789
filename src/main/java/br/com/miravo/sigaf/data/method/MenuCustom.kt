package br.com.miravo.sigaf.data.method

/**
 * Entrada do menu da tela inicial. icon é o ícone mostrado; os outros quatro são as variantes
 * por estado (vermelho: pendência/erro, verde: ok, azul: normal, cinza: desabilitado). color é um
 * id de R.color; babge é o texto do selo, mostrado enquanto isbadge for true.
 */
data class MenuCustom(
    var titulo: String,
    var icon: Int,
    var icon_vermelho: Int,
    var icon_verde: Int,
    var icon_azul: Int,
    var icon_cinza: Int,
    var color: Int,
    var babge: String = "",
    var loading: Boolean = false,
    var isbadge: Boolean = false
)
