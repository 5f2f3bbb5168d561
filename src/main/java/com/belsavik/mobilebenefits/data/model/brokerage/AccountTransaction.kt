/*
 * An AccountTransaction has no fields, so it carries no data. Moshi reads and writes it through
 * AccountTransactionJsonAdapter. Across a Parcel it travels as one int marker, so any field added
 * later must be written and read in the same order by writeToParcel and the Parcel constructor.
 */
package com.belsavik.mobilebenefits.data.model.brokerage

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AccountTransaction() : Parcelable {

    /**
     * Reading exactly the one int that was written keeps a shared Parcel aligned, so the next list
     * element in BrokerageAccountOverview starts at the right offset.
     */
    protected constructor(parcelIn: Parcel) : this() {
        // Consume the marker written by writeToParcel.
        parcelIn.readInt()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AccountTransaction> = object : Parcelable.Creator<AccountTransaction> {

            override fun createFromParcel(source: Parcel): AccountTransaction = AccountTransaction(source)

            override fun newArray(size: Int): Array<AccountTransaction?> = arrayOfNulls(size)
        }
    }
}
