/*
 * Lists saved duelist names from DBDuelists in a RecyclerView through NamesAdapter. The same
 * adapter instance is handed to the swipe helper and to the add-name dialog, so deletions and
 * additions all act on the list shown here. The adapter gets a callback that shows or hides the
 * availability label. A showcase tutorial pointing at the add button is shown once for its
 * singleUse ID.
 */
package com.brivelia.apps.DuelHelperReloaded.fragments

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.adapters.NamesAdapter
import com.brivelia.apps.DuelHelperReloaded.database.DBDuelists
import com.brivelia.apps.DuelHelperReloaded.database.DuelistModelDB
import com.brivelia.apps.DuelHelperReloaded.dialogs.DialogNameTextField
import com.brivelia.apps.DuelHelperReloaded.misc.ItemTouchHelperNames
import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView

class NamesFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView

    private lateinit var arrayListDuelistModelDBS : ArrayList<DuelistModelDB>


    private lateinit var namesAdapter: NamesAdapter
    private lateinit var textViewNumberAvailable: TextView


    /**
     * context!! and activity!! throw if the fragment is not attached when the view is created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_names, container, false)
        textViewNumberAvailable = view.findViewById(R.id.fragment_names_textView_nameAvailable)
        //Load the Names
        arrayListDuelistModelDBS = DBDuelists(context!!).getNames()
        //Create and display Recyclerview
        val textViewCallback = { show:Boolean ->
            if(show) textViewNumberAvailable.visibility = View.VISIBLE else textViewNumberAvailable.visibility = View.GONE
        }
        // textViewNumberAvailable must already be assigned (above) because the adapter may call
        // the callback, which touches that lateinit field.
        namesAdapter = NamesAdapter(context!!, activity!!, arrayListDuelistModelDBS,textViewCallback )
        recyclerView = view.findViewById(R.id.rv_duelists)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = namesAdapter

        //Prepare the swipe actions
        val callback: ItemTouchHelper.Callback = ItemTouchHelperNames(context!!, namesAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        // Swipe gestures on rows are routed to ItemTouchHelperNames, which works on namesAdapter.
        itemTouchHelper.attachToRecyclerView(recyclerView)


        //Define the Action to do when clicked in the floating button
        val fab: FloatingActionButton = view.findViewById(R.id.fab_addDuelist)
        fab.setOnClickListener {

            //Show the box to type the name
            DialogNameTextField(context!!, SettingsObject.duelDataPreferences(context!!).getInt("PREF_THEMES",SettingsObject.THEME_BLACK), namesAdapter).show()
        }

        //Show tutorial
        MaterialShowcaseView.Builder(activity)
                .setTarget(fab)
                .setDismissText(getString(R.string.close))
                .setContentText(getString(R.string.name_tutorial1))
                .setDelay(SettingsObject.DELAY_TIME).singleUse("SHOWCASE_ID_NAME_1").show()

        return view
    }


}
