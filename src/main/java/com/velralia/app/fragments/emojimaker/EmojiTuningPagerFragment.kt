/*
 * Shows the emoji prototypes from EmojiTuningStorage as swipeable pages and lets the user like or
 * unlike the one on screen. The adapter builds one child EmojiTuningFragment per prototype and
 * keeps only the visible page active. The page-change listener copies the selected page's face id
 * into the presenter. The like button, the unlike button and Back go to the presenter, which logs
 * the rating and then calls back submitEmoji or cancelTuning. Those two methods hand the outcome
 * to the parent fragment through its onActivityResult.
 */
package com.velralia.app.fragments.emojimaker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.velralia.app.EmojiTuningStorage
import com.velralia.app.R
import com.velralia.app.data.EmojiPrototype
import com.velralia.app.fragments.MirrorFragment

import kotlin.jvm.JvmStatic

class EmojiTuningPagerFragment : MirrorFragment(), EmojiTuningPagerMvpView {
    @InjectPresenter
    lateinit var presenter: EmojiTuningPagerMvpPresenter

    /**
     * Child pages send their results tagged with REQUEST_CODE_PAGER. The two RESULT codes and
     * EXTRA_FACE_ID describe what this fragment sends to its own parent.
     */
    companion object {
        @JvmStatic
        val REQUEST_CODE_PAGER: Int = 1

        @JvmStatic
        val RESULT_CODE_SUBMIT_EMOJI: Int = 1
        @JvmStatic
        val RESULT_CODE_CANCEL_TUNING: Int = 2

        @JvmStatic
        val EXTRA_FACE_ID = "face_id"

        /**
         * Key for the argument that providePresenter reads back; it holds the same text as
         * EXTRA_FACE_ID.
         */
        private var ARGUMENT_FACE_ID = "face_id"

        /**
         * faceId must not be null, because providePresenter unwraps it with !! and throws
         * otherwise.
         */
        @JvmStatic
        fun newInstance(faceId: String?): EmojiTuningPagerFragment {
            val b = Bundle()
            b.putString(ARGUMENT_FACE_ID, faceId)
            val f = EmojiTuningPagerFragment()
            f.arguments = b
            return f
        }
    }

    private lateinit var viewPager: ViewPager

    @ProvidePresenter
    fun providePresenter(): EmojiTuningPagerMvpPresenter {
        // Seeds the presenter's faceId from the arguments; the context and the arguments must
        // already be set when the library asks for the presenter.
        return EmojiTuningPagerMvpPresenter(context!!, arguments!!.getString(ARGUMENT_FACE_ID)!!)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_emoji_tuning_pager, container, false)

        val viewPagerAdapter = EmojiTuningFragmentPagerAdapter(inflater.context, childFragmentManager)

        viewPager = v.findViewById(R.id.fragment_emoji_tuning_pager_view_pager)
        viewPager.adapter = viewPagerAdapter
        viewPager.addOnPageChangeListener(EmojiTuningFragmentViewPagerOnPageChangeListener(inflater.context, presenter))
        // Opens on the page whose prototype matches the presenter's faceId; getFaceIdPosition
        // gives -1 when no prototype matches.
        viewPager.currentItem = viewPagerAdapter.getFaceIdPosition(presenter.faceId)
        viewPager.pageMargin = resources.getDimensionPixelSize(R.dimen.fragment_emoji_tuning_pager_page_margin)

        // Like sends the current face id to the parent; unlike records a dislike and cancels.
        v.findViewById<View>(R.id.fragment_emoji_tuning_pager_evaluation_button_like)
                .setOnClickListener { presenter.selectSticker() }
        v.findViewById<View>(R.id.fragment_emoji_tuning_pager_evaluation_button_unlike)
                .setOnClickListener { presenter.cancelTuning() }

        return v
    }

    /**
     * Back behaves like the unlike button, so leaving the pager always records a dislike for the
     * face on screen.
     */
    override fun onBackPressed(): Boolean {
        presenter.cancelTuning()

        return true
    }

    override fun submitEmoji(faceId: String) {
        val data = Intent()
        data.putExtra(EXTRA_FACE_ID, faceId)

        // The result goes straight to the parent's onActivityResult under this fragment's
        // parentRequestCode; when there is no parent fragment, it is dropped.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SUBMIT_EMOJI, data)
    }

    override fun cancelTuning() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CANCEL_TUNING, null)
    }

    /**
     * Reads the prototype list and the friendmoji flag from storage once, when the adapter is
     * built in onCreateView.
     */
    private class EmojiTuningFragmentPagerAdapter(context: Context,
                                                  private val fm: FragmentManager) :
            FragmentStatePagerAdapter(fm) {

        private val emojiTuningStorage: EmojiTuningStorage = EmojiTuningStorage.getInstance(context)

        private val prototypes: List<EmojiPrototype> = emojiTuningStorage.prototypesWithEmojis
        private val isFriendmoji: Boolean = emojiTuningStorage.isFriendmoji

        override fun getItem(position: Int): Fragment {
            val f = EmojiTuningFragment.newInstance(prototypes[position].faceId,
                    isFriendmoji)
            // Results from this child come back tagged with REQUEST_CODE_PAGER.
            f.parentRequestCode = REQUEST_CODE_PAGER

            return f
        }

        override fun getCount(): Int {
            return prototypes.size
        }

        /**
         * Linear scan that returns the first matching index, or -1 when nothing matches; face ids
         * [a, b, c] with "c" give 2.
         */
        fun getFaceIdPosition(faceId: String): Int {
            for ((i, p) in prototypes.withIndex()) {
                if (p.faceId == faceId) return i
            }

            return -1
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            // Order matters: every EmojiTuningFragment in the child manager is turned off first
            // and the primary one is turned on after, so reversing the steps would leave the shown
            // page inactive.
            super.setPrimaryItem(container, position, obj)

            // Only the currently shown page stays active
            fm.fragments.filterIsInstance<EmojiTuningFragment>()
                    .forEach { it.setActive(false) }

            if (obj is EmojiTuningFragment) {
                obj.setActive(true)
            }
        }
    }

    /**
     * Keeps its own read of prototypesWithEmojis, so page positions match the adapter's only while
     * storage returns the list in the same order.
     */
    private class EmojiTuningFragmentViewPagerOnPageChangeListener(context: Context,
                                                                   private val presenter: EmojiTuningPagerMvpPresenter) :
            ViewPager.OnPageChangeListener {

        private val prototypes: List<EmojiPrototype> = EmojiTuningStorage.getInstance(context)
                .prototypesWithEmojis

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // A page whose faceId is null leaves the presenter's previous faceId in place.
            prototypes[position].faceId?.let { presenter.faceId = it }
        }
    }
}
