/*
 * Adds swipe actions to a RecyclerView of names, with dragging disabled. onSwiped opens a delete
 * dialog for a left swipe and an edit dialog for any other direction. Each dialog gets the
 * adapter, the current theme from PREF_THEMES (THEME_BLACK if unset) and the swiped row's
 * DuelistModelDB. onChildDraw paints a green background with an edit icon behind rightward swipes
 * and a red one with a delete icon behind leftward swipes. It then lets the superclass move the
 * row.
 */
package com.brivelia.apps.DuelHelperReloaded.misc

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.adapters.NamesAdapter
import com.brivelia.apps.DuelHelperReloaded.database.DuelistModelDB
import com.brivelia.apps.DuelHelperReloaded.dialogs.DeleteNameDialog
import com.brivelia.apps.DuelHelperReloaded.dialogs.DialogNameTextField

/**
 * Drag directions are 0 and swipe directions are left and right, so only horizontal swipes are
 * recognised.
 */
class ItemTouchHelperNames(context: Context, namesAdapter: NamesAdapter) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
    private val namesAdapter: NamesAdapter
    var context: Context

    init {
        this.context = context
        this.namesAdapter = namesAdapter
    }

    override fun onMove(
        recyclerView: RecyclerView?,
        viewHolder: RecyclerView.ViewHolder?,
        target: RecyclerView.ViewHolder?,
    ): Boolean {
        // Returning false rejects every drag move.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int) {
        // Assumes every view holder is NamesAdapter.ViewHolderNames; any other holder throws
        // ClassCastException.
        val duelistModelDB: DuelistModelDB =
            (viewHolder as NamesAdapter.ViewHolderNames).duelistModelDB
        // Read on each swipe, so the dialogs follow the theme that is current at that moment.
        val theme = SettingsObject.duelDataPreferences(context)
            .getInt("PREF_THEMES", SettingsObject.THEME_BLACK)
        // Swiping left deletes the name, any other direction edits it
        when (direction) {
            ItemTouchHelper.LEFT -> DeleteNameDialog(
                context,
                namesAdapter,
                theme,
                duelistModelDB
            ).show()
            else -> DialogNameTextField(
                context,
                theme,
                namesAdapter,
                duelistModelDB
            ).show()
        }
    }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        val paint = Paint()
        // Custom drawing happens only while swiping; other states go straight to the superclass.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val itemView = viewHolder.itemView
            // With a row 150 px tall, iconSize is 50, so the icon is a 50×50 square inset 50 px
            // from the row's top, bottom and side.
            val iconSize = (itemView.bottom - itemView.top).toFloat() / 3f
            // A dX of exactly 0 falls into the else branch and draws the red, delete side.
            if (dX > 0) { /* Set your color for positive displacement */
                val background = ContextCompat.getDrawable(
                    context,
                    R.drawable.rectangle_green
                )
                background?.let {
                    // The right edge is dX + 50 as an absolute x; for example, dX 200 puts it at
                    // 250, reaching 50 px past the swipe offset.
                    it.setBounds(
                        itemView.left,
                        itemView.top,
                        (dX + 50).toInt(),
                        itemView.bottom
                    )
                    it.draw(canvas)
                }
                val icon = BitmapFactory.decodeResource(
                    context.resources, R.mipmap.edit
                )
                // icon!! throws if the bitmap resource cannot be decoded.
                canvas.drawBitmap(
                    icon!!, null,
                    RectF(
                        itemView.left + iconSize,
                        itemView.top + iconSize,
                        itemView.left + 2 * iconSize,
                        itemView.bottom - iconSize
                    ),
                    paint
                )
            } else { /* Set your color for negative displacement */
                val background = ContextCompat.getDrawable(
                    context,
                    R.drawable.rectangle_red
                )
                background?.let {
                    // With right at 1000 and dX -200, the left edge is 750, again 50 px beyond the
                    // swipe offset.
                    it.setBounds(
                        (itemView.right + dX - 50).toInt(),
                        itemView.top,
                        itemView.right,
                        itemView.bottom
                    )
                    it.draw(canvas)
                }
                val icon = BitmapFactory.decodeResource(
                    context.resources, R.mipmap.delete
                )
                canvas.drawBitmap(
                    icon!!, null,
                    RectF(
                        itemView.right - 2 * iconSize,
                        itemView.top + iconSize,
                        itemView.right - iconSize,
                        itemView.bottom - iconSize
                    ),
                    paint
                )
            }
        }
        // Called after the background and icon are drawn, so the moved row is painted over them.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
