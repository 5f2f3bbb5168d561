/*
 * Holds a period's change as an amount and as a percentage, plus a series of dated data points. It
 * is read from JSON by BrokerageAccountPerformanceJsonAdapter and passed as a Parcelable. Every
 * field is nullable, so the parcel layout puts a 0/1 flag before each value: the two doubles
 * first, then the list with its size and elements. writeToParcel and the Parcel constructor must
 * keep this same order.
 */
package com.belsavik.mobilebenefits.data.model.brokerage

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerageAccountPerformance(
        @Json(name = "periodChangeInCurrency")
        val periodChangeInCurrency: Double?,
        @Json(name = "periodChangeInPercentage")
        val periodChangeInPercentage: Double?,
        @Json(name = "performanceDataPoints")
        val performanceDataPoints: List<BrokerageAccountPerformanceDataPoints>?
) : Parcelable {

    /**
     * Arguments are evaluated left to right, which lines the reads up with the writes. For
     * example, a null currency, a percentage of 2.5 and an empty list read as 0; 1, 2.5; 1, 0.
     */
    protected constructor(parcelIn: Parcel) : this(
            if (parcelIn.readInt() == 0) null else parcelIn.readDouble(),
            if (parcelIn.readInt() == 0) null else parcelIn.readDouble(),
            if (parcelIn.readInt() == 0) null else ArrayList<BrokerageAccountPerformanceDataPoints>().apply {
          // Each element reads back its own date string, its flag and its optional equity double.
          repeat(parcelIn.readInt()) { add(BrokerageAccountPerformanceDataPoints.CREATOR.createFromParcel(parcelIn)) }
        }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null double writes only its flag, so the reader must not call readDouble for it.
        if (periodChangeInCurrency == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(periodChangeInCurrency)
        }
        if (periodChangeInPercentage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(periodChangeInPercentage)
        }
        // As with the doubles, flag 0 restores null, while flag 1 followed by size 0 restores an
        // empty list.
        if (performanceDataPoints == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(performanceDataPoints.size)
            for (it in performanceDataPoints) {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<BrokerageAccountPerformance> = object : Parcelable.Creator<BrokerageAccountPerformance> {

            override fun createFromParcel(source: Parcel): BrokerageAccountPerformance = BrokerageAccountPerformance(source)

            override fun newArray(size: Int): Array<BrokerageAccountPerformance?> = arrayOfNulls(size)
        }
    }
}
