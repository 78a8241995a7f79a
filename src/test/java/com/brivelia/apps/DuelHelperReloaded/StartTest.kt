/*
 * Smoke test that the app's launch intent opens the duel screen with its two default duelists at
 * 08000.
 */
package com.brivelia.apps.DuelHelperReloaded

import com.brivelia.apps.DuelHelperReloaded.activities.DuelActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the app as a launcher does: the manifest's launch intent, up to resumed. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherOpensDuelScreenWithTwoDefaultDuelists() {
        val activity = startFromLauncher()
        assertEquals(DuelActivity::class.java, activity.javaClass)
        val shown = visibleDuelists(activity).map { it.shown() }
        // Prints what started to the test output before asserting.
        println("Started ${activity.javaClass.simpleName}: ${shown.joinToString(", ")}")
        assertEquals(listOf("Player 1 08000", "Player 2 08000"), shown)
    }
}
