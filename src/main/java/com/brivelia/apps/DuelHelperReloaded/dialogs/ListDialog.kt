/*
 * Shows a themed single-choice list of DataClassEntry items and reacts to a tap according to
 * dialogType. For the life points and duelist-count types, the tapped entry becomes the stored
 * default; for TYPE_ASSIGNNAME it only reports the tapped row's 1-based number. After a tap, a
 * toast appears and the caller's callback receives the text. The inner adapter reads the same
 * preference keys back, or additionalData, to show which row is currently selected, so what is
 * written and what is read must keep the same keys and types.
 */
package com.brivelia.apps.DuelHelperReloaded.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.Toast
import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject
import com.brivelia.apps.DuelHelperReloaded.misc.set
import com.brivelia.apps.DuelHelperReloaded.models.DataClassEntry

class ListDialog(context:Context,
                  private val themeId:Int,
                  title: String,
                  arrayListSettingsEntries:ArrayList<DataClassEntry>,
                  private var dialogType: Int,
                  callback:(String)->Unit,
                  private var additionalData: String? = null
):AlertDialog.Builder(context, SettingsObject.getDialogTheme(themeId)) {

    /**
     * Values for dialogType. They choose the icon, what a tap stores, and how the adapter decides
     * which row is checked.
     */
    companion object {
        // *** DIALOG TYPES ***
        const val TYPE_LIFEPOINTS = 1
        const val TYPE_NODUELIST = 2
        const val TYPE_ASSIGNNAME = 3

    }


    init {
        //Set the title of the dialog.
        setTitle(title)
        //Set the icon of the dialog
        this.setIcon()
        //Create a new DialogListAdapter
        val adapter = DialogListAdapter(context,
                arrayListSettingsEntries.toTypedArray(),
                this.dialogType)

        // The builder dismisses the list dialog after an item is tapped, so the toast and callback
        // run once per selection.
        setAdapter(adapter, DialogInterface.OnClickListener { _, which ->
            // Get the value of the listadapter and set this as the default value.
            var valueText = ""
            var callbackText = ""

            val value = adapter.adapterListItems[which]
            // Any other dialogType leaves both texts empty, so an empty toast shows and the
            // callback receives "".
            when(dialogType){
                TYPE_LIFEPOINTS->{
                    SettingsObject.duelDataPreferences(context)["PREF_DEFAULT_LP"] = value.value
                    valueText = context.getString(R.string.default_lifepoints_set_to) + value.entry
                    callbackText = value.entry
                }
                TYPE_NODUELIST->{
                    // Stored as an Int because the adapter reads this key back with getInt. A
                    // non-numeric value makes toInt throw NumberFormatException before anything is
                    // stored.
                    SettingsObject.duelDataPreferences(context)["PREF_NO_DUELISTS"] = value.value.toInt()
                    valueText = context.getString(R.string.default_number_duelists_set_to) + " " + value.value
                    callbackText = value.entry
                }

                TYPE_ASSIGNNAME->{
                    // Nothing is stored here. Tapping the third row, for example, gives which = 2,
                    // so the toast ends in "3" and the callback receives "3".
                    valueText = context.resources.getString(R.string.Name_Assigned_To_Player) + " " + (which + 1)
                    callbackText = (which+1).toString()
                }

            }
            Toast.makeText(context, valueText, Toast.LENGTH_SHORT).show()
            callback(callbackText)

        })

        setNegativeButton(android.R.string.cancel
        ) { dialog, _ -> dialog.dismiss() }
    }

    /**
     * The life points and duelists attributes of R.styleable.Images hold the icons, falling back
     * to the mipmaps when unset. TYPE_ASSIGNNAME gets no icon. The TypedArray must not be read
     * after recycle().
     */
    private fun setIcon(){
        // Reads the Images attributes from the style resource themeId, not from the current theme,
        // so the icons follow the chosen dialog theme.
        val typedArray = context.theme.obtainStyledAttributes(themeId, R.styleable.Images)
        when(dialogType){
            TYPE_LIFEPOINTS-> setIcon(typedArray.getResourceId(R.styleable.Images_iconLifePoints, R.mipmap.disk_b))
            TYPE_NODUELIST-> setIcon(typedArray.getResourceId(R.styleable.Images_iconDuelists,R.mipmap.duelist_b))
        }
        typedArray.recycle()
    }


    //DialogAdapter Class
    @SuppressLint("InflateParams")
    private inner class DialogListAdapter(var mContext: Context, var adapterListItems: Array<DataClassEntry>, var dialogType:Int)
        : ArrayAdapter<DataClassEntry>(mContext, 0, adapterListItems) {


        /**
         * Inflates a fresh row on every call, ignoring convertView. Each row therefore starts
         * unchecked, and checkIfItemIsChecked only ever needs to set the checked state to true.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(android.R.layout.select_dialog_singlechoice,parent ,false)
            val checkedTextView = view.findViewById<CheckedTextView>(android.R.id.text1)
            checkedTextView.text = adapterListItems[position].entry
            checkIfItemIsChecked(checkedTextView, position,additionalData)
            return view
        }


        fun checkIfItemIsChecked(checkedTextView: CheckedTextView, position: Int, additionalData: String?) {
            when(dialogType){
                TYPE_LIFEPOINTS->{
                    //Get the default lifepoints
                    val lifepointsValue = SettingsObject.duelDataPreferences(context).getString("PREF_DEFAULT_LP",SettingsObject.DEFAULT_LP)
                    // Compares as strings against the stored default, falling back to
                    // SettingsObject.DEFAULT_LP when nothing is saved yet.
                    if(adapterListItems[position].value == lifepointsValue) checkedTextView.isChecked = true

                }
                TYPE_NODUELIST->{
                    val noDuelistsValue = SettingsObject.duelDataPreferences(context).getInt("PREF_NO_DUELISTS",SettingsObject.DEFAULT_DUELISTS)
                    // The entry value is parsed to an Int to match the Int stored by the click
                    // handler.
                    if(adapterListItems[position].value.toInt() == noDuelistsValue) checkedTextView.isChecked = true
                }

                TYPE_ASSIGNNAME->{
                    // additionalData is the value of the row to preselect. When it is null, no row
                    // is checked.
                    if(adapterListItems[position].value == additionalData){
                        checkedTextView.isChecked = true
                    }

                }
            }
        }
    }
}
