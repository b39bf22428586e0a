package com.fenleren.aplusTeacher

import android.app.Application
import com.fenraria.domain.Domain
import timber.log.Timber

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // The domain layer keeps this instance for its preferences, cache and network gateways.
        Domain.integrateWith(this)
        Timber.plant(Timber.DebugTree())
    }
}
