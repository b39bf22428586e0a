package com.fenraria.domain.gateways.preferencesGateways

import com.fenraria.entities.models.UserModel

/**
 * What the app keeps between launches: the signed-in user with its token, the language and whether
 * it was chosen, visitor mode and the device's push token.
 */
interface PrefManger {
    var systemLanguage: String
    /**
     * The Authorization header value for the saved user's token.
     */
    val authorization: String
    var fireBaseToken: String
    var isInVisitorMode: Boolean
    val userLogged: Boolean
    /**
     * Setting null removes the saved user.
     */
    var userData: UserModel?
    fun hasSelectLanguage(): Boolean
    fun setSelectLanguage()
    fun loadUserData(): UserModel?
    fun loadApiToken(): String
}
