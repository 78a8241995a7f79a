// Small working replacement for the colour picker library: a table of colour swatches, `columns`
// to a row, with the selected colour marked.
package com.android.colorpicker

import android.content.Context
import android.util.AttributeSet
import android.widget.TableLayout
import android.widget.TableRow

class ColorPickerPalette(context: Context, attrs: AttributeSet?) : TableLayout(context, attrs) {

    private var columns = 1
    private var listener: ColorPickerSwatch.OnColorSelectedListener? = null

    /** size is the caller's swatch size class; this replacement draws every swatch 48dp wide. */
    fun init(size: Int, columns: Int, listener: ColorPickerSwatch.OnColorSelectedListener) {
        this.columns = columns
        this.listener = listener
    }

    fun drawPalette(colors: IntArray, selectedColor: Int) {
        removeAllViews()
        val side = (48 * resources.displayMetrics.density).toInt()
        val margin = side / 8
        lateinit var row: TableRow
        for ((index, color) in colors.withIndex()) {
            if (index % columns == 0) {
                row = TableRow(context)
                addView(row)
            }
            val params = TableRow.LayoutParams(side, side)
            params.setMargins(margin, margin, margin, margin)
            row.addView(ColorPickerSwatch(context, color, color == selectedColor, listener), params)
        }
    }
}
