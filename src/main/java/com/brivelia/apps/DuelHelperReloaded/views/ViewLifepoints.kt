/*
 * Shows life points as five single-digit ViewDuelNumber views and converts between them and a
 * digit string. onFinishInflate collects the digit views in a fixed order. setLifePoints writes
 * one character to each of them, and getLifePoints joins their values back, so 08000 round-trips
 * unchanged.
 */
package com.brivelia.apps.DuelHelperReloaded.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import com.brivelia.apps.DuelHelperReloaded.R

class ViewLifepoints : LinearLayout {

    private val duelNumbersList = ArrayList<ViewDuelNumber>()

    fun getLifePoints() : String {
        var result = ""
        for (i in 0 until duelNumbersList.size) {
            // Each digit is 0 to 9, so appending it adds exactly one character and leading zeros
            // are kept.
            result += duelNumbersList[i].lifepoint
        }
        return result

    }

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_lifepoints, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.view_lifepoints, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_lifepoints, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The add order fixes positions: index 0 takes the first character of the life point
        // string.
        duelNumbersList.add(findViewById(R.id.viewDuelNumber_number1))
        duelNumbersList.add(findViewById(R.id.viewDuelNumber_number2))
        duelNumbersList.add(findViewById(R.id.viewDuelNumber_number3))
        duelNumbersList.add(findViewById(R.id.viewDuelNumber_number4))
        duelNumbersList.add(findViewById(R.id.viewDuelNumber_number5))
    }

    public fun setLifePoints(lifePoints: String, textSizeId: Int = -1) {

        val typeFace = Typeface.createFromAsset(context.assets, "appFont.ttf")

        // Walks from the last index to the first, giving digit index k the character at k.
        // lifePoints needs at least five characters, each a digit, or toInt throws.
        for (i in 1..duelNumbersList.size) {
            duelNumbersList[duelNumbersList.size - i].setLifePointValue(lifePoints[duelNumbersList.size - i].toString().toInt())
            duelNumbersList[duelNumbersList.size - i].typeface = typeFace
            if (textSizeId != -1) duelNumbersList[duelNumbersList.size - i].setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(textSizeId))
        }
    }

}
