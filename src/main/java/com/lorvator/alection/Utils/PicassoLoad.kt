/*
 * Picasso load callback that hides the progress bar once an image request finishes, and shows the
 * error text only when the request fails.
 */
package com.lorvator.alection.Utils

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.squareup.picasso.Callback

class PicassoLoad(val pBar: ProgressBar, val eText: TextView) : Callback {
    override fun onSuccess() {
        eText.visibility = View.GONE
        pBar.visibility = View.GONE
    }

    override fun onError() {
        eText.visibility = View.VISIBLE
        pBar.visibility = View.GONE
    }
}
