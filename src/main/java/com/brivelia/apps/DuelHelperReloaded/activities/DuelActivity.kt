package com.brivelia.apps.DuelHelperReloaded.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.transition.TransitionManager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.database.DBDuelists
import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject
import com.brivelia.apps.DuelHelperReloaded.misc.set
import com.brivelia.apps.DuelHelperReloaded.models.DuelistModel
import com.brivelia.apps.DuelHelperReloaded.views.ViewDuelist
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import java.util.ArrayList
import java.util.Random
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig

/**
 * Duel screen. One ViewDuelist per player plus reset, dice, coin and settings actions. The layout
 * and theme are driven by the duel preferences.
 */
class DuelActivity : AppCompatActivity() {

    private lateinit var viewDuelistList: Array<ViewDuelist>
    private lateinit var mInterstitialAd: InterstitialAd
    private var preferencesMap = HashMap<String, Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Hide action bar
        if (supportActionBar != null) {
            if (supportActionBar!!.isShowing) {
                supportActionBar!!.hide()
            }
        }

        //Get data beforehand to select the appropriate layout when setContentView()
        preferencesMap = SettingsObject.getDuelPreferencesAsMap(this)
        // The theme must be set before setContentView for the inflated views to use it. Values
        // outside 0..3 keep the manifest theme.
        val theme = preferencesMap["PREF_THEMES"]
        if (theme == SettingsObject.THEME_BLACK) {
            setTheme(R.style.TBlack)
        } else if (theme == SettingsObject.THEME_WHITE) {
            setTheme(R.style.TWhite)
        } else if (theme == SettingsObject.THEME_RED) {
            setTheme(R.style.TRed)
        } else if (theme == SettingsObject.THEME_BLUE) {
            setTheme(R.style.TBlue)
        }

        // PREF_NO_DUELISTS is expected to be 1..4. Any other value inflates no layout.
        val layout = preferencesMap["PREF_NO_DUELISTS"]
        if (layout == 1) {
            setContentView(R.layout.activity_duel1)
        } else if (layout == 2) {
            setContentView(R.layout.activity_duel2)
        } else if (layout == 3) {
            setContentView(R.layout.activity_duel3)
        } else if (layout == 4) {
            setContentView(R.layout.activity_duel4)
        }

        // Needs the content view set above, since it searches the inflated layout.
        viewDuelistList = getAllViewDuelist()

        //Set the preferences of each duelist
        val showCounters = preferencesMap["DEFAULT_COUNTERS"] as Boolean
        // These casts throw ClassCastException if the stored value has another type.
        val numberOfPlayers = preferencesMap["PREF_NO_DUELISTS"] as Int
        setDuelistModelForPlayers(viewDuelistList, showCounters, numberOfPlayers)

        val adView = findViewById<AdView>(R.id.adView_duelActivity)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.interstitialAd)
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        showTutorial()
    }

    override fun onResume() {
        super.onResume()
        // Posted to the main looper, so this block runs after onResume has returned.
        Handler().post {
            val sharedPreferences = SettingsObject.duelDataPreferences(this)

            if (sharedPreferences.getBoolean("FLAG_DATA_CHANGED", false)) {
                //Set the flag to its default value
                sharedPreferences["FLAG_DATA_CHANGED"] = false

                //Set new preference values to the variables that store the settings
                preferencesMap = SettingsObject.getDuelPreferencesAsMap(this)

                //Set new preferences to ViewDuelist
                setToNewDuelistModel(viewDuelistList)
                setShowCounters(viewDuelistList, preferencesMap["DEFAULT_COUNTERS"] as Boolean)

                //Apply the layout for the current number of duelists
                setLayout()

                //Recreate the activity to apply changes of theme
                if (sharedPreferences.getBoolean("FLAG_DATA_CHANGED_THEME", false)) {
                    sharedPreferences["FLAG_DATA_CHANGED_THEME"] = false
                    this.recreate()
                }

            }
            // Runs on every resume, not only when settings changed, so name assignments edited
            // elsewhere are picked up.
            checkForDifferentNames(viewDuelistList, this)
            setFlagScreenOn()

        }
    }

    override fun onPause() {
        super.onPause()

        // Saves every duelist whenever the activity leaves the foreground, including before a
        // recreate.
        saveDuelists(viewDuelistList)
    }

    fun goToSettings(view: View) {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }

    fun resetDuel(view: View) {
        val themeStyle = SettingsObject.getDialogTheme(preferencesMap["PREF_THEMES"] as Int)

        val builder = AlertDialog.Builder(this, themeStyle)
                .setMessage(R.string.resetMessage)
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    //Set duelist's preferences to default
                    setToNewDuelistModel(viewDuelistList)

                    //Handle ad logic
                    val sharedPreferences = SettingsObject.duelDataPreferences(this)
                    var counter = sharedPreferences.getInt("PREF_ADS_NUMBER", 0)
                    // Ad counter rule: each confirmed reset adds one until the stored value
                    // reaches 4. The next reset shows the interstitial and stores 0, so the ad
                    // appears on every fifth reset (0,1,2,3,4, show). If the ad isn't loaded at 4,
                    // the counter stays at 4 so the following reset tries again.
                    if (counter == 4) {
                        if (mInterstitialAd.isLoaded) {
                            mInterstitialAd.show()
                            counter = 0
                        }
                    } else {
                        counter++
                    }
                    // Reloads after a show or a failed load, so a fresh interstitial is pending
                    // for the next time the counter reaches 4.
                    if (!mInterstitialAd.isLoaded) {
                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                    }
                    sharedPreferences.edit().putInt("PREF_ADS_NUMBER", counter).apply()
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    fun throwDice(view: View) {
        val random = Random()
        // nextInt(6) returns 0..5; adding 1 gives a die face 1..6.
        val diceResult = random.nextInt(6) + 1
        Toast.makeText(this, resources.getString(R.string.diceMessage) + " " + diceResult, Toast.LENGTH_SHORT).show()
    }

    fun throwCoin(view: View) {
        val heads = Random().nextBoolean()
        val coinResult: String = if (heads) {
            resources.getString(R.string.answerHeads)
        } else {
            resources.getString(R.string.answerTails)
        }
        Toast.makeText(this, resources.getString(R.string.coinMessage) + " " + coinResult, Toast.LENGTH_SHORT).show()
    }

    /**
     * The number of players may change on real time, so we set the new layout based on the number
     * selected in the preferences
     */
    private fun setLayout() {
        // Only the constraints from the chosen layout are applied to the existing views, so the
        // ViewDuelist instances and their models survive a change in player count.
        val constraintSet = ConstraintSet()
        val layout = preferencesMap["PREF_NO_DUELISTS"]
        if (layout == 1) {
            constraintSet.clone(this, R.layout.activity_duel1)
        } else if (layout == 2) {
            constraintSet.clone(this, R.layout.activity_duel2)
        } else if (layout == 3) {
            constraintSet.clone(this, R.layout.activity_duel3)
        } else if (layout == 4) {
            constraintSet.clone(this, R.layout.activity_duel4)
        }

        // Must come before applyTo so the constraint change is animated.
        TransitionManager.beginDelayedTransition(findViewById(R.id.constraintLayout_duelActivityLayout))
        constraintSet.applyTo(findViewById(R.id.constraintLayout_duelActivityLayout))
    }

    /**
     * Re-evaluated on each resume, so turning the setting off clears the flag again.
     */
    private fun setFlagScreenOn() {
        val screenOn = preferencesMap["DEFAULT_SCREEN"] as Boolean
        if (screenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Get the references to all ViewDuelist, so we can then do our business logic with them as we need
     *
     * @return Array of ViewDuelist
     */
    private fun getAllViewDuelist(): Array<ViewDuelist> {
        var view: View
        // Four slots indexed by view id (viewDuelist2→1, viewDuelist3→2, viewDuelist4→3, any other
        // ViewDuelist→0). The result is ordered by player number whatever the child order in the
        // layout.
        val viewDuelistArray = arrayOfNulls<ViewDuelist>(4)
        var i = 0
        while (i < findViewById<ConstraintLayout>(R.id.constraintLayout_duelActivityLayout).childCount) {
            view = findViewById<ConstraintLayout>(R.id.constraintLayout_duelActivityLayout).getChildAt(i)
            if (view is ViewDuelist) {
                viewDuelistArray[when (view.id) {
                    R.id.viewDuelist2 -> 1
                    R.id.viewDuelist3 -> 2
                    R.id.viewDuelist4 -> 3
                    else -> 0
                }] = view
            }
            i++
        }

        //I avoid null ViewDuelist, which exists when we have less than 4 players
        val list = ArrayList<ViewDuelist>()
        for (viewDuelist in viewDuelistArray) {
            if (viewDuelist != null) {
                list.add(viewDuelist)
            }
        }
        return list.toTypedArray()
    }

    private fun showTutorial() {
        val config = ShowcaseConfig()
        config.delay = SettingsObject.DELAY_TIME.toLong()

        // The id keys this tutorial, so the library can remember that it has already been shown.
        val sequence = MaterialShowcaseSequence(this, "SHOWCASE_ID_MAIN")
        sequence.setConfig(config)

        // Requires at least one ViewDuelist in the layout.
        sequence.addSequenceItem(viewDuelistList[0].viewLifePoints, getString(R.string.duel_tutorial1), getString(android.R.string.ok))
        sequence.addSequenceItem(findViewById(R.id.fab_reset), getString(R.string.duel_tutorial2), getString(android.R.string.ok))
        sequence.addSequenceItem(findViewById(R.id.fab_settings), getString(R.string.duel_tutorial3), getString(R.string.close))

        sequence.start()
    }

    /**
     * Save data of the duelists in the sharedPref
     *
     * @param duelists Array of ViewDuelist that its data has to be saved
     */
    private fun saveDuelists(duelists: Array<ViewDuelist>) {
        for (vd in duelists) {
            vd.saveDuelistData()
        }
    }

    /**
     * Set if the counters must be shown or not in the ViewDuelist that are in use
     *
     * @param duelists Array of ViewDuelist
     * @param show     boolean value of the new configuration
     */
    private fun setShowCounters(duelists: Array<ViewDuelist>, show: Boolean) {
        for (v in duelists) {
            v.setShowCounter(show)
        }
    }

    /**
     * Reset every ViewDuelist to a DuelistModel with the default life points and empty counters
     *
     * @param viewDuelists Array of ViewDuelist in use
     */
    private fun setToNewDuelistModel(viewDuelists: Array<ViewDuelist>) {
        // Indexes viewDuelists by the positions of the stored models, so viewDuelists must be at
        // least as long as that array. Names are kept while life points and counters are reset.
        val players = SettingsObject.getDuelistsArray(this)
        for (index in players.indices) {
            val dm = players[index] //Get Current DuelistModel
            dm.lifePoints = preferencesMap["PREF_DEFAULT_LP"] as String
            // Eleven counter slots, all zero.
            dm.counters = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
            viewDuelists[index].setModelDuelist(dm) //Replace the assigned DuelistModel by a new one with the saved names on it
        }
    }

    private fun setDuelistModelForPlayers(viewDuelists: Array<ViewDuelist>, showCounters: Boolean, numberOfPlayers: Int) {
        val playerArray = SettingsObject.getDuelistsArray(this)
        for (index in playerArray.indices) {
            val viewDuelist = viewDuelists[index] //Get Current ViewDuelist
            val duelistModel = playerArray[index] //Get corresponding DuelistModel
            // index + 1 is the 1-based player number passed to the view.
            viewDuelist.setModelDuelist(duelistModel, index + 1, numberOfPlayers, showCounters)
        }
    }

    //TODO: Search a better way to do this
    /**
     * Check if the DuelistModel assigned to each ViewDuelist correspond to the DuelistModel of
     * the short cut assigned. If some of them has different info, updates the assigned DuelistModel
     * and the ViewDuelist.
     *
     * It checks again to handle that the short cut preference may have changed.
     *
     * @param duelists Array of ViewDuelist in use
     * @param context  Context of the duel activity
     */
    private fun checkForDifferentNames(duelists: Array<ViewDuelist>, context: Context) {
        val res = context.resources
        var dm: DuelistModel

        val assignedNames = DBDuelists(context).getAssignedNames()

        for (i in duelists.indices) {
            var assigned = false
            val viewDuelist = duelists[i] //Set Current ViewDuelist to i

            //Check for every ViewDuelist if they are assigned to a shortcut and if the corresponding
            //Duelist has the same name
            dm = viewDuelist.duelistModel
            for (assignedName in assignedNames) {
                // assign holds the 1-based player number. If several entries share one, each
                // differing name overwrites the last, so the last match wins.
                if (assignedName.assign == i + 1) { //Current id

                    assigned = true

                    if (dm.username != assignedName.name) {
                        val newName = assignedName.name

                        dm.username = newName
                        duelists[i].updateNameTextView(newName) //Use modified user name in Duelist Model to change the name Text View
                    }
                }
            }

            //Set name to ViewDuelist
            if (!assigned) { //Special case. Shortcut assigned has been deleted but ViewDuelist is still named
                val newName = res.getString(R.string.player) + " " + (i + 1)

                dm.username = newName
                duelists[i].updateNameTextView(newName)
            }
        }
    }
}
