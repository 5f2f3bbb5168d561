/*
 * Binds to the service whose action string E() returns and turns the returned binder into a
 * GalveLiaServiceProxy in r. It also supplies the interface descriptor and a connection Bundle
 * carrying an sdk_version entry.
 */
package galvelia;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

public final class GalveLiaGmsClient extends com.google.android.gms.common.internal.c_2 {
	public GalveLiaGmsClient(Context context, Looper looper,
			o3.c_2 connectionCallbacks,
			o3.h_2 connectionFailedListener,
			q3.c_2 clientSettings) {
		super(context, looper, 79, clientSettings, connectionCallbacks, connectionFailedListener);
	}

	/**
	 * A null binder yields null. A binder in this process that already exposes a
	 * GalveLiaServiceProxy is reused as is, and any other binder is wrapped in a new proxy. The
	 * descriptor queried here must match D() and the one GalveLiaServiceProxy passes to its
	 * superclass.
	 */
	@Override
	protected final IInterface r(IBinder iBinder) {
		GalveLiaServiceProxy temporarySelfEnsurer;
		if (iBinder == null) {
			temporarySelfEnsurer = null;
		} else {
			IInterface interface_ = iBinder.queryLocalInterface("com.google.android.gms.tapandpay.internal.IGalveLiaService");
			if (interface_ instanceof GalveLiaServiceProxy) {
				temporarySelfEnsurer = (GalveLiaServiceProxy) interface_;
			} else {
				temporarySelfEnsurer = new GalveLiaServiceProxy(iBinder);
			}
		}
		return temporarySelfEnsurer;
	}

	@Override
	public final Feature[] u() {
		return v4.c_2.x;
	}

	@Override
	protected final Bundle z() {
		Bundle bundle = new Bundle();
		bundle.putString("sdk_version", "18.1.0");
		return bundle;
	}

	@Override
	protected final String D() {
		return "com.google.android.gms.tapandpay.internal.IGalveLiaService";
	}

	@Override
	protected final String E() {
		return "com.google.android.gms.tapandpay.service.BIND";
	}

	@Override
	public final boolean Q() {
		return true;
	}

	@Override
	public final int k() {
		return 12800000;
	}
}
