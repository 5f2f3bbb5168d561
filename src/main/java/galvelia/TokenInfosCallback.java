/*
 * Receives the service's token array and passes the status, an ImmutableList copy of the array and
 * the stored result source to o3.l_2.c.
 */
package galvelia;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.issuer.TokenInfo;

final class TokenInfosCallback extends StatusCallback {
	final x4.m_2 source;

	TokenInfosCallback(GalveLiaClient client, x4.m_2 source) {
		super();
		this.source = source;
	}

	@Override
	public final void onTokenInfos(Status status, TokenInfo[] infos) {
		// copyOfValid reads infos.length, so infos must not be null. An empty array becomes the
		// shared empty list.
		o3.l_2.c(status, ImmutableList.copyOfValid(infos), source);
	}
}
