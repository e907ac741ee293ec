/*
 * Builds an in-memory server list for selection and fetches a proxy configuration for the chosen
 * server. The list is built once, at construction, from four fixed countries, each with six
 * randomly generated city entries. Building it also stores the Smart Connect entry as the current
 * server in KeyStorage. getProxyConfig later reads that stored server to choose the locale it
 * sends, so the stored server drives what the request asks for.
 */
package com.selmeza.ufoacelerator.repository

import android.content.Context
import com.selmeza.ufoacelerator.model.Server
import com.selmeza.ufoacelerator.model.vpn.VPNConfig
import com.selmeza.ufoacelerator.network.NETService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProxyRepository (
    private var context: Context,
    private val netService: NETService,
    private val keyStorage: KeyStorage
) {
    /**
     * Typed Any? so that null entries can mark the start, the gaps between countries and the end.
     * Once built it holds 34 entries: 5 nulls, Smart Connect, 4 country parents and 6 cities for
     * each country.
     */
    private val list = ArrayList<Any?>()

    /**
     * Filling the list here also sets keyStorage.server to Smart Connect whenever a repository is
     * created.
     */
    init {
        getServers()
    }

    /**
     * Sends locale "all" when no server is stored. The request runs on the io scheduler and
     * results arrive on the Android main thread, so subscribers can update views directly.
     */
    fun getProxyConfig(id: String):Single<VPNConfig>{
        var s = "all"
        val server = keyStorage.server
        if (server!= null)
            s = server.locale
        return netService.getProxyConfig(id, s)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The list is built only while it is empty, so later calls return the same mutable list
     * without generating new random ids.
     */
    fun getServers(): ArrayList<Any?> {
        if (list.isEmpty()){
            if (keyStorage.server != null && keyStorage.server!!.latency >= 0 ){
                //clean pref
                keyStorage.server = null
            }
            //all servers list
            list.add(null)
            // Parents and Smart Connect pass -1 as the fourth argument, while generated city
            // entries get 3 or 4.
            val smartConnect = Server("Smart Connect fastest server", "all", 0, -1)
            list.add(smartConnect)
            keyStorage.server = smartConnect
            val usaParent = Server("United States", "us",1, -1)
            list.add(usaParent)
            // Each country adds exactly six generated city servers.
            list.addAll(getServersFromCities(arrayOf("Chicago", "Los Angeles", "New York", "Washington", "Philadelphia"), usaParent))
            //uk
            list.add(null)
            val ukParent = Server("United Kingdom", "uk", 2, -1)
            list.add(ukParent)
            list.addAll(getServersFromCities(arrayOf("London", "Manchester", "Birmingham", "Liverpool"), ukParent))
            //ca
            list.add(null)
            val caParent = Server("Canada", "ca", 3, -1)
            list.add(caParent)
            list.addAll(getServersFromCities(arrayOf("Toronto", "Montreal", "Ottawa", "Vancouver"), caParent))
            //ch
            list.add(null)
            val chParent = Server("Switzerland", "ch", 4, -1)
            list.add(chParent)
            // Only three cities give 300 possible ids, which is still enough for six distinct
            // ones.
            list.addAll(getServersFromCities(arrayOf("Zürich", "Bern", "Geneva"), chParent))
            list.add(null)
        }
        return list
    }

    /**
     * Draws random cities, which may repeat, until six distinct ids exist. Each id is parent
     * id*1000 + city index*100 + a random 0..99. Example: UK parent 2, Manchester at index 1 and
     * offset 37 give 2137. Parent ids 1 to 4 keep each country's ids in its own thousand.
     */
    private fun getServersFromCities(cities: Array<String>, parentServer: Server): List<Server> {
        val list = ArrayList<Server>()
        val set = HashSet<Int>()
        while (list.size < 6) {
            val index = cities.indices.random()
            val id = parentServer.id*1000 + index * 100 + (0..99).random()

            // The set rejects repeated ids, and the loop always ends because each country has at
            // least 300 possible ids.
            if (!set.contains(id)) {
                set.add(id)
                list.add(Server(cities[index], parentServer.locale, id, (3..4).random()))
            }
        }
        return list
    }

    companion object{
        val TAG: String = ProxyRepository::class.java.simpleName
    }

}
