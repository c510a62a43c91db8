/*
 * Hosts a tab strip and a view pager of sticker constructor parts, and hands the parts list and
 * the edit callbacks to a single pager adapter. Any pager scroll or tab selection event asks the
 * owner to hide the keyboard through one shared callback, which must be assigned before the user
 * can swipe or tap a tab. The view paints itself white after wiring its listeners.
 */
package com.velralia.app.stickerconstructor

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.velralia.app.stickerconstructor.databinding.ViewTabsConstructorStickerBinding
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.network.response.CustomEmojisResponse

class StickerConstructorTabsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Declared above the init block so the adapter already exists when init gives it to the pager.
     */
    private val viewPagerAdapter = StickerConstructorPagerAdapter()
    /**
     * Inflating with this view as the parent adds the tab layout and pager as children of this
     * FrameLayout.
     */
    private val binding = ViewTabsConstructorStickerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Calling this before it is assigned throws UninitializedPropertyAccessException, so the owner
     * must set it before any swipe or tab event can happen.
     */
    lateinit var listenerOnHideKeyboardRequest: () -> Unit

    init {
        binding.viewPagerStickerConstructorParts.let {
            it.adapter = viewPagerAdapter

            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    listenerOnHideKeyboardRequest()
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // This fires repeatedly while a page is dragged, so one swipe can request
                    // hiding the keyboard many times.
                    listenerOnHideKeyboardRequest()
                }

                override fun onPageSelected(position: Int) {
                    listenerOnHideKeyboardRequest()
                }
            })
        }

        binding.tabLayoutStickerConstructorParts.let {
            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    listenerOnHideKeyboardRequest()
                }

                // Switching tabs fires this for the old tab and onTabSelected for the new one, so
                // one switch requests hiding twice.
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    listenerOnHideKeyboardRequest()
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                    listenerOnHideKeyboardRequest()
                }
            })
        }

        this.setBackgroundColor(Color.WHITE)
    }

    fun setConstructorParts(constructorParts: List<StickerConstructorPart>) {
        viewPagerAdapter.setConstructorParts(constructorParts)
    }

    fun setListenerEmotionChanged(listener: OnEmotionChangedListener) {
        viewPagerAdapter.setListenerEmotionChanged(listener)
    }

    fun setListenerEditTextClicked(listener: () -> Unit) {
        viewPagerAdapter.setListenerEditTextClicked(listener)
    }

    fun setListenerFaceChanged(listener: OnFaceChangedListener) {
        viewPagerAdapter.setListenerFaceChanged(listener)
    }

    fun setListenerStickerChanged(listenerEmojiChanged: OnEmojiChangedListener) {
        viewPagerAdapter.setListenerStickerChanged(listenerEmojiChanged)
    }

    /**
     * Each callback carries the id of the tab it came from, so one listener can serve several
     * parts.
     */
    interface OnEmotionChangedListener {
        fun onEmotionChanged(tabId: String, emotion: Sticker)
    }

    interface OnFaceChangedListener {
        fun onFaceChanged(tabId: String, face: Face, faceIndex: Int)
    }

    interface OnEmojiChangedListener {
        fun onEmojiChanged(tabId: String, emoji: CustomEmojisResponse.Emoji)
    }
}
