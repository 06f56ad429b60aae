package com.zenbevo.serializables;

import com.zenbevo.api.oinkey.result.AbstractResult;

/**
 * 刪除裝置的結果; only its state is read.
 */
public class DeviceDataResult extends AbstractResult {
}
