/*
 * Marshals each service call into a Parcel and sends it as a binder transaction, with one fixed
 * transaction code per method. Arguments are written in the order the service reads them, and
 * every method here writes the callback last. Reordering the writes or changing a code breaks the
 * call on the service side.
 */
package galvelia;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;

public final class GalveLiaServiceProxy extends ServiceProxy {
	GalveLiaServiceProxy(IBinder iBinder) {
		super(iBinder, "com.google.android.gms.tapandpay.internal.IGalveLiaService");
	}

	public final void fetchDeviceState(GalveLiaCallback callback) {
		Parcel parcel = obtainParcel();
		ParcelWriter.writeCallback(parcel, callback);
		transact(29, parcel);
	}

	public final void fetchWalletState(GalveLiaCallback callback) {
		Parcel parcel = obtainParcel();
		ParcelWriter.writeCallback(parcel, callback);
		transact(21, parcel);
	}

	public final void fetchAccountInfo(GalveLiaCallback callback) {
		Parcel parcel = obtainParcel();
		ParcelWriter.writeCallback(parcel, callback);
		transact(30, parcel);
	}

	public final void fetchTokenInfos(GalveLiaCallback callback) {
		Parcel parcel = obtainParcel();
		ParcelWriter.writeCallback(parcel, callback);
		transact(74, parcel);
	}

	public final void pushTokenize(PushTokenizeRequest request, GalveLiaCallback callback) {
		Parcel parcel = obtainParcel();
		ParcelWriter.writeParcelable(parcel, request);
		ParcelWriter.writeCallback(parcel, callback);
		transact(28, parcel);
	}

	/**
	 * requestCode goes first as an int, then cardInfo as a string, then the callback.
	 * Parcel.writeString accepts a null cardInfo and records it as null.
	 */
	public final void requestPin(int requestCode, String cardInfo, GalveLiaCallback callback) {
		Parcel parcel = obtainParcel();
		parcel.writeInt(requestCode);
		parcel.writeString(cardInfo);
		ParcelWriter.writeCallback(parcel, callback);
		transact(24, parcel);
	}
}
