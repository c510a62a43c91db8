/*
 * A ConstraintLayout that inflates a fixed layout of create buttons and shows or hides each one
 * through a layout Group keyed by a CreateItemButton value. Callers register click callbacks
 * through the setters and pass the list of buttons to show. The click lambdas read the listener
 * fields at click time, so the setters may be called after construction.
 */
package com.velralia.app.feature.create

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.velralia.app.feature.create.domain.CreateItemButton

class ButtonsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        // Inflation must come first so the later init block's findViewById calls find these views.
        inflate(context, R.layout.feature_create_view_buttons, this)
    }

    private var listenerOnButtonStoriesClicked: (() -> Unit)? = null
    fun setOnButtonStoriesClicked(listener: () -> Unit) {
        listenerOnButtonStoriesClicked = listener
    }

    private var listenerOnButtonStickerClicked: (() -> Unit)? = null
    fun setOnButtonStickerClicked(listener: () -> Unit) {
        listenerOnButtonStickerClicked = listener
    }

    private var listenerOnButtonZazzleClicked: (() -> Unit)? = null
    fun setOnButtonZazzleClicked(listener: () -> Unit) {
        listenerOnButtonZazzleClicked = listener
    }

    /**
     * Property initializers and init blocks run in declaration order, so this map exists before
     * the second init block fills it.
     */
    private val visibilityGroups: MutableMap<CreateItemButton, Group> = mutableMapOf()

    init {
        visibilityGroups[CreateItemButton.Stories] = findViewById(R.id.visibilityGroupStories)
        findViewById<View>(R.id.buttonStories).setOnClickListener {
            listenerOnButtonStoriesClicked?.invoke()
        }

        visibilityGroups[CreateItemButton.CustomSticker] = findViewById(R.id.visibilityGroupCustomSticker)
        findViewById<View>(R.id.buttonCustomSticker).setOnClickListener {
            listenerOnButtonStickerClicked?.invoke()
        }

        visibilityGroups[CreateItemButton.Store] = findViewById(R.id.visibilityGroupMerch)
        // Store clicks come from cardBackground rather than a dedicated button id and go to the
        // setOnButtonZazzleClicked listener.
        findViewById<View>(R.id.cardBackground).setOnClickListener {
            listenerOnButtonZazzleClicked?.invoke()
        }

        // Every group starts hidden until setCreateItemsButtons is called.
        visibilityGroups.values.forEach {
            it.visibility = View.GONE
        }
    }

    fun setCreateItemsButtons(createItemsButtons: List<CreateItemButton>) {
        // Resetting first hides buttons missing from the new list, e.g. [Stories] after [Stories,
        // Store] leaves only Stories visible.
        visibilityGroups.values.forEach {
            it.visibility = View.GONE
        }

        createItemsButtons.forEach {
            // Values without a group are skipped, duplicates are harmless, and an empty list hides
            // everything.
            visibilityGroups[it]?.visibility = View.VISIBLE
        }
    }
}
