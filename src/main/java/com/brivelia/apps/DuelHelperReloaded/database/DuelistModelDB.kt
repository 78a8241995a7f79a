/*
 * Holds one duelist row as a mutable record; the no-argument form leaves id at -1, which the name
 * dialog reads as a duelist not yet stored.
 */
package com.brivelia.apps.DuelHelperReloaded.database

class DuelistModelDB() {
    var id: Int = -1
    var assign: Int = 0
    var name: String = ""

    constructor(id: Int,
                assign: Int,
                name: String) : this() {
        this.id = id
        this.assign = assign
        this.name = name
    }

    override fun toString(): String {
        return "DuelistModelDB -> " +
                "id: $id, " +
                "assign: $assign, " +
                "name: $name"
    }
}
