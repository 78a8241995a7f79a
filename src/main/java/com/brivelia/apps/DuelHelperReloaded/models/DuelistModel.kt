/*
 * Keeps a duelist's name, file name, life points as a digit string and a counter array, and
 * converts them to and from JSON with Gson. The JSON constructor parses a whole model and copies
 * its four fields onto the new instance, so the output of toJSONString can rebuild an equal model.
 */
package com.brivelia.apps.DuelHelperReloaded.models

import com.google.gson.Gson

class DuelistModel() {

    /**
     * Kept as five digit characters, one per ViewLifepoints digit, so 8000 is padded to 08000.
     */
    var lifePoints: String = "08000"
    var counters: Array<Int> = arrayOf(0,0,0,0,0,0,0,0,0,0,0)

    var username : String? = null

    var filename : String? = null

    constructor(filename: String, username: String) : this() {
        this.filename = filename
        this.username = username
    }

    constructor(filename: String, username: String, lifePoints: String, counters : Array<Int>) : this() {
        this.filename = filename
        this.username = username
        this.counters = counters
        this.lifePoints = lifePoints
    }

    constructor(jsonString : String) : this() {
        val savedDuelistModel = Gson().fromJson(jsonString, DuelistModel::class.java)
        this.username = savedDuelistModel.username
        this.filename = savedDuelistModel.filename
        this.lifePoints = savedDuelistModel.lifePoints
        this.counters = savedDuelistModel.counters
    }

    fun toJSONString() : String{
        return Gson().toJson(this)
    }

}
