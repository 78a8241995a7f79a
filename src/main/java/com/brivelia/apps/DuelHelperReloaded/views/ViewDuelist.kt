/*
 * Shows one duelist's name, a counters button and a five-digit life point display, filled from a
 * DuelistModel and written back to it. The constructors that receive attributes choose a normal or
 * inverted layout from the duelistOrientation attribute and inflate it into this view.
 * onFinishInflate then looks up the child views, so setModelDuelist, setShowCounter,
 * updateNameTextView and saveDuelistData need inflation to have finished. saveDuelistData copies
 * the digits on screen back into the model before handing it to SettingsObject.
 */
package com.brivelia.apps.DuelHelperReloaded.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.design.widget.FloatingActionButton
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject
import com.brivelia.apps.DuelHelperReloaded.models.DuelistModel

class ViewDuelist : ConstraintLayout {

    /**
     * Assigned in onFinishInflate and readable from outside this class.
     */
    lateinit var viewLifePoints                 : ViewLifepoints
    private lateinit var textViewDuelistName    : TextView
    private lateinit var fabShowCounter         : FloatingActionButton

    var duelistModel : DuelistModel = DuelistModel()


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null && context != null) inflateLayout(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null && context != null) inflateLayout(context, attrs)
    }

    /**
     * Inflates no layout, unlike the other two constructors.
     */
    constructor(context: Context) : super(context)

    override fun onFinishInflate() {
        super.onFinishInflate()
        textViewDuelistName = findViewById(R.id.view_duelist_merge_textView_duelistName)
        fabShowCounter = findViewById(R.id.fab_viewDuelist_showCounter)
        viewLifePoints = findViewById(R.id.viewLifePoints_viewDuelist)
    }

    /**
     * Called with only a model, the else branch shows its life points at the layout's own text
     * sizes. Sizes from SettingsObject are applied only when both playerNumber and totalPlayers
     * differ from -1. Counter visibility changes only when showCounter is non-null.
     */
    fun setModelDuelist(duelistModel: DuelistModel, playerNumber : Int = -1, totalPlayers : Int = -1, showCounter: Boolean? = null) {
        this.duelistModel = duelistModel
        if (showCounter != null) setShowCounter(showCounter)
        updateNameTextView(duelistModel.username)
        fabShowCounter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Toast.makeText(context, "Click en Counters", Toast.LENGTH_LONG).show()
            }
        })

        if (totalPlayers != -1 && playerNumber != -1) {
            val textSizes = SettingsObject.getViewDuelistSizes(playerNumber, totalPlayers)

            // The map values are dimension resource ids; getDimension gives pixels, so the size is set in pixels.
            textViewDuelistName.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(textSizes.get("SIZE_DUELISTS") as Int))
            val lifepoints = duelistModel.lifePoints

            // The model's life point string must hold five digit characters, one for each digit
            // view.
            viewLifePoints.setLifePoints(lifepoints, textSizes.get("SIZE_LIFEPOINTS") as Int)
        } else {
            viewLifePoints.setLifePoints(duelistModel.lifePoints)
        }
    }

    fun updateNameTextView(newName: String?) {
        if (newName != null) textViewDuelistName.text = newName
    }

    fun setShowCounter(showCounter: Boolean) {
        // INVISIBLE hides the button but keeps its space in the layout.
        if (showCounter) fabShowCounter.visibility = View.VISIBLE
        else fabShowCounter.visibility = View.INVISIBLE
    }

    fun saveDuelistData() {
        // Refreshes the model from the digits on screen, for example 08000 after swipes, before it
        // is stored.
        this.duelistModel.lifePoints = viewLifePoints.getLifePoints()
        SettingsObject.setDuelistModel(context, this.duelistModel)
    }

    private fun inflateLayout(context: Context, attrs: AttributeSet) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ViewDuelist)

        if (attributes != null) {
            // The orientation defaults to 1 when the attribute is absent.
            val orientation = attributes.getInt(R.styleable.ViewDuelist_duelistOrientation, 1)

            // Recycled right after the single value is read and before inflation.
            attributes.recycle()

            // Orientations 2 and 4 use the inverted layout
            when (orientation) {
                2, 4
                -> inflate(context, R.layout.view_duelist_inverted, this)
                else
                -> inflate(context, R.layout.view_duelist, this)
            }
        }
    }
    
}
