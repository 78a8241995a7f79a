/*
 * Applies the stored colour theme, sets up the action bar with an up arrow and title, inflates the
 * names layout and loads its banner ad.
 */
package com.brivelia.apps.DuelHelperReloaded.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class NamesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the inflated views use it. A missing key falls
        // back to black, and an unknown stored value matches no branch and keeps the current
        // theme.
        when (SettingsObject.duelDataPreferences(this).getInt("PREF_THEMES", SettingsObject.THEME_BLACK)) {
            SettingsObject.THEME_BLACK -> setTheme(R.style.TBlack)
            SettingsObject.THEME_WHITE -> setTheme(R.style.TWhite)
            SettingsObject.THEME_RED -> setTheme(R.style.TRed)
            SettingsObject.THEME_BLUE -> setTheme(R.style.TBlue)
        }

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.names)

        setContentView(R.layout.activity_names)

        val adView = findViewById<AdView>(R.id.av_names)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

}
