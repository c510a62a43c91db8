/*
 * Turns one EmojiSortRoom into the parameters of an insert-or-replace into emoji_sort, with the
 * locale converted to text and booleans to 1 or 0.
 */
package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.velralia.core.data.room.entity.EmojiSortRoom
import com.velralia.core.room.converter.LocaleTypeConverter

@Suppress("DEPRECATION", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class EmojiSortInsertAdapter : EntityInsertAdapter<EmojiSortRoom>() {
  /**
   * OR REPLACE deletes any existing row that clashes on a primary or unique key before inserting,
   * so inserting the same id twice keeps the second entity.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `emoji_sort` (`id`,`emoji_id`,`locale`,`face_id_myself`,`face_id_friend`,`category_id`,`order`,`is_invisible`) VALUES (?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: EmojiSortRoom) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.emojiId)
    // The locale is stored as text from LocaleTypeConverter; a null tag becomes SQL NULL in the
    // locale column.
    val _tmp: String? = LocaleTypeConverter.toLanguageTag(entity.locale)
    if (_tmp == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmp)
    }
    statement.bindText(4, entity.faceIdMyself)
    val _tmpFaceIdFriend: String? = entity.faceIdFriend
    if (_tmpFaceIdFriend == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpFaceIdFriend)
    }
    val _tmpCategoryId: String? = entity.categoryId
    if (_tmpCategoryId == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpCategoryId)
    }
    // order is bound as a Long, and isInvisible as 1 for true or 0 for false.
    statement.bindLong(7, entity.order.toLong())
    val _tmp_1: Int = if (entity.isInvisible) 1 else 0
    statement.bindLong(8, _tmp_1.toLong())
  }
}
