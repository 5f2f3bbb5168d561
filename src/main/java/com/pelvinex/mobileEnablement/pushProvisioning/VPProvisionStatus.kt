/*
 * Wallet provisioning states that can cross a Parcel as their names. A value survives reordering
 * of the constants but not renaming of one.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.os.Parcel
import android.os.Parcelable

enum class VPProvisionStatus : Parcelable {
    ReadyToProvision,
    AlreadyProvisioned,
    NotInstalled,
    NotAvailable,
    WalletSetupNotCompleted,
    WalletAppUpdateAvailable,
    AlreadyProvisionedAndSetAsDefault;

    /**
     * Writes only the name; flags are ignored because a constant has no other state.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VPProvisionStatus> = object : Parcelable.Creator<VPProvisionStatus> {
            // A missing string makes !! throw NullPointerException, and a name with no matching
            // constant makes valueOf throw IllegalArgumentException.
            override fun createFromParcel(parcel: Parcel): VPProvisionStatus = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<VPProvisionStatus?> = arrayOfNulls(size)
        }
    }
}
