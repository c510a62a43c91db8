// Stand-in for Firebase App Indexing's builders (com.google.firebase:firebase-appindexing), which no
// registry serves. Each builder gathers the properties of one sticker or sticker pack.
package com.google.firebase.appindexing.builders

import com.google.firebase.appindexing.Indexable

/**
 * Builders collect properties in insertion order, and build() copies them. setIsPartOf and
 * setHasSticker build the nested items when called, so later changes to those builders are not
 * included.
 */
object Indexables {
    @JvmStatic
    fun stickerBuilder() = StickerBuilder()

    @JvmStatic
    fun stickerPackBuilder() = StickerPackBuilder()
}

abstract class IndexableBuilder<T : IndexableBuilder<T>> internal constructor(private val type: String) {
    private var url: String? = null
    protected val properties = linkedMapOf<String, Any>()

    @Suppress("UNCHECKED_CAST")
    protected fun put(key: String, value: Any): T = apply { properties[key] = value } as T

    fun setName(name: String): T = put("name", name)

    fun setDescription(description: String): T = put("description", description)

    fun setImage(url: String): T = put("image", url)

    @Suppress("UNCHECKED_CAST")
    fun setUrl(url: String): T = apply { this.url = url } as T

    fun setKeywords(vararg keywords: String): T = put("keywords", keywords.toList())

    fun build(): Indexable = Indexable(type, url, LinkedHashMap(properties))
}

class StickerBuilder internal constructor() : IndexableBuilder<StickerBuilder>("Sticker") {
    fun setIsPartOf(stickerPack: StickerPackBuilder): StickerBuilder = put("isPartOf", stickerPack.build())
}

class StickerPackBuilder internal constructor() : IndexableBuilder<StickerPackBuilder>("StickerPack") {
    fun setHasSticker(vararg stickers: StickerBuilder): StickerPackBuilder = put("hasSticker", stickers.map { it.build() })
}
