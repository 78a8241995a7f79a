/*
 * Shows one list of setting options and saves the tapped option to the duel preferences.
 * newInstance adds the list type to the caller's bundle, and onCreate turns that bundle's arrays
 * into listSettingsEntries, the same list that onCreateView gives to the adapter and that the
 * click listener reads by position. A click stores the entry under a preference key chosen by the
 * list type and shows a toast. For life points and duelists it then calls the callback set through
 * setUIFunction with the entry's label; for themes it recreates the activity instead.
 */
package com.brivelia.apps.DuelHelperReloaded.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.adapters.AdapterListOptionSettingsTablet
import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject
import com.brivelia.apps.DuelHelperReloaded.misc.set
import com.brivelia.apps.DuelHelperReloaded.models.DataClassEntry

class TabletListOptionsFragment : Fragment() {
    /**
     * Filled once in onCreate; its index order is the order the ListView positions refer to.
     */
    private var listSettingsEntries = ArrayList<DataClassEntry>()
    private var listType: Int = 0
    /**
     * Stays null until setUIFunction is called; while null, life point and duelist clicks only
     * save and toast.
     */
    private var updateUIFunction: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            listType = it.getInt(ARG_LIST_TYPE)
            // The entries array is required. The values array, and colors for themes, must hold at
            // least as many items as entries, or the loops throw on a null array or an
            // out-of-range index.
            val entries = it.getStringArray(ARG_LIST_ENTRIES)!!
            val values = it.getStringArray(ARG_LIST_VALUES)

            // Themes also carry a color per entry; entries [A, B] with colors [c0, c1] give (A,
            // valueA, c0) and (B, valueB, c1).
            if (listType == LIST_TYPE_THEMES) {
                val colors = it.getIntArray(ARG_LIST_COLORS)
                for (i in entries.indices) {
                    listSettingsEntries.add(DataClassEntry(entries[i], values!![i], colors!![i]))
                }
            } else {
                for (i in entries.indices) {
                    listSettingsEntries.add(DataClassEntry(entries[i], values!![i]))
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_setting_tablet_option_list, container, false)

        // The adapter and listener are attached only when the inflated root is a ListView;
        // otherwise the view is returned bare.
        if (view is ListView) {
            val context = view.getContext()
            view.adapter =
                AdapterListOptionSettingsTablet(context, listType, listSettingsEntries)
            view.onItemClickListener =
                object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // The click position indexes straight into the list handed to the adapter.
                        val entry = listSettingsEntries[position]

                        when (listType) {
                            LIST_TYPE_LP -> {
                                // Default life points are saved as the entry's value string,
                                // unchanged.
                                SettingsObject.duelDataPreferences(context).set("PREF_DEFAULT_LP",
                                    entry.value)
                                Toast.makeText(
                                    context, context.getString(R.string.default_lifepoints_set_to) + entry.entry,
                                    Toast.LENGTH_SHORT
                                ).show()
                                updateUIFunction?.let { it(entry.entry) }
                            }
                            LIST_TYPE_DUELISTS -> {
                                SettingsObject.duelDataPreferences(context)
                                    .set("PREF_NO_DUELISTS", Integer.parseInt(entry.value))
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.default_number_duelists_set_to) + entry.entry,
                                    Toast.LENGTH_SHORT
                                ).show()
                                updateUIFunction?.let { it(entry.entry) }
                            }
                            LIST_TYPE_THEMES -> {
                                // The theme is saved as the list position, not entry.value, so the
                                // order of the theme arrays decides the stored index.
                                SettingsObject.duelDataPreferences(context).set("PREF_THEMES", position)
                                val text = context.resources.getString(R.string.theme_set) + " " + entry.entry
                                Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                                // No UI callback runs for themes; the activity is rebuilt instead,
                                // and activity!! throws if the fragment is detached.
                                activity!!.recreate()
                            }
                        }
                    }
                }
        }
        return view
    }

    /**
     * Can be called before or after the view exists, because the listener reads the field only
     * when a click happens.
     */
    fun setUIFunction(function: (String) -> Unit) {
        this.updateUIFunction = function
    }

    companion object {
        /**
         * Private, so only newInstance sets it; callers fill the other keys themselves.
         */
        private const val ARG_LIST_TYPE = "list-type"
        const val ARG_LIST_ENTRIES = "list-entries"
        const val ARG_LIST_VALUES = "list-values"
        const val ARG_LIST_COLORS = "list-color"
        const val LIST_TYPE_LP = 1
        const val LIST_TYPE_DUELISTS = 2
        const val LIST_TYPE_THEMES = 3

        /**
         * Writes the list type into the caller's bundle and attaches that same bundle, so the
         * caller's object is changed.
         */
        fun newInstance(listType:Int, arguments:Bundle): TabletListOptionsFragment {
            val fragment = TabletListOptionsFragment()
            arguments.putInt(ARG_LIST_TYPE, listType)
            fragment.arguments = arguments
            return fragment
        }
    }

}
