/*
 * Passes the service's status and string answer, together with the stored result source, to
 * o3.l_2.c.
 */
package galvelia;

import com.google.android.gms.common.api.Status;

final class StringResultCallback extends StatusCallback {
	final x4.m_2 source;

	StringResultCallback(GalveLiaClient client, x4.m_2 source) {
		super();
		this.source = source;
	}

	@Override
	public final void onString(Status status, String value) {
		o3.l_2.c(status, value, source);
	}
}
