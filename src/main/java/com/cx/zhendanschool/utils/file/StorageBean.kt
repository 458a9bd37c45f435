/*
 * Holds one storage volume's path, mount state, removability and sizes, and can be passed inside a
 * Parcel.
 */
package com.cx.zhendanschool.utils.file

import android.os.Parcel
import android.os.Parcelable

class StorageBean : Parcelable {
    companion object {
        /**
         * Exposed as a static field so that Android's Parcelable lookup of CREATOR can find it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StorageBean> = object : Parcelable.Creator<StorageBean> {
            override fun createFromParcel(source: Parcel): StorageBean = StorageBean(source)

            override fun newArray(size: Int): Array<StorageBean?> = arrayOfNulls(size)
        }
    }
    var path: String? = null
    var mounted: String? = null
    var removable: Boolean = false
    var totalSize: Long = 0
    var availableSize: Long = 0

    constructor()

    /**
     * Fields are read in the same order that writeToParcel writes them. Changing one side alone
     * misreads every later field, and the Boolean travels as a byte, 1 for true.
     */
    constructor(parcel: Parcel) {
        path = parcel.readString()
        mounted = parcel.readString()
        removable = parcel.readByte() != 0.toByte()
        totalSize = parcel.readLong()
        availableSize = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(mounted)
        dest.writeByte(if (removable) 1 else 0)
        dest.writeLong(totalSize)
        dest.writeLong(availableSize)
    }

    override fun describeContents(): Int = 0
}
