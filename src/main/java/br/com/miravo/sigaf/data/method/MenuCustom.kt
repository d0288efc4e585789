package br.com.miravo.sigaf.data.method

/**
 * An entry of the home screen's menu. icon is the icon shown; the other four are the variants
 * per state (vermelho: pending/error, verde: ok, azul: normal, cinza: disabled). color is an
 * R.color id; badge is the badge's text, shown while isbadge is true.
 */
data class MenuCustom(
    var titulo: String,
    var icon: Int,
    var icon_vermelho: Int,
    var icon_verde: Int,
    var icon_azul: Int,
    var icon_cinza: Int,
    var color: Int,
    var badge: String = "",
    var loading: Boolean = false,
    var isbadge: Boolean = false
)
