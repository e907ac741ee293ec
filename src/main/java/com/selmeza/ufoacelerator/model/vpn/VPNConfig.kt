/*
 * Gson maps the JSON keys address, port, username, password and id onto these renamed properties.
 */
package com.selmeza.ufoacelerator.model.vpn

import com.google.gson.annotations.SerializedName

data class VPNConfig(
    @SerializedName("address")
    val ip: String,
    @SerializedName("port")
    val ipPort: Int,
    @SerializedName("username")
    val usernameProxy: String,
    @SerializedName("password")
    val passwordProxy: String,
    @SerializedName("id")
    val idProxy: String
)
