/*
 * Converts remote-config string lists into create-screen sections and buttons by matching each
 * string to an enum entry's value. Both lists are built once, in the constructor.
 */
package com.velralia.app.feature.create.data

import com.velralia.app.feature.create.domain.CreateItemButton
import com.velralia.app.feature.create.domain.CreateItemSection
import com.velralia.core.data.repository.RemoteConfigRepository

class CreateItemsRepository(
    repositoryRemoteConfig: RemoteConfigRepository,
) {

    /**
     * Read only at construction, so this instance never sees later remote-config changes.
     */
    val cardItems: List<CreateItemSection> =
        repositoryRemoteConfig.getCreateItems().mapStringsListToCreateItemsSectionsList()

    val buttonItems: List<CreateItemButton> =
        repositoryRemoteConfig.getCreateButtonItems().mapStringsListToCreateItemsButtonsList()

    private fun List<String>.mapStringsListToCreateItemsButtonsList(): List<CreateItemButton> {
        // Strings with no matching value are dropped, while config order and duplicates are kept;
        // if several entries share a value, the first one wins.
        return mapNotNull { itemString -> CreateItemButton.values().firstOrNull { itemCaption -> itemCaption.value == itemString } }
    }

    private fun List<String>.mapStringsListToCreateItemsSectionsList(): List<CreateItemSection> {
        return mapNotNull { itemString -> CreateItemSection.values().firstOrNull { itemCaption -> itemCaption.value == itemString } }
    }
}
