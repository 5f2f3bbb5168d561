/*
 * Opens camera capture sessions by unwrapping a SessionConfiguration from a ConfigurationHolder
 * and passing it to CameraDevice.createCaptureSession. Any failure escapes unchecked.
 */
package app.camera;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.SessionConfiguration;

import androidx.core.util.h_2;

import s.ConfigurationHolder;

class CameraDeviceSessionApi extends CameraDeviceSessionBase {

    CameraDeviceSessionApi(CameraDevice wrapped) {
        super(h_2.g(wrapped), null);
    }

    @Override
    public void createSession(ConfigurationHolder configuration) {
        try {
            // unwrap must return a SessionConfiguration; any other type throws ClassCastException,
            // which the catch rethrows as is.
            SessionConfiguration unwrapped = (SessionConfiguration) configuration.unwrap();
            h_2.g(unwrapped);
            device.createCaptureSession(unwrapped);
        } catch (Throwable thrown) {
            // The throw here is never reached, because rethrowUnchecked always throws; it only
            // tells the compiler that this branch ends.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Through erasure the cast is unchecked, so the original throwable, including a checked
        // CameraAccessException, propagates unchanged and unwrapped.
        throw (T) thrown;
    }

}
