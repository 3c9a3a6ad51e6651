/*
 * Answers whether the device has a connected active network, as reported by ConnectivityManager.
 */
package com.tortaza.zomatocoupons.utils

import android.content.Context
import android.net.ConnectivityManager

object ConnectionDetector {

    //true when the active network is connected
    fun checkInternetConnection(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the value is null, which compares as false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
