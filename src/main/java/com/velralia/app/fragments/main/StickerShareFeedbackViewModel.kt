/*
 * Holds the state of a sticker-share feedback form made of a fixed set of checkable items and a
 * free-text comment. Each checkbox or text change updates one flag, then recomputes whether the
 * send button is enabled and which text colour it shows, publishing a copied ViewState through the
 * StateFlow. Sending passes the emotion, the checked items' resource-style keys and the comment to
 * mira.
 */
package com.velralia.app.fragments.main

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.velralia.app.R
import com.velralia.core.data.FeedbackItem
import com.velralia.mira.Mira
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class StickerShareFeedbackViewModel(
    context: Context,
    private val mira: Mira
) : ViewModel() {

    data class ViewState(
        val buttonSendFeedbackTextColor: Int,
        val buttonSendFeedbackEnabled: Boolean,
        val feedbackItems: List<FeedbackItem>
    )

    private val feedbackItemsIds = listOf("facial_expression", "label", "background", "body")
    private val feedbackItems = feedbackItemsIds.map {
        /**
         * Each label comes from a string resource named after the id, e.g. "label" looks up
         * "sticker_share_feedback_item_label".
         */
        FeedbackItem(id = it, name = context.getName("sticker_share_feedback_item_$it"))
    }

    /**
     * All items start unchecked; an id not in this list is simply added on its first change.
     */
    private val itemsStateMap: MutableMap<String, Boolean> = feedbackItems.associate { it.id to false }.toMutableMap()

    private val enabledColor = ContextCompat.getColor(context, android.R.color.white)
    private val disabledColor = ContextCompat.getColor(context, R.color.feedback_disabled_button_text)

    private var isItemChecked: Boolean = false
    private var isCommentNotEmpty: Boolean = false
    private val viewStateMutableStateFlow: MutableStateFlow<ViewState> = MutableStateFlow(
        ViewState(
            buttonSendFeedbackTextColor = disabledColor,
            buttonSendFeedbackEnabled = false,
            feedbackItems = feedbackItems
        )
    )
    val viewStateStateFlow: StateFlow<ViewState> = viewStateMutableStateFlow

    fun onFeedbackItemCheckedChange(itemId: String, isChecked: Boolean) {

        itemsStateMap[itemId] = isChecked
        // Recomputed from the whole map, so unchecking the last checked item clears the flag.
        isItemChecked = getCheckedItems().isNotEmpty()

        setSendButtonEnabled()
    }

    fun textChanged(comment: String?) {

        // A whitespace-only comment counts as empty.
        isCommentNotEmpty = !comment.isNullOrBlank()

        setSendButtonEnabled()
    }

    private fun getCheckedItems(): Set<String> {
        // Returns prefixed resource names rather than bare ids, e.g. checked "body" gives
        // "sticker_share_feedback_item_body".
        return itemsStateMap.filter { it.value }.map {
            "sticker_share_feedback_item_${it.key}"
        }.toSet()
    }

    private fun setSendButtonEnabled() {

        // Either input alone enables sending, e.g. no items checked but comment "ok".
        val isSendEnabled = isItemChecked || isCommentNotEmpty
        val textColor = if (isSendEnabled) enabledColor else disabledColor

        viewStateMutableStateFlow.value = viewStateMutableStateFlow.value.copy(
            buttonSendFeedbackEnabled = isSendEnabled,
            buttonSendFeedbackTextColor = textColor
        )
    }

    fun sendFeedback(emotion: String, comment: String) {
        mira.logEventStickerShareFeedback(
            emoji = emotion,
            checkedItems = getCheckedItems(),
            text = comment
        )
    }

    /**
     * Looks the resource up by name at runtime; getIdentifier returns 0 when no such name exists.
     */
    private fun Context.getName(resIdName: String): String {
        return getString(
            resources.getIdentifier(
                resIdName,
                "string",
                packageName
            )
        )
    }
}
