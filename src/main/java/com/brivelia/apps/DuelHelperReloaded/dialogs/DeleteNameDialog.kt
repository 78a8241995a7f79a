/*
 * Builds a confirmation dialog for deleting one duelist. Confirming deletes its database row by
 * id, shows a toast with the name, and then removes the duelist from the adapter. Cancelling
 * leaves the database untouched.
 */
package com.brivelia.apps.DuelHelperReloaded.dialogs

import android.content.Context
import android.support.v7.app.AlertDialog
import android.widget.Toast

import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.adapters.NamesAdapter
import com.brivelia.apps.DuelHelperReloaded.database.DBDuelists
import com.brivelia.apps.DuelHelperReloaded.database.DuelistModelDB
import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject

class DeleteNameDialog(context           : Context,
                       namesAdapter      : NamesAdapter,
                       themeId           : Int,
                       duelistModelDB    : DuelistModelDB) :
        AlertDialog.Builder(context, SettingsObject.getDialogTheme(themeId)) {

    init {
        // The dialog is not cancelable, so it closes only through one of its two buttons, and each
        // button updates the adapter.
        this.setCancelable(false)
        this.setTitle(context.resources.getString(R.string.delete_duelist))
        this.setMessage(context.resources.getString(R.string.message_delete_duelist))

        this.setPositiveButton(R.string.delete, { dialogInterface, _ ->
            // Delete the name
            DBDuelists(context).deleteName(duelistModelDB.id)

            // Show a message
            val deleteDone = context.resources.getString(R.string.delete_done)
            Toast.makeText(context, duelistModelDB.name + " " + deleteDone, Toast.LENGTH_SHORT).show()

            // The row is deleted from the database first, so the list and storage agree once the
            // dialog closes.
            namesAdapter.deleteName(duelistModelDB)

            dialogInterface.dismiss()
        })

        this.setNegativeButton(android.R.string.cancel, { dialogInterface, _ ->
            namesAdapter.notifyDataSetChanged()
            dialogInterface.dismiss()
        })
    }

}
