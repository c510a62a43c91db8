/*
 * Filters the repository's stream of contacts by a text query. combine emits a recomputed list
 * whenever either the contact list or the query set by searchContact changes.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.repository.ContactItemViewDataRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

class SearchContactUseCase(
    repositoryContactItemViewData: ContactItemViewDataRepository
) {
    /**
     * Starting at null means the full list is emitted as soon as the contacts arrive.
     */
    private val queryFlow = MutableStateFlow<String?>(null)
    private val contactsFlow = repositoryContactItemViewData.getAllContactsFlow()

    val searchedContactsFlow: Flow<List<ContactItemViewData>> =
        contactsFlow.combine(queryFlow, ::searchContactInternal)

    private fun searchContactInternal(contacts: List<ContactItemViewData>, query: String?): List<ContactItemViewData> {
        // Queries under three characters return everything; for example, "Al" returns all
        // contacts. "Ali" keeps the names containing it, ignoring case, and contacts with a null
        // name are dropped.
        return if (query == null || query.length < 3) {
            contacts
        } else {
            contacts.filter { it.name?.contains(other = query, ignoreCase = true) ?: false }
        }
    }

    fun searchContact(query: String?) {
        queryFlow.value = query
    }
}
