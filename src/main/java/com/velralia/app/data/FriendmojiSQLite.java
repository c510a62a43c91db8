/*
 * Builds an immutable Friendmoji from the current row of a database cursor, reading the id, icon
 * URL and name columns named in MirrorContract.FriendmojiEntry. Two objects are equal when they
 * have the same id and icon URL. When both objects are of this class, the uuid seed must match
 * too. hashCode uses only the id and icon URL, so equal objects still hash alike.
 */
package com.velralia.app.data;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velralia.app.EmojiImageRandomSeedStorage;

public class FriendmojiSQLite implements Friendmoji {

    /**
     * Taken once per instance from EmojiImageRandomSeedStorage; equals compares it only when both
     * sides are of this class.
     */
    private @NonNull final String uuid = EmojiImageRandomSeedStorage.getRandomSeed();

    private @NonNull final String id;
    private @Nullable final String iconUrl;
    private @Nullable final String name;

    /**
     * The cursor must already be positioned on a row that has all three columns.
     */
    public FriendmojiSQLite(Cursor cursor) {
        int idColumn = cursor.getColumnIndex(MirrorContract.FriendmojiEntry.COLUMN_NAME_ID);
        int iconUrlColumn = cursor.getColumnIndex(MirrorContract.FriendmojiEntry.COLUMN_NAME_ICON_URL);
        int nameColumn = cursor.getColumnIndex(MirrorContract.FriendmojiEntry.COLUMN_NAME_NAME);

        id = cursor.getString(idColumn);
        iconUrl = cursor.getString(iconUrlColumn);
        name = cursor.getString(nameColumn);
    }

    @Override
    public @NonNull String getId() {
        return id;
    }

    @Override
    public @Nullable String getIconUrl() {
        return iconUrl;
    }

    @Override
    public @Nullable String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // A null icon URL adds nothing, so such an object hashes as its id alone.
        if(iconUrl != null) {
            return id.hashCode() + iconUrl.hashCode();
        }

        return id.hashCode();
    }


    @Override
    public boolean equals(Object o) {
        if(!(o instanceof Friendmoji)) {
            return false;
        }

        if(o instanceof FriendmojiSQLite) {
            FriendmojiSQLite f = (FriendmojiSQLite) o;
            // When the other object's icon URL is null, this object's icon URL must also be null,
            // and the ids (and uuid) are compared.
            if(f.getIconUrl() != null) {
                return f.getId().equals(id) && f.getIconUrl().equals(iconUrl) && f.uuid.equals(uuid);
            }

            return iconUrl == null && f.getId().equals(id) && f.uuid.equals(uuid);
        }

        Friendmoji f = (Friendmoji) o;
        if(f.getIconUrl() != null) {
            return f.getId().equals(id) && f.getIconUrl().equals(iconUrl);
        }

        return iconUrl == null && f.getId().equals(id);
    }
}
