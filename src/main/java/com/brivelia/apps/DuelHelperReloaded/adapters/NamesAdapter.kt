/*
 * Backs a RecyclerView of stored duelist names, and changes the list it is given in place. Each
 * row shows a name and the player number assigned to it, where 0 means unassigned. A tap opens a
 * ListDialog of player numbers. Picking one first clears any other row holding that number, then
 * writes the choice to DBDuelists, then refreshes the row. textViewCallback receives true when the
 * list is empty, and it is called on construction, after addName and after deleteName, so an
 * empty-state view can follow the list.
 */
package com.brivelia.apps.DuelHelperReloaded.adapters

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.database.DBDuelists
import com.brivelia.apps.DuelHelperReloaded.database.DuelistModelDB
import com.brivelia.apps.DuelHelperReloaded.dialogs.ListDialog
import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject
import com.brivelia.apps.DuelHelperReloaded.models.DataClassEntry
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig

class NamesAdapter(var context: Context, private val activity: FragmentActivity, private val arrayListNames: ArrayList<DuelistModelDB>, private val textViewCallback: (show: Boolean) -> Unit) : RecyclerView.Adapter<NamesAdapter.ViewHolderNames>() {

    init {
        // This call runs at construction, so the empty-state callback matches the initial list
        // before any change.
        this.checkTextView()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NamesAdapter.ViewHolderNames {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_name, parent, false)

        return ViewHolderNames(view)
    }

    override fun onBindViewHolder(holder: NamesAdapter.ViewHolderNames, position: Int) {

        val duelistModel = this.arrayListNames[position]

        holder.duelistModelDB = duelistModel

        // INVISIBLE keeps the number's space in the layout, so names stay aligned whether or not a
        // number is assigned.
        holder.textViewAssign.visibility = when (duelistModel.assign) {

            0 -> View.INVISIBLE

            else -> {
                holder.textViewAssign.text = duelistModel.assign.toString()
                View.VISIBLE
            }
        }

        holder.textViewName.text = duelistModel.name

        holder.frameLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The theme is read when the row is tapped, so it reflects the current preference.
                // THEME_BLACK is the default.
                val theme = SettingsObject.duelDataPreferences(context).getInt("PREF_THEMES", SettingsObject.THEME_BLACK)

                val availablePlayersList = context.resources.getStringArray(R.array.player_list)

                val dataList = ArrayList<DataClassEntry>()

                // Dialog values are numbered from 1. Three player entries produce "1", "2" and
                // "3", which matches the assign numbers, where 0 is reserved for unassigned.
                for (index in availablePlayersList.indices) {
                    dataList.add(DataClassEntry(availablePlayersList[index], (index +1).toString()))
                }

                // Example: A holds 2 and B picks 2. unAssignName sets A to 0 in the list and
                // refreshes A's row. The database then stores 2 for B, the model is updated, and
                // editName refreshes B's row. Each number therefore stays held by at most one row
                // in the list.
                val callback: (playerNumber: String) -> Unit = {

                    val assignNumber = it.toInt()
                    unAssignName(assignNumber)

                    val db = DBDuelists(context)
                    db.assignName(duelistModel.id, assignNumber)

                    duelistModel.assign = assignNumber

                    editName(duelistModel)
                }

                // The current assignment is passed as a string, so it is "0" when the duelist is
                // unassigned.
                ListDialog(context, theme, context.resources.getString(R.string.assign_to), dataList, ListDialog.TYPE_ASSIGNNAME, callback, duelistModel.assign.toString()).show()
            }
        })

        val config = ShowcaseConfig()
        config.delay = SettingsObject.DELAY_TIME.toLong()

        // A new sequence is built on every bind, and all of them share this fixed id.
        val sequence = MaterialShowcaseSequence(activity, "SHOWCASE_ID_NAME_2")
        sequence.setConfig(config)

        sequence.addSequenceItem(holder.itemView, context.getString(R.string.name_tutorial2), context.getString(android.R.string.ok))

        sequence.addSequenceItem(holder.frameLayout, context.getString(R.string.name_tutorial3), context.getString(R.string.close))

        sequence.start()
    }

    override fun getItemCount(): Int {
        return this.arrayListNames.size
    }

    /**
     * A full dataset refresh is used rather than an insert notification.
     */
    fun addName(duelistModelDB: DuelistModelDB) {
        this.arrayListNames.add(duelistModelDB)
        this.notifyDataSetChanged()
        this.checkTextView()
    }

    /**
     * The duelist's id has to be in the list, since an index of -1 would make the assignment
     * throw.
     */
    fun editName(duelistModelDB: DuelistModelDB) {

        val arrayIndex = this.arrayListNames.indexOfFirst {
            it.id == duelistModelDB.id
        }

        this.arrayListNames[arrayIndex] = duelistModelDB

        this.notifyItemChanged(arrayIndex)
    }

    /**
     * Same precondition as editName. The empty-state callback runs after the removal because the
     * list may now be empty.
     */
    fun deleteName(duelistModelDB: DuelistModelDB) {

        val arrayIndex = this.arrayListNames.indexOfFirst {
            it.id == duelistModelDB.id
        }

        this.arrayListNames.removeAt(arrayIndex)

        this.notifyItemRemoved(arrayIndex)

        this.checkTextView()
    }

    fun refreshList() {
        this.notifyDataSetChanged()
    }

    /**
     * Only the first row holding the number is cleared, and only in memory. If no row holds it,
     * nothing happens.
     */
    internal fun unAssignName(assignedNumber: Int) {

        val arrayIndex = this.arrayListNames.indexOfFirst {
            it.assign == assignedNumber
        }

        if (arrayIndex != -1) {

            val duelistModelDB = this.arrayListNames[arrayIndex]

            duelistModelDB.assign = 0

            this.notifyItemChanged(arrayIndex)
        }
    }

    private fun checkTextView() {

        if (this.arrayListNames.size > 0) {
            this.textViewCallback(false)
        } else {
            this.textViewCallback(true)
        }
    }

    inner class ViewHolderNames(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textViewAssign = itemView.findViewById<TextView>(R.id.row_name_assignTextView)

        val textViewName = itemView.findViewById<TextView>(R.id.row_name_nameTextView)

        val frameLayout = itemView.findViewById<FrameLayout>(R.id.row_name_frameLayout)

        /**
         * This is set in onBindViewHolder and stays unset until the holder is first bound.
         */
        lateinit var duelistModelDB: DuelistModelDB
    }

}
