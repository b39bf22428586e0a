/*
 * Keeps the app's settings and signed-in user in string and boolean preferences through
 * PreferencesHelper, under the keys in Keys. The user is stored as Gson JSON, and userLogged,
 * authorization and loadApiToken each read it back from that string on every call.
 */
package com.fenraria.domain.gateways.preferencesGateways

import com.fenraria.entities.models.UserModel
import com.google.gson.Gson

class PrefMangerImplementer(private val helper: PreferencesHelper) : PrefManger {

    /**
     * Defaults to "ar" until a language is saved.
     */
    override var systemLanguage: String
        get() = helper.getString(Keys.LANGUAGE, "ar")
        set(value) = helper.putString(Keys.LANGUAGE, value)

    /**
     * With no saved user the token is empty, which gives "Bearer " alone.
     */
    override val authorization: String
        get() = "Bearer ${loadApiToken()}"

    override var fireBaseToken: String
        get() = helper.getString(Keys.FIRE_BASE_TOKEN, "")
        set(value) = helper.putString(Keys.FIRE_BASE_TOKEN, value)

    override var isInVisitorMode: Boolean
        get() = helper.getBoolean(Keys.VISITOR)
        set(value) = helper.putBoolean(Keys.VISITOR, value)

    override val userLogged: Boolean
        get() = loadUserData() != null

    /**
     * Saving or clearing the user also ends visitor mode, so a visitor who logs in is a user.
     */
    override var userData: UserModel?
        get() = loadUserData()
        set(value) {
            isInVisitorMode = false
            // A null user writes null, which PreferencesHelper turns into removing the key, so
            // loadUserData then reads "" and returns null.
            helper.putString(Keys.USER, value?.let { Gson().toJson(it) })
        }

    override fun hasSelectLanguage(): Boolean = helper.getBoolean(Keys.LANGUAGE_CHOSEN)

    override fun setSelectLanguage() = helper.putBoolean(Keys.LANGUAGE_CHOSEN, true)

    override fun loadUserData(): UserModel? = helper.getString(Keys.USER, "")
        .takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, UserModel::class.java) }

    /**
     * Empty when no user is saved.
     */
    override fun loadApiToken(): String = loadUserData()?.token ?: ""

    private object Keys {
        const val LANGUAGE = "LANGUAGE"
        const val LANGUAGE_CHOSEN = "LANGUAGE_CHOSEN"
        const val FIRE_BASE_TOKEN = "FIRE_BASE_TOKEN"
        const val VISITOR = "VISITOR"
        const val USER = "USER"
    }
}
