/*
 * Result carrying the list of logged-in devices as DeviceData entries.
 */
package com.zenbevo.serializables;

import com.zenbevo.api.oinkey.result.AbstractResult;

import java.util.List;

/**
 * 已登入裝置列表.
 */
public class DeviceResult extends AbstractResult {
  public List<DeviceData> arrDeviceData;
}
