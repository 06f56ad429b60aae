/*
 * Shows the device list on its own page. initViews attaches a DeviceAdapter, and updateLoginState
 * fills it from the DeviceResult held by OinKeyLoginHelper. The DeviceListCallback reply then
 * removes the device whose deletion was confirmed.
 */
package com.zenbevo.login.pages.devicepage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.controller.callback.DeviceListCallback;
import com.zenbevo.login.pages.BaseActivity;
import com.zenbevo.oinkey.R;
import com.zenbevo.serializables.DeviceDataResult;
import com.zenbevo.serializables.DeviceResult;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.TextHelper;

/**
 * @class DevicePageActivity
 * @brief 设备管理页面Activity
 */
public class DevicePageActivity extends BaseActivity implements DeviceListCallback
{

    private RecyclerView deviceList;
    
    /**
     * Package-visible; the UI-thread Runnable reads its selectedSerialNumber.
     */
    DeviceAdapter adapter;

    @Override
    protected final int getLoadingColorRes()
    {
        return R.color.Mask;
    }

    @Override
    protected final int getLayoutRes()
    {
        return R.layout.activity_drivce_mgr_page_;
    }

    @Override
    protected final String getTitleText()
    {
        return getString(R.string.DeviceManagement);
    }

    @Override
    protected final boolean shouldFinishOnBack()
    {
		// Logs the leave action, then leaves the finish decision to BaseActivity.
		PrivacyApi.sendAnalysisAction(getString(R.string.action_btn_leave_device));
        return super.shouldFinishOnBack();
    }

    @Override
    protected final void initViews()
    {
        deviceList = findViewById(R.id.rv_device);
        adapter = new DeviceAdapter(this);

        deviceList.setAdapter(adapter);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public final void updateLoginState(boolean isPortrait)
    {
        DeviceResult deviceResult = OinKeyLoginHelper.getInstance().getDeviceResult();
        // A null result or a null device list leaves the adapter with zero rows.
        adapter.setData(deviceResult);

		PrivacyApi.sendAnalysisScreen(TextHelper.getLocalizedString(R.string.screen_device_page));
    }

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
  
    @Override
    public final void onDeviceDataReceived(final DeviceDataResult result) 
    {
        // The callback may arrive off the UI thread, and adapter notifications must run on it.
        runOnUiThread(new Runnable() 
        {
			
			@Override
			public void run() 
			{
				// The received result is not read; the removed row is the last one tapped, as held
				// in the adapter.
				adapter.removeDevice(adapter.selectedSerialNumber);
			}
		});
    	
    }
}
