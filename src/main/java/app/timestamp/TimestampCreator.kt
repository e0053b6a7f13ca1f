/*
 * Rebuilds a Firebase Timestamp from a parcel by reading a long and then an int.
 */
package app.timestamp

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.Timestamp

class TimestampCreator : Parcelable.Creator<Timestamp> {
    override fun createFromParcel(source: Parcel): Timestamp {
        // The read order must match the order in which the values were written.
        val readLong = source.readLong()
        val readInt = source.readInt()
        return Timestamp(readLong, readInt)
    }

    override fun newArray(size: Int): Array<Timestamp?> = arrayOfNulls<Timestamp>(size)
}
