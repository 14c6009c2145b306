package com.android.provider.kotlin.persistence.domain.common

import com.google.gson.annotations.SerializedName

/**
 * Clase que representa el usuario logueado, con el nombre de usuario devuelto al iniciar sesion
 * @param expiresIn Representa el tiempo de expiracion del token  actual devuelto por la API
 * @param tokenType Tipo de token actual
 * @param userName Nombre de usuario logueado
 */
data class DLogin(
    @SerializedName("access_token")
    val accessToken:String,
    @SerializedName("distributor")
    val distributor: Int?,
    @SerializedName("expires_in")
    val expiresIn:Int,
    @SerializedName("IdRemittanceDistributorsPool")
    val idRemittanceDistributorsPool:Int,
    @SerializedName("provider")
    val provider:Int,
    @SerializedName("remittanceDistributor")
    val remittanceDistributor:Int,
    @SerializedName("token_type")
    val tokenType:String,
    @SerializedName("userName")
    val userName:String
)
