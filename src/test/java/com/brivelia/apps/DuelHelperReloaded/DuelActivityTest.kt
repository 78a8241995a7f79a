/*
 * Drives the duel screen through Robolectric as a user would: it starts from the launch intent and
 * acts only through views, dialogs and toasts using the shared helpers. Each test seeds the duel
 * preferences or the names database before launch, then reads the screen back as "name lifepoints"
 * strings. Tests that visit settings keep the duel's controller, pause it while settings is in
 * front and resume it after, because the duel shows those changes only on return. Players, digits
 * and settings rows are all addressed by index, so changing a layout or list order breaks these
 * tests.
 */
package com.brivelia.apps.DuelHelperReloaded

import android.app.Activity
import android.content.DialogInterface
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AlertDialog
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import com.brivelia.apps.DuelHelperReloaded.activities.DuelActivity
import com.brivelia.apps.DuelHelperReloaded.activities.SettingsActivity
import com.brivelia.apps.DuelHelperReloaded.database.DBDuelists
import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject
import com.brivelia.apps.DuelHelperReloaded.views.ViewDuelNumber
import com.brivelia.apps.DuelHelperReloaded.views.ViewDuelist
import com.android.colorpicker.ColorPickerSwatch
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DuelActivityTest {

    /**
     * Maps a position 0 to 4, left to right, onto the five digit views of a duelist's life points;
     * an index outside 0..4 throws from the list lookup.
     */
    private fun digit(duelist: ViewDuelist, index: Int): ViewDuelNumber {
        val ids = listOf(R.id.viewDuelNumber_number1, R.id.viewDuelNumber_number2, R.id.viewDuelNumber_number3,
            R.id.viewDuelNumber_number4, R.id.viewDuelNumber_number5)
        return duelist.viewLifePoints.findViewById(ids[index])!!
    }

    /**
     * Pixel size of the name label, compared against dimensions resolved under the same
     * qualifiers.
     */
    private fun nameSize(duelist: ViewDuelist) =
        duelist.findViewById<TextView>(R.id.view_duelist_merge_textView_duelistName)!!.textSize

    /**
     * Resolves the dimension to pixels for the density under test, so the xhdpi config scales the
     * expected and the actual sizes alike.
     */
    private fun expectedSize(dimen: Int) = RuntimeEnvironment.getApplication().resources.getDimension(dimen)

    /**
     * With resolveRefs true, a color reference in the theme comes back as the resolved color in
     * data, so it can be compared with getColor.
     */
    private fun colorPrimary(activity: Activity): Int {
        val value = TypedValue()
        activity.theme.resolveAttribute(R.attr.colorPrimary, value, true)
        return value.data
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun startFollowsPlayerCountThemeAndSizesAndLoadsTheBanner() {
        // Seeds three players and the red theme before the activity reads them at start.
        duelPreferences().edit().putInt("PREF_NO_DUELISTS", 3).putInt("PREF_THEMES", SettingsObject.THEME_RED).commit()
        val activity = startFromLauncher()

        assertEquals(listOf("Player 1 08000", "Player 2 08000", "Player 3 08000"), visibleDuelists(activity).map { it.shown() })
        // The unused fourth slot must be GONE, not just INVISIBLE.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.viewDuelist4)!!.visibility)
        assertEquals(activity.getColor(R.color.red_dark), colorPrimary(activity))
        // With three players, the first duelist uses the 4-duelist sizes and the second the
        // 2-duelist sizes, for both the name and the digits.
        val (first, second) = visibleDuelists(activity)
        assertEquals(expectedSize(R.dimen.view_duelist_merge_textView_duelistName_textSize_4duelists), nameSize(first), 0.01f)
        assertEquals(expectedSize(R.dimen.view_duelist_merge_textView_duelistName_textSize_2duelists), nameSize(second), 0.01f)
        assertEquals(expectedSize(R.dimen.viewDuelNumber_textSize_4duelists), digit(first, 0).textSize, 0.01f)
        assertEquals(expectedSize(R.dimen.viewDuelNumber_textSize_2duelists), digit(second, 4).textSize, 0.01f)
        assertEquals("Ad", activity.findViewById<AdView>(R.id.adView_duelActivity)!!.text.toString())
    }

    @Test
    fun tutorialShowsItsThreeStepsOnTheFirstStartOnly() {
        val activity = startFromLauncher()
        val root = activity.window.decorView
        for (step in listOf(R.string.duel_tutorial1, R.string.duel_tutorial2, R.string.duel_tutorial3)) {
            // Each tutorial step appears only after DELAY_TIME, so the looper is advanced that far
            // before looking for it.
            idle(SettingsObject.DELAY_TIME.toLong())
            assertEquals(1, findByText(root, activity.getString(step)).size)
            // The first two steps are closed with ok and the third with close.
            val dismiss = if (step == R.string.duel_tutorial3) R.string.close else android.R.string.ok
            findByText(root, activity.getString(dismiss)).single().performClick()
        }
        assertTrue(findByText(root, activity.getString(R.string.duel_tutorial1)).isEmpty())

        // The second launch sees the preferences stored by the first, so even two seconds later no
        // tutorial shows.
        val again = startFromLauncher()
        idle(2000)
        assertTrue(findByText(again.window.decorView, again.getString(R.string.duel_tutorial1)).isEmpty())
    }

    @Test
    fun flingingADigitMovesItByOneAndWraps() {
        val player2 = visibleDuelists(startFromLauncher())[1]
        // Player 2 starts at 08000: flinging digit 1 up turns 8 into 9 (09000), and again wraps 9
        // to 0 (00000); flinging digit 0 down wraps 0 to 9 (90000), then 9 goes to 8 (80000).
        fling(digit(player2, 1), up = true)
        assertEquals("09000", player2.viewLifePoints.getLifePoints())
        fling(digit(player2, 1), up = true)
        assertEquals("00000", player2.viewLifePoints.getLifePoints())
        fling(digit(player2, 0), up = false)
        assertEquals("90000", player2.viewLifePoints.getLifePoints())
        fling(digit(player2, 0), up = false)
        assertEquals("80000", player2.viewLifePoints.getLifePoints())
    }

    @Test
    fun leavingTheScreenSavesEveryDuelist() {
        val controller = launch()
        val (player1, player2) = visibleDuelists(controller.get())
        fling(digit(player1, 4), up = true)
        fling(digit(player2, 3), up = false)
        // Running the lifecycle all the way to destroy is what saves the duelists; the fresh
        // launch reads back 08001 (last digit up) and 08090 (fourth digit down, wrapping 0 to 9).
        controller.pause().stop().destroy()

        assertEquals(listOf("Player 1 08001", "Player 2 08090"), visibleDuelists(startFromLauncher()).map { it.shown() })
    }

    @Test
    fun resetAsksThenRestoresDefaultLifePointsAndClearsCounters() {
        // The duelists still open at 08000, so flinging digit 1 up gives 09000; the 04000 default
        // shows only after a confirmed reset.
        duelPreferences().edit().putString("PREF_DEFAULT_LP", "04000").commit()
        val activity = startFromLauncher()
        val player1 = visibleDuelists(activity)[0]
        fling(digit(player1, 1), up = true)
        // Eleven counter slots are set straight on the model so the reset has something to clear.
        player1.duelistModel.counters = arrayOf(1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 3)

        activity.findViewById<View>(R.id.fab_reset)!!.performClick()
        // Declining the reset must leave the life points as they were.
        latestAlert().press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Player 1 09000", player1.shown())

        activity.findViewById<View>(R.id.fab_reset)!!.performClick()
        latestAlert().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Player 1 04000", "Player 2 04000"), visibleDuelists(activity).map { it.shown() })
        assertTrue(visibleDuelists(activity).all { d -> d.duelistModel.counters.all { it == 0 } })
    }

    @Test
    fun interstitialShowsOnEveryFifthConfirmedReset() {
        val activity = startFromLauncher()
        for (reset in 1..10) {
            activity.findViewById<View>(R.id.fab_reset)!!.performClick()
            latestAlert().press(DialogInterface.BUTTON_POSITIVE)
            // An interstitial counts as shown when the latest dialog is no longer the reset
            // AlertDialog; it is expected only on resets 5 and 10.
            val adShown = latestDialog() !is AlertDialog
            assertEquals("reset $reset", reset % 5 == 0, adShown)
            // Dismissing it lets the next reset's alert become the latest dialog again.
            if (adShown) latestDialog().dismiss()
        }
    }

    @Test
    fun dieAndCoinToastTheirResult() {
        val activity = startFromLauncher()
        val faces = HashSet<String>()
        repeat(100) {
            activity.findViewById<View>(R.id.fab_dice)!!.performClick()
            val toast = latestToast()
            // The toast is the dice message, a space and the face; the face is taken as the last
            // word.
            assertTrue(toast, toast.startsWith(activity.getString(R.string.diceMessage) + " "))
            faces.add(toast.substringAfterLast(" "))
        }
        // One hundred rolls are expected to show all six faces.
        assertEquals(setOf("1", "2", "3", "4", "5", "6"), faces)

        val sides = HashSet<String>()
        repeat(40) {
            activity.findViewById<View>(R.id.fab_coin)!!.performClick()
            // The coin toast is the coin message, a space and the side, so removing that prefix
            // leaves heads or tails.
            sides.add(latestToast().removePrefix(activity.getString(R.string.coinMessage) + " "))
        }
        assertEquals(setOf(activity.getString(R.string.answerHeads), activity.getString(R.string.answerTails)), sides)
    }

    @Test
    fun counterButtonsShowOnlyWhenCountersAreOnAndToastOnTap() {
        val hidden = visibleDuelists(startFromLauncher())[0].findViewById<FloatingActionButton>(R.id.fab_viewDuelist_showCounter)!!
        // Counter buttons are INVISIBLE by default; turning DEFAULT_COUNTERS on before the next
        // launch makes them VISIBLE.
        assertEquals(View.INVISIBLE, hidden.visibility)

        duelPreferences().edit().putBoolean("DEFAULT_COUNTERS", true).commit()
        val shown = visibleDuelists(startFromLauncher())[0].findViewById<FloatingActionButton>(R.id.fab_viewDuelist_showCounter)!!
        assertEquals(View.VISIBLE, shown.visibility)
        shown.performClick()
        // Tapping the counter button is expected to toast exactly this text.
        assertEquals("Click en Counters", latestToast())
    }

    @Test
    fun settingsChangesShowOnReturn() {
        val duel = launch()
        val activity = duel.get()
        val player1 = visibleDuelists(activity)[0]
        fling(digit(player1, 1), up = true)
        activity.findViewById<View>(R.id.fab_settings)!!.performClick()
        val settings = startNext(activity).get()
        assertEquals(SettingsActivity::class.java, settings.javaClass)
        // Pausing the duel stands in for settings covering it; resume below is when the duel picks
        // up the changes.
        duel.pause()
        val list = settings.findViewById<ListView>(R.id.listview_settings_list)!!
        // Row 2 is the duelist count, and choice 3 means four players; row 1 is the life points,
        // and choice 0 is 04000.
        tapRow(list, 2)
        tapRow(latestAlert().listView, 3)
        tapRow(list, 1)
        tapRow(latestAlert().listView, 0)
        duel.resume()
        idle()

        assertEquals(listOf("Player 1 04000", "Player 2 04000", "Player 3 04000", "Player 4 04000"),
            visibleDuelists(activity).map { it.shown() })
        // The same view object comes back, so the duel updates its duelists in place rather than
        // recreating the activity; the flinged 09000 is replaced by 04000.
        assertSame(player1, visibleDuelists(activity)[0])
    }

    @Test
    fun switchesToggledInSettingsShowOnReturn() {
        val duel = launch()
        val activity = duel.get()
        // Keep-screen-on is set by default.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        activity.findViewById<View>(R.id.fab_settings)!!.performClick()
        val list = startNext(activity).get().findViewById<ListView>(R.id.listview_settings_list)!!
        duel.pause()
        // Row 3 toggles keep-screen-on off and row 7 turns counters on; both show after resume.
        row(list, 3).findViewById<Switch>(R.id.row_switch_settings)!!.performClick()
        row(list, 7).findViewById<Switch>(R.id.row_switch_settings)!!.performClick()
        duel.resume()
        idle()

        assertTrue(visibleDuelists(activity).all { it.findViewById<View>(R.id.fab_viewDuelist_showCounter)!!.visibility == View.VISIBLE })
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    @Test
    fun themeChangedInSettingsRecreatesTheScreen() {
        val duel = launch()
        duel.get().findViewById<View>(R.id.fab_settings)!!.performClick()
        val settings = startNext(duel.get()).get()
        duel.pause()
        tapRow(settings.findViewById(R.id.listview_settings_list)!!, 6)
        // Picks the swatch at the THEME_BLUE index in the palette dialog's view tree.
        allViews(latestAlert().window!!.decorView).filterIsInstance<ColorPickerSwatch>()[SettingsObject.THEME_BLUE].performClick()
        idle()
        // Keeps the instance from before resume so the test can show that resume swaps in a new
        // activity.
        val before = duel.get()
        duel.resume()
        idle()

        assertNotSame(before, duel.get())
        assertEquals(before.getColor(R.color.blue_dark), colorPrimary(duel.get()))
        // The recreated screen shows the two default duelists at 08000.
        assertEquals(listOf("Player 1 08000", "Player 2 08000"), visibleDuelists(duel.get()).map { it.shown() })
    }

    @Test
    fun assignedNamesShowAndUnassignedPlayersReadPlayerN() {
        val duel = launch()
        val db = DBDuelists(duel.get())
        // addName returns the new row's id; assignName(id, 2) gives that name to player 2.
        val id = db.addName("Kaiba").toInt()
        db.assignName(id, 2)
        // Pausing then resuming makes the duel read the names again.
        duel.pause().resume()
        idle()
        assertEquals(listOf("Player 1 08000", "Kaiba 08000"), visibleDuelists(duel.get()).map { it.shown() })

        // Assigning 0 takes the name away, and player 2 goes back to its default label.
        db.assignName(id, 0)
        duel.pause().resume()
        idle()
        assertEquals(listOf("Player 1 08000", "Player 2 08000"), visibleDuelists(duel.get()).map { it.shown() })
    }
}
