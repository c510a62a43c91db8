/*
 * Shows a waiting screen whose text gives the remaining minutes reported by
 * GenerateOverloadMvpPresenter. When the presenter reports the face ready or failed, it builds an
 * Intent with the face id (and error code) and passes it to the parent fragment's
 * onActivityResult. The presenter is built from the fragment's context and is told about resume
 * and pause.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.velralia.app.R
import com.velralia.app.fragments.MirrorFragment

class GenerateOverloadFragment: MirrorFragment(), GenerateOverloadMvpView {

    companion object {
        /**
         * Result codes passed to the parent's onActivityResult so it can tell a ready face from a
         * failed one.
         */
        val RESULT_CODE_FACE_READY = 1
        val RESULT_CODE_FACE_FAILED = 2

        val EXTRA_FACE_ID = "face_id"
        val EXTRA_ERROR_CODE = "error_code"

        @JvmStatic
        fun newInstance() = GenerateOverloadFragment()
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    @InjectPresenter
    lateinit var presenter: GenerateOverloadMvpPresenter

    @ProvidePresenter
    fun providePresenter(): GenerateOverloadMvpPresenter {
        return GenerateOverloadMvpPresenter(requireContext())
    }

    private lateinit var timeTextView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_generate_overload, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // timeTextView is only assigned here, so setRemainingMinutes before onViewCreated would
        // throw UninitializedPropertyAccessException.
        timeTextView = view.findViewById(R.id.fragment_generate_overload_time_text)
    }

    override fun onResume() {
        super.onResume()

        // Resume is forwarded after super and pause before super, so the presenter's two calls
        // fall inside the fragment's resumed period.
        presenter.onResume()
    }

    override fun onPause() {
        presenter.onPause()

        super.onPause()
    }

    override fun setRemainingMinutes(minutes: Long) {
        // One minute or less, including zero or negative values, shows the "soon" text; 5 yields
        // the other string with %time% replaced by "5".
        val text = if (minutes <= 1) {
            getString(R.string.generate_overload_soon)
        } else {
            // The replace is a plain case-sensitive text substitution of the %time% marker, not
            // format-argument handling.
            getString(R.string.generate_overload_it_take).replace(
                "%time%",
                "$minutes", false)
        }

        timeTextView.text = text
    }

    override fun setFaceReady(faceId: String) {
        val data = Intent().apply {
            putExtra(EXTRA_FACE_ID, faceId)
        }

        // parentRequestCode comes from MirrorFragment; with no parent fragment the result is not
        // delivered anywhere.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_FACE_READY, data)
    }

    override fun setFaceFailed(faceId: String, errorCode: String) {
        val data = Intent().apply {
            putExtra(EXTRA_FACE_ID, faceId)
            putExtra(EXTRA_ERROR_CODE, errorCode)
        }

        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_FACE_FAILED, data)
    }
}
