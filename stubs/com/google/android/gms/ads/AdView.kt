// Stand-in for the ads SDK's banner view: no network and no real ad. A loaded banner shows a plain
// "Ad" placeholder where the ad would be.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun loadAd(request: AdRequest) {
        gravity = Gravity.CENTER
        text = "Ad"
    }
}
