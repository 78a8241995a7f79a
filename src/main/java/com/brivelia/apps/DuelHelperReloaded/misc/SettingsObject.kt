/*
 * Holds app-wide constants and reads and writes one private SharedPreferences store named by
 * PREFNAME_DUEL_DATA. The constants are theme ids, text-size keys, preference keys, database names
 * and defaults. Each duelist is kept as a JSON string under a key taken from a string-array
 * resource. getDuelistsArray turns those strings into models, and setDuelistModel writes one model
 * back under its filename. getDuelPreferencesAsMap reads the settings and falls back to the
 * defaults defined here.
 */
package com.brivelia.apps.DuelHelperReloaded.misc

import android.content.Context
import android.content.SharedPreferences

import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.models.DuelistModel

object SettingsObject {

    /** THEMES  */
    const val THEME_BLACK = 0
    const val THEME_WHITE = 1
    const val THEME_RED = 2
    const val THEME_BLUE = 3

    /** Text size constants  */
    const val SIZE_LIFEPOINTS = "SIZE_LIFEPOINTS"
    const val SIZE_DUELISTS = "SIZE_DUELISTS"

    /**
     * Returns dimension resource ids for the lifepoint and name text sizes, chosen by player
     * count. With 3 players, player 2 gets the two-duelist size and every other player gets the
     * four-duelist size. Any count besides 1, 2 or 3, including 0, falls to the four-duelist size.
     * For example, totalPlayers=3 and playerNumber=1 yields both four-duelist ids.
     */
    fun getViewDuelistSizes(playerNumber: Int, totalPlayers: Int): HashMap<String, Int> {
        val map = HashMap<String, Int>()
        map[SIZE_LIFEPOINTS] = when (totalPlayers) {
            1 -> R.dimen.viewDuelNumber_textSize_1duelist
            2 -> R.dimen.viewDuelNumber_textSize_2duelists
            3 -> if (playerNumber == 2) {
                R.dimen.viewDuelNumber_textSize_2duelists
            } else {
                R.dimen.viewDuelNumber_textSize_4duelists
            }
            else -> R.dimen.viewDuelNumber_textSize_4duelists
        }
        map[SIZE_DUELISTS] = when (totalPlayers) {
            1 -> R.dimen.view_duelist_merge_textView_duelistName_textSize_1duelist
            2 -> R.dimen.view_duelist_merge_textView_duelistName_textSize_2duelists
            3 -> if (playerNumber == 2) {
                R.dimen.view_duelist_merge_textView_duelistName_textSize_2duelists
            } else {
                R.dimen.view_duelist_merge_textView_duelistName_textSize_4duelists
            }
            else -> R.dimen.view_duelist_merge_textView_duelistName_textSize_4duelists
        }
        return map
    }

    /**
     * Only THEME_RED and THEME_BLUE map to dialog style resources; any other value, THEME_BLACK
     * and THEME_WHITE included, is returned unchanged.
     */
    fun getDialogTheme(themeId: Int): Int {
        return when (themeId) {
            THEME_RED -> R.style.DialogRed
            THEME_BLUE -> R.style.DialogBlue
            else -> themeId
        }
    }

    /** LOAD/SAVE DUEL DATA */
    private const val PREFNAME_DUEL_DATA = "DUEL_DATA"
    const val PREF_NO_DUELISTS = "PREF_NO_DUELISTS"
    const val PREF_DEFAULT_COUNTERS = "DEFAULT_COUNTERS"
    const val PREF_DEFAULT_SCREEN = "DEFAULT_SCREEN"
    const val PREF_DEFAULT_THEMES = "PREF_THEMES"
    const val PREF_DEFAULT_LP = "PREF_DEFAULT_LP"
    const val PREF_ADS_NUMBER = "PREF_ADS_NUMBER"
    const val PREF_HAS_SHOWN_TUTORIAL = "PREF_HAS_SHOWN_TUTORIAL"

    /** flags  */
    const val FLAG_DATA_CHANGED = "FLAG_DATA_CHANGED"
    const val FLAG_DATA_CHANGED_THEME = "FLAG_DATA_CHANGED_THEME"

    // DbHelper
    const val DB_TABLE_DUELISTS = "duelists"
    const val C_DUELISTS_ID = "id"
    const val C_DUELISTS_NAME = "name"
    const val C_DUELISTS_ASSIGNED = "assigned"

    /**
     * Kept as a string and read with getString under PREF_DEFAULT_LP.
     */
    const val DEFAULT_LP = "08000"
    const val DEFAULT_DUELISTS = 2
    const val DELAY_TIME = 500

    fun duelDataPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFNAME_DUEL_DATA, Context.MODE_PRIVATE)
    }

    /**
     * Builds one model per entry of the filename array, in array order. A key with no stored value
     * gets a default named from its 1-based slot, so index 0 gives "<player> 1". The default is
     * built on every iteration, even when a value is stored, and is never saved here.
     */
    fun getDuelistsArray(context: Context): Array<DuelistModel> {
        val preferences = context.getSharedPreferences(PREFNAME_DUEL_DATA, Context.MODE_PRIVATE)
        val filenames = context.resources.getStringArray(R.array.preferences_duelistFilenames)
        val duelists = ArrayList<DuelistModel>()
        for (i in filenames.indices) {
            val filename = filenames[i]
            val jsonDuelist = preferences.getString(
                filename,
                generateFirstTimeDefaultJsonString(context, i + 1, filename)
            )
            duelists.add(DuelistModel(jsonDuelist))
        }
        return duelists.toTypedArray()
    }

    /**
     * Writes under duelistModel.filename, the key getDuelistsArray reads, so a saved model
     * replaces the generated default on the next read.
     */
    fun setDuelistModel(context: Context, duelistModel: DuelistModel) {
        val preferences = duelDataPreferences(context)
        preferences.edit {
            it.putString(
                duelistModel.filename,
                duelistModel.toJSONString()
            )
        }
    }

    /**
     * Each value falls back to its constant default when absent. PREF_ADS_NUMBER is not read into
     * the map.
     */
    fun getDuelPreferencesAsMap(context: Context): HashMap<String, Any> {
        val pref = duelDataPreferences(context)
        val options = HashMap<String, Any>()
        options[PREF_DEFAULT_THEMES] = pref.getInt(PREF_DEFAULT_THEMES, THEME_BLACK)
        options[PREF_DEFAULT_LP] = pref.getString(PREF_DEFAULT_LP, DEFAULT_LP)!!
        options[PREF_NO_DUELISTS] = pref.getInt(PREF_NO_DUELISTS, DEFAULT_DUELISTS)
        options[PREF_DEFAULT_COUNTERS] = pref.getBoolean(PREF_DEFAULT_COUNTERS, false)
        options[PREF_DEFAULT_SCREEN] = pref.getBoolean(PREF_DEFAULT_SCREEN, true)
        options[PREF_HAS_SHOWN_TUTORIAL] = pref.getBoolean(PREF_HAS_SHOWN_TUTORIAL, false)
        return options
    }

    // Runs the operation on a new editor and applies the changes afterwards.
    inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = this.edit()
        operation(editor)
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting a result.
        editor.apply()
    }

    /**
     * The name is the player string resource, a space and the 1-based number.
     */
    private fun generateFirstTimeDefaultJsonString(
        context: Context,
        number: Int,
        filename: String
    ): String {
        val name = context.resources.getString(R.string.player) + " " + number
        return DuelistModel(filename, name).toJSONString()
    }

}
