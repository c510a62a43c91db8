/*
 * Builds a white panel that joins a ViewPager2 of sticker-constructor pages to a TabLayout through
 * TabLayoutMediator. Tab titles and tags come from StickerConstructorPagerAdapter. Lists of
 * stickers, faces and emotions and their selected indices are passed straight to that adapter.
 * Clicks inside the pages travel through viewPagerAdapterListener to the public listener. Any page
 * scroll or tab event asks the listener to hide the keyboard.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velralia.app.stickerconstructor.databinding.ViewTabsConstructorStickerBinding
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

class StickerConstructorTabsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    interface Listener : StickerConstructorPagerAdapter.Listener {
        fun onHideKeyboardRequest()
    }

    /**
     * The adapter is created during construction, before anyone can set listener, so this object
     * reads listener at each event instead; events that arrive while listener is null are dropped.
     */
    private val viewPagerAdapterListener: StickerConstructorPagerAdapter.Listener = object : StickerConstructorPagerAdapter.Listener {
        override fun onEditTextClick() {
            listener?.onEditTextClick()
        }

        override fun onStickerClick(stickerIndex: Int) {
            listener?.onStickerClick(stickerIndex)
        }

        override fun onEmotionClick(emotionIndex: Int) {
            listener?.onEmotionClick(emotionIndex)
        }

        override fun onFaceClick(faceIndex: Int) {
            listener?.onFaceClick(faceIndex)
        }
    }
    private val viewPagerAdapter = StickerConstructorPagerAdapter(viewPagerAdapterListener)
    /**
     * Passing this as the parent attaches the inflated layout as children of this
     * ConstraintLayout.
     */
    private val binding = ViewTabsConstructorStickerBinding.inflate(LayoutInflater.from(context), this)
    private val tabLayoutMediator: TabLayoutMediator

    var listener: Listener? = null

    init {
        with (binding.viewPagerStickerConstructorParts) {
            adapter = viewPagerAdapter
            // onPageScrolled fires many times during one drag, so onHideKeyboardRequest can be
            // called repeatedly for a single swipe, and the listener must cope with repeated
            // calls.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    listener?.onHideKeyboardRequest()
                }

                override fun onPageSelected(position: Int) {
                    listener?.onHideKeyboardRequest()
                }

                override fun onPageScrollStateChanged(state: Int) {
                    listener?.onHideKeyboardRequest()
                }
            })
        }

        with (binding.tabLayoutStickerConstructorParts) {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Reselecting a tab does not change the page, yet it still asks for the keyboard
                // to be hidden.
                override fun onTabReselected(tab: TabLayout.Tab) {
                    listener?.onHideKeyboardRequest()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    listener?.onHideKeyboardRequest()
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    listener?.onHideKeyboardRequest()
                }
            })
        }

        setBackgroundColor(Color.WHITE)
        // The first false turns off autoRefresh, so tabs are not rebuilt when the adapter's data
        // changes. The second false turns off smooth scrolling when a tab is clicked.
        tabLayoutMediator = TabLayoutMediator(
            binding.tabLayoutStickerConstructorParts, binding.viewPagerStickerConstructorParts, false, false) { tab, position ->
                tab.text = resources.getString(viewPagerAdapter.getPageTitleResId(position))
                tab.tag = viewPagerAdapter.getPageTag(position)
        }
        // attach must run after the pager's adapter is set above; TabLayoutMediator rejects a
        // ViewPager2 that has no adapter.
        tabLayoutMediator.attach()
    }

    /**
     * These setters keep no state of their own; the adapter decides what the indices mean for each
     * page.
     */
    fun setStickers(stickers: List<Sticker>, selectedStickerIndex: Int) {
        viewPagerAdapter.setStickers(stickers, selectedStickerIndex)
    }

    fun setSelectedStickerIndex(selectedStickerIndex: Int) {
        viewPagerAdapter.setSelectedStickerIndex(selectedStickerIndex)
    }

    fun setFaces(faces: List<Face>, selectedFaceIndex: Int) {
        viewPagerAdapter.setFaces(faces, selectedFaceIndex)
    }

    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        viewPagerAdapter.setSelectedFaceIndex(selectedFaceIndex)
    }

    /**
     * Emotions use the same Sticker type as stickers but go to a separate page through their own
     * adapter method.
     */
    fun setEmotions(emotions: List<Sticker>, selectedEmotionIndex: Int) {
        viewPagerAdapter.setEmotions(emotions, selectedEmotionIndex)
    }

    fun setSelectedEmotionIndex(selectedEmotionIndex: Int) {
        viewPagerAdapter.setSelectedEmotionIndex(selectedEmotionIndex)
    }
}
