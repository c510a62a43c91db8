/*
 * Builds a page of two lists for one emotion constructor part: a horizontal strip of faces and a
 * grid of emotion stickers. Each public constructor runs the shared setup in constructor(), which
 * inflates the layout and wires both RecyclerViews to their adapters. The face adapter is created
 * here, while the emotion adapter comes from the closest DI container. Both listener properties
 * and setData forward straight to the adapters, so the view keeps no selection state of its own.
 */
package com.velralia.app.stickerconstructor

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

import org.kodein.di.instance
import org.kodein.di.android.closestDI

class StickerConstructorEmotionPageView: FrameLayout {

    constructor(context: Context): super(context) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        constructor()
    }

    private val di by closestDI()

    private val adapterFaces = StickerConstructorFaceAdapter()
    /**
     * Resolved lazily from the DI container on first access, which happens when constructor()
     * assigns it to the grid.
     */
    private val adapterEmotions: StickerConstructorEmotionAdapter by di.instance()

    private lateinit var recyclerViewFaces: RecyclerView
    private lateinit var recyclerViewEmotions: RecyclerView

    /**
     * Runs after the property initializers of whichever constructor called it, so di and
     * adapterFaces already exist here.
     */
    private fun constructor() {
        inflate(context, R.layout.view_sticker_constructor_emotion_page, this)

        // Column count for the emotion grid, computed from the context.
        val emotionSpanCount = ConstructorItemsSizeUtils.calculateStickerItemSpanCount(context, false)

        recyclerViewFaces = findViewById(R.id.view_sticker_constructor_emotion_page_faces)
        recyclerViewFaces.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerViewFaces.addItemDecoration(StickerConstructorFaceAdapter.FaceViewItemDecoration(context))
        recyclerViewFaces.adapter = adapterFaces

        recyclerViewEmotions = findViewById(R.id.view_sticker_constructor_emotion_page_emotions)
        recyclerViewEmotions.layoutManager = GridLayoutManager(context, emotionSpanCount)
        recyclerViewEmotions.addItemDecoration(StickerConstructorEmotionAdapter.EmotionItemDecoration(context))
        recyclerViewEmotions.adapter = adapterEmotions
    }

    /**
     * Stored on the emotion adapter, not here; setting it replaces any listener the adapter
     * already had.
     */
    var listenerOnEmotionChanged: ((item: Sticker, position: Int) -> Unit)?
        get() = adapterEmotions.listenerOnEmotionSelected
        set(value) { adapterEmotions.listenerOnEmotionSelected = value }

    var listenerOnFaceChanged: ((item: Face, position: Int) -> Unit)?
        get() = adapterFaces.listenerOnFaceSelected
        set(value) { adapterFaces.listenerOnFaceSelected = value }

    /**
     * The same part feeds both lists; the face adapter takes its faces and selected face index
     * from it.
     */
    fun setData(constructorPart: StickerConstructorPart.StickerConstructorPartEmotion) {
        adapterEmotions.setData(constructorPart)
        adapterFaces.setData(constructorPart)
    }

}
