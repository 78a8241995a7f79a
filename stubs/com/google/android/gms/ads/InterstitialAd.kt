// Stand-in for the ads SDK's full-screen ad: no network. loadAd makes it loaded at once; show
// covers the screen with a plain "Ad" placeholder (back closes it) and uses the loaded ad up.
package com.google.android.gms.ads

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.TextView

class InterstitialAd(private val context: Context) {

    var adUnitId: String? = null

    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        val placeholder = TextView(context)
        placeholder.gravity = Gravity.CENTER
        placeholder.text = "Ad"
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(placeholder)
        dialog.show()
    }
}
