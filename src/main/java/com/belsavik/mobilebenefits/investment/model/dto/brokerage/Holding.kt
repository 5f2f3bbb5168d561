/*
 * Moshi model of one brokerage position that also implements Parcelable by hand. writeToParcel
 * writes the four strings, then each of the eleven nullable Doubles as a presence flag followed by
 * its value. The Parcel constructor reads them back in the same order, and CREATOR exposes that
 * constructor to the framework. The getters in the body only rename fields, so they carry no state
 * and need no parcelling.
 */
package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One position of the brokerage account. Parcelable so the instrument details screen can receive
 * it as an intent extra.
 */
@JsonClass(generateAdapter = true)
data class Holding(
        @Json(name = "imageURL")
        val imageURL: String? = null,
        @Json(name = "symbol")
        val symbol: String? = null,
        @Json(name = "name")
        val name: String? = null,
        @Json(name = "side")
        val side: String? = null,
        @Json(name = "openQuantity")
        val openQuantity: Double? = null,
        @Json(name = "costBasis")
        val costBasis: Double? = null,
        @Json(name = "marketValue")
        val marketValue: Double? = null,
        @Json(name = "priorClose")
        val priorClose: Double? = null,
        @Json(name = "availableForTradingQuantity")
        val availableForTradingQuantity: Double? = null,
        @Json(name = "averagePrice")
        val averagePrice: Double? = null,
        @Json(name = "marketPrice")
        val marketPrice: Double? = null,
        @Json(name = "unrealizedPl")
        val unrealizedPl: Double? = null,
        @Json(name = "unrealizedDayPlPercent")
        val unrealizedDayPlPercent: Double? = null,
        @Json(name = "unrealizedDayPl")
        val unrealizedDayPl: Double? = null,
        @Json(name = "openPrice")
        val openPrice: Double? = null
) : Parcelable {

    /**
     * Each nullable Double is preceded by a 0/1 flag; readString restores a null string itself.
     */
    protected constructor(parcelIn: Parcel) : this(
            parcelIn.readString(),
            parcelIn.readString(),
            parcelIn.readString(),
            parcelIn.readString(),
            if (parcelIn.readInt() == 0) null else parcelIn.readDouble(),
            if (parcelIn.readInt() == 0) null else parcelIn.readDouble(),
            if (parcelIn.readInt() == 0) null else parcelIn.readDouble(),
            if (parcelIn.readInt() == 0) null else parcelIn.readDouble(),
            if (parcelIn.readInt() == 0) null else parcelIn.readDouble(),
            if (parcelIn.readInt() == 0) null else parcelIn.readDouble(),
            if (parcelIn.readInt() == 0) null else parcelIn.readDouble(),
            if (parcelIn.readInt() == 0) null else parcelIn.readDouble(),
            if (parcelIn.readInt() == 0) null else parcelIn.readDouble(),
            if (parcelIn.readInt() == 0) null else parcelIn.readDouble(),
            if (parcelIn.readInt() == 0) null else parcelIn.readDouble()
    )

    /**
     * imageUrl and logoUrl below both return imageURL, so either name gives the same value.
     */
    val imageUrl: String?
        get() = imageURL

    val logoUrl: String?
        get() = imageURL

    /** The current market price of one share. */
    val price: Double?
        get() = marketPrice

    /** Today's unrealized change in percent. */
    val percentChange: Double?
        get() = unrealizedDayPlPercent

    /** Today's unrealized change in currency. */
    val dailyChange: Double?
        get() = unrealizedDayPl

    /**
     * shares, averageCost, totalCost and totalReturn rename openQuantity, averagePrice, costBasis
     * and unrealizedPl; none of them is computed.
     */
    val shares: Double?
        get() = openQuantity

    val averageCost: Double?
        get() = averagePrice

    val totalCost: Double?
        get() = costBasis

    /**
     * These give the same values as dailyChange and percentChange above; the two pairs are
     * aliases, not separate figures.
     */
    val todaysReturn: Double?
        get() = unrealizedDayPl

    val todaysReturnPercent: Double?
        get() = unrealizedDayPlPercent

    val totalReturn: Double?
        get() = unrealizedPl

    /**
     * 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Field order here must match the constructor exactly, since Parcel has no field names.
        dest.writeString(imageURL)
        dest.writeString(symbol)
        dest.writeString(name)
        dest.writeString(side)
        // For openQuantity = 2.5 this writes 1 then 2.5; for null it writes only 0, and the
        // constructor's readInt then sees 0 and reads no double, so the next flag lines up.
        if (openQuantity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // openQuantity is a val, so the null check above smart-casts it to Double here.
            dest.writeDouble(openQuantity)
        }
        if (costBasis == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(costBasis)
        }
        if (marketValue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(marketValue)
        }
        if (priorClose == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(priorClose)
        }
        if (availableForTradingQuantity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(availableForTradingQuantity)
        }
        // Swapping any two Double writes would not fail at runtime, since every slot is a double,
        // but would silently put values into the wrong fields.
        if (averagePrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(averagePrice)
        }
        if (marketPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(marketPrice)
        }
        if (unrealizedPl == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(unrealizedPl)
        }
        if (unrealizedDayPlPercent == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(unrealizedDayPlPercent)
        }
        if (unrealizedDayPl == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(unrealizedDayPl)
        }
        // openPrice is the last value; adding a field means extending both this sequence and the
        // constructor at the same position.
        if (openPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(openPrice)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Holding> = object : Parcelable.Creator<Holding> {

            // Rebuilds a Holding with the Parcel constructor, consuming exactly what writeToParcel
            // wrote.
            override fun createFromParcel(source: Parcel): Holding = Holding(source)

            // Entries start as null, which is why the element type is Holding?.
            override fun newArray(size: Int): Array<Holding?> = arrayOfNulls(size)
        }
    }
}
