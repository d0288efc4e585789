/*
 * Shows each Registro as one item_registro row, with its description and its count as text. The
 * adapter holds the caller's list object itself, so the caller has to notify the adapter after
 * changing that list; rows are inflated with the given context rather than the parent's.
 */
package br.com.miravo.sigaf.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.data.method.Registro

/** The records still waiting for the sync, one row per table with its count. */
class ListRegistroAdapter(
    private val context: Context,
    private val registros: MutableList<Registro>
) : RecyclerView.Adapter<ListRegistroAdapter.RegistroViewHolder>() {

    class RegistroViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val descricao: TextView = view.findViewById(R.id.tvRegistroDescricao)
        val quantidade: TextView = view.findViewById(R.id.tvRegistroQuantidade)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegistroViewHolder =
        RegistroViewHolder(LayoutInflater.from(context).inflate(R.layout.item_registro, parent, false))

    override fun getItemCount(): Int = registros.size

    override fun onBindViewHolder(holder: RegistroViewHolder, position: Int) {
        val registro = registros[position]
        holder.descricao.text = registro.descricao
        holder.quantidade.text = registro.quantidade.toString()
    }
}
