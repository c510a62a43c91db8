/*
 * Turns one EmojiRoom into the parameters of an insert into the emoji table. Room's
 * EntityInsertAdapter takes the SQL from createQuery and calls bind once per entity before running
 * it.
 */
package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.velralia.core.data.room.entity.EmojiRoom
import com.velralia.core.room.converter.DateTypeConverter

@Suppress("DEPRECATION", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class EmojiInsertAdapter : EntityInsertAdapter<EmojiRoom>() {
  /**
   * OR ABORT makes a row that clashes on the primary key or a unique key fail with an exception
   * and leaves the existing row untouched.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `emoji` (`id`,`emotion`,`shared_at`,`language`,`dyn_set`,`dyn`,`categories`,`is_friendmoji`,`is_animated`,`is_paid`,`is_emotion_changeable`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Each bind index is the 1-based position of its column in the list above.
   */
  protected override fun bind(statement: SQLiteStatement, entity: EmojiRoom) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.emotion)
    // sharedAt is stored as a Long from DateTypeConverter; a null result is bound as SQL NULL
    // rather than as a number.
    val _tmpSharedAt: Long? = DateTypeConverter.toTimestamp(entity.sharedAt)
    if (_tmpSharedAt == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, _tmpSharedAt)
    }
    val _tmpLanguage: String? = entity.language
    if (_tmpLanguage == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpLanguage)
    }
    val _tmpDynSet: String? = entity.dynSet
    if (_tmpDynSet == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpDynSet)
    }
    val _tmpDyn: String? = entity.dyn
    if (_tmpDyn == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpDyn)
    }
    statement.bindText(7, entity.categories)
    // The four flags are stored as integers, 1 for true and 0 for false.
    val _tmp: Int = if (entity.isFriendmoji) 1 else 0
    statement.bindLong(8, _tmp.toLong())
    val _tmp_1: Int = if (entity.isAnimated) 1 else 0
    statement.bindLong(9, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.isPaid) 1 else 0
    statement.bindLong(10, _tmp_2.toLong())
    val _tmp_3: Int = if (entity.isEmotionChangeable) 1 else 0
    statement.bindLong(11, _tmp_3.toLong())
  }
}
