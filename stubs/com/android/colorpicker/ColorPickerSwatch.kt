// Small working replacement for the colour picker library: one round colour swatch. The selected
// one is marked with a thick yellow ring and the selected state; a tap hands its colour to the listener.
package com.android.colorpicker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

class ColorPickerSwatch(context: Context, color: Int, checked: Boolean, listener: OnColorSelectedListener?) :
    View(context) {

    fun interface OnColorSelectedListener {
        fun onColorSelected(color: Int)
    }

    init {
        val circle = GradientDrawable()
        circle.shape = GradientDrawable.OVAL
        circle.setColor(color)
        circle.setStroke(if (checked) 12 else 2, if (checked) Color.YELLOW else Color.GRAY)
        background = circle
        isSelected = checked
        setOnClickListener { listener?.onColorSelected(color) }
    }
}
