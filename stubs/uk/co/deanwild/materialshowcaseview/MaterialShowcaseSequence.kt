// Small working replacement for the tutorial-overlay library: shows its items one after another,
// each once. How many items of an id were dismissed is kept in shared preferences, so a sequence
// goes on where it stopped and shows nothing once all of them were dismissed.
package uk.co.deanwild.materialshowcaseview

import android.app.Activity
import android.content.Context
import android.view.View

class MaterialShowcaseSequence(private val activity: Activity, private val id: String) {

    private val items = ArrayList<MaterialShowcaseView>()
    private var config = ShowcaseConfig()

    fun setConfig(config: ShowcaseConfig) {
        this.config = config
    }

    fun addSequenceItem(target: View, content: String, dismiss: String): MaterialShowcaseSequence {
        items.add(MaterialShowcaseView(activity, target, content, dismiss))
        return this
    }

    fun start() {
        val position = dismissed()
        if (position >= items.size) return
        // Another sequence of the same id may have shown this item meanwhile.
        items[position].show(config.delay, isDue = { dismissed() == position }) {
            preferences().edit().putInt(id, position + 1).apply()
            start()
        }
    }

    private fun dismissed() = preferences().getInt(id, 0)

    private fun preferences() = activity.getSharedPreferences("showcase_sequences", Context.MODE_PRIVATE)
}
