/*
 * Binds the home menu items and maps each tap to an action by the item's position in the list, not
 * by the item, so the list order must match the cases in abrir. Each bind sets the layout
 * orientation from ScreenViewModel.isVersaoNova, then the title, the optional icon and color, the
 * badge and the loading spinner. A tap calls a MainActivity method, posts MainViewModel flags, or
 * starts another screen with the current user's id.
 */
package br.com.miravo.sigaf.view.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.data.method.MenuCustom
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.view.activity.PVTTimeActivity
import br.com.miravo.sigaf.view.activity.RadarActivity
import br.com.miravo.sigaf.view.activity.SonometerActivity
import br.com.miravo.sigaf.view.activity.VozActivity
import br.com.miravo.sigaf.view.activity.WebViewActivity
import br.com.miravo.sigaf.viewmodel.MainViewModel
import br.com.miravo.sigaf.viewmodel.ScreenViewModel

/**
 * The home menu. Each position opens its screen or runs its MainActivity action.
 */
class MenuAdapter(
    private val menus: List<MenuCustom>,
    private val viewModel: MainViewModel,
    private val screenViewModel: ScreenViewModel,
    private val activity: MainActivity
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layout: LinearLayout = view.findViewById(R.id.layoutItemMenu)
        val icon: ImageView = view.findViewById(R.id.ivMenuIcon)
        val titulo: TextView = view.findViewById(R.id.tvMenuTitulo)
        val badge: TextView = view.findViewById(R.id.tvMenuBadge)
        val loading: ProgressBar = view.findViewById(R.id.pbMenuLoading)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder =
        MenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false))

    override fun getItemCount(): Int = menus.size

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        // For the orientation below, only an explicit false gives HORIZONTAL; a null value, as
        // before anything is set, gives VERTICAL, the same as true.
        val menu = menus[position]
        // The grid shows the icon over the title, the list puts the title beside it.
        holder.layout.orientation =
            if (screenViewModel.isVersaoNova().value == false) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        holder.titulo.text = menu.titulo
        // A resource id of 0 means no icon or no color, and the view keeps what it already had.
        if (menu.icon != 0) holder.icon.setImageResource(menu.icon)
        if (menu.color != 0) {
            val cor = ContextCompat.getColor(activity, menu.color)
            holder.titulo.setTextColor(cor)
            holder.badge.setBackgroundColor(cor)
        }
        // The badge text is set even when isbadge hides the badge.
        holder.badge.text = menu.badge
        holder.badge.visibility = if (menu.isbadge) View.VISIBLE else View.GONE
        holder.loading.visibility = if (menu.loading) View.VISIBLE else View.GONE
        // The listener keeps the position of this bind and passes it to abrir.
        holder.itemView.setOnClickListener { abrir(position, it) }
    }

    private fun abrir(position: Int, view: View) {
        // Null when no user is loaded; the extra is then null, and RadarActivity and VozActivity
        // read it back as an empty string.
        val userId = viewModel.currentUser.value?.id
        // Positions outside 0 to 8 do nothing, because the when has no else branch.
        when (position) {
            0 -> activity.testeDeFadiga(view)
            1 -> {
                // Sets isMenuPrincipal to false and isQuestionario to true; postValue delivers
                // both later on the main thread.
                viewModel.isMenuPrincipal().postValue(false)
                viewModel.isQuestionario().postValue(true)
            }
            2 -> activity.startActivity(Intent(activity, SonometerActivity::class.java))
            3 -> activity.startActivity(Intent(activity, PVTTimeActivity::class.java)
                .putExtra("userId", userId)
                .putExtra("orientacao", activity.orientacao))
            4 -> activity.startActivity(Intent(activity, VozActivity::class.java).putExtra("userId", userId))
            5 -> activity.sincronizar(view)
            // For a fatigue-test user, positions 6 and 7 do nothing.
            6 -> if (!viewModel.isUserTesteFadiga())
                activity.startActivity(Intent(activity, RadarActivity::class.java).putExtra("userId", userId))
            7 -> if (!viewModel.isUserTesteFadiga())
                activity.startActivity(Intent(activity, WebViewActivity::class.java)
                    .putExtra("url", viewModel.BASE_URL_MIRAVO.value)
                    .putExtra("userId", userId)
                    .putExtra("activity", "MainActivity")
                    .putExtra("orientacao", activity.orientacao))
            8 -> activity.mensagens(view)
        }
    }
}
