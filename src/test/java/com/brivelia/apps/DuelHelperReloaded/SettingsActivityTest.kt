/*
 * Checks the settings list reached from the duel screen's settings button: each row's title,
 * summary, icon and switch, the choice dialogs on phones and the side pane on sw600dp tablets.
 * Each pick is checked three ways: the value written to the duel preferences, the toast and the
 * refreshed summary. Rows are addressed by position (1 life points, 2 duelists, 3 screen switch, 5
 * names, 6 theme, 7 counters switch), so reordering the setting entries breaks these tests.
 * Picking a new theme recreates the activity, which shows as a new instance in the controller.
 */
package com.brivelia.apps.DuelHelperReloaded

import android.app.Activity
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import com.android.colorpicker.ColorPickerSwatch
import com.brivelia.apps.DuelHelperReloaded.activities.DuelActivity
import com.brivelia.apps.DuelHelperReloaded.activities.NamesActivity
import com.brivelia.apps.DuelHelperReloaded.activities.SettingsActivity
import com.brivelia.apps.DuelHelperReloaded.fragments.NamesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /** Settings as the duel screen's settings button opens it. */
    private fun openSettings(): ActivityController<out Activity> {
        val duel = startFromLauncher()
        duel.findViewById<View>(R.id.fab_settings)!!.performClick()
        return startNext(duel)
    }

    private fun list(activity: Activity) = activity.findViewById<ListView>(R.id.listview_settings_list)!!

    private fun summary(activity: Activity, position: Int) =
        row(list(activity), position).findViewById<TextView>(R.id.settingsActivity_rowMultiView_textViewSettingsSummary)!!.text.toString()

    private fun switch(activity: Activity, position: Int) = row(list(activity), position).findViewById<Switch>(R.id.row_switch_settings)!!

    /**
     * On tablets the pane is the first child of the settings frame; its kind of view depends on
     * which row was tapped.
     */
    private fun pane(activity: Activity) = activity.findViewById<FrameLayout>(R.id.framelayout_settings)!!.getChildAt(0)

    @Test
    fun listShowsEveryRowWithItsValueAndUpGoesBackToTheDuel() {
        val settings = openSettings().get() as AppCompatActivity
        val entries = settings.resources.getStringArray(R.array.setting_entries)
        val titles = (0 until entries.size).map {
            val row = row(list(settings), it)
            (row.findViewById<TextView>(R.id.settingsActivity_rowMultiView_textViewSettingsTitle) ?: row.findViewById<Switch>(R.id.row_switch_settings))!!.text.toString()
        }
        assertEquals(entries.toList(), titles)
        // Before any pick, the life points summary keeps its leading zero.
        assertEquals(listOf("08000", "2 duelists", settings.getString(R.string.name_description)), listOf(1, 2, 5).map { summary(settings, it) })
        for (position in listOf(1, 2, 3, 5, 6, 7)) {
            assertNotNull(row(list(settings), position).findViewById<ImageView>(R.id.settingsActivity_rowMultiView_imageViewSettingsIcon)!!.drawable)
        }
        // The screen switch starts on and the counters switch starts off.
        assertTrue(switch(settings, 3).isChecked)
        assertFalse(switch(settings, 7).isChecked)

        val actionBar = settings.supportActionBar!!
        assertEquals(settings.getString(R.string.settings), actionBar.title)
        assertTrue(actionBar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        assertEquals(DuelActivity::class.java.name, settings.supportParentActivityIntent!!.component!!.className)
    }

    @Test
    fun lifePointsDialogChecksTheCurrentValueAndSavesThePick() {
        val settings = openSettings().get()
        tapRow(list(settings), 1)
        // Opening the dialog already flags the data as changed, before any pick.
        assertTrue(duelPreferences().getBoolean("FLAG_DATA_CHANGED", false))
        // The choices show 8000 without the leading zero.
        assertEquals(listOf("8000"), dialogRows().filter { it.isChecked }.map { it.text.toString() })

        tapRow(latestAlert().listView, 2)
        assertEquals("16000", duelPreferences().getString("PREF_DEFAULT_LP", null))
        // Choice 2 is 16000; this toast joins text and value with no space.
        assertEquals(settings.getString(R.string.default_lifepoints_set_to) + "16000", latestToast())
        assertEquals("16000", summary(settings, 1))
    }

    @Test
    fun duelistsDialogHasItsOwnTitleAndSavesAnInt() {
        val settings = openSettings().get()
        tapRow(list(settings), 2)
        assertEquals(settings.resources.getStringArray(R.array.setting_entries)[2],
            latestAlert().findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(listOf("2 duelists"), dialogRows().filter { it.isChecked }.map { it.text.toString() })

        tapRow(latestAlert().listView, 3)
        assertEquals(4, duelPreferences().getInt("PREF_NO_DUELISTS", 0))
        // This toast puts a space before the number, and the count is stored as an Int.
        assertEquals(settings.getString(R.string.default_number_duelists_set_to) + " 4", latestToast())
        assertEquals("4 duelists", summary(settings, 2))
    }

    @Test
    fun switchesSaveTheirStateAndToast() {
        val settings = openSettings().get()
        switch(settings, 3).performClick()
        assertFalse(duelPreferences().getBoolean("DEFAULT_SCREEN", true))
        assertEquals(settings.getString(R.string.screen_off), latestToast())
        switch(settings, 7).performClick()
        assertTrue(duelPreferences().getBoolean("DEFAULT_COUNTERS", false))
        assertEquals(settings.getString(R.string.counters_on), latestToast())
        switch(settings, 7).performClick()
        assertEquals(settings.getString(R.string.counters_off), latestToast())
    }

    @Test
    fun themePaletteMarksTheCurrentThemeAndRecreatesOnAnother() {
        val controller = openSettings()
        val settings = controller.get()
        tapRow(list(settings), 6)
        assertTrue(duelPreferences().getBoolean("FLAG_DATA_CHANGED_THEME", false))
        val swatches = allViews(latestAlert().window!!.decorView).filterIsInstance<ColorPickerSwatch>()
        // Only the first swatch, the current theme's, is selected.
        assertEquals(listOf(true, false, false, false), swatches.map { it.isSelected })

        // Picking the current theme writes nothing, toasts nothing and keeps the same activity.
        swatches[0].performClick()
        idle()
        assertSame(settings, controller.get())
        assertEquals(-1, duelPreferences().getInt("PREF_THEMES", -1))
        assertEquals(0, ShadowToast.shownToastCount())

        // Another swatch is stored by its index, toasts its theme name and recreates the activity.
        swatches[2].performClick()
        idle()
        assertEquals(2, duelPreferences().getInt("PREF_THEMES", -1))
        assertEquals(settings.getString(R.string.theme_set) + " Red", latestToast())
        assertNotSame(settings, controller.get())
    }

    @Test
    fun namesRowOpensTheNamesScreen() {
        val settings = openSettings().get()
        tapRow(list(settings), 5)
        assertEquals(NamesActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletPaneListsLifePointsAndDuelistsAndSavesThePick() {
        val settings = openSettings().get()
        tapRow(list(settings), 1)
        // On sw600dp the choices show in the pane instead of a dialog; choice 0 is stored as 04000
        // while the toast and summary show 4000.
        tapRow(pane(settings) as ListView, 0)
        assertEquals("04000", duelPreferences().getString("PREF_DEFAULT_LP", null))
        assertEquals(settings.getString(R.string.default_lifepoints_set_to) + "4000", latestToast())
        assertEquals("4000", summary(settings, 1))

        tapRow(list(settings), 2)
        tapRow(pane(settings) as ListView, 0)
        assertEquals(1, duelPreferences().getInt("PREF_NO_DUELISTS", 0))
        // One duelist reads in the singular.
        assertEquals("1 duelist", summary(settings, 2))
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletPaneListsThemesWithTheirDotsAndRecreatesOnPick() {
        val controller = openSettings()
        val settings = controller.get()
        tapRow(list(settings), 6)
        val themes = pane(settings) as ListView
        // Row 3 of the theme pane is Blue, and its color dot is visible.
        val blue = row(themes, 3)
        assertEquals("Blue", blue.findViewById<TextView>(R.id.row_textView_settings_tablet_content)!!.text.toString())
        assertEquals(View.VISIBLE, blue.findViewById<View>(R.id.row_View_settings_tablet_colorBall)!!.visibility)

        tapRow(themes, 3)
        assertEquals(3, duelPreferences().getInt("PREF_THEMES", -1))
        assertEquals(settings.getString(R.string.theme_set) + " Blue", latestToast())
        assertNotSame(settings, controller.get())
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletNamesRowShowsNamesInThePane() {
        val settings = openSettings().get() as SettingsActivity
        tapRow(list(settings), 5)
        // On tablets the names row opens the names fragment inside the pane instead of starting
        // NamesActivity.
        assertTrue(settings.supportFragmentManager.findFragmentById(R.id.framelayout_settings) is NamesFragment)
        assertNotNull(pane(settings).findViewById<View>(R.id.fab_addDuelist))
    }
}
