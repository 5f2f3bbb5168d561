/*
 * Holds a CameraCaptureSession together with an arbitrary tag object; unwrap hands back that same
 * session object.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;

import androidx.core.util.h_2;

class CaptureSessionHolder implements CaptureSessionWrapper.SessionUnwrapper {

    final CameraCaptureSession session;

    final Object tag;

    CaptureSessionHolder(CameraCaptureSession session, Object tag) {
        this.session = h_2.g(session);
        this.tag = tag;
    }

    @Override
    public CameraCaptureSession unwrap() {
        return session;
    }

}
