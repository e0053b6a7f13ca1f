package app.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import a.c_2;

/**
 * Room table keyed by id. Only listPhoto can be reassigned after construction; id and name are
 * final.
 */
@Entity
public final class CollectionEntity {
    @PrimaryKey
    public final String id;
    public final String name;
    public String listPhoto;

    @Override
    public final String toString() {
        return "CollectionEntity(id=" + this.id + ", name=" + this.name + ", listPhoto=" + this.listPhoto + ')';
    }

    /**
     * Combines the fields with the usual 31 multiplier, in the order equals compares them. It
     * assumes no field is null, since calling hashCode on a null field throws.
     */
    @Override
    public final int hashCode() {
        int i = ((this.id.hashCode() * 31) + this.name.hashCode()) * 31;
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
        if (!c_2.c(this.id, ((CollectionEntity) obj).id)) {
            return false;
        }
        if (!c_2.c(this.name, ((CollectionEntity) obj).name)) {
            return false;
        }
        if (!c_2.c(this.listPhoto, ((CollectionEntity) obj).listPhoto)) {
            return false;
        }
        return true;
    }

    public CollectionEntity(String id, String name, String listPhoto2) {
        c_2.h(id, "id");
        c_2.h(name, "name");
        c_2.h(listPhoto2, "listPhoto");
        this.id = id;
        this.name = name;
        this.listPhoto = listPhoto2;
    }
}
