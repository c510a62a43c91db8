/*
 * Floating action button that toggles an expanded state on click and reports the new state to a
 * listener. It adapts its visibility, tint and ripple to the current MainTab and to whether a
 * friend face exists. While attached, it subscribes to the face repository's friend-face stream on
 * an io thread and applies each value on the main thread; detaching clears that subscription.
 * changeTab collapses the button and redraws it. A click on the friendmoji tab with no friend face
 * calls the add-face listener instead of toggling.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velralia.app.MainTab
import com.velralia.app.MainTab.TAB_EXPORT_STICKERPACK
import com.velralia.app.MainTab.TAB_FRIENDMOJI
import com.velralia.app.MainTab.TAB_MEMOJI
import com.velralia.app.MainTab.TAB_SHARE_FACE
import com.velralia.app.R
import com.velralia.core.data.repository.FaceRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

/**
 * Hidden on the share-face tab. On the friendmoji tab when no friend face exists, a click asks to
 * add a face instead of toggling.
 */
class MirrorFloatingActionButton : FloatingActionButton, KodeinAware {

    /**
     * Starts on the memoji tab until changeTab is called.
     */
    private var tab: MainTab = TAB_MEMOJI
    /**
     * Stays false until the repository emits or setHasFriendmoji is called, so early clicks on the
     * friendmoji tab go to the add-face listener.
     */
    private var hasFriendmoji = false
    override val kodein by kodein()

    /**
     * Resolved through kodein on first access, which happens in onAttachedToWindow.
     */
    private val repositoryFace: FaceRepository by instance()
    /**
     * clear() in onDetachedFromWindow disposes the subscription but leaves the bag usable for the
     * next attach.
     */
    private val disposeBag = CompositeDisposable()

    constructor(context: Context) : super(context) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        constructor()
    }

    /**
     * Shared setup run by each of the three constructors; the listener reads tab and hasFriendmoji
     * at click time, not when it is installed.
     */
    private fun constructor() {
        setOnClickListener {
            if (tab == TAB_FRIENDMOJI && !hasFriendmoji) {
                listenerOnAddFace?.invoke()
            } else {
                toggle()
            }
        }
    }

    /**
     * Each attach starts a fresh subscription, and each emitted value redraws the button through
     * setHasFriendmoji.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Errors from the repository are ignored
        disposeBag += repositoryFace.hasFaceFriendObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { setHasFriendmoji(it) },
                { }
            )
    }

    /**
     * Clears before super, so later emissions no longer reach setHasFriendmoji once the view has
     * left the window.
     */
    override fun onDetachedFromWindow() {
        disposeBag.clear()
        super.onDetachedFromWindow()
    }

    fun setHasFriendmoji(hasFriendmoji: Boolean) {
        this.hasFriendmoji = hasFriendmoji
        updateFabView()
    }

    /**
     * Collapsing here does not notify listenerOnClick, unlike a click-driven toggle.
     */
    fun changeTab(tab: MainTab) {
        this.tab = tab
        collapse()
        updateFabView()
    }

    private fun updateFabView() {
        // Shown on friendmoji without a friend face too, where a click asks to add a face.
        visibility = if (tab == TAB_SHARE_FACE) {
            View.GONE
        } else {
            View.VISIBLE
        }

        val iconResId = getIconResId()
        setIcon(iconResId)
        // Example: TAB_EXPORT_STICKERPACK tints with toolbar_whatsapp_background; tabs not listed,
        // such as TAB_SHARE_FACE, fall back to white even though the button is then gone.
        val color = when (tab) {
            TAB_MEMOJI -> R.color.toolbar_background
            TAB_FRIENDMOJI -> R.color.toolbar_friendmoji_background
            TAB_EXPORT_STICKERPACK -> R.color.toolbar_whatsapp_background
            else -> android.R.color.white
        }
        setColor(color)
        // The light ripple marks the add-face case, meaning the friendmoji tab with no friend
        // face; every other state uses the dark ripple.
        val rippleColorResId = if (!hasFriendmoji && tab == TAB_FRIENDMOJI) {
            R.color.ripple_light
        } else {
            R.color.ripple_dark
        }
        rippleColor = ContextCompat.getColor(context, rippleColorResId)
    }

    /**
     * Returns the same drawable for every tab and state.
     */
    @DrawableRes
    private fun getIconResId(): Int = R.drawable.ic_fab_memoji

    private fun setIcon(@DrawableRes resourceId: Int) {
        setImageDrawable(ContextCompat.getDrawable(context, resourceId))
    }

    private fun setColor(@ColorRes colorResId: Int) {
        backgroundTintList = ContextCompat.getColorStateList(context, colorResId)
    }

    /**
     * isExpanded is read after the flip, so the listener gets the new state: true after expanding,
     * false after collapsing.
     */
    private fun toggle() {
        if (isExpanded) {
            collapse()
        } else {
            expand()
        }
        listenerOnClick?.invoke(isExpanded)
    }

    private fun expand() {
        if (!isExpanded) {
            isExpanded = true
        }
    }

    /**
     * Public so callers can close the button; it does nothing when already collapsed and never
     * calls the click listener.
     */
    fun collapse() {
        if (isExpanded) {
            isExpanded = false
        }
    }

    /**
     * Only one add-face listener is kept, and setting another replaces it; with none set, a
     * qualifying click does nothing.
     */
    private var listenerOnAddFace: (() -> Unit)? = null

    fun setOnAddFaceClickListener(listener: () -> Unit) {
        listenerOnAddFace = listener
    }

    /**
     * Receives the expanded state after each click-driven toggle; a later setOnFabClickListener
     * call replaces it.
     */
    private var listenerOnClick: ((Boolean) -> Unit)? = null

    fun setOnFabClickListener(l: (Boolean) -> Unit) {
        listenerOnClick = l
    }

}
