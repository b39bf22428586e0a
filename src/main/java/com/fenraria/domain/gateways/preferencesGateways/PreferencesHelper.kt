/*
 * Thin wrapper over one SharedPreferences; writes use apply, so they reach disk in the background
 * while a read right after already sees the new value.
 */
package com.fenraria.domain.gateways.preferencesGateways

import android.content.SharedPreferences

class PreferencesHelper(private val preferences: SharedPreferences) {

    fun getString(key: String, defaultValue: String): String =
        preferences.getString(key, defaultValue) ?: defaultValue

    /**
     * A null value removes the key.
     */
    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
