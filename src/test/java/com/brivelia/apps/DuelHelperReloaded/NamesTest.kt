/*
 * Exercises the duelist names screen and its database. Names are seeded through DBDuelists, and
 * the screen is reached the way the app does it: duel screen, then settings row 5. rows gives what
 * the list shows and stored gives what the database holds as "assign name", so each test can check
 * the screen against storage. Swipes and taps arrive as touch events or clicks, and the looper is
 * advanced after each so that dialogs, toasts and row animations have run. Player number 0 means
 * unassigned: its number is hidden in the list and its duelist reads Player N.
 */
package com.brivelia.apps.DuelHelperReloaded

import android.app.Activity
import android.content.DialogInterface
import android.os.SystemClock
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.brivelia.apps.DuelHelperReloaded.activities.NamesActivity
import com.brivelia.apps.DuelHelperReloaded.activities.SettingsActivity
import com.brivelia.apps.DuelHelperReloaded.adapters.NamesAdapter
import com.brivelia.apps.DuelHelperReloaded.database.DBDuelists
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NamesTest {

    /**
     * Lazy, so it opens against the application Robolectric sets up for each test; it seeds and
     * reads the same database the screens show.
     */
    private val db by lazy { DBDuelists(RuntimeEnvironment.getApplication()) }

    /** The names screen as the app reaches it: duel screen, settings, names row. */
    private fun openNames(): Activity {
        val duel = startFromLauncher()
        duel.findViewById<View>(R.id.fab_settings)!!.performClick()
        val settings = startNext(duel).get()
        tapRow(settings.findViewById<ListView>(R.id.listview_settings_list)!!, 5)
        return startNext(settings).get()
    }

    private fun list(names: Activity) = names.findViewById<RecyclerView>(R.id.rv_duelists)!!

    /** Each row as "number name", the number blank when it is hidden. */
    private fun rows(names: Activity): List<String> {
        val list = list(names)
        // Gives the RecyclerView time to lay out; findViewHolderForAdapterPosition returns null
        // for a row that is not laid out, and the cast would then throw.
        idle(100)
        return (0 until list.adapter!!.itemCount).map {
            val holder = list.findViewHolderForAdapterPosition(it) as NamesAdapter.ViewHolderNames
            // A hidden number becomes empty and trim drops the leading space, so unassigned Mai
            // reads "Mai" while Joey on player 3 reads "3 Joey".
            val number = if (holder.textViewAssign.visibility == View.VISIBLE) holder.textViewAssign.text else ""
            "$number ${holder.textViewName.text}".trim()
        }
    }

    private fun stored() = db.getNames().map { "${it.assign} ${it.name}" }

    private fun emptyMessage(names: Activity) = names.findViewById<View>(R.id.fragment_names_textView_nameAvailable)!!.visibility

    /** A horizontal swipe across a row, as a finger makes it. */
    private fun swipe(names: Activity, position: Int, right: Boolean) {
        val list = list(names)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        val y = (row.top + row.bottom) / 2f
        // A right swipe moves x from 10 to 300 and a left one from 300 to 10; the last move and
        // the up share a point, so the release adds no motion.
        val xs = if (right) listOf(10f, 40f, 120f, 300f, 300f) else listOf(300f, 270f, 190f, 10f, 10f)
        val actions = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
        val start = SystemClock.uptimeMillis()
        for (i in actions.indices) {
            // Event times step 20 ms to match the 20 ms the looper is advanced between events.
            val event = MotionEvent.obtain(start, start + 20L * i, actions[i], xs[i], y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
            idle(20)
        }
        // Gives whatever the swipe posts up to a second to run before the caller asserts.
        idle(1000)
    }

    private fun nameField() = latestAlert().findViewById<TextInputLayout>(R.id.textInputLayout_dialog_nameField)!!

    @Test
    fun listShowsStoredNamesInIdOrderWithTheirNumbers() {
        // Joey is added first and given player 3 while Mai stays unassigned, so id order lists
        // Joey first.
        db.assignName(db.addName("Joey").toInt(), 3)
        db.addName("Mai")
        val names = openNames() as AppCompatActivity

        assertEquals(NamesActivity::class.java, names.javaClass)
        assertEquals(listOf("3 Joey", "Mai"), rows(names))
        assertEquals(View.GONE, emptyMessage(names))
        assertEquals(names.getString(R.string.names), names.supportActionBar!!.title)
        // The names screen's up navigation leads to settings.
        assertEquals(SettingsActivity::class.java.name, names.supportParentActivityIntent!!.component!!.className)
    }

    @Test
    fun tutorialsShowOnTheFirstVisitOnly() {
        db.addName("Joey")
        val names = openNames()
        val root = names.window.decorView
        // Each step has its own dismiss button: close, then ok, then close.
        for ((step, dismiss) in listOf(R.string.name_tutorial1 to R.string.close,
                R.string.name_tutorial2 to android.R.string.ok, R.string.name_tutorial3 to R.string.close)) {
            idle(500)
            assertEquals(1, findByText(root, names.getString(step)).size)
            findByText(root, names.getString(dismiss)).single().performClick()
        }

        // The second visit sees the stored preferences, so none of the three steps appears.
        val again = openNames()
        idle(2000)
        val texts = listOf(R.string.name_tutorial1, R.string.name_tutorial2, R.string.name_tutorial3)
        assertTrue(texts.all { findByText(again.window.decorView, again.getString(it)).isEmpty() })
    }

    @Test
    fun addStoresAndListsANameAndRefusesAnEmptyOne() {
        val names = openNames()
        assertEquals(View.VISIBLE, emptyMessage(names))

        names.findViewById<View>(R.id.fab_addDuelist)!!.performClick()
        // Pressing OK with nothing typed must toast the error and store nothing.
        latestAlert().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(names.getString(R.string.error_textfield), latestToast())
        assertEquals(emptyList<String>(), stored())

        names.findViewById<View>(R.id.fab_addDuelist)!!.performClick()
        nameField().editText!!.setText("Yugi")
        latestAlert().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(names.getString(R.string.name_add_successful), latestToast())
        // A new name starts unassigned, so it is stored with 0 and listed without a number.
        assertEquals(listOf("0 Yugi"), stored())
        assertEquals(listOf("Yugi"), rows(names))
        assertEquals(View.GONE, emptyMessage(names))
    }

    @Test
    fun swipeRightEditsTheNameAndCancelPutsTheRowBack() {
        db.addName("Yugi")
        val names = openNames()
        swipe(names, 0, right = true)
        // A right swipe opens the edit dialog, with the current name as the field's hint.
        assertEquals(names.getString(R.string.edit_duelist), latestAlert().findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("Yugi", nameField().hint.toString())
        latestAlert().press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("Yugi"), rows(names))
        // Cancelling must also slide the swiped row back to translationX 0.
        assertEquals(0f, list(names).findViewHolderForAdapterPosition(0)!!.itemView.translationX)

        swipe(names, 0, right = true)
        nameField().editText!!.setText("Atem")
        latestAlert().press(DialogInterface.BUTTON_POSITIVE)
        // The success toast ends with a space and the new name.
        assertEquals(names.getString(R.string.name_edit_successful) + " Atem", latestToast())
        assertEquals(listOf("0 Atem"), stored())
        assertEquals(listOf("Atem"), rows(names))
    }

    @Test
    fun swipeLeftAsksAndDeletesTheName() {
        db.addName("Yugi")
        val names = openNames()
        swipe(names, 0, right = false)
        // A left swipe asks first; cancelling keeps both the stored name and its row.
        assertEquals(names.getString(R.string.message_delete_duelist), latestAlert().findViewById<TextView>(android.R.id.message)!!.text.toString())
        latestAlert().press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("0 Yugi"), stored())
        assertEquals(listOf("Yugi"), rows(names))

        swipe(names, 0, right = false)
        latestAlert().press(DialogInterface.BUTTON_POSITIVE)
        // Confirming toasts the name before the delete text, empties the list and brings back the
        // empty message.
        assertEquals("Yugi " + names.getString(R.string.delete_done), latestToast())
        assertEquals(emptyList<String>(), stored())
        assertEquals(emptyList<String>(), rows(names))
        assertEquals(View.VISIBLE, emptyMessage(names))
    }

    @Test
    fun tapAssignsAPlayerNumberTakenFromAnyOtherNameAndTheDuelShowsIt() {
        db.addName("Joey")
        db.assignName(db.addName("Mai").toInt(), 2)
        // The duel is kept as a controller and paused while settings and names are in front, so
        // the resume below shows the assignment.
        val duel = launch()
        duel.get().findViewById<View>(R.id.fab_settings)!!.performClick()
        val settings = startNext(duel.get()).get()
        duel.pause()
        tapRow(settings.findViewById<ListView>(R.id.listview_settings_list)!!, 5)
        val names = startNext(settings).get()

        // Joey, row 0, has no player yet, so none of the four choices is checked.
        list(names).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.row_name_frameLayout)!!.performClick()
        assertEquals(listOf("Player 1", "Player 2", "Player 3", "Player 4"), dialogRows().map { it.text.toString() })
        assertTrue(dialogRows().none { it.isChecked })
        // Choice 1 is player 2, which Mai holds; giving it to Joey drops Mai back to 0.
        tapRow(latestAlert().listView, 1)
        assertEquals(names.getString(R.string.Name_Assigned_To_Player) + " 2", latestToast())
        assertEquals(listOf("2 Joey", "0 Mai"), stored())
        assertEquals(listOf("2 Joey", "Mai"), rows(names))

        duel.resume()
        idle()
        assertEquals(listOf("Player 1 08000", "Joey 08000"), visibleDuelists(duel.get()).map { it.shown() })
    }

    @Test
    fun assignedNamesComeInPlayerOrderWithoutTheUnassigned() {
        // Three is added before One, yet getAssignedNames orders by player number and leaves out
        // the unassigned None.
        val three = db.addName("Three").toInt()
        db.addName("None")
        val one = db.addName("One").toInt()
        db.assignName(three, 3)
        db.assignName(one, 1)
        assertEquals(listOf("1 One", "3 Three"), db.getAssignedNames().map { "${it.assign} ${it.name}" })

        // Moving One onto player 3 takes it from Three, leaving only One; assigning 0 then leaves
        // nothing assigned.
        db.assignName(one, 3)
        assertEquals(listOf("3 One"), db.getAssignedNames().map { "${it.assign} ${it.name}" })
        db.assignName(one, 0)
        assertEquals(emptyList<String>(), db.getAssignedNames().map { it.name })
    }
}
