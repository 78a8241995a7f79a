package com.brivelia.apps.DuelHelperReloaded

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivelia.apps.DuelHelperReloaded.views.ViewDuelist
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The launcher's way in: the manifest's launch intent, started up to resumed. */
fun launch(): ActivityController<out Activity> {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(activityClass, intent).setup().also { idle() }
}

fun startFromLauncher(): Activity = launch().get()

/** Runs what the main looper has due, and what falls due within the given time. */
fun idle(millis: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/** The duelists on screen, by player number. */
fun visibleDuelists(activity: Activity): List<ViewDuelist> =
    listOf(R.id.viewDuelist1, R.id.viewDuelist2, R.id.viewDuelist3, R.id.viewDuelist4)
        .map { activity.findViewById<ViewDuelist>(it) }
        .filter { it.visibility == View.VISIBLE }

fun ViewDuelist.shown(): String =
    "${findViewById<TextView>(R.id.view_duelist_merge_textView_duelistName).text} ${viewLifePoints.getLifePoints()}"

/** Every view under root whose text is the given one. */
fun findByText(root: View, text: String): List<TextView> = when {
    root is TextView && root.text.toString() == text -> listOf(root)
    root is ViewGroup -> (0 until root.childCount).flatMap { findByText(root.getChildAt(it), text) }
    else -> emptyList()
}
