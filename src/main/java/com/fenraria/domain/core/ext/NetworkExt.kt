/*
 * Two connectivity checks built on ConnectivityManager. From Android P on, hasNetworking inspects
 * network capabilities; before P it falls back to the active network info. isOnline looks only at
 * the transports of the active network. It demands neither validation nor the internet capability,
 * so it can report true where hasNetworking reports false.
 */
package com.fenraria.domain.core.ext

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.M)
fun hasNetworking(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Below P, any non-null active network info counts as connected, with no further check of its
    // state.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        return cm.activeNetworkInfo != null
    }
    else {
        val allNetworks = cm.allNetworks
        if (allNetworks.isNotEmpty()) {
            // Only the first entry of allNetworks is checked, and that entry need not be the
            // active network.
            val networkCapabilities = cm.getNetworkCapabilities(allNetworks[0])
            // Requires a validated, internet-capable network on Wi-Fi, cellular or Ethernet; a
            // network that went away (no capabilities) counts as offline.
            return networkCapabilities != null && networkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED
            ) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && (
                    networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_ETHERNET
                    )
                    )
        } else {
            return false
        }
    }
}

@Suppress("DEPRECATION")
@RequiresApi(Build.VERSION_CODES.M)
fun isOnline(context: Context): Boolean {
         var result = false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // With no active network the let block is skipped and result stays false.
        connectivityManager.activeNetwork?.let {
            connectivityManager.getNetworkCapabilities(it).let{
                // Cellular, Wi-Fi or Ethernet each give true; any other transport, or null
                // capabilities, leaves result false.
                if(it!=null&&it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                {
                    result=true
                }
                else if(it!=null&&it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                {
                    result=true
                }
                else{
                    if(it!=null&&it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                    {
                        result=true
                    }
                }
            }
        }

    } else {
        result = hasNetworking(context)
    }
    return result
}
