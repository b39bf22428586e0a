/*
 * Holds the Application passed to integrateWith; reading application before that call throws
 * UninitializedPropertyAccessException.
 */
package com.fenraria.domain

import android.app.Application

object Domain {
    private var appInstance: Application? = null

    internal val application: Application
        get() = appInstance
            ?: throw UninitializedPropertyAccessException("application")

    fun integrateWith(application: Application) {
        appInstance = application
    }

}
