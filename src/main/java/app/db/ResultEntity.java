/*
 * Holds one stored result row: Room maps each public field to a column of the ResultEntity table,
 * with id as the primary key. id, the two ratio ints and idFilter are fixed at construction, while
 * the other fields can be reassigned. equals and hashCode compare all eleven fields by value, so
 * two instances read from the same unchanged row are equal.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Entity(
	tableName = "ResultEntity"
)
public final class ResultEntity {
	/**
	 * Primary key; inserting an entity with an existing id replaces that row.
	 */
	@NotNull
	@PrimaryKey
	public final String id;
	public final int ratioWidth;
	public final int ratioHeight;
	@NotNull
	public final String idFilter;
	@NotNull
	public String imageResult;
	@NotNull
	public String imageOriginal;
	public int waterMark;
	@NotNull
	public String listCollection;
	public float strength;
	@NotNull
	public String gender;
	@NotNull
	public String prompt;

	/**
	 * Stores the arguments as given, with no null or range checks.
	 */
	public ResultEntity(@NotNull String id, int ratioWidth, int ratioHeight, @NotNull String idFilter, @NotNull String imageResult, @NotNull String imageOriginal, int waterMark, @NotNull String listCollection, float strength, @NotNull String gender, @NotNull String prompt) {
		this.id = id;
		this.ratioWidth = ratioWidth;
		this.ratioHeight = ratioHeight;
		this.idFilter = idFilter;
		this.imageResult = imageResult;
		this.imageOriginal = imageOriginal;
		this.waterMark = waterMark;
		this.listCollection = listCollection;
		this.strength = strength;
		this.gender = gender;
		this.prompt = prompt;
	}

	@NotNull
	public String toString() {
		return new StringBuilder("ResultEntity(id=").append(this.id).append(", ratioWidth=").append(this.ratioWidth)
				.append(", ratioHeight=").append(this.ratioHeight).append(", idFilter=").append(this.idFilter).append(", imageResult=").append(this.imageResult)
				.append(", imageOriginal=").append(this.imageOriginal).append(", waterMark=").append(this.waterMark).append(", listCollection=")
				.append(this.listCollection).append(", strength=").append(this.strength).append(", gender=").append(this.gender).append(", prompt=").append(this.prompt).append(')').toString();
	}

	/**
	 * Requires every String field to be non-null; a null one makes its hashCode call throw
	 * NullPointerException.
	 */
	public int hashCode() {
		// each string field's hash is folded into the running hash with the multiplier 31
		int hash = ((this.id.hashCode() * 31 + this.ratioWidth) * 31 + this.ratioHeight) * 31;
		int withIdFilter = (hash + this.idFilter.hashCode()) * 31;
		int withImageResult = (withIdFilter + this.imageResult.hashCode()) * 31;
		int withWaterMark = ((withImageResult + this.imageOriginal.hashCode()) * 31 + this.waterMark) * 31;
		int withListCollection = (withWaterMark + this.listCollection.hashCode()) * 31;
		// floatToIntBits hashes 0.0f and -0.0f differently, matching equals, whose Float.compare
		// also treats them as unequal and counts NaN as equal to NaN.
		int withStrength = (Float.floatToIntBits(this.strength) + withListCollection) * 31;
		int withGender = (withStrength + this.gender.hashCode()) * 31;
		return this.prompt.hashCode() + withGender;
	}

	public boolean equals(@Nullable Object other) {
		if (this == other) {
			return true;
		} else {
			if (!(other instanceof ResultEntity)) {
				return false;
			}

			ResultEntity that = (ResultEntity) other;
			// Intrinsics.areEqual is a null-safe equals, so two null fields count as equal here.
			if (!Intrinsics.areEqual(this.id, that.id)) {
				return false;
			}

			if (this.ratioWidth != that.ratioWidth) {
				return false;
			}

			if (this.ratioHeight != that.ratioHeight) {
				return false;
			}

			if (!Intrinsics.areEqual(this.idFilter, that.idFilter)) {
				return false;
			}

			if (!Intrinsics.areEqual(this.imageResult, that.imageResult)) {
				return false;
			}

			if (!Intrinsics.areEqual(this.imageOriginal, that.imageOriginal)) {
				return false;
			}

			if (this.waterMark != that.waterMark) {
				return false;
			}

			if (!Intrinsics.areEqual(this.listCollection, that.listCollection)) {
				return false;
			}

			if (Float.compare(this.strength, that.strength) != 0) {
				return false;
			}

			if (!Intrinsics.areEqual(this.gender, that.gender)) {
				return false;
			}

			if (!Intrinsics.areEqual(this.prompt, that.prompt)) {
				return false;
			}

			return true;
		}
	}

}
