// Small working replacement for the tutorial-overlay library: one overlay over the whole screen
// that frames its target and shows a text with a dismiss button. While an overlay of an id is up,
// another of the same id does not show.
package uk.co.deanwild.materialshowcaseview

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

class MaterialShowcaseView(
    private val activity: Activity,
    private val target: View,
    private val content: String,
    private val dismiss: String
) : FrameLayout(activity) {

    fun show(id: String, delay: Long, onDismiss: () -> Unit) {
        postDelayedOnTarget(delay) {
            val root = activity.window.decorView as ViewGroup
            if (root.findViewWithTag<View>(id) != null) return@postDelayedOnTarget
            tag = id
            setBackgroundColor(Color.argb(200, 0, 0, 0))
            isClickable = true
            addView(frameAroundTarget())
            addView(textAndButton(onDismiss), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            root.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    private fun postDelayedOnTarget(delay: Long, action: () -> Unit) {
        target.postDelayed({ action() }, delay)
    }

    private fun frameAroundTarget(): View {
        val location = IntArray(2)
        target.getLocationInWindow(location)
        val outline = GradientDrawable()
        outline.setStroke(6, Color.YELLOW)
        val frame = View(activity)
        frame.background = outline
        val params = LayoutParams(target.width, target.height)
        params.leftMargin = location[0]
        params.topMargin = location[1]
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

        fun show() {
            val sequence = MaterialShowcaseSequence(activity!!, id)
            sequence.setConfig(config)
            sequence.addSequenceItem(target, content, dismiss)
            sequence.start()
        }
    }
}
