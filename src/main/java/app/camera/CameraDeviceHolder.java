/*
 * Pairs a CameraDevice with an arbitrary tag object to serve as a
 * CameraDeviceWrapper.DeviceHolder.
 */
package app.camera;

import android.hardware.camera2.CameraDevice;

import androidx.core.util.h_2;

class CameraDeviceHolder implements CameraDeviceWrapper.DeviceHolder {

    final CameraDevice device;

    final Object tag;

    CameraDeviceHolder(CameraDevice device, Object tag) {
        this.device = h_2.g(device);
        this.tag = tag;
    }

}
