/*
 * Unit-checks SettingsObject's dialog theme lookup and the set operator on the duel preferences.
 */
package com.brivelia.apps.DuelHelperReloaded

import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject
import com.brivelia.apps.DuelHelperReloaded.misc.set
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsObjectTest {

    @Test
    fun onlyRedAndBlueHaveTheirOwnDialogTheme() {
        assertEquals(R.style.DialogRed, SettingsObject.getDialogTheme(SettingsObject.THEME_RED))
        assertEquals(R.style.DialogBlue, SettingsObject.getDialogTheme(SettingsObject.THEME_BLUE))
        // Black and white get no dialog style of their own: the call returns the same theme
        // constant it was given.
        assertEquals(SettingsObject.THEME_BLACK, SettingsObject.getDialogTheme(SettingsObject.THEME_BLACK))
        assertEquals(SettingsObject.THEME_WHITE, SettingsObject.getDialogTheme(SettingsObject.THEME_WHITE))
    }

    @Test
    fun preferenceSetStoresEachTypeRemovesOnNullAndRefusesOthers() {
        val preferences = duelPreferences()
        preferences["PREF_DEFAULT_LP"] = "16000"
        preferences["PREF_NO_DUELISTS"] = 3
        preferences["DEFAULT_COUNTERS"] = true
        assertEquals(listOf<Any?>("16000", 3, true), listOf("PREF_DEFAULT_LP", "PREF_NO_DUELISTS", "DEFAULT_COUNTERS").map { preferences.all[it] })

        // Setting null removes the key.
        preferences["PREF_DEFAULT_LP"] = null
        assertFalse(preferences.contains("PREF_DEFAULT_LP"))
        // A value that is not a String, Int, Boolean or null is refused with NotImplementedError,
        // which runCatching captures.
        assertEquals(NotImplementedError::class.java, runCatching { preferences["PREF_DEFAULT_LP"] = 1.5 }.exceptionOrNull()?.javaClass)
    }
}
