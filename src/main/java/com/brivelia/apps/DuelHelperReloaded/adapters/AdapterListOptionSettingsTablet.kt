/*
 * Renders one row of a tablet settings option list. Each row shows the entry's text. A coloured
 * dot is shown only when the list type is LIST_TYPE_THEMES.
 */
package com.brivelia.apps.DuelHelperReloaded.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.fragments.TabletListOptionsFragment
import com.brivelia.apps.DuelHelperReloaded.models.DataClassEntry

class AdapterListOptionSettingsTablet(context: Context, private val listType: Int, private val listSettingsEntries: ArrayList<DataClassEntry>) : ArrayAdapter<DataClassEntry>(context, R.layout.row_setting_tablet_option, listSettingsEntries) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val entry = listSettingsEntries[position]

        // A new row is inflated on every call, and convertView is never reused.
        val view = LayoutInflater.from(context).inflate(R.layout.row_setting_tablet_option, parent, false)

        val viewDot = view.findViewById<View>(R.id.row_View_settings_tablet_colorBall)

        if (listType == TabletListOptionsFragment.LIST_TYPE_THEMES) {
            // For the themes list, colorId has to be a drawable resource id, because it is loaded
            // as the dot's background.
            viewDot.background = ContextCompat.getDrawable(context, entry.colorId)
            viewDot.visibility = View.VISIBLE
        } else {
            // GONE removes the dot's space, so in the other list types the text takes the full
            // width.
            viewDot.visibility = View.GONE
        }

        val optionTextView = view.findViewById<TextView>(R.id.row_textView_settings_tablet_content)

        optionTextView.text = entry.entry

        return view
    }
}
