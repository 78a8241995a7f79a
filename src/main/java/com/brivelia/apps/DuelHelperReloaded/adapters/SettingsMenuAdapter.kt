/*
 * Drives the settings screen list: each position of the settings string array becomes a header
 * row, a switch row or an icon-and-summary row, and the public handle methods open the editor for
 * a clicked row. getView picks a layout and icon attributes by position, then passes the row to
 * one of three fill helpers. Switch rows write changes into the caller's savedPreferences map and
 * through SettingsObject's preferences, and set FLAG_DATA_CHANGED. The theme, names, life points
 * and duelists handlers branch on isTablet: tablets swap a fragment into framelayout_settings,
 * while phones open a dialog or an activity. savedPreferences must hold PREF_THEMES,
 * PREF_DEFAULT_LP, PREF_NO_DUELISTS, DEFAULT_SCREEN and DEFAULT_COUNTERS with the types the casts
 * name, or the casts throw.
 */
package com.brivelia.apps.DuelHelperReloaded.adapters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.activities.NamesActivity
import com.brivelia.apps.DuelHelperReloaded.dialogs.ListDialog
import com.brivelia.apps.DuelHelperReloaded.fragments.NamesFragment
import com.brivelia.apps.DuelHelperReloaded.fragments.TabletListOptionsFragment
import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject
import com.brivelia.apps.DuelHelperReloaded.misc.set
import com.brivelia.apps.DuelHelperReloaded.models.DataClassEntry
import com.android.colorpicker.ColorPickerPalette
import com.android.colorpicker.ColorPickerSwatch

/**
 * savedPreferences is held by reference, so the switch and theme changes written here are visible
 * to whoever passed the map in. arrayListSettings supplies both the row titles and the item count.
 * ArrayAdapter is given row_setting_multitext only as its default layout, because getView inflates
 * its own rows.
 */
class SettingsMenuAdapter(context: Context,
                          private val isTablet: Boolean,
                          private val savedPreferences: HashMap<String, Any>,
                          private val arrayListSettings: Array<String>) :
        ArrayAdapter<String>(context, R.layout.row_setting_multitext, arrayListSettings) {

    // List that contain the option that is header rows
    private val OPTION_HEADERS = intArrayOf(0, 4)
    // This is a SWITCH row, not text type
    private val OPTION_SCREENON = 3
    /**
     * Positions 3 and 7 are the switch rows. getView and handleRowSwitch both test these two
     * constants, so moving a switch row means changing them here.
     */
    private val OPTION_COUNTERS = 7
    /**
     * Read once at construction, so a theme picked later in this adapter's lifetime does not
     * update it. On phones it indexes the four-entry colors array in handleThemeClick, so it must
     * be 0 to 3 there.
     */
    private var themeId = savedPreferences["PREF_THEMES"] as Int
    /**
     * Target of the imported set operator, which the switch listeners and the theme picker write
     * through alongside the in-memory savedPreferences map.
     */
    private var sharedPreferences = SettingsObject.duelDataPreferences(context)

    /**
     * These are public row positions. Positions 1 and 2 also serve as indices into
     * R.array.setting_entries for the dialog titles in the life points and duelists handlers.
     */
    companion object {
        const val OPTION_LIFEPOINTS = 1
        const val OPTION_DUELISTS = 2
        const val OPTION_NAMES = 5
        const val OPTION_THEME = 6
    }

    /**
     * Inflates a new row on each call, choosing the layout by position: 0 and 4 get the header
     * layout, 3 and 7 the switch layout, and the rest the multitext layout. The second when only
     * gathers icon data for general rows. Header positions fall to its else branch with -1 values,
     * which does no harm because they never reach handleRowGeneral. Any other unlisted position
     * gets -1 and makes handleRowGeneral throw.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // This is the return values of this function
        val view: View
        var styleable: Int
        var defaultImage: Int
        var trailingText: String? = null
        when {
            OPTION_HEADERS.contains(position) ->
                view = LayoutInflater.from(context).inflate(R.layout.row_setting_header, parent, false)
            position == OPTION_SCREENON || position == OPTION_COUNTERS ->
                view = LayoutInflater.from(context).inflate(R.layout.row_setting_switch, parent, false)
            else ->
                view = LayoutInflater.from(context).inflate(R.layout.row_setting_multitext, parent, false)
        }
        val title = arrayListSettings[position]
        when (position) {
            OPTION_LIFEPOINTS -> {
                // Index into the R.styleable.Images attributes of the current theme.
                styleable = R.styleable.Images_iconLifePoints
                defaultImage = R.mipmap.disk_b
                // Shown as the row summary; the stored value must be a String.
                trailingText = savedPreferences["PREF_DEFAULT_LP"] as String
            }
            OPTION_DUELISTS -> {
                styleable = R.styleable.Images_iconDuelists
                defaultImage = R.mipmap.duelist_b
                val entries = context.resources.getStringArray(R.array.number_duelists_string)
                // PREF_NO_DUELISTS holds a count starting at 1, so it is shifted to a zero-based
                // index: a stored 2 shows number_duelists_string[1].
                trailingText = entries[(savedPreferences["PREF_NO_DUELISTS"] as Int) - 1]
            }
            OPTION_NAMES -> {
                styleable = R.styleable.Images_iconNames
                defaultImage = R.mipmap.names_b
                trailingText = context.resources.getString(R.string.name_description)
            }
            OPTION_SCREENON -> {
                styleable = R.styleable.Images_iconScreenOn
                defaultImage = R.mipmap.screenon_b
            }
            OPTION_COUNTERS -> {
                styleable = R.styleable.Images_iconCounters
                defaultImage = R.mipmap.counter_b
            }
            // The theme row gets no trailing text, so handleRowGeneral hides its summary view.
            OPTION_THEME -> {
                styleable = R.styleable.Images_iconTheme
                defaultImage = R.mipmap.back_b
            }
            else -> {
                // If styleable or defaultImage == -1 -> error
                styleable = -1
                defaultImage = -1
            }
        }

        // If the row is a header type
        if (OPTION_HEADERS.contains(position)) {
            handleRowHeader(view, position)
            // If the row is a switch type
        } else if (position == OPTION_SCREENON || position == OPTION_COUNTERS) {
            handleRowSwitch(view, position)
            // If the row is a normal text type
        } else {
            handleRowGeneral(view, title, styleable, defaultImage, trailingText)
        }
        return view
    }

    /**
     * Fills an icon-and-summary row. The icon comes from the Images attribute named by styleable,
     * read from the style passed as themeId, and defaultImage is used when that attribute is not
     * set. The -1 sentinel from getView is rejected with an Error before anything is drawn.
     */
    private fun handleRowGeneral(view: View, title: String, styleable: Int, defaultImage: Int, trailingText: String? = null) {
        if (styleable == -1 || defaultImage == -1)
            throw Error("Styleable or defaultImage with value -1 for row:$title")
        view.findViewById<TextView>(R.id.settingsActivity_rowMultiView_textViewSettingsTitle).text = title
        // Get the image resId from styleable
        val typedArray = context.theme.obtainStyledAttributes(themeId, R.styleable.Images)
        val imageResId = typedArray.getResourceId(styleable, defaultImage)
        view.findViewById<ImageView>(R.id.settingsActivity_rowMultiView_imageViewSettingsIcon).setImageResource(imageResId)
        // Recycled only after the resource id has been read, because a recycled TypedArray must
        // not be read again.
        typedArray.recycle()
        // If trailingText was given, tell so in the UI, if not remove that component
        val trailingTextView = view.findViewById<TextView>(R.id.settingsActivity_rowMultiView_textViewSettingsSummary)
        // A null summary sets the view to GONE, which removes it from layout rather than leaving
        // blank space.
        if (trailingText != null)
            trailingTextView.text = trailingText
        else
            trailingTextView.visibility = View.GONE
    }

    /**
     * Header rows only show their title from arrayListSettings and get no icon or listener.
     */
    private fun handleRowHeader(view: View, position: Int) {
        view.findViewById<TextView>(R.id.settingsActivity_rowMultiView_textViewSettingsTitle).text = arrayListSettings[position]
    }

    /**
     * Sets the icon, label and checked state of a switch row, then attaches a listener. The stored
     * value is applied before the listener is attached, so restoring it shows no toast and does
     * not set FLAG_DATA_CHANGED.
     */
    private fun handleRowSwitch(view: View, position: Int) {
        val typedArray = context.theme.obtainStyledAttributes(themeId, R.styleable.Images)
        val swt = view.findViewById<Switch>(R.id.row_switch_settings)
        val image = view.findViewById<ImageView>(R.id.settingsActivity_rowMultiView_imageViewSettingsIcon)
        swt.text = arrayListSettings[position]

        when (position) {
            OPTION_SCREENON -> {
                // Set the image icon
                image.setImageResource(typedArray.getResourceId(R.styleable.Images_iconScreenOn, R.mipmap.screenon_b))
                // Recycled right after the single icon read in this branch.
                typedArray.recycle()
                // Get the current default screen preference and set the switch value
                swt.isChecked = savedPreferences["DEFAULT_SCREEN"] as Boolean
                // Configure behaviour
                swt.setOnCheckedChangeListener { _, isChecked ->
                    savedPreferences["DEFAULT_SCREEN"] = isChecked
                    sharedPreferences["DEFAULT_SCREEN"] = isChecked
                    sharedPreferences["FLAG_DATA_CHANGED"] = true
                    swt.isChecked = isChecked
                    val message = if (isChecked) R.string.screen_on else R.string.screen_off
                    Toast.makeText(context, context.resources.getString(message), Toast.LENGTH_SHORT).show()
                }
            }
            OPTION_COUNTERS -> {
                // Set the image icon
                image.setImageResource(typedArray.getResourceId(R.styleable.Images_iconCounters, R.mipmap.counter_b))
                typedArray.recycle()
                // Get the current default counters preference and set the switch value
                swt.isChecked = savedPreferences["DEFAULT_COUNTERS"] as Boolean
                // Configure behaviour
                swt.setOnCheckedChangeListener { _, isChecked ->
                    savedPreferences["DEFAULT_COUNTERS"] = isChecked
                    sharedPreferences["DEFAULT_COUNTERS"] = isChecked
                    sharedPreferences["FLAG_DATA_CHANGED"] = true
                    swt.isChecked = isChecked
                    val message = if (isChecked) R.string.counters_on else R.string.counters_off
                    Toast.makeText(context, context.resources.getString(message), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Opens the theme chooser. Tablets get a TabletListOptionsFragment in framelayout_settings.
     * Phones get a color-swatch dialog, where picking a different swatch stores the new theme and
     * recreates the activity.
     */
    fun handleThemeClick(supportFragmentManager: FragmentManager, activity: AppCompatActivity) {
        if (isTablet) {
            // The list of themes
            val newColorsString = context.resources.getStringArray(R.array.theme_entries)
            // The list of themes int ids
            val entries = context.resources.getIntArray(R.array.theme_values)
            // Convert an array of int to string because we don't have an array of string resources
            val newColorsIdString = ArrayList<String>(entries.size)
            // For example, a value 2 is stored as "2" under list-values, at the same index as its
            // name in list-entries.
            for (n in entries) {
                newColorsIdString.add(n.toString())
            }
            // Drawable shown beside each theme entry
            val newColorsImage = intArrayOf(R.drawable.circle_black, R.drawable.circle_white, R.drawable.circle_red, R.drawable.circle_blue)
            // Entries, values and drawables are put in index order, so index i of each describes
            // one theme only while the resource arrays and this drawable list keep the same order.
            val args = Bundle()
            args.putStringArray("list-entries", newColorsString)
            args.putStringArray("list-values", newColorsIdString.toTypedArray())
            args.putIntArray("list-color", newColorsImage)

            val tabletListOptionsFragment = TabletListOptionsFragment.newInstance(TabletListOptionsFragment.LIST_TYPE_THEMES, args)

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.framelayout_settings, tabletListOptionsFragment)
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            // commit() schedules the swap on the fragment manager rather than running it at once.
            fragmentTransaction.commit()

        } else {
            // The index in this array is the theme id (0 black, 1 white, 2 red, 3 blue). The
            // palette reports the chosen color value, which the listener maps back to its index.
            val colors = intArrayOf(
                    ContextCompat.getColor(context, R.color.black_light),
                    ContextCompat.getColor(context, R.color.white_light),
                    ContextCompat.getColor(context, R.color.red_dark),
                    ContextCompat.getColor(context, R.color.blue_dark))

            // themeId must be 0 to 3 here, or the indexing throws.
            val selectedColor = colors[themeId]

            val onColorSelectedListener = ColorPickerSwatch.OnColorSelectedListener { color ->
                // If the new theme selected isn't the current theme, proceed, if not do nothing
                if (colors[themeId] != color) {
                    val array = context.resources.getStringArray(R.array.theme_entries)
                    // This local themeId shadows the field and holds the index of the picked
                    // color, with 0 as a fallback if no color matches. For example, red_dark gives
                    // 2, so PREF_THEMES becomes 2 and the toast names theme_entries[2].
                    val themeId = colors.indices.firstOrNull { colors[it] == color } ?: 0
                    savedPreferences["PREF_THEMES"] = themeId
                    sharedPreferences["PREF_THEMES"] = themeId

                    var message = context.resources.getString(R.string.theme_set)
                    message += " " + array[themeId]
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

                    // recreate() rebuilds the activity after the new id is stored. This adapter's
                    // own themeId field is left unchanged.
                    activity.recreate()
                }
            }

            val colorPickerPalette = LayoutInflater.from(context).inflate(R.layout.dialog_colorpicker, null) as ColorPickerPalette
            colorPickerPalette.init(colors.size, 4, onColorSelectedListener)
            // Tells which one is the current one
            colorPickerPalette.drawPalette(colors, selectedColor)

            // Choosing a swatch does not dismiss the dialog in this code. Picking the current
            // swatch leaves the dialog open, and only the Close button dismisses it.
            val alertDialog = AlertDialog.Builder(context, SettingsObject.getDialogTheme(themeId))
                    .setTitle(R.string.select_theme)
                    .setPositiveButton(R.string.close) { dialog, _ -> dialog.dismiss() }
                    .setView(colorPickerPalette).create()
            alertDialog.show()
        }
    }

    /**
     * Shows the names editor. On tablets NamesFragment replaces framelayout_settings with a fade;
     * on phones NamesActivity is started from the adapter's context.
     */
    fun handleNamesClick(supportFragmentManager: FragmentManager) {
        if (isTablet) {
            val namesFragment = NamesFragment()
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.framelayout_settings, namesFragment)
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            fragmentTransaction.commit()
        } else {
            val intent = Intent(context, NamesActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Offers the life point choices. The given view must be the clicked multitext row, because its
     * summary TextView is captured in updateUIFunction. That function is passed on to the fragment
     * or dialog, and calling it sets the summary text.
     */
    fun handleLifePointsClick(supportFragmentManager: FragmentManager, view: View) {
        // Labels and values are paired by index, so valuesArray must be at least as long as
        // lifePointsArray for the phone loop.
        val lifePointsArray = context.resources.getStringArray(R.array.lp_entries_string)
        val valuesArray = context.resources.getStringArray(R.array.lp_entries_value)
        val textView = view.findViewById<TextView>(R.id.settingsActivity_rowMultiView_textViewSettingsSummary)
        val updateUIFunction: (String) -> Unit = {
            textView.text = it
        }
        if (isTablet) {
            val args = Bundle()
            args.putStringArray("list-entries", lifePointsArray)
            args.putStringArray("list-values", valuesArray)
            // OPTION_LIFEPOINTS (1) is passed as the list type, whereas the theme handler passes
            // LIST_TYPE_THEMES.
            val tabletListOptionsFragment = TabletListOptionsFragment.newInstance(OPTION_LIFEPOINTS, args)
            tabletListOptionsFragment.setUIFunction(updateUIFunction)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.framelayout_settings, tabletListOptionsFragment)
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            fragmentTransaction.commit()
        } else {
            val dataArrayList = ArrayList<DataClassEntry>()
            // Each DataClassEntry pairs a label with its value string; for example, index 0 pairs
            // lp_entries_string[0] with lp_entries_value[0].
            for (n in lifePointsArray.indices) {
                val title: String = lifePointsArray[n]
                val id: String = valuesArray[n]
                dataArrayList.add(DataClassEntry(title, id))
            }
            // The dialog title uses setting_entries index 1, the same number as OPTION_LIFEPOINTS.
            ListDialog(context, themeId,
                    context.resources.getStringArray(R.array.setting_entries)[1],
                    dataArrayList, OPTION_LIFEPOINTS,
                    updateUIFunction).show()
        }
    }

    /**
     * Same flow as handleLifePointsClick, but for the number of duelists. Here the values come
     * from an int array and are first converted to strings (2 becomes "2"), so both the tablet and
     * phone paths carry strings.
     */
    fun handleDuelistsClick(supportFragmentManager: FragmentManager, view: View) {
        val duelistsArray = context.resources.getStringArray(R.array.number_duelists_string)
        val entries = context.resources.getIntArray(R.array.number_duelists_value)
        val valuesArray = ArrayList<String>(entries.size)
        for (n in entries) {
            valuesArray.add(n.toString())
        }
        val textView = view.findViewById<TextView>(R.id.settingsActivity_rowMultiView_textViewSettingsSummary)
        val updateUIFunction: (String) -> Unit = {
            textView.text = it
        }
        if (isTablet) {
            val args = Bundle()
            args.putStringArray("list-entries", duelistsArray)
            args.putStringArray("list-values", valuesArray.toTypedArray())
            val tabletListOptionsFragment = TabletListOptionsFragment.newInstance(OPTION_DUELISTS, args)
            tabletListOptionsFragment.setUIFunction(updateUIFunction)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.framelayout_settings, tabletListOptionsFragment)
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            fragmentTransaction.commit()
        } else {
            val dataArrayList = ArrayList<DataClassEntry>()
            for (n in duelistsArray.indices) {
                val title: String = duelistsArray[n]
                val id: String = valuesArray[n]
                dataArrayList.add(DataClassEntry(title, id))
            }
            // The dialog title uses setting_entries index 2, matching OPTION_DUELISTS, which is
            // also passed as the list type.
            ListDialog(context, themeId,
                    context.resources.getStringArray(R.array.setting_entries)[2],
                    dataArrayList, OPTION_DUELISTS,
                    updateUIFunction).show()
        }
    }
}
