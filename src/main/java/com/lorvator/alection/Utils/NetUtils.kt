/*
 * Reports whether the device's active network is connected, both as an int code and as a string
 * label. getConnectivityStatus maps the system's active network info to a code, and
 * getConnectionStringNow turns that code into the label that callers compare against.
 */
package com.lorvator.alection.Utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

class NetUtils {

    companion object {

        private val TYPE_NO_CONNECTION = 0
        private var TYPE_CONNECTED = 1

        private fun getConnectivityStatus(con: Context):Int{
            val connManager: ConnectivityManager = con.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // An active network counts only once it is connected.
            val info: NetworkInfo? = connManager.activeNetworkInfo

            if (info != null && info.isConnected){
                return TYPE_CONNECTED
            }
            return TYPE_NO_CONNECTION
        }

         fun getConnectionStringNow(con: Context):String{
             val status  = getConnectivityStatus(con)

             return when {
                 // Any code other than the connected one, including the no-connection code, falls
                 // to the else branch and yields Not_Connected.
                 status == TYPE_CONNECTED -> "Connected"
                 else -> "Not_Connected"
             }
        }

        fun getTYPE_CONNECTED(): Int {
            return TYPE_CONNECTED
        }

        fun getTYPE_NO_CONNECTION(): Int {
            return TYPE_NO_CONNECTION
        }
    }
}
