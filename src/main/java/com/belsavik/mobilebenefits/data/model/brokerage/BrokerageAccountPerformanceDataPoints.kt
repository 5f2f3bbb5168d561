/*
 * Holds one point of a performance series: a date kept as a String and an equity value, both
 * nullable. It moves through JSON via BrokerageAccountPerformanceDataPointsJsonAdapter, and across
 * a Parcel as an element of BrokerageAccountPerformance's list.
 */
package com.belsavik.mobilebenefits.data.model.brokerage

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerageAccountPerformanceDataPoints(
        @Json(name = "date")
        val date: String?,
        @Json(name = "equity")
        val equity: Double?
) : Parcelable {

    /**
     * readString restores a null date by itself, but equity needs a 0/1 flag first. For example, a
     * point with a null date and equity 100.0 is written as a null string entry, then 1, then
     * 100.0.
     */
    protected constructor(parcelIn: Parcel) : this(
            parcelIn.readString(),
            if (parcelIn.readInt() == 0) null else parcelIn.readDouble()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(date)
        if (equity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(equity)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<BrokerageAccountPerformanceDataPoints> = object : Parcelable.Creator<BrokerageAccountPerformanceDataPoints> {

            override fun createFromParcel(source: Parcel): BrokerageAccountPerformanceDataPoints = BrokerageAccountPerformanceDataPoints(source)

            override fun newArray(size: Int): Array<BrokerageAccountPerformanceDataPoints?> = arrayOfNulls(size)
        }
    }
}
