/*
 * A FrameLayout that shows one sticker loaded through Glide, with a selection overlay and a lock
 * badge. Every constructor inflates the layout and sets a themed touch background. setSticker then
 * starts a request whose listeners keep isLoaded and loadedSticker in line with the outcome and
 * clear the thumbnail image once the request ends. onMeasure can reuse one dimension's spec for
 * both dimensions to make the view square. The lock badge takes its icon from a remote config
 * repository injected through Kodein.
 */
package com.velralia.app.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import co.touchlab.kermit.Logger
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.kermit.e
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class StickerView : FrameLayout, DIAware {

    override val di: DI by closestDI()

    private val repositoryRemoteConfig: RemoteConfigRepository by instance()

    private lateinit var imageView: ImageView
    private lateinit var imageViewThumbnail: ImageView
    private lateinit var layoutSelected: FrameLayout
    /**
     * Resolved on first use, which only happens after initView has inflated the layout that
     * contains it.
     */
    private val lockView: StickerLockView by lazy { findViewById(R.id.lockView) }

    /**
     * One holder supplies both the placeholder drawable and a listener, and both are attached to
     * every request.
     */
    private val placeholderHolder: IndeterminateCircularProgressDrawableHolder =
        IndeterminateCircularProgressDrawableHolder(
            context, R.color.emoji_loading_placeholder_spinner
        )

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    enum class ForceSquareMode {
        BY_WIDTH, BY_HEIGHT, DISABLED
    }

    private val log = Logger.withTag("StickerView")

    /**
     * Only the programmatic constructor sets this, so views inflated from XML always measure
     * without forcing a square.
     */
    private var forceSquare: ForceSquareMode = ForceSquareMode.DISABLED

    constructor(context: Context, forceSquare: ForceSquareMode = ForceSquareMode.DISABLED) : super(context) {
        this.forceSquare = forceSquare
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context)
            .inflate(R.layout.view_sticker, this, true)

        imageView = findViewById(R.id.imageview_avatar)
        imageViewThumbnail = findViewById(R.id.imageViewThumbnail)
        layoutSelected = findViewById(R.id.layoutSelected)

        setBackgroundResource()
    }

    /**
     * Resolves the theme attribute to a resource id and recycles the TypedArray after reading it.
     * If the theme lacks the attribute, getResourceId returns 0, and setting resource 0 leaves the
     * view with no background.
     */
    private fun setBackgroundResource() {
        val attrs = intArrayOf(R.attr.selectableItemBackground)
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs)
        val backgroundResource = typedArray.getResourceId(0, 0)
        this.setBackgroundResource(backgroundResource)
        typedArray.recycle()
    }

    private var loadedSticker: Sticker? = null

    var isLoaded: Boolean = false
        private set

    /**
     * BY_WIDTH passes the width spec as the height too, so an EXACTLY 120px width yields a 120x120
     * view. BY_HEIGHT does the same from the height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when (forceSquare) {
            ForceSquareMode.BY_WIDTH -> {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec)
            }
            ForceSquareMode.BY_HEIGHT -> {
                super.onMeasure(heightMeasureSpec, heightMeasureSpec)
            }
            ForceSquareMode.DISABLED -> {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    fun setSticker(sticker: Sticker?, size: Int? = null, shouldSetCenterCrop: Boolean = false) {

        // State is reset before loading, so isLoaded stays false until the new request's listener
        // reports success.
        isLoaded = false
        loadedSticker = null

        if (sticker == null) {
            removeSticker()
            return
        }

        val packageName = context.packageName

        // Animated stickers cache only the source data, while static ones also cache the
        // transformed result.
        val diskCacheStrategy = if (sticker.emoji.isAnimated) {
            DiskCacheStrategy.DATA
        } else {
            DiskCacheStrategy.ALL
        }

        val requestBuilder = Glide.with(this).load(sticker)
            .diskCacheStrategy(diskCacheStrategy)
            .placeholder(placeholderHolder.getDrawable())
            .addListener(placeholderHolder.createListener())
            .addListener(object : RequestListener<Drawable> {
                // Returning false here and in onResourceReady lets Glide carry on with its normal
                // handling of the target.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    isLoaded = false
                    loadedSticker = null
                    Glide.with(this@StickerView).clear(imageViewThumbnail)
                    // Load errors are logged only in the development build
                    if (e != null && packageName == "com.velralia.app.development") {
                        log.e(e)
                    }
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    isLoaded = true
                    loadedSticker = sticker
                    Glide.with(this@StickerView).clear(imageViewThumbnail)
                    return false
                }
            })

        // Scaling and the size override apply only to static stickers. Animated ones are loaded
        // without either.
        if (!sticker.emoji.isAnimated) {
            when {
                shouldSetCenterCrop -> requestBuilder.centerCrop()
                else -> requestBuilder.fitCenter()
            }
        }

        if (!sticker.emoji.isAnimated) {
            if (size != null) {
                // A single argument sets both width and height to the same value, for example 64
                // requests a 64x64 image.
                requestBuilder.override(size)
            }
        }

        requestBuilder.into(imageView)
    }

    /**
     * Clearing cancels any request still loading into imageView before the drawable is removed.
     */
    private fun removeSticker() {
        Glide.with(this).clear(imageView)
        imageView.setImageDrawable(null)
        isLoaded = false
        loadedSticker = null
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // GONE rather than INVISIBLE, so the overlay takes no space when the view is not selected.
        layoutSelected.visibility = if (selected) View.VISIBLE else View.GONE
    }

    fun setIsLocked(isLocked: Boolean, isKeyboard: Boolean = false, isKeyboardBig: Boolean = false) {
        // The icon is read from remote config each time the badge is shown. The keyboard flags are
        // passed straight through to the lock view.
        if (isLocked) {
            lockView.setIsLocked(
                isKeyboard,
                isKeyboardBig,
                repositoryRemoteConfig.getMonetizationIcon()
            )
            lockView.visibility = View.VISIBLE
        } else {
            lockView.visibility = View.GONE
        }
    }

}
