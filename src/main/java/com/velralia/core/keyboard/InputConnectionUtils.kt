/*
 * Maps the MIME types an editor accepts for committed content to ids for PNG, GIF and WebP,
 * dropping all other types. Content commit counts as supported when at least one id results.
 */
package com.velralia.core.keyboard

import android.content.ClipDescription
import android.view.inputmethod.EditorInfo
import androidx.core.view.inputmethod.EditorInfoCompat

object InputConnectionUtils {
	fun isContentCommitSupported(editorInfo: EditorInfo): Boolean {
		return getSupportedCommitFormats(editorInfo).isNotEmpty()
	}


	// Format ids: 1 = PNG, 2 = GIF, 3 = WebP
	fun getSupportedCommitFormats(editorInfo: EditorInfo): List<Int> {
		val supportedMimeTypeIds = mutableListOf<Int>()
		val mimeTypes = EditorInfoCompat.getContentMimeTypes(editorInfo)

		for (mimeType in mimeTypes) {
			if (ClipDescription.compareMimeTypes(mimeType, "image/png")) {
				supportedMimeTypeIds.add(1)
			} else if (ClipDescription.compareMimeTypes(mimeType, "image/gif")) {
				supportedMimeTypeIds.add(2)
			} else if (ClipDescription.compareMimeTypes(mimeType, "image/webp")) {
				supportedMimeTypeIds.add(3)
			}
		}

		// Repeated MIME entries give repeated ids; sorting puts ids in ascending order, whatever
		// order the editor listed its types in.
		return supportedMimeTypeIds.sorted()
	}
}
