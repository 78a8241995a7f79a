/*
 * Shows one decimal digit that the user changes by swiping. A swipe up adds one and wraps 9 to 0,
 * and a swipe down subtracts one and wraps 0 to 9. Every change goes through setLifePointValue,
 * which stores the digit and sets the text. Each text change plays flip_up before the change and
 * flip_down after it. Each of the three constructors installs the same swipe listener and text
 * watcher.
 */
package com.brivelia.apps.DuelHelperReloaded.views

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import com.brivelia.apps.DuelHelperReloaded.R
import com.brivelia.apps.DuelHelperReloaded.misc.OnSwipeListener

class ViewDuelNumber : AppCompatTextView {

    /**
     * The digit currently shown. The swipe handlers read it to compute the next value, so it must
     * stay in step with the text, and changes therefore go through setLifePointValue.
     */
    var lifepoint: Int = 0

    constructor(context: Context) : super(context) {
        // The text is set before the watcher is attached, so the initial 0 appears without an
        // animation.
        setText(lifepoint.toString())
        setOnTouchListener(object : OnSwipeListener(this.context) {
            override fun onSwipeUp() {
                // Wraps at the top: from 9 a swipe up goes to 0, otherwise 4 becomes 5.
                if (lifepoint == 9) {
                    setLifePointValue(0)
                } else {
                    setLifePointValue(lifepoint + 1)
                }
            }

            override fun onSwipeDown() {
                // Wraps at the bottom: from 0 a swipe down goes to 9, otherwise 5 becomes 4.
                if (lifepoint == 0) {
                    setLifePointValue(9)
                } else {
                    setLifePointValue(lifepoint - 1)
                }
            }
        })

        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Runs after the new text is in place, so flip_down starts on the new digit;
                // flip_up was started on the old one in beforeTextChanged.
                val animation = AnimationUtils.loadAnimation(this@ViewDuelNumber.context, R.anim.flip_down)
                startAnimation(animation)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
                val animation = AnimationUtils.loadAnimation(this@ViewDuelNumber.context, R.anim.flip_up)
                startAnimation(animation)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
            }
        })
    }

    /**
     * Same setup as the Context-only constructor; Android uses this constructor when the view is
     * inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setText(lifepoint.toString())
        setOnTouchListener(object : OnSwipeListener(this.context) {
            override fun onSwipeUp() {
                if (lifepoint == 9) {
                    setLifePointValue(0)
                } else {
                    setLifePointValue(lifepoint + 1)
                }
            }

            override fun onSwipeDown() {
                if (lifepoint == 0) {
                    setLifePointValue(9)
                } else {
                    setLifePointValue(lifepoint - 1)
                }
            }
        })

        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val animation = AnimationUtils.loadAnimation(this@ViewDuelNumber.context, R.anim.flip_down)
                startAnimation(animation)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
                val animation = AnimationUtils.loadAnimation(this@ViewDuelNumber.context, R.anim.flip_up)
                startAnimation(animation)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
            }
        })
    }

    /**
     * Same swipe and animation setup again, for callers that pass a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setText(lifepoint.toString())
        setOnTouchListener(object : OnSwipeListener(this.context) {
            override fun onSwipeUp() {
                if (lifepoint == 9) {
                    setLifePointValue(0)
                } else {
                    setLifePointValue(lifepoint + 1)
                }
            }

            override fun onSwipeDown() {
                if (lifepoint == 0) {
                    setLifePointValue(9)
                } else {
                    setLifePointValue(lifepoint - 1)
                }
            }
        })

        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val animation = AnimationUtils.loadAnimation(this@ViewDuelNumber.context, R.anim.flip_down)
                startAnimation(animation)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
                val animation = AnimationUtils.loadAnimation(this@ViewDuelNumber.context, R.anim.flip_up)
                startAnimation(animation)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
            }
        })
    }

    /**
     * Stores the value as given and updates the text, which fires the watcher's flip animations.
     * Swipes only ever pass 0 to 9, and ViewLifepoints passes a digit parsed from one character.
     */
    public fun setLifePointValue(newValue: Int) {
        this.lifepoint = newValue
        setText(lifepoint.toString())
    }
}
