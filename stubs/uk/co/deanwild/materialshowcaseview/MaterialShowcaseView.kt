// Small working replacement for the tutorial-overlay library: one overlay over the whole screen
// that frames its target and shows a text with a dismiss button. One overlay shows at a time: the
// next waits until the one on screen is dismissed.
package uk.co.deanwild.materialshowcaseview

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The target is marked by a yellow rectangular outline drawn over the dimmed screen, and the
 * target itself is not cut out; the library instead clears a circle around the target by default.
 */
class MaterialShowcaseView(
    private val activity: Activity,
    private val target: View,
    private val content: String,
    private val dismiss: String
) : FrameLayout(activity) {

    fun show(delay: Long, isDue: () -> Boolean, onDismiss: () -> Unit) {
        target.postDelayed({
            val root = activity.window.decorView as ViewGroup
            if (root.findViewWithTag<View>(OVERLAY) != null) {
                show(WAIT, isDue, onDismiss)
            } else if (isDue()) {
                tag = OVERLAY
                setBackgroundColor(Color.argb(200, 0, 0, 0))
                isClickable = true
                addView(frameAroundTarget())
                addView(textAndButton(onDismiss), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                root.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
        }, delay)
    }

    private fun frameAroundTarget(): View {
        val bounds = Rect()
        target.getGlobalVisibleRect(bounds)
        val outline = GradientDrawable()
        outline.setStroke(6, Color.YELLOW)
        val frame = View(activity)
        frame.background = outline
        val params = LayoutParams(bounds.width(), bounds.height())
        params.leftMargin = bounds.left
        params.topMargin = bounds.top
        frame.layoutParams = params
        return frame
    }

    private fun textAndButton(onDismiss: () -> Unit): View {
        val text = TextView(activity)
        text.text = content
        text.setTextColor(Color.WHITE)
        text.textSize = 20f
        val button = Button(activity)
        button.text = dismiss
        button.setOnClickListener {
            (parent as ViewGroup).removeView(this)
            onDismiss()
        }
        val box = LinearLayout(activity)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        box.addView(text)
        box.addView(button)
        return box
    }

    private companion object {
        const val OVERLAY = "showcase overlay"

        /** Milliseconds between two looks of an overlay that waits for the one on screen. */
        const val WAIT = 250L
    }

    class Builder(private val activity: Activity?) {
        private lateinit var target: View
        private lateinit var content: String
        private lateinit var dismiss: String
        private lateinit var id: String
        private val config = ShowcaseConfig()

        fun setTarget(target: View) = apply { this.target = target }

        fun setDismissText(dismiss: String) = apply { this.dismiss = dismiss }

        fun setContentText(content: String) = apply { this.content = content }

        fun setDelay(delay: Int) = apply { config.delay = delay.toLong() }

        /** The overlay shows once for this id: dismissed once, never again. */
        fun singleUse(id: String) = apply { this.id = id }

        /**
         * This stub needs singleUse to be called before show, because the id has no default. The
         * library's builder also shows without an id, and then shows every time.
         */
        fun show() {
            val sequence = MaterialShowcaseSequence(activity!!, id)
            sequence.setConfig(config)
            sequence.addSequenceItem(target, content, dismiss)
            sequence.start()
        }
    }
}
