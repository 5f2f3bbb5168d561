/*
 * Exposes tap-and-pay service calls as asynchronous requests. Each public method builds a request
 * whose lambda runs against the connected GalveLiaGmsClient, takes its GalveLiaServiceProxy and
 * makes one binder call with a callback. Methods that return a value give the request's result
 * source to a callback that completes it. Methods that return void send the answer to an Activity
 * through ActivityResultCallback and do not pass the source on.
 */
package galvelia;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;

import java.util.List;

public final class GalveLiaClient extends n3.e_2 implements v4.b_2 {
	public GalveLiaClient(Context context) {
		super(context, v4.a_2.c, n3.a_2.d_2.b1, n3.e_2.a_2.c);
	}

	/**
	 * Lists token details. The lambda gives the proxy a TokenInfosCallback tied to the result
	 * source, and the returned value completes when the service answers with the token array.
	 */
	@Override
	public final x4.l_2<List<TokenInfo>> a() {
		// The cast to the service proxy holds because the connected client builds its interface
		// through GalveLiaGmsClient.r.
		return m(com.google.android.gms.common.api.internal.d_2.a()
				.b((gmsClient, resultSource) -> {
					GalveLiaGmsClient clientStub = (GalveLiaGmsClient) gmsClient;
					x4.m_2 source = (x4.m_2) resultSource;
					GalveLiaServiceProxy serviceProxy = (GalveLiaServiceProxy) clientStub.C();
					// Only the callback carries the result source, because the proxy call itself
					// returns nothing.
					serviceProxy.fetchTokenInfos(new TokenInfosCallback(this, source));
				})
				.d(v4.c_2.w)
				.e(2163)
				.a());
	}

	/**
	 * Follows the same pattern as a(), but the answer comes back through StringResultCallback,
	 * which forwards the status and string together with the source.
	 */
	@Override
	public final x4.l_2<String> c() {
		return m(com.google.android.gms.common.api.internal.d_2.a()
				.b((gmsClient, resultSource) -> {
					GalveLiaGmsClient clientStub = (GalveLiaGmsClient) gmsClient;
					x4.m_2 source = (x4.m_2) resultSource;
					GalveLiaServiceProxy serviceProxy = (GalveLiaServiceProxy) clientStub.C();
					serviceProxy.fetchWalletState(new StringResultCallback(this, source));
				})
				.e(2103)
				.a());
	}

	/**
	 * The result goes to the given activity under resultId rather than to a returned value, so the
	 * caller gets nothing to wait on.
	 */
	@Override
	public final void d(Activity activity, String cardInfo, int requestCode, int resultId) {
		m(com.google.android.gms.common.api.internal.d_2.a()
				.b((gmsClient, resultSource) -> {
					GalveLiaGmsClient clientStub = (GalveLiaGmsClient) gmsClient;
					x4.m_2 source = (x4.m_2) resultSource;
					GalveLiaServiceProxy serviceProxy = (GalveLiaServiceProxy) clientStub.C();
					// requestCode and cardInfo are written to the parcel ahead of the callback.
					serviceProxy.requestPin(requestCode, cardInfo, new ActivityResultCallback(activity, resultId));
				})
				.e(2105)
				.a());
	}

	@Override
	public final void e(Activity activity, int resultId) {
		m(com.google.android.gms.common.api.internal.d_2.a()
				.b((gmsClient, resultSource) -> {
					GalveLiaGmsClient clientStub = (GalveLiaGmsClient) gmsClient;
					x4.m_2 source = (x4.m_2) resultSource;
					GalveLiaServiceProxy serviceProxy = (GalveLiaServiceProxy) clientStub.C();
					serviceProxy.fetchDeviceState(new ActivityResultCallback(activity, resultId));
				})
				.e(2112)
				.a());
	}

	/**
	 * The PushTokenizeRequest is written into the parcel as a Parcelable before the callback, and
	 * the outcome is delivered to the activity under resultId.
	 */
	@Override
	public final void g(Activity activity, PushTokenizeRequest tokenizeRequest, int resultId) {
		m(com.google.android.gms.common.api.internal.d_2.a()
				.b((gmsClient, resultSource) -> {
					GalveLiaGmsClient clientStub = (GalveLiaGmsClient) gmsClient;
					x4.m_2 source = (x4.m_2) resultSource;
					GalveLiaServiceProxy serviceProxy = (GalveLiaServiceProxy) clientStub.C();
					serviceProxy.pushTokenize(tokenizeRequest, new ActivityResultCallback(activity, resultId));
				})
				.e(2106)
				.a());
	}

	/**
	 * Completes a String result through TokensCallback, which is a different callback type from
	 * the one c() uses for the same return type.
	 */
	@Override
	public final x4.l_2<String> h() {
		return m(com.google.android.gms.common.api.internal.d_2.a()
				.b((gmsClient, resultSource) -> {
					GalveLiaGmsClient clientStub = (GalveLiaGmsClient) gmsClient;
					x4.m_2 source = (x4.m_2) resultSource;
					GalveLiaServiceProxy serviceProxy = (GalveLiaServiceProxy) clientStub.C();
					serviceProxy.fetchAccountInfo(new TokensCallback(this, source));
				})
				.e(2109)
				.a());
	}
}
