/*
 * Builds one shared PrefMangerImplementer on first access; Domain.integrateWith must run before
 * then, or Domain.application throws.
 */
package com.fenraria.domain.gateways.preferencesGateways

import android.content.Context
import com.fenraria.domain.Domain

internal val preferencesGateway by lazy {
    PrefMangerImplementer(
        PreferencesHelper(
            Domain.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE)
        )
    )
}
