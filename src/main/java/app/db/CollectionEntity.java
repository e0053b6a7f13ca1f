/*
 * Room entity for one collection row: a text primary key in column id, a display name in column
 * name, and a listPhoto string. Equality and hashing cover all three fields.
 */
package app.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.Intrinsics;

@Entity
public final class CollectionEntity {
    @PrimaryKey
    @ColumnInfo(name = "id")
    public final String collectionId;
    @ColumnInfo(name = "name")
    public final String collectionName;
    /**
     * Unlike the two key fields, listPhoto is not final. Reassigning it after construction changes
     * what equals and hashCode return.
     */
    public String listPhoto;

    @Override
    public final String toString() {
        return "CollectionEntity(id=" + this.collectionId + ", name=" + this.collectionName + ", listPhoto=" + this.listPhoto + ')';
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 fold. With single-letter strings a, b and c (hash codes
        // 97, 98 and 99) it gives (97*31+98)*31+99 = 96354.
        int i = ((this.collectionId.hashCode() * 31) + this.collectionName.hashCode()) * 31;
        return i + this.listPhoto.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CollectionEntity)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.collectionId, ((CollectionEntity) obj).collectionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.collectionName, ((CollectionEntity) obj).collectionName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.listPhoto, ((CollectionEntity) obj).listPhoto)) {
            return false;
        }
        return true;
    }

    /**
     * Each argument is checked before any field is set. A null argument makes
     * checkNotNullParameter throw an exception that names the parameter.
     */
    public CollectionEntity(String id, String name, String listPhoto2) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(listPhoto2, "listPhoto");
        this.collectionId = id;
        this.collectionName = name;
        this.listPhoto = listPhoto2;
    }
}
