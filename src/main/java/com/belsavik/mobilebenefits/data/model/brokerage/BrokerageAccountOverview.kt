/*
 * Holds a provider account number and an optional list of recent transactions. It is read from
 * JSON by BrokerageAccountOverviewJsonAdapter and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor share one layout: the string, then a 0/1
 * flag for the list, then the list's size and each element's own parcel data.
 */
package com.belsavik.mobilebenefits.data.model.brokerage

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerageAccountOverview(
        @Json(name = "providerAccountNumber")
        val providerAccountNumber: String?,
        @Json(name = "recentTransactions")
        val recentTransactions: List<AccountTransaction>?
) : Parcelable {

    protected constructor(parcelIn: Parcel) : this(
            parcelIn.readString(),
            if (parcelIn.readInt() == 0) null else ArrayList<AccountTransaction>().apply {
          // Elements carry no per-item null flag. Each element is rebuilt by
          // AccountTransaction.CREATOR, which consumes exactly what that element wrote. For
          // example, a two-item list reads as flag 1, size 2, then two markers.
          repeat(parcelIn.readInt()) { add(AccountTransaction.CREATOR.createFromParcel(parcelIn)) }
        }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(providerAccountNumber)
        // A null list writes only flag 0, so the reader gets null back rather than an empty list.
        // An empty list writes 1 and then size 0.
        if (recentTransactions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(recentTransactions.size)
            for (it in recentTransactions) {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<BrokerageAccountOverview> = object : Parcelable.Creator<BrokerageAccountOverview> {

            override fun createFromParcel(source: Parcel): BrokerageAccountOverview = BrokerageAccountOverview(source)

            override fun newArray(size: Int): Array<BrokerageAccountOverview?> = arrayOfNulls(size)
        }
    }
}
