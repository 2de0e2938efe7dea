// Stand-in for RongCloud's ParcelUtils (an IM service that can't be had here).
package io.rong.common

import android.os.Parcel

object ParcelUtils {
    /** Reads a string written with Parcel.writeString. */
    @JvmStatic
    fun readFromParcel(parcel: Parcel): String? = parcel.readString()
}
