package com.zenbevo.login.controller.callback;

import com.zenbevo.serializables.DeviceDataResult;

/**
 * The device page: told when a device was deleted.
 */
public interface DeviceListCallback {
    void onDeviceDataReceived(DeviceDataResult result);
}
