/*
 * Broadcast receiver that asks NetUtils for the current connection label and shows a long toast
 * whenever that label reports no connection.
 */
package com.lorvator.alection.Utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

class NetRecever : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) throw NullPointerException() else {

            val status = NetUtils.getConnectionStringNow(context)

            // Must match exactly the string NetUtils returns when offline.
            if (status == "Not_Connected") {
               Toast.makeText(context,"Please Connect Internet for all features",Toast.LENGTH_LONG).show()
            }
        }
    }
}
