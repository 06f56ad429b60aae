/*
 * Orders DeviceData by parsed login time, newest first, for DeviceAdapter.setData.
 */
package com.zenbevo.login.pages.devicepage;

import com.zenbevo.serializables.DeviceData;

import java.util.Comparator;

/**
 * @class DeviceComparator
 * @brief 设备数据排序类
 */
final class DeviceComparator implements Comparator
{
	final DeviceAdapter adapter;
    DeviceComparator(DeviceAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        DeviceData data1 = (DeviceData) obj1;
        DeviceData data2 = (DeviceData) obj2;
        long time1 = DeviceAdapter.parseLoginTime(data1.loginTime);
        long time2 = DeviceAdapter.parseLoginTime(data2.loginTime);
        // The arguments are swapped so the sort runs in descending order. Times that fail to parse
        // count as 0 and sort last.
        return Long.compare(time2, time1);
    }
}
