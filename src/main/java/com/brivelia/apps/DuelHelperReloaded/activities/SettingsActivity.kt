/*
 * Shows the settings screen: it reads the saved duel preferences, applies the chosen theme, then
 * fills a list with the settings entries through SettingsMenuAdapter. A tap on a row goes by
 * position to one of the adapter's handlers, and a change flag is then written to the shared
 * preferences so other code can see that something changed. The theme has to be applied before
 * setContentView inflates the layout, and the order of the rows has to match the adapter's OPTION_
 * constants. A banner ad is loaded last.
 */
package com.brivelia.apps.DuelHelperReloaded.activities

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.adapters.SettingsMenuAdapter
import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject
import com.brivelia.apps.DuelHelperReloaded.misc.set
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import android.support.v7.app.AppCompatActivity

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        val sharedPreferences = SettingsObject.duelDataPreferences(this)

        val duelDataMap = SettingsObject.getDuelPreferencesAsMap(this)

        // If PREF_THEMES matches none of the four constants, no setTheme call is made and the
        // activity keeps its default theme.
        when (duelDataMap["PREF_THEMES"]) {
            SettingsObject.THEME_BLACK -> {
                this.setTheme(R.style.TBlack)
            }
            SettingsObject.THEME_WHITE -> {
                this.setTheme(R.style.TWhite)
            }
            SettingsObject.THEME_RED -> {
                this.setTheme(R.style.TRed)
            }
            SettingsObject.THEME_BLUE -> {
                this.setTheme(R.style.TBlue)
            }
        }

        // The non-null assertion throws if the applied theme provides no support action bar.
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        this.supportActionBar!!.setTitle(R.string.settings)

        this.setContentView(R.layout.activity_settings)

        // is a tablet?
        val isTablet = this.resources.getBoolean(R.bool.isTablet)

        // settings menu entries
        val settingsEntriesArray = this.resources.getStringArray(R.array.setting_entries)

        val listViewSettings = this.findViewById<ListView>(R.id.listview_settings_list)

        // The adapter gets the same preference map that was used to pick the theme, so rows show
        // the values as they were when the screen opened.
        val adapter = SettingsMenuAdapter(this, isTablet, duelDataMap, settingsEntriesArray)

        listViewSettings.onItemClickListener = object : AdapterView.OnItemClickListener {

            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // The handler is chosen by row index. For example, a tap on the row whose position
                // equals OPTION_THEME runs handleThemeClick.
                when (position) {
                    SettingsMenuAdapter.OPTION_LIFEPOINTS -> {
                        // The view!! assertion throws if the list passes a null row view.
                        adapter.handleLifePointsClick(this@SettingsActivity.supportFragmentManager, view!!)
                    }
                    SettingsMenuAdapter.OPTION_DUELISTS -> {
                        adapter.handleDuelistsClick(this@SettingsActivity.supportFragmentManager, view!!)
                    }
                    SettingsMenuAdapter.OPTION_NAMES -> {
                        adapter.handleNamesClick(this@SettingsActivity.supportFragmentManager)
                    }
                    SettingsMenuAdapter.OPTION_THEME -> {
                        adapter.handleThemeClick(this@SettingsActivity.supportFragmentManager,this@SettingsActivity)
                        // A theme change also sets its own flag, on top of the general flag below.
                        sharedPreferences.set("FLAG_DATA_CHANGED_THEME", true)
                    }
                }

                // This flag is written on every tap, including a position that matches no option.
                sharedPreferences.set("FLAG_DATA_CHANGED", true)
            }
        }

        listViewSettings.adapter = adapter

        val adView = this.findViewById<AdView>(R.id.adview_settings)

        adView.loadAd(AdRequest.Builder().build())
    }
}
