/*
 * Keeps per-face in-memory state for the face constructor, mapping each face id to a mutable list
 * of constructor parts and, separately, to a Bitmap. putConstructorParts must run first. Selecting
 * a color or template replaces the matching part with a copy whose selected index points at the
 * choice, and the getSelected methods read those indices back as maps keyed by material or part
 * name. drop clears both maps and removes the prototype photos directory.
 */
package com.velralia.app

import android.content.Context
import android.graphics.Bitmap
import com.velralia.app.data.Template
import com.velralia.core.data.constructor.ConstructorPart
import com.velralia.core.data.constructor.ConstructorPartColor
import com.velralia.core.data.constructor.ConstructorPartImage
import com.velralia.core.data.constructor.ConstructorPartImageWithColor
import com.velralia.app.utils.PathUtils
import com.velralia.app.utils.deleteRecursivelyQuietly

class FaceConstructorStorage(context: Context) {

    private val context = context.applicationContext

    // FaceId -> MutableList<ConstructorPart>

    private val faceIdToConstructorParts = mutableMapOf<String, MutableList<ConstructorPart>>()

    fun putConstructorParts(faceId: String, constructorParts: List<ConstructorPart>) {
        // Copies the list so later selections replace entries here without changing the caller's
        // list.
        faceIdToConstructorParts[faceId] = constructorParts.toMutableList()
    }

    /**
     * Returns the stored list itself, so it reflects selections made afterwards.
     */
    fun getTabsForFaceId(faceId: String): List<ConstructorPart>? {
        return faceIdToConstructorParts[faceId]
    }

    fun selectColor(faceId: String, tabId: String, color: Int) {
        // An unknown face id gets an empty list that is never stored, so the call changes nothing.
        val constructorParts = faceIdToConstructorParts[faceId] ?: mutableListOf()
        // A missing tab gives index -1, for which getOrNull returns null and no branch runs.
        val i = constructorParts.indexOfFirst { it.id == tabId }

        val targetPart = constructorParts.getOrNull(i)
        if (targetPart is ConstructorPartColor) {
            // The selection is stored as an index, e.g. colors [red, blue] with blue chosen gives
            // 1; a color not in the list gives -1.
            constructorParts[i] = targetPart.copy(
                selectedColor = targetPart.colors.indexOf(color)
            )
        } else if (targetPart is ConstructorPartImageWithColor) {
            val newColor = targetPart.partColor.colors.indexOf(color)
            constructorParts[i] = (constructorParts[i] as ConstructorPartImageWithColor).copy(
                partColor = (constructorParts[i] as ConstructorPartImageWithColor).partColor.copy(selectedColor = newColor)
            )
        }
    }

    fun getSelectedColors(faceId: String): Map<String, Int?> = mutableMapOf<String, Int>().apply {
        // getValue throws NoSuchElementException for a face with no stored parts, unlike the
        // select methods.
        val constructorParts = faceIdToConstructorParts.getValue(faceId)
        constructorParts.forEach {
            if (it is ConstructorPartColor) {
                // Keys are materials, so when two parts share a material the later part's color
                // wins.
                it.selectedColor?.let { color -> put(it.material, color) }
            } else if (it is ConstructorPartImageWithColor) {
                it.partColor.selectedColor?.let { color -> put(it.partColor.material, color) }
            }
        }
    }

    fun selectTemplate(faceId: String, tabId: String, template: Template) {
        val constructorParts = faceIdToConstructorParts[faceId] ?: mutableListOf()
        val i = constructorParts.indexOfFirst { it.id == tabId }

        val targetPart = constructorParts.getOrNull(i)
        if (targetPart is ConstructorPartImage) {
            // Templates are matched by id, and no match stores index -1.
            val newIndex = targetPart.templates.indexOfFirst { it.id == template.id }
            constructorParts[i] = targetPart.copy(selectedIndex = newIndex)
        } else if (targetPart is ConstructorPartImageWithColor) {
            val newIndex = targetPart.partImage.templates.indexOfFirst { it.id == template.id }
            constructorParts[i] = targetPart.copy(
                partImage = targetPart.partImage.copy(selectedIndex = newIndex)
            )
        }
    }

    /**
     * Keyed by part name; as with colors, getValue throws for an unknown face id.
     */
    fun getSelectedTemplate(faceId: String): Map<String, Template?> = mutableMapOf<String, Template>().apply {
        val constructorParts = faceIdToConstructorParts.getValue(faceId)
        constructorParts.forEach {
            if (it is ConstructorPartImage) {
                it.selectedTemplate?.let { template -> put(it.name, template) }
            } else if (it is ConstructorPartImageWithColor) {
                it.partImage.selectedTemplate?.let { template -> put(it.partImage.name, template) }
            }
        }
    }

    /**
     * Bitmaps stay referenced here until drop clears the map.
     */
    private var faceImages = mutableMapOf<String, Bitmap>()

    fun getFaceImage(faceId: String): Bitmap? {
        return faceImages[faceId]
    }

    fun hasFaceImage(faceId: String): Boolean {
        return faceImages.containsKey(faceId)
    }

    fun setFaceImage(faceId: String, bm: Bitmap) {
        faceImages[faceId] = bm
    }

    fun drop() {
        faceImages.clear()
        faceIdToConstructorParts.clear()

        // Besides the in-memory maps, drop also deletes the prototype photos directory on disk.
        val photosDir = PathUtils.getPrototypePhotosDir(context)
        photosDir.deleteRecursivelyQuietly()
    }

}
