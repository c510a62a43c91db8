/*
 * Hosts a face picker panel that fades in when created, offering a list of faces plus add face,
 * constructor and close buttons. Every constructor runs setUpView, which inflates the layout,
 * inserts a FabFaceSelectorView and wires the close button to the stored close listener.
 * setFaceAdapter builds an adapter for own or friends' faces, fills it and hands it to the
 * selector. The face click listener reaches only that adapter, so it must be set after
 * setFaceAdapter.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.velralia.app.R
import com.velralia.app.adapters.FabFacesRecyclerViewAdapter
import com.velralia.app.adapters.FabFriendFacesRecyclerViewAdapter
import com.velralia.app.adapters.FabMyselfFacesRecyclerViewAdapter
import com.velralia.app.data.Face

class FabFaceSelectorContainerView: ConstraintLayout {
    constructor(context: Context): super(context) { setUpView() }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) { setUpView() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) { setUpView() }

    private lateinit var viewFaceSelector: FabFaceSelectorView
    private lateinit var viewAddFaceImage: ImageView

    private lateinit var viewConstructorImage: ImageView

    private var listenerOnClose: (() -> Unit)? = null

    // 1: own faces, 2: friends' faces
    private var faceActiveState = 1

    private var facesAdapter: FabFacesRecyclerViewAdapter? = null

    private fun setUpView() {
        inflate(context, R.layout.view_fab_face_selector, this)

        viewFaceSelector = FabFaceSelectorView(context)
        val viewFaceSelectorContainer = findViewById<FrameLayout>(R.id.view_fab_face_selector_face_container)
        viewFaceSelectorContainer.addView(viewFaceSelector)

        viewAddFaceImage = findViewById(R.id.view_fab_face_selector_add_face)

        viewConstructorImage = findViewById(R.id.view_fab_face_selector_constructor)

        findViewById<FrameLayout>(R.id.view_fab_face_selector_close).setOnClickListener {
            listenerOnClose?.invoke()
        }

        // Starting fully transparent lets showWithFadeIn animate alpha to 1 over the platform's
        // medium animation time.
        alpha = 0f
        showWithFadeIn()
    }

    private fun showWithFadeIn() {
        val mediumAnimTime = resources.getInteger(android.R.integer.config_mediumAnimTime)

        animate()
            .setDuration(mediumAnimTime.toLong())
            .alpha(1f)
            .start()
    }

    fun setFaceAdapter(state: Int, faceMyself: Face, faces: List<Face>) {
        faceActiveState = state

        // A new adapter is built on each call. Any state other than 1 or 2 throws
        // IllegalArgumentException and leaves the earlier adapter in place.
        facesAdapter = when (faceActiveState) {
            1 -> FabMyselfFacesRecyclerViewAdapter()
            2 -> FabFriendFacesRecyclerViewAdapter()
            else -> throw IllegalArgumentException("Wrong face active state.")
        }

        facesAdapter?.apply {
            setFaces(faces)
            setActiveFace(faceMyself)

            viewFaceSelector.setAdapter(this)
        }
    }

    fun setOnCloseListener(listener: () -> Unit) {
        listenerOnClose = listener
    }

    /**
     * Overloads View.setOnClickListener with a face callback. It does nothing before
     * setFaceAdapter, and a later setFaceAdapter replaces the adapter without carrying the
     * listener over.
     */
    fun setOnClickListener(l: (Face) -> Unit) {
        facesAdapter?.setOnClickListener(l)
    }

    fun setOnAddFaceClickListener(l: () -> Unit) {
        viewAddFaceImage.setOnClickListener { l() }
    }

    fun setOnConstructorClickListener(l: () -> Unit) {
        viewConstructorImage.setOnClickListener { l() }
    }
}
