package com.data.bean

import android.os.Parcel
import android.os.Parcelable

/** Photos of one session, handed between the camera screens as the "photos" extra. */
class PhotoResult(
    var paths: MutableList<String>? = null,
    var type: String? = null,
    var title: String? = null,
    var cardType: String? = null,
    var state: Int = 0,
    var creatTime: Long = 0,
    var qrtext: String? = null
) : Parcelable {

    /**
     * Write order must match the read order in createFromParcel exactly; a new field needs both
     * sides changed.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(paths)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(cardType)
        dest.writeInt(state)
        dest.writeLong(creatTime)
        dest.writeString(qrtext)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Parcel finds it as the Parcelable's required static creator.
     */
    companion object CREATOR : Parcelable.Creator<PhotoResult> {
        /**
         * Reads in writeToParcel's order; a list written as null comes back null.
         */
        override fun createFromParcel(source: Parcel): PhotoResult = PhotoResult(
            source.createStringArrayList(), source.readString(), source.readString(),
            source.readString(), source.readInt(), source.readLong(), source.readString()
        )

        override fun newArray(size: Int): Array<PhotoResult?> = arrayOfNulls(size)
    }
}
