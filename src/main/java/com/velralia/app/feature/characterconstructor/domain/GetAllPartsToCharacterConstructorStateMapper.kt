/*
 * Turns a parts response and the remote-config category layout into a CharacterConstructorState,
 * built once inside the constructor. The init block walks the config's HEAD and CLOTHES categories
 * in config order and matches each config id against the response tabs. Each match goes to a
 * per-tab mapper that builds the template and color lists and records which items are preselected.
 * Categories, subcategories and items get positional indices counted only over entries that
 * survive, so skipped config entries leave no gaps. The preselected template and color indices
 * from both sections are merged into two maps carried by the final state.
 */
package com.velralia.app.feature.characterconstructor.domain

import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryIndex
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryItemIndex
import com.velralia.core.data.Face
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.network.response.GetAllPartsResponse

/**
 * Mapper from [GetAllPartsResponse] to [CharacterConstructor.CharacterConstructorState].
 *
 * Uses order of categories from [RemoteConfigRepository.CharacterConstructorCategory]
 */
class GetAllPartsToCharacterConstructorStateMapper(
    face: Face,
    faceFirst: Face,
    previewSession: String,
    isRandomFace: Boolean,
    categoriesStructure: List<RemoteConfigRepository.CharacterConstructorCategory>,
    responseParts: GetAllPartsResponse,
    private val stylePaidParts: RemoteConfigRepository.PaidFaceParts.StylePaidParts,
) {
    /**
     * Declared above the init block so it already exists when init writes to it, since Kotlin runs
     * property initializers and init blocks in source order. Only Face and Clothes entries are
     * ever written, and either can be missing.
     */
    private val characterData = mutableMapOf<CharacterSection, CharacterConstructor.SectionData>()

    /**
     * Assigned exactly once at the end of init, so reading it later does no further mapping.
     */
    val state: CharacterConstructor.CharacterConstructorState

    init {
        // May be null; the face mapper then builds no color lists at all, so a face tab with only
        // a material maps to nothing.
        val colorIconUrl = responseParts.colorIconUrl
        // The style object goes into the state as faceStyle, and its value is passed to every face
        // color built as a Url entry.
        val style = responseParts.faceStyle

        // Both maps collect entries from the face and clothes sections, keyed by subcategory index
        // with the selected item's index as value.
        val selectedTemplates = mutableMapOf<SubcategoryIndex, SubcategoryItemIndex>()
        val selectedColors = mutableMapOf<SubcategoryIndex, SubcategoryItemIndex>()

        // Only the children of the HEAD category are used. If the config has no HEAD, HEAD has no
        // children, or the response has no tabs, the face section is left out of the state.
        val faceStructure = categoriesStructure.find { it.id == CharacterConstructorCategoryId.HEAD.id }?.children
        if (!faceStructure.isNullOrEmpty() && responseParts.tabs.isNotEmpty()) {
            val sectionDataWithSelectedItems = createFaceSectionDataWithSelectedItems(
                categoriesStructure = faceStructure,
                responseParts = responseParts.tabs,
                colorIconUrl = colorIconUrl,
                style = style.value,
            )
            characterData[CharacterSection.Face] = sectionDataWithSelectedItems.sectionData
            // Face and clothes selections are merged into the same maps; every key embeds a
            // CategoryIndex built with its own CharacterSection.
            selectedTemplates += sectionDataWithSelectedItems.selectedTemplates
            selectedColors += sectionDataWithSelectedItems.selectedColors
        }

        // The response groups clothes tabs in a map keyed by category id, so both the config
        // children and that map must be non-empty for a Clothes section to exist.
        val clothesStructure = categoriesStructure.find { it.id == CharacterConstructorCategoryId.CLOTHES.id }?.children
        val clothes = responseParts.clothes
        if (!clothesStructure.isNullOrEmpty() && !clothes.isNullOrEmpty()) {
            val sectionDataWithSelectedItems = createClothesSectionDataWithSelectedItems(
                categoriesStructure = clothesStructure,
                responseParts = clothes,
            )
            characterData[CharacterSection.Clothes] = sectionDataWithSelectedItems.sectionData
            selectedTemplates += sectionDataWithSelectedItems.selectedTemplates
            selectedColors += sectionDataWithSelectedItems.selectedColors
        }

        // facePrevious receives faceFirst; the other constructor inputs pass through unchanged.
        state = CharacterConstructor.CharacterConstructorState(
            face = face,
            faceStyle = style,
            facePrevious = faceFirst,
            previewSessionId = previewSession,
            isFaceRandom = isRandomFace,
            sectionData = characterData,
            selectedSubcategoryTemplates = selectedTemplates,
            selectedSubcategoryColors = selectedColors,
        )
    }

    /**
     * Pairs one section's data with the selections found while building it, so init can store the
     * section and merge the selections.
     */
    private data class SectionDataWithSelectedItems(
        val sectionData: CharacterConstructor.SectionData,
        val selectedTemplates: Map<SubcategoryIndex, SubcategoryItemIndex>,
        val selectedColors: Map<SubcategoryIndex, SubcategoryItemIndex>,
    )

    /**
     * Walks clothes categories in config order. A category is dropped when the response has no
     * tabs for its id, when its config has no children, when none of its tabs has a name or
     * material, or when none of its subcategories maps. Example: config categories [tops, shoes,
     * hats] with no response entry for shoes gives tops index 0 and hats index 1.
     */
    private fun createClothesSectionDataWithSelectedItems(
        categoriesStructure: List<RemoteConfigRepository.CharacterConstructorCategory>,
        responseParts: Map<String, List<GetAllPartsResponse.Tab>>
    ): SectionDataWithSelectedItems {
        val sectionCategories = mutableListOf<CharacterConstructor.SectionCategory>()
        val selectedTemplates = mutableMapOf<SubcategoryIndex, SubcategoryItemIndex>()
        val selectedColors = mutableMapOf<SubcategoryIndex, SubcategoryItemIndex>()
        var categoryIndex = 0
        for (category in categoriesStructure) {
            val subcategoriesInResponse = responseParts[category.id]
            if (subcategoriesInResponse.isNullOrEmpty()) {
                continue
            }
            val subcategoryStructure = category.children
            val compositeCategoryIndex =
                CharacterConstructor.CategoryIndex(CharacterSection.Clothes, categoryIndex)
            if (subcategoryStructure.isNullOrEmpty()) {
                continue
            }
            // Tabs are keyed by name, falling back to material when name is null. Tabs with
            // neither are dropped, and a later tab with the same key replaces an earlier one.
            val subcategoryInResponseMap = buildMap {
                subcategoriesInResponse.forEach { subcategory ->
                    val id = subcategory.name ?: subcategory.material
                    if (id != null) {
                        put(id, subcategory)
                    }
                }
            }
            if (subcategoryInResponseMap.isEmpty()) {
                continue
            }
            val subcategories = mutableListOf<CharacterConstructor.SectionSubcategory>()
            var subcategoryIndex = 0
            for (subcategory in subcategoryStructure) {
                // Subcategory order follows the config, not the response; config children with no
                // matching tab are skipped without using up an index.
                val subcategoryInResponse = subcategoryInResponseMap[subcategory.id] ?: continue
                val mapped = mapClothesTabToSectionSubcategoryWithSelectedItems(
                    compositeCategoryIndex = compositeCategoryIndex,
                    subcategoryIndex = subcategoryIndex,
                    categoryId = category.id,
                    subcategoryInResponse = subcategoryInResponse,
                ) ?: continue
                val compositeSubcategoryIndex = SubcategoryIndex(compositeCategoryIndex, subcategoryIndex)
                mapped.selectedTemplateIndex?.let {
                    selectedTemplates[compositeSubcategoryIndex] = it
                }
                mapped.selectedColorIndex?.let {
                    selectedColors[compositeSubcategoryIndex] = it
                }
                subcategories.add(mapped.sectionSubcategory)
                // Advanced only after a subcategory is added, so indices stay dense and match the
                // index already stored inside each mapped subcategory.
                subcategoryIndex++
            }
            if (subcategories.isEmpty()) {
                continue
            }
            sectionCategories.add(
                CharacterConstructor.SectionCategory(
                    index = compositeCategoryIndex,
                    id = category.id,
                    subcategories = subcategories,
                )
            )
            // Reached only after a category is added, because every skip path above continues
            // first.
            categoryIndex++
        }

        return SectionDataWithSelectedItems(
            sectionData = CharacterConstructor.SectionData(sectionCategories),
            selectedTemplates = selectedTemplates,
            selectedColors = selectedColors,
        )
    }

    /**
     * All face tabs arrive in one flat list, so a single lookup map is built once and every config
     * id, whether a category or a child, is resolved against it. A category with null children
     * stands for one tab whose name or material equals the category id and sits at subcategory
     * index 0. A category with an empty but non-null children list takes the else branch, maps
     * nothing and is dropped.
     */
    private fun createFaceSectionDataWithSelectedItems(
        categoriesStructure: List<RemoteConfigRepository.CharacterConstructorCategory>,
        responseParts: List<GetAllPartsResponse.Tab>,
        colorIconUrl: String?,
        style: String,
    ): SectionDataWithSelectedItems {
        val sectionCategories = mutableListOf<CharacterConstructor.SectionCategory>()

        val subcategoryInResponseMap = buildMap {
            responseParts.forEach { subcategory ->
                val id = subcategory.name ?: subcategory.material
                if (id != null) {
                    put(id, subcategory)
                }
            }
        }

        val selectedTemplates = mutableMapOf<SubcategoryIndex, SubcategoryItemIndex>()
        val selectedColors = mutableMapOf<SubcategoryIndex, SubcategoryItemIndex>()
        var categoryIndex = 0
        for (category in categoriesStructure) {
            val subcategoryStructure = category.children
            val compositeCategoryIndex =
                CharacterConstructor.CategoryIndex(CharacterSection.Face, categoryIndex)
            if (subcategoryStructure == null) {
                val compositeSubcategoryIndex = SubcategoryIndex(compositeCategoryIndex, 0)
                // When the tab is missing or maps to nothing, the whole category is skipped and
                // categoryIndex does not advance.
                val mapped = mapFaceTabToSectionSubcategoryWithSelectedItems(
                    compositeSubcategoryIndex = compositeSubcategoryIndex,
                    subcategoryInResponse = subcategoryInResponseMap[category.id],
                    colorIconUrl = colorIconUrl,
                    style = style,
                ) ?: continue
                mapped.selectedTemplateIndex?.let {
                    selectedTemplates[compositeSubcategoryIndex] = it
                }
                mapped.selectedColorIndex?.let {
                    selectedColors[compositeSubcategoryIndex] = it
                }
                sectionCategories.add(
                    CharacterConstructor.SectionCategory(
                        index = compositeCategoryIndex,
                        id = category.id,
                        subcategories = listOf(mapped.sectionSubcategory),
                    )
                )
            } else {
                val subcategories = mutableListOf<CharacterConstructor.SectionSubcategory>()
                var subcategoryIndex = 0
                for (subcategory in subcategoryStructure) {
                    // The index is built before mapping, but subcategoryIndex only moves forward
                    // on success, so a failed child's index is reused by the next child.
                    val compositeSubcategoryIndex = SubcategoryIndex(compositeCategoryIndex, subcategoryIndex)
                    val mapped = mapFaceTabToSectionSubcategoryWithSelectedItems(
                        compositeSubcategoryIndex = compositeSubcategoryIndex,
                        subcategoryInResponse = subcategoryInResponseMap[subcategory.id],
                        colorIconUrl = colorIconUrl,
                        style = style,
                    ) ?: continue
                    mapped.selectedTemplateIndex?.let {
                        selectedTemplates[compositeSubcategoryIndex] = it
                    }
                    mapped.selectedColorIndex?.let {
                        selectedColors[compositeSubcategoryIndex] = it
                    }
                    subcategories.add(mapped.sectionSubcategory)
                    subcategoryIndex++
                }
                if (subcategories.isEmpty()) {
                    continue
                }
                sectionCategories.add(
                    CharacterConstructor.SectionCategory(
                        index = compositeCategoryIndex,
                        id = category.id,
                        subcategories = subcategories,
                    )
                )
            }
            // Both skip paths continue before this line, so the face category indices are dense as
            // well.
            categoryIndex++
        }

        return SectionDataWithSelectedItems(
            sectionData = CharacterConstructor.SectionData(sectionCategories),
            selectedTemplates = selectedTemplates,
            selectedColors = selectedColors
        )
    }

    /**
     * Result for one tab; either index is null when no item is marked selected or when that half
     * of the subcategory was not built.
     */
    private data class SectionSubcategoryWithSelectedItems(
        val sectionSubcategory: CharacterConstructor.SectionSubcategory,
        val selectedTemplateIndex: SubcategoryItemIndex?,
        val selectedColorIndex: SubcategoryItemIndex?,
    )

    /**
     * Builds one clothes subcategory from a tab: a non-null name yields a Templates list, a
     * non-null material yields a Colors list, both together become TemplatesAndColors under the
     * template id, and neither returns null so the caller skips the tab.
     */
    private fun mapClothesTabToSectionSubcategoryWithSelectedItems(
        compositeCategoryIndex: CharacterConstructor.CategoryIndex,
        subcategoryIndex: Int,
        categoryId: String,
        subcategoryInResponse: GetAllPartsResponse.Tab,
    ): SectionSubcategoryWithSelectedItems? {
        var result: SectionSubcategoryWithSelectedItems? = null

        /**
         * Paid template ids are looked up under the key categoryId.name, for example "tops.shirt"
         * for category tops and tab name shirt; a missing key means no template is marked paid.
         */
        val paidIds = stylePaidParts.clothes[categoryId + "." + subcategoryInResponse.name] ?: emptySet()

        val compositeSubcategoryIndex = SubcategoryIndex(compositeCategoryIndex, subcategoryIndex)
        var selectedTemplateIndex: SubcategoryItemIndex? = null
        var selectedTemplates: CharacterConstructor.SectionSubcategory.Templates? = null
        val templateName = subcategoryInResponse.name
        if (templateName != null) {
            val templates = mutableListOf<CharacterConstructor.CharacterPartTemplate>()
            // The item index is the template's position in the response list. If several templates
            // are flagged selected, the last one wins.
            subcategoryInResponse.templates.forEachIndexed { templateIndex, template ->
                val compositeItemIndex = SubcategoryItemIndex(compositeSubcategoryIndex, templateIndex)
                templates.add(
                    CharacterConstructor.CharacterPartTemplate(
                        index = compositeItemIndex,
                        id = template.id,
                        previewUrl = template.url,
                        isPaid = paidIds.contains(template.id),
                    )
                )
                if (template.selected == true) {
                    selectedTemplateIndex = compositeItemIndex
                }
            }
            selectedTemplates = CharacterConstructor.SectionSubcategory.Templates(
                index = compositeSubcategoryIndex,
                id = templateName,
                displayName = templateName,
                templates = templates
            )
        }

        var selectedColorIndex: SubcategoryItemIndex? = null
        var selectedColors: CharacterConstructor.SectionSubcategory.Colors? = null
        val colorName = subcategoryInResponse.material
        if (colorName != null) {
            val colors = mutableListOf<CharacterConstructor.CharacterPartColor>()
            // Clothes colors always come from colorsAdvanced as Raw fills. An empty colorsAdvanced
            // still yields a Colors subcategory, just with no entries.
            subcategoryInResponse.colorsAdvanced.forEachIndexed { index, color ->
                val compositeColorIndex = SubcategoryItemIndex(compositeSubcategoryIndex, index)
                colors.add(
                    CharacterConstructor.CharacterPartColor.Raw(
                        index = compositeColorIndex,
                        id = color.id,
                        fill = color.color,
                    )
                )
                // Selection matches the tab's selectedColor against each color id; a null
                // selectedColor never selects anything.
                if (subcategoryInResponse.selectedColor != null && subcategoryInResponse.selectedColor == color.id) {
                    selectedColorIndex = compositeColorIndex
                }
            }
            selectedColors = CharacterConstructor.SectionSubcategory.Colors(
                index = compositeSubcategoryIndex,
                id = colorName,
                displayName = colorName,
                colors = colors
            )
        }

        /**
         * Example: a tab with name shirt and material fabric becomes TemplatesAndColors with id
         * shirt, and both halves share compositeSubcategoryIndex.
         */
        val sectionSubcategory = if (selectedTemplates != null && selectedColors != null) {
            CharacterConstructor.SectionSubcategory.TemplatesAndColors(
                index = compositeSubcategoryIndex,
                id = selectedTemplates.id,
                templates = selectedTemplates,
                colors = selectedColors,
            )
        } else if (selectedTemplates != null) {
            selectedTemplates
        } else if (selectedColors != null) {
            selectedColors
        } else {
            null
        }
        if (sectionSubcategory != null) {
            result = SectionSubcategoryWithSelectedItems(
                sectionSubcategory = sectionSubcategory,
                selectedTemplateIndex = selectedTemplateIndex,
                selectedColorIndex = selectedColorIndex,
            )
        }

        return result
    }

    /**
     * Face counterpart of the clothes mapper. It differs in three ways: a missing tab returns
     * null, paid ids are keyed by tab name alone, and colors are built only when both colorIconUrl
     * and material are present.
     */
    private fun mapFaceTabToSectionSubcategoryWithSelectedItems(
        compositeSubcategoryIndex: SubcategoryIndex,
        subcategoryInResponse: GetAllPartsResponse.Tab?,
        colorIconUrl: String?,
        style: String,
    ): SectionSubcategoryWithSelectedItems? {
        var result: SectionSubcategoryWithSelectedItems? = null
        if (subcategoryInResponse == null) {
            return result
        }

        // Unlike clothes, the paid-id key carries no category prefix, so face tabs are matched by
        // tab name only.
        val paidIds = stylePaidParts.face[subcategoryInResponse.name] ?: emptySet()

        var selectedTemplateIndex: SubcategoryItemIndex? = null
        var selectedTemplates: CharacterConstructor.SectionSubcategory.Templates? = null
        val templateName = subcategoryInResponse.name
        if (templateName != null) {
            val templates = mutableListOf<CharacterConstructor.CharacterPartTemplate>()
            subcategoryInResponse.templates.forEachIndexed { templateIndex, template ->
                val compositeItemIndex = SubcategoryItemIndex(compositeSubcategoryIndex, templateIndex)
                templates.add(
                    CharacterConstructor.CharacterPartTemplate(
                        index = compositeItemIndex,
                        id = template.id,
                        previewUrl = template.url,
                        isPaid = paidIds.contains(template.id),
                    )
                )
                if (template.selected == true) {
                    selectedTemplateIndex = compositeItemIndex
                }
            }
            selectedTemplates = CharacterConstructor.SectionSubcategory.Templates(
                index = compositeSubcategoryIndex,
                id = templateName,
                displayName = templateName,
                templates = templates,
            )
        }

        var selectedColorIndex: SubcategoryItemIndex? = null
        var selectedColors: CharacterConstructor.SectionSubcategory.Colors? = null
        val colorName = subcategoryInResponse.material
        // Without colorIconUrl no Colors list is built, even when the tab carries material and
        // color data.
        if (colorIconUrl != null && colorName != null) {
            val colors = mutableListOf<CharacterConstructor.CharacterPartColor>()
            // colorsAdvanced takes precedence: when it is non-empty its entries become Raw fills
            // and the plain colors list is ignored.
            if (subcategoryInResponse.colorsAdvanced.isNotEmpty()) {
                subcategoryInResponse.colorsAdvanced.forEachIndexed { index, color ->
                    val compositeColorIndex = SubcategoryItemIndex(compositeSubcategoryIndex, index)
                    colors.add(
                        CharacterConstructor.CharacterPartColor.Raw(
                            index = compositeColorIndex,
                            id = color.id,
                            fill = color.color,
                        )
                    )
                    if (subcategoryInResponse.selectedColor != null && subcategoryInResponse.selectedColor == color.id) {
                        selectedColorIndex = compositeColorIndex
                    }
                }
            } else {
                // Otherwise each plain color id becomes a Url entry carrying the icon URL,
                // material, id and face style. Selection here compares selectedColor with the id
                // string itself.
                subcategoryInResponse.colors.forEachIndexed { index, color ->
                    val compositeColorIndex = SubcategoryItemIndex(compositeSubcategoryIndex, index)
                    colors.add(
                        CharacterConstructor.CharacterPartColor.Url(
                            index = compositeColorIndex,
                            iconUrl = colorIconUrl,
                            material = colorName,
                            colorId = color,
                            style = style,
                        )
                    )
                    if (subcategoryInResponse.selectedColor != null && subcategoryInResponse.selectedColor == color) {
                        selectedColorIndex = compositeColorIndex
                    }
                }
            }

            selectedColors = CharacterConstructor.SectionSubcategory.Colors(
                index = compositeSubcategoryIndex,
                id = colorName,
                displayName = colorName,
                colors = colors,
            )
        }

        // Same combination rule as for clothes: both halves give TemplatesAndColors, one half
        // gives that half, and none returns null so the caller skips the tab.
        val sectionSubcategory = if (selectedTemplates != null && selectedColors != null) {
            CharacterConstructor.SectionSubcategory.TemplatesAndColors(
                index = compositeSubcategoryIndex,
                id = selectedTemplates.id,
                templates = selectedTemplates,
                colors = selectedColors,
            )
        } else if (selectedTemplates != null) {
            selectedTemplates
        } else if (selectedColors != null) {
            selectedColors
        } else {
            null
        }
        if (sectionSubcategory != null) {
            result = SectionSubcategoryWithSelectedItems(
                sectionSubcategory = sectionSubcategory,
                selectedTemplateIndex = selectedTemplateIndex,
                selectedColorIndex = selectedColorIndex,
            )
        }

        return result
    }

}
