package com.fenleren.aplusTeacher

import android.content.SharedPreferences
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric

/**
 * The host's part that Robolectric leaves out: a device installs the content providers of the
 * merged manifest (Firebase's init provider) before any screen starts.
 */
fun installManifestProviders() {
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.fenleren.aplusTeacher.firebaseinitprovider")
}

/**
 * A fresh install. The domain builds its preferences gateway once a process, and Robolectric runs
 * every test in one process, so the saved language, user and visitor flag are wiped here.
 */
fun wipeSavedPreferences() {
    val gateway = (Class.forName("com.fenraria.domain.gateways.preferencesGateways.PreferencesGatewayInitializerKt")
        .getDeclaredField("preferencesGateway\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>).value!!
    val helper = gateway.javaClass.getDeclaredField("helper").apply { isAccessible = true }.get(gateway)
    (helper.javaClass.getDeclaredField("preferences").apply { isAccessible = true }.get(helper) as SharedPreferences)
        .edit().clear().commit()
}
