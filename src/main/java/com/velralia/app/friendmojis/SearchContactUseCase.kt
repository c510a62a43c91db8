/*
 * Filters the repository's contacts by the most recent query. combine emits a new list whenever
 * the contacts or the query change.
 */
package com.velralia.app.friendmojis

import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.repository.ContactItemViewDataRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

class SearchContactUseCase(
    repositoryContactItemViewData: ContactItemViewDataRepository
) {

    /**
     * Starts as null, so the full list is emitted as soon as the contacts flow emits.
     */
    private val queryFlow = MutableStateFlow<String?>(null)
    private val contactsFlow = repositoryContactItemViewData.allContactsFlow

    fun searchContact(query: String?) {
        queryFlow.value = query
    }

    private fun searchContactInternal(
        contacts: List<ContactItemViewData>,
        query: String?
    ): List<ContactItemViewData> = when {
        // Null or shorter queries return all contacts, so "an" shows everything while "ann" keeps
        // "Joanna" (case-insensitive). Contacts with a null name are dropped once filtering
        // applies.
        query != null && query.length >= 3 -> contacts
            .filter { it.name?.contains(query, ignoreCase = true) == true }
        else -> contacts
    }

    val searchedContactsFlow: Flow<List<ContactItemViewData>> =
        combine(contactsFlow, queryFlow, ::searchContactInternal)
}
