/*
 * Room entity for one favorite: a text id primary key plus name, folder and five further text
 * fields. id, name and folder are fixed at construction, while the other five can be reassigned.
 * Equality and hashing compare all eight fields in declaration order.
 */
package app.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.Intrinsics;

@Entity
public final class FavoriteEntity {
    @PrimaryKey
    public final String id;
    public final String name;
    public final String folder;
    public String before;
    public String after;
    public String thumb;
    public String theme;
    public String color;

    /**
     * The no-argument form sets all eight fields to the empty string, so every field starts
     * non-null.
     */
    public FavoriteEntity() {
        this("", "", "", "", "", "", "", "");
    }

    @Override
    public final String toString() {
        return "FavoriteEntity(id=" + this.id + ", name=" + this.name + ", folder=" + this.folder + ", before=" + this.before + ", after=" + this.after + ", thumb=" + this.thumb + ", theme=" + this.theme + ", color=" + this.color + ')';
    }

    @Override
    public final int hashCode() {
        // Folds the eight field hashes from left to right, multiplying the running value by 31
        // before adding each one, and the int arithmetic wraps on overflow. Reassigning before,
        // after, thumb, theme or color changes the result.
        return (((((((((((((this.id.hashCode() * 31) + this.name.hashCode()) * 31) + this.folder.hashCode()) * 31) + this.before.hashCode()) * 31) + this.after.hashCode()) * 31) + this.thumb.hashCode()) * 31) + this.theme.hashCode()) * 31) + this.color.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavoriteEntity)) {
            return false;
        }
        // areEqual compares each field with equals and treats two nulls as equal. The first field
        // that differs returns false.
        if (!Intrinsics.areEqual(this.id, ((FavoriteEntity) obj).id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, ((FavoriteEntity) obj).name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.folder, ((FavoriteEntity) obj).folder)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.before, ((FavoriteEntity) obj).before)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.after, ((FavoriteEntity) obj).after)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.thumb, ((FavoriteEntity) obj).thumb)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.theme, ((FavoriteEntity) obj).theme)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.color, ((FavoriteEntity) obj).color)) {
            return false;
        }
        return true;
    }

    /**
     * Every argument is checked non-null before any field is assigned, so a rejected call builds
     * no object. The parameter name in the exception matches the field it fills.
     */
    public FavoriteEntity(String id, String name, String folder2, String before2, String after2, String thumb2, String theme2, String color2) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(folder2, "folder");
        Intrinsics.checkNotNullParameter(before2, "before");
        Intrinsics.checkNotNullParameter(after2, "after");
        Intrinsics.checkNotNullParameter(thumb2, "thumb");
        Intrinsics.checkNotNullParameter(theme2, "theme");
        Intrinsics.checkNotNullParameter(color2, "color");
        this.id = id;
        this.name = name;
        this.folder = folder2;
        this.before = before2;
        this.after = after2;
        this.thumb = thumb2;
        this.theme = theme2;
        this.color = color2;
    }
}
