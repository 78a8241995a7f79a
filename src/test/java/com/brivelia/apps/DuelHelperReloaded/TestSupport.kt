package com.brivelia.apps.DuelHelperReloaded

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ListView
import android.widget.TextView
import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject
import com.brivelia.apps.DuelHelperReloaded.views.ViewDuelist
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The launcher's way in: the manifest's launch intent, started up to resumed. */
fun launch(): ActivityController<out Activity> {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(activityClass, intent).setup().also { idle() }
}

fun startFromLauncher(): Activity = launch().get()

/** Starts the activity that the given one asked for, up to resumed. */
fun startNext(from: Activity): ActivityController<out Activity> {
    val intent = shadowOf(from).nextStartedActivity
    val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(activityClass, intent).setup().also { idle() }
}

/** Runs what the main looper has due, and what falls due within the given time. */
fun idle(millis: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

fun duelPreferences() = SettingsObject.duelDataPreferences(RuntimeEnvironment.getApplication())

/** The duelists on screen, by player number. */
fun visibleDuelists(activity: Activity): List<ViewDuelist> =
    listOf(R.id.viewDuelist1, R.id.viewDuelist2, R.id.viewDuelist3, R.id.viewDuelist4)
        .map { activity.findViewById<ViewDuelist>(it)!! }
        .filter { it.visibility == View.VISIBLE }

fun ViewDuelist.shown(): String =
    "${findViewById<TextView>(R.id.view_duelist_merge_textView_duelistName)!!.text} ${viewLifePoints.getLifePoints()}"

/** A vertical fling on the view, as a finger makes it. */
fun fling(view: View, up: Boolean) {
    val start = SystemClock.uptimeMillis()
    val ys = if (up) listOf(300f, 200f, 100f, 100f) else listOf(100f, 200f, 300f, 300f)
    val actions = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
    for (i in actions.indices) {
        val event = MotionEvent.obtain(start, start + 10L * i, actions[i], 10f, ys[i], 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }
}

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

fun latestAlert(): AlertDialog = latestDialog() as AlertDialog

fun AlertDialog.press(which: Int) {
    getButton(which).performClick()
    idle()
}

/** The rows of the latest dialog's choice list. */
fun dialogRows(): List<CheckedTextView> {
    val list = latestAlert().listView
    return (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById(android.R.id.text1)!! }
}

/** The row of a list at the given position, scrolled into view. */
fun row(list: ListView, position: Int): View {
    list.setSelection(position)
    idle(100)
    return list.getChildAt(position - list.firstVisiblePosition)!!
}

/** Taps a row of a list, as a finger on it does. */
fun tapRow(list: ListView, position: Int) {
    list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position))
    idle()
}

fun latestToast(): String = ShadowToast.getTextOfLatestToast().toString()

/** root and every view under it. */
fun allViews(root: View): List<View> =
    listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { allViews(root.getChildAt(it)) } else emptyList()

/** Every view under root whose text is the given one. */
fun findByText(root: View, text: String): List<TextView> =
    allViews(root).filterIsInstance<TextView>().filter { it.text.toString() == text }
