/*
 * Takes a result bundle holding a generated Face and passes the face, with the friendmoji flag, to
 * the child fragment under the given tag; the request key is ignored.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import com.velralia.app.feature.friendmoji.CreateContactFaceNavigationFragment
import com.velralia.app.fragments.emojimaker.GenerateFaceNavigationFragment
import com.velralia.core.data.Face

internal class CreateContactFaceResultListener(
    private val fragment: MainNavigationFragment,
    private val tag: String,
    private val isFriendmoji: Boolean,
) : (String, Bundle) -> Unit {

    override fun invoke(requestKey: String, bundleGenerated: Bundle) {
        val face = bundleGenerated.getParcelable<Face>(
            GenerateFaceNavigationFragment.RequestKeyFaceWithStyleArguments.Face.value
        )!!
        // A missing or differently typed fragment yields null, so the face is silently dropped.
        val createContactFaceFragment =
            fragment.childFragmentManager.findFragmentByTag(tag) as? CreateContactFaceNavigationFragment
        createContactFaceFragment?.setGeneratedFaces(face, isFriendmoji)
    }
}
