/*
 * Mirrors the device address book into a Room table of scored contacts and keeps a few aggregate
 * counts up to date. Callers request a refresh through refresh(), which posts an event to a shared
 * flow. A collector started at construction runs refreshInternal on a background scope and cancels
 * a running refresh when a newer request arrives. A refresh reads scoring weights and keywords
 * from remote config, then reads contacts plus per-contact phone and birthday data from the
 * contacts provider. It inserts, updates or deletes rows inside one database transaction and then
 * writes counts to mira, while getContactWithId reads single rows from the mirrored table.
 */
package com.velralia.core.data.repository

import android.content.ContentResolver
import android.database.Cursor
import android.os.SystemClock
import android.provider.ContactsContract
import androidx.room.withTransaction
import co.touchlab.kermit.Logger
import com.velralia.core.data.Contact
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.ContactDao
import com.velralia.core.data.room.entity.ContactIdWithVersionRoom
import com.velralia.core.data.room.entity.ContactRoom
import com.velralia.core.kermit.e
import com.velralia.mira.Mira
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ContactRepository(
    private val db: MirrorDatabase,
    private val contentResolver: ContentResolver,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val mira: Mira,
) {

    private val log = Logger.withTag("ContactRepository")

    companion object {
        /**
         * Columns (fields) to read from the contact provider.
         */
        private val PROJECTION_READ_CONTACTS = arrayOf(
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            ContactsContract.Contacts.PHOTO_URI,
            ContactsContract.Contacts.STARRED,
            ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP
        )

        // Rows are read in ascending primary sort key order, and that order becomes the stored
        // order value of each kept contact.
        private const val SORT_ORDER_READ_CONTACTS = ContactsContract.Contacts.SORT_KEY_PRIMARY +
                " ASC"

        // Only the contact id is needed from data rows, because phone and birthday rows are only
        // counted or flagged per contact.
        private val PROJECTION_READ_CONTACT_DATA = arrayOf(
            ContactsContract.Data.CONTACT_ID
        )

        // Bound to the phone mime type, so each matching data row is one phone number of a
        // contact.
        private const val SELECTION_READ_CONTACT_PHONE =
            ContactsContract.Data.MIMETYPE + " = ?"

        // Bound to the event mime type and the birthday event type, so only birthday events match.
        private const val SELECTION_READ_CONTACT_BIRTHDAY =
            ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Event.TYPE + " = ?"

        // Keys looked up in the weight map from remote config; a key missing from that map adds 0
        // to the score.
        private const val CRITERIA_IS_FAVOURITE = "is_favourite"
        private const val CRITERIA_IS_PHOTO_UPDATED_RECENTLY = "is_photo_updated_recently"
        private const val CRITERIA_HAS_PHOTO = "has_photo"
        private const val CRITERIA_HAS_BIRTHDAY = "has_birthday"
        private const val CRITERIA_HAS_MANY_PHONES = "has_many_phones"
        private const val CRITERIA_HAS_KEYWORD = "has_keyword"
    }

    /**
     * Only one event kind exists, so every emission means rebuild the mirror.
     */
    private sealed class Event {
        object RefreshContacts : Event()
    }

    private val daoContact: ContactDao = db.contactDao

    /**
     * SupervisorJob keeps the scope alive when a child fails; the scope is never cancelled here,
     * so the collector lives as long as the repository.
     */
    private val coroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * With no replay, one buffer slot and DROP_OLDEST, tryEmit always succeeds and a burst of
     * refresh requests collapses to at most one pending event.
     */
    private val eventsFlow = MutableSharedFlow<Event>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    init {
        coroutineScope.launch {
            // collectLatest cancels an in-flight refresh when a new event arrives, so only the
            // newest request runs to completion; the cancellation surfaces inside withTransaction,
            // which rolls back the partial work.
            eventsFlow.collectLatest { event ->
                try {
                    when (event) {
                        is Event.RefreshContacts -> refreshInternal()
                    }
                } catch (t: Throwable) {
                    // Exceptions are logged instead of rethrown, so the collector keeps serving
                    // later refresh requests.
                    log.e(t)
                }
            }
        }
    }

    private suspend fun refreshInternal() {
        // Weights and keywords are read once, before the transaction, and shared by every contact
        // scored in this pass.
        val criteria = remoteConfigRepository.getContactsScoreCriteria()
        val keywords = remoteConfigRepository.getContactsNameCostKeywords()

        /** Called inside transaction */
        suspend fun refreshInsideTransaction() {
            val t0 = SystemClock.elapsedRealtime()
            // Maps each stored contact id to its stored version; it decides between insert, update
            // or no write, and afterwards yields the rows to delete.
            val cache = mutableMapOf<String, ContactIdWithVersionRoom>()
            daoContact.selectContactIdWithVersionItems().forEach { c ->
                cache[c.id] = c
            }

            val cursor: Cursor? = contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                PROJECTION_READ_CONTACTS,
                null,
                null,
                SORT_ORDER_READ_CONTACTS
            )
            // If the provider returns no cursor, no rows are touched and only the counts are
            // recomputed.
            cursor?.use {
                val cursorIdColumnIndex =
                    cursor.getColumnIndex(ContactsContract.Contacts._ID)
                val cursorDisplayNameColumnIndex =
                    cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                val cursorPhotoThumbnailUriColumnIndex =
                    cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI)
                val cursorPhotoUriColumnIndex =
                    cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI)
                val cursorStarredColumnIndex =
                    cursor.getColumnIndex(ContactsContract.Contacts.STARRED)
                val cursorLastUpdatedTimestampColumnIndex =
                    cursor.getColumnIndex(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP)

                // Counts phone data rows per contact id; the capacity argument is only a sizing
                // hint taken from the number of contacts.
                val accumulatorContactIdsWithPhones = LinkedHashMap<String, Int>(cursor.count)
                contentResolver.query(
                    ContactsContract.Data.CONTENT_URI,
                    PROJECTION_READ_CONTACT_DATA,
                    SELECTION_READ_CONTACT_PHONE,
                    arrayOf(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE),
                    null
                )?.use { dataCursor ->
                    val dataContractIdColumnIndex = dataCursor.getColumnIndex(
                        ContactsContract.Data.CONTACT_ID
                    )
                    while (dataCursor.moveToNext()) {
                        val contactId =
                            dataCursor.getString(dataContractIdColumnIndex)
                        accumulatorContactIdsWithPhones[contactId] =
                            (accumulatorContactIdsWithPhones[contactId] ?: 0) + 1
                    }
                }

                // Records which contact ids have at least one birthday event; a second birthday
                // row just sets true again.
                val accumulatorContactIdsWithBirthdays = LinkedHashMap<String, Boolean>(cursor.count)
                contentResolver.query(
                    ContactsContract.Data.CONTENT_URI,
                    PROJECTION_READ_CONTACT_DATA,
                    SELECTION_READ_CONTACT_BIRTHDAY,
                    arrayOf(
                        ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY.toString()
                    ),
                    null
                )?.use { dataCursor ->
                    val dataContractIdColumnIndex = dataCursor.getColumnIndex(
                        ContactsContract.Data.CONTACT_ID
                    )
                    while (dataCursor.moveToNext()) {
                        val contactId =
                            dataCursor.getString(dataContractIdColumnIndex)
                        accumulatorContactIdsWithBirthdays[contactId] = true
                    }
                }

                // position counts only contacts that survive the skip check, so stored order
                // follows provider sort order without gaps.
                var position = 0
                val seenContactIds = mutableSetOf<String>()
                while (cursor.moveToNext()) {
                    val displayName = cursor.getString(cursorDisplayNameColumnIndex)
                    val photoThumbnailUri = cursor.getString(cursorPhotoThumbnailUriColumnIndex)
                    val photoUri = cursor.getString(cursorPhotoUriColumnIndex)
                    // Rows with neither name nor photo are skipped; they are not added to
                    // seenContactIds, so a stored row for such a contact is deleted after the
                    // loop.
                    if (displayName == null && photoThumbnailUri == null && photoUri == null) {
                        continue
                    }

                    val contactId = cursor.getString(cursorIdColumnIndex)
                    val contactVersion = cursor.getString(cursorLastUpdatedTimestampColumnIndex)

                    // The name is split on single spaces and lowercased with the default locale
                    // for keyword matching; a null name gives an empty word list, which never
                    // matches.
                    val displayNameWords = displayName?.split(" ")
                        ?.map { it.lowercase(Locale.getDefault()) } ?: listOf<String>()

                    var score = 0

                    // Calculate first part of criteria: favourite contact or just contact with photo.
                    val isFavourite = cursor.getInt(cursorStarredColumnIndex) == 1
                    // Favourite and photo weights are exclusive: a starred contact with a photo
                    // gets only the favourite weight. With weights is_favourite=10, has_photo=5,
                    // has_birthday=3 and has_many_phones=2, a starred contact with a photo, a
                    // birthday and two phones scores 10+3+2=15, while an unstarred one with a
                    // photo and one phone scores 5.
                    if (isFavourite) {
                        score += criteria[CRITERIA_IS_FAVOURITE] ?: 0
                    } else if (photoThumbnailUri != null || photoUri != null) {
                        score += criteria[CRITERIA_HAS_PHOTO] ?: 0
                    }

                    // Calculate contacts with birthdays.
                    val hasBirthday = accumulatorContactIdsWithBirthdays[contactId] == true
                    if (hasBirthday) {
                        score += criteria[CRITERIA_HAS_BIRTHDAY] ?: 0
                    }

                    // Calculate contacts with more than one phone number.
                    val phonesCount = accumulatorContactIdsWithPhones[contactId] ?: 0
                    // Needs at least two phone data rows; a single phone adds nothing.
                    if (phonesCount > 1) {
                        score += criteria[CRITERIA_HAS_MANY_PHONES] ?: 0
                    }

                    // Calculate contacts with specific words in name.
                    val keywordCount = keywords.count { keyword ->
                        Collections.indexOfSubList(displayNameWords, keyword) != -1
                    }
                    // Each keyword is a word list that matches only as a consecutive run of the
                    // lowercased name words, so keyword ["dr"] matches "Dr Ann Lee". Several
                    // matching keywords still add the weight only once.
                    if (keywordCount > 0) {
                        score += criteria[CRITERIA_HAS_KEYWORD] ?: 0
                    }

                    // A null id throws here and aborts the whole transaction; the collector then
                    // logs it.
                    seenContactIds += contactId!!
                    val oldContact = cache[contactId]

                    // New ids are inserted with isPhotoRecent null when there is no photo and
                    // false otherwise, so a photo already present on first sight never counts as
                    // recent.
                    if (oldContact == null) {
                        daoContact.insertContact(
                            ContactRoom(
                                id = contactId,
                                name = displayName,
                                photoThumbnailUri = photoThumbnailUri,
                                photoUri = photoUri,
                                isPhotoRecent = if(photoThumbnailUri == null && photoUri == null) null else false,
                                order = position,
                                version = contactVersion!!,
                                score = score
                            )
                        )
                    }
                    else if(contactVersion != oldContact.version) {
                        // A stored non-null flag is kept, so true or false sticks once set. From
                        // null it becomes true when a thumbnail or full photo URI appears where
                        // the stored row had none: a stored thumbnail of null with a provider
                        // thumbnail present gives true and adds the recent-photo weight.
                        val isPhotoRecent = oldContact.isPhotoRecent ?: when {
                            oldContact.photoThumbnailUri == null && photoThumbnailUri != null -> true
                            oldContact.photoUri == null && photoUri != null -> true
                            else -> null
                        }
                        if(isPhotoRecent == true) {
                            score += criteria[CRITERIA_IS_PHOTO_UPDATED_RECENTLY] ?: 0
                        }
                        daoContact.updateContact(
                            ContactRoom(
                                id = contactId,
                                name = displayName,
                                photoThumbnailUri = photoThumbnailUri,
                                photoUri = photoUri,
                                isPhotoRecent = isPhotoRecent,
                                order = position,
                                version = contactVersion!!,
                                score = score
                            )
                        )
                    }
                    // position also advances for contacts whose version is unchanged, even though
                    // their row, with its stored order and score, is not rewritten. After the
                    // loop, stored ids not seen in this pass are deleted.
                    position++
                }
                (cache.keys - seenContactIds).forEach { daoContact.deleteContactWithId(it) }
            }

            log.d { "refresh inside transaction. time = ${SystemClock.elapsedRealtime() - t0}." }

            // Counts are queried inside the same transaction, so they reflect the rows just
            // written; the top count takes its score limit and size from remote config.
            mira.allContactsCount = daoContact.selectCountAllContacts().toInt()
            mira.topContactsCount = daoContact.selectCountTopContacts(
                remoteConfigRepository.getContactsTopScoreLimit(),
                remoteConfigRepository.getContactsTopCount()
            ).toInt()
            mira.addressBookContactsWithPhotosCount = daoContact.selectCountAllContactsWithPhotos().toInt()
        }

        val t0 = SystemClock.elapsedRealtime()
        // Inserts, updates, deletes and count queries commit together, and an exception anywhere
        // rolls all of them back.
        db.withTransaction {
            refreshInsideTransaction()
        }

        log.d { "refresh outside transaction. time = ${SystemClock.elapsedRealtime() - t0}." }
    }

    fun refresh() {
        // Returns before any refresh runs; repeated calls coalesce through the flow's single
        // buffer slot.
        eventsFlow.tryEmit(Event.RefreshContacts)
    }

    /**
     * Return contact with specified [contactId].
     *
     * @param contactId Contact id.
     * @return Contact.
     */
    suspend fun getContactWithId(contactId: String): Contact? =
        daoContact.selectContactWithId(contactId)
}
