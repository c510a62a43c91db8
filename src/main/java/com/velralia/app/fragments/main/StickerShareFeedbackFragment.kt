/*
 * Shows a feedback form for one sticker and reports the outcome to the parent fragment through
 * onActivityResult. The sticker arrives in the arguments Bundle from newInstance and fills the
 * preview. Comment edits, option checkbox changes and the send action go to
 * StickerShareFeedbackViewModel. Its view-state flow pushes back the send button's colour, its
 * enabled flag and the list of feedback options, which the nested adapter renders through
 * StickerShareFeedbackItemView rows.
 */
package com.velralia.app.fragments.main

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.databinding.FragmentStickerShareFeedbackBinding
import com.velralia.app.views.main.StickerShareFeedbackItemView
import com.velralia.app.widgets.StickerView
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.data.FeedbackItem
import com.velralia.core.data.Sticker
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.DIContext
import org.kodein.di.DITrigger
import org.kodein.di.android.x.closestDI

class StickerShareFeedbackFragment : MirrorFragment(), DIAware {

    companion object {
        /**
         * The parent tells the two outcomes apart by these result codes, 1 for back and 2 for
         * sent.
         */
        const val RESULT_CODE_DISMISS = 1
        const val RESULT_CODE_SEND_FEEDBACK = 2

        private const val ARGUMENT_STICKER = "sticker"

        /**
         * Put the sticker in the arguments rather than a field, so the fragment can be recreated
         * with it.
         */
        fun newInstance(sticker: Sticker): StickerShareFeedbackFragment {
            return StickerShareFeedbackFragment().apply {
                arguments = bundleOf(ARGUMENT_STICKER to sticker)
            }
        }
    }

    override val di by closestDI()

    private lateinit var viewBinding: FragmentStickerShareFeedbackBinding
    private lateinit var adapter: FeedbackOptionRecyclerViewAdapter

    /**
     * Read once, on first use; the !! throws if the fragment was built without the sticker
     * argument.
     */
    private val sticker by lazy { requireArguments().getParcelable<Sticker>(ARGUMENT_STICKER)!! }

    /**
     * The factory is built from the injected DI container, so the view model's dependencies come
     * from there.
     */
    private val viewModel: StickerShareFeedbackViewModel by viewModels(factoryProducer = { DIViewModelFactory(di) })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentStickerShareFeedbackBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.backButton.setOnClickListener {
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
        }

        viewBinding.feedbackSticker.setSticker(sticker)

        viewBinding.editTextFeedbackComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke goes to the view model, which can then change the send button's
                // state through the flow collected below.
                viewModel.textChanged(s?.toString())
            }
        })

        adapter = FeedbackOptionRecyclerViewAdapter(requireContext())

        viewBinding.buttonSendFeedback.setOnClickListener {
            // The feedback is keyed by the sticker's emotion word, not by the sticker itself.
            val word = sticker.emoji.emotion
            val text = viewBinding.editTextFeedbackComment.text.toString()

            viewModel.sendFeedback(word, text)
            // The parent is told right after sendFeedback is called; nothing here waits for a
            // result from the view model.
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SEND_FEEDBACK, null)
        }

        viewModel.viewStateStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { state ->
            viewBinding.buttonSendFeedback.setTextColor(state.buttonSendFeedbackTextColor)
            viewBinding.buttonSendFeedback.isEnabled = state.buttonSendFeedbackEnabled

            // Each emission replaces the whole option list in the adapter.
            adapter.setItems(state.feedbackItems)
        }

        // Set the adapter
        with(viewBinding.recyclerViewFeedbackOptions) {
            layoutManager = LinearLayoutManager(this@StickerShareFeedbackFragment.context, RecyclerView.VERTICAL, false)

            adapter = this@StickerShareFeedbackFragment.adapter
        }

        // onCreateViewHolder reads this lateinit listener, so it must be assigned before the
        // RecyclerView creates any row; reading it earlier throws.
        adapter.listener = object : FeedbackOptionRecyclerViewAdapter.Listener {
            override fun onItemCheckedChange(itemId: String, isChecked: Boolean) {
                viewModel.onFeedbackItemCheckedChange(itemId, isChecked)
            }
        }
    }

    private class FeedbackOptionRecyclerViewAdapter(
        private val context: Context
    ) : RecyclerView.Adapter<FeedbackOptionRecyclerViewAdapter.FeedbackOptionRecyclerViewHolder>() {

        /**
         * Starts empty, so the list shows no rows until the first state arrives.
         */
        private var items: List<FeedbackItem> = emptyList()

        lateinit var listener: Listener

        class FeedbackOptionRecyclerViewHolder(
            private val stickerShareFeedbackItemView: StickerShareFeedbackItemView,
            private val listener: Listener
        ) : RecyclerView.ViewHolder(stickerShareFeedbackItemView) {

            /**
             * The listener is attached once, when the holder is created; bind only swaps the item,
             * so recycled rows keep the same listener.
             */
            init {
                stickerShareFeedbackItemView.listener = listener
            }

            fun bind(feedbackItem: FeedbackItem) {
                stickerShareFeedbackItemView.setFeedbackItem(feedbackItem)
            }

        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): FeedbackOptionRecyclerViewHolder {
            return FeedbackOptionRecyclerViewHolder(
                StickerShareFeedbackItemView(parent.context).apply {
                    // Full width and content height, because a view created in code gets no layout
                    // params from the RecyclerView parent.
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                },
                listener
            )
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: FeedbackOptionRecyclerViewHolder, position: Int) {
            holder.bind(items[position])
        }

        fun setItems(items: List<FeedbackItem>) {
            this.items = items

            // A full refresh rebinds every visible row, even when only one checkbox changed.
            notifyDataSetChanged()
        }

        /**
         * Extending the item view's listener type lets the adapter hand the fragment's callback
         * straight to each row view.
         */
        interface Listener : StickerShareFeedbackItemView.Listener

    }

}
