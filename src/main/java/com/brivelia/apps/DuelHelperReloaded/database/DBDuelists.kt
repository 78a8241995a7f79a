package com.brivelia.apps.DuelHelperReloaded.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import java.util.ArrayList

/**
 * Each instance opens its own writable database through the helper; the dialogs create a new
 * instance for every button press.
 */
class DBDuelists(var context: Context) {

    // Database seting
    var database: SQLiteDatabase = DBDuelistsOpenHelper(context).writableDatabase

    // Change the assigned of a name
    fun assignName(oId: Int, oAssign: Int) {
        // An assigned number belongs to at most one duelist. Any row already holding oAssign is
        // cleared first, then oId takes it. Reversing the order would clear oId as well. With
        // oAssign 0 the net effect is unassigning oId.
        val values = ContentValues()
        // Reset old number
        values.put("assigned", 0)
        // Apply changes
        var selection = "assigned = " + oAssign
        database.update("duelists", values, selection, null)

        // Put the new number
        val newValues = ContentValues()
        newValues.put("assigned", oAssign)
        // Apply changes
        selection = "id = " + oId
        database.update("duelists", newValues, selection, null)
    }

    // Add a new name
    fun addName(nameOfDuelist: String): Long {
        val valuesInsert = ContentValues()
        valuesInsert.put("name", nameOfDuelist)
        // An assigned value of 0 means unassigned, and getAssignedNames skips such rows.
        valuesInsert.put("assigned", 0)

        // Return the id
        return database.insert("duelists", "assigned", valuesInsert)
    }

    // Edit a name. With the ID of the duelist the selection is made and the name is updated.
    fun editName(newDuelistModelDB: DuelistModelDB) {
        val values = ContentValues()
        values.put("name", newDuelistModelDB.name)
        val selection = "id = " + newDuelistModelDB.id
        database.update("duelists", values, selection, null)
    }

    // Get a name. With the ID of the duelist the selection is made and one duelist is returned
    fun getName(nameId: Long): DuelistModelDB {
        // The row must exist: on an empty cursor moveToFirst returns false and the column reads
        // below throw.
        val query = "SELECT * FROM duelists WHERE id = " + nameId
        val c = database.rawQuery(query, null)
        c.moveToFirst()
        val id = c.getInt(c.getColumnIndexOrThrow("id"))
        val nameOfDuelist = c.getString(c.getColumnIndexOrThrow("name"))
        val assigned = c.getInt(c.getColumnIndexOrThrow("assigned"))
        c.close()
        // The constructor takes (id, assign, name), not the column order.
        return DuelistModelDB(id, assigned, nameOfDuelist)
    }

    // Returns a list of duelist with names, id and number
    fun getNames(): ArrayList<DuelistModelDB> {
        val columns = arrayOf("id", "name", "assigned")

        // Rows come back ordered by id. An empty table yields an empty list because count is 0.
        val c = database.query("duelists", columns, null,
                null, null, null,
                "id")
        c.moveToFirst()

        val listDuelists = ArrayList<DuelistModelDB>()

        // For all the created names
        for (i in 0 until c.count) {
            // Get the id of the name
            val id = c.getInt(c.getColumnIndexOrThrow("id"))
            val nameOfDuelist = c.getString(c.getColumnIndexOrThrow("name"))
            val assigned = c.getInt(c.getColumnIndexOrThrow("assigned"))
            listDuelists.add(DuelistModelDB(id, assigned, nameOfDuelist))
            c.moveToNext()
        }
        c.close()
        return listDuelists
    }

    fun getAssignedNames(): ArrayList<DuelistModelDB> {
        // Only assigned duelists, ordered by their number. For example, rows with assigned 3, 0
        // and 1 return the 1 row and then the 3 row.
        val query = "SELECT * FROM duelists WHERE assigned != 0 ORDER BY assigned ASC"

        val c = database.rawQuery(query, null)
        c.moveToFirst()

        val listAssigned = ArrayList<DuelistModelDB>()

        // For all the created names
        for (i in 0 until c.count) {
            // Get the id of the name
            val id = c.getInt(c.getColumnIndexOrThrow("id"))
            val nameOfDuelist = c.getString(c.getColumnIndexOrThrow("name"))
            val assigned = c.getInt(c.getColumnIndexOrThrow("assigned"))
            listAssigned.add(DuelistModelDB(id, assigned, nameOfDuelist))
            c.moveToNext()
        }
        c.close()
        return listAssigned
    }

    // Delete a name to the database
    fun deleteName(oId: Int) {
        // Delete the row with the id "oId"
        val selection = "id = " + oId
        database.delete("duelists", selection, null)
    }

}
