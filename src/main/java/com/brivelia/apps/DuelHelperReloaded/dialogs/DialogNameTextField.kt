/*
 * Builds the add-or-edit dialog for a duelist name. The constructor decides the mode, because only
 * the four-argument one replaces the default model whose id is -1. Each constructor sets
 * namesAdapter and the model before calling createDialog, since the button handlers capture them.
 * On confirm, non-empty text is written to the database and then to the adapter. An edit changes
 * the existing model in place, while an add inserts a row and reads it back by the returned id, so
 * the adapter gets the stored id and assigned value.
 */
package com.brivelia.apps.DuelHelperReloaded.dialogs

import android.content.Context
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.Toast

import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.adapters.NamesAdapter
import com.brivelia.apps.DuelHelperReloaded.database.DBDuelists
import com.brivelia.apps.DuelHelperReloaded.database.DuelistModelDB
import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject

class DialogNameTextField : AlertDialog.Builder {

    // General database
    private var duelistModelDB: DuelistModelDB = DuelistModelDB()
    private var namesAdapter: NamesAdapter

    constructor(context: Context, themeId: Int, namesAdapter: NamesAdapter)
            : super(context, SettingsObject.getDialogTheme(themeId)) {
        this.namesAdapter = namesAdapter
        createDialog()
    }

    constructor(context: Context, themeId: Int, namesAdapter: NamesAdapter, selectedDuelistModelDB: DuelistModelDB)
            : super(context, SettingsObject.getDialogTheme(themeId)) {
        this.namesAdapter = namesAdapter
        this.duelistModelDB = selectedDuelistModelDB
        createDialog()
    }

    private fun createDialog() {
        // A loaded duelist with id 3 gives true (edit mode), while the default model's -1 gives
        // false (add mode).
        val editNames = duelistModelDB.id != -1

        // The layout
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout = layoutInflater.inflate(R.layout.dialog_input, null)

        // The edit text filed
        val nameTextField : TextInputLayout = dialogLayout.findViewById(R.id.textInputLayout_dialog_nameField)

        // Edit
        if (editNames) {
            this.setTitle(context.resources.getString(R.string.edit_duelist))
            // The current name is shown as a hint rather than prefilled text, so the field starts
            // empty and saving untouched takes the empty-text branch.
            nameTextField.hint = duelistModelDB.name

            // Add
        } else {
            this.setTitle(context.resources.getString(R.string.add_duelist))
        }

        // Dialog setup
        this.setView(dialogLayout)
        this.setCancelable(false)
        this.setPositiveButton(if (editNames) R.string.save else R.string.add, { dialogInterface, _ ->

            val editText = nameTextField.editText
            val text = editText!!.text.toString()

            if (text != "") {
                val dbDuelists = DBDuelists(context)

                if (editNames) {

                    duelistModelDB.name = text
                    dbDuelists.editName(duelistModelDB)
                    namesAdapter.editName(duelistModelDB)
                    Toast.makeText(context, context.resources.getString(R.string.name_edit_successful) + " " + text, Toast.LENGTH_SHORT).show()

                } else {

                    val id = dbDuelists.addName(text)
                    // Reading the row back supplies the id that SQLite assigned.
                    namesAdapter.addName(dbDuelists.getName(id))
                    Toast.makeText(context, context.resources.getString(R.string.name_add_successful), Toast.LENGTH_SHORT).show()
                }

            } else {
                Toast.makeText(context, R.string.error_textfield, Toast.LENGTH_SHORT).show()
            }
            // The dialog is dismissed in every case, so an empty entry closes it after the error
            // toast.
            dialogInterface.dismiss()
        })

        this.setNegativeButton(android.R.string.cancel, { dialogInterface, _ ->
            namesAdapter.refreshList()
            dialogInterface.dismiss()
        })
    }

}
