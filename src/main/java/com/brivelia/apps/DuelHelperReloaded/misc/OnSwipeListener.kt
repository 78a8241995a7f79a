/*
 * Turns touches on a view into up and down swipe callbacks. onTouch passes every event to a
 * GestureDetector, and the inner listener judges each fling by its vertical distance and speed.
 * Subclasses override onSwipeUp and onSwipeDown, whose defaults do nothing.
 */
package com.brivelia.apps.DuelHelperReloaded.misc

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

open class OnSwipeListener(context: Context) : View.OnTouchListener {
    private val gestureDetector: GestureDetector = GestureDetector(context, SwipeListener())

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private inner class SwipeListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Claiming the down event keeps the detector receiving the rest of the gesture, which a
         * fling needs.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(
            motionEvent1: MotionEvent,
            motionEvent2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            var result = false
            try {
                // Minimum vertical distance and velocity for a fling to count as a swipe
                val swipeThreshold = 50f
                val diffY = motionEvent2.y - motionEvent1.y
                // Both limits must be passed: diffY 80 with velocityY 300 gives a swipe down,
                // while diffY -30 gives nothing. Horizontal movement is ignored.
                if (abs(diffY) > swipeThreshold && abs(velocityY) > swipeThreshold) {
                    if (diffY > 0) {
                        onSwipeDown()
                    } else {
                        onSwipeUp()
                    }
                }
                // Any fling that gets this far reports true, even when it was too short or slow to
                // count as a swipe; only an exception leaves false.
                result = true
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return result
        }
    }

    open fun onSwipeUp() { }
    open fun onSwipeDown() { }
}
