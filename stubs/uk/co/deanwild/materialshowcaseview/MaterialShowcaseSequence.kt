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
        showFrom(preferences().getInt(id, 0))
    }

    private fun showFrom(position: Int) {
        if (position >= items.size) return
        items[position].show(id, config.delay) {
            preferences().edit().putInt(id, position + 1).apply()
            showFrom(position + 1)
        }
    }

    private fun preferences() = activity.getSharedPreferences("showcase_sequences", Context.MODE_PRIVATE)
}
