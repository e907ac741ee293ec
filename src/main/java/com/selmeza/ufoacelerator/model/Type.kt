/*
 * Defines integer feature codes, and an enum that pairs each of four features with its icon, title
 * and description resources and its code. getItems drops one code and collects distinct entries at
 * random, retrying on repeats.
 */
package com.selmeza.ufoacelerator.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.selmeza.ufoacelerator.R

const val SPEED_UP = 0
const val CLEAN = 1
const val BATTERY_PROTECTION = 2
const val CPU = 3
const val FLASHLIGHT = -100
const val CLEAR_APP = -200

enum class Type(
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int,
    @StringRes val descRes: Int,
    val type: Int
) {
    BOOST(R.drawable.ic_rocket, R.string.rocket_title, R.string.m_boost_desc, SPEED_UP),
    /**
     * Fully qualified because the enum constant CLEAN shadows the top-level CLEAN code inside this
     * body.
     */
    CLEAN(R.drawable.ic_attention, R.string.cleaner_title, R.string.m_clean_desc, com.selmeza.ufoacelerator.model.CLEAN),
    BATTERY(R.drawable.ic_battery, R.string.batt_title, R.string.m_battery_desc, BATTERY_PROTECTION),
    COOLER(R.drawable.ic_cpu, R.string.temp_title, R.string.m_cpu_desc, CPU);

    companion object {
        // Picks `count` distinct random types whose type differs from the given one
        fun getItems(type: Int, count: Int): List<Type> {
            val arr = ArrayList<Type>()

            val list = values().filter { it.type != type }

            // Ends only when count is at most the filtered list size; excluding SPEED_UP leaves 3
            // candidates, so count may be up to 3.
            while (arr.size < count) {
                val rand = list.random()
                if (!arr.contains(rand)) {
                    arr.add(rand)
                }
            }
            return arr
        }
    }
}
