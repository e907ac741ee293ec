package com.selmeza.ufoacelerator.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.NativeAdWrapper
import com.selmeza.ufoacelerator.model.Server
import com.selmeza.ufoacelerator.other.ad.AdManager
import com.selmeza.ufoacelerator.repository.KeyStorage
import com.selmeza.ufoacelerator.ui.common.AdHolder

/**
 * The server list of ProxyRepository.getServers: null entries are ad slots, a Server with latency
 * -1 is a group row (Smart Connect or a country) and the others are cities. The chosen server,
 * keyStorage.server, carries the mark.
 */
class MainAdapter(
    private val list: ArrayList<Any?>,
    private val listener: OnItemClickListener,
    private val adManager: AdManager,
    private val keyStorage: KeyStorage
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onServerClick(server: Server)
    }

    /**
     * Ad slots stay collapsed until MainActivity has a cached native ad and sets this.
     */
    var canLoadAd = false

    // A tap stores the server, moves the mark and lets the screen reconnect.
    private val clickListener = View.OnClickListener { view ->
        val server = view.tag as Server
        keyStorage.server = server
        refreshServers()
        listener.onServerClick(server)
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        return when {
            item !is Server -> TYPE_AD
            item.latency == -1 -> TYPE_HEADER
            else -> TYPE_SERVER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_AD -> AdHolder(inflater.inflate(R.layout.item_ad, parent, false), keyStorage)
            TYPE_HEADER -> ServerHolder(inflater.inflate(R.layout.item_server_header, parent, false))
            else -> ServerHolder(inflater.inflate(R.layout.item_server, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AdHolder -> holder.bind(if (canLoadAd) takeAd() else null)
            is ServerHolder -> holder.bind(list[position] as Server)
        }
    }

    /**
     * The ad may be null while the cache is empty; AdHolder then collapses the slot.
     */
    private fun takeAd(): NativeAdWrapper? {
        val ad = adManager.ad
        if (ad != null) {
            ad.countView++
        }
        return ad
    }

    /**
     * Only the server rows are rebound, so the ad slots keep the ads they show.
     */
    private fun refreshServers() {
        for (i in list.indices) {
            if (list[i] is Server) {
                notifyItemChanged(i)
            }
        }
    }

    inner class ServerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)

        init {
            itemView.setOnClickListener(clickListener)
        }

        fun bind(server: Server) {
            itemView.tag = server
            tvName.text = server.name
            ivSelected.visibility = if (server == keyStorage.server) View.VISIBLE else View.INVISIBLE
        }
    }

    companion object {
        const val TYPE_AD = 0
        const val TYPE_HEADER = 1
        const val TYPE_SERVER = 2
    }
}
