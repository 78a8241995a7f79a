/*
 * Holds one entry and value pair, with a color id that defaults to -1.
 */
package com.brivelia.apps.DuelHelperReloaded.models

data class DataClassEntry(
        val entry: String,
        val value: String,
        val colorId: Int = -1
)
