/*
 * Checks KGDeviceInfo's static getters against Robolectric's shadowed telephony, Wi-Fi and
 * connectivity services. setUp grants READ_PHONE_STATE, gives Wi-Fi a connection with a fixed MAC
 * and IPv4 address, and makes Wi-Fi the active network. Each test then changes telephony, Wi-Fi or
 * network fields and reads the getters again, so the order of changes within a test decides each
 * expected value. Every getter takes only the application, so all the device state it reads lives
 * in these shadows.
 */
package com.velberia.kgqctools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class KGDeviceInfoTest {
	/**
	 * The device-id getters append this MAC to the IMEI or, when there is no IMEI, return it
	 * alone.
	 */
	private static final String MAC = "02:11:22:33:44:55";
	private Application app;
	private TelephonyManager phone;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		phone = app.getSystemService(TelephonyManager.class);
		WifiManager wifi = app.getSystemService(WifiManager.class);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(MAC);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.66"));
		shadowOf(wifi).setConnectionInfo(info);
		wifi.setWifiEnabled(true);
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
	}

	/**
	 * Replaces the active network. newInstance takes only the type number, so mTypeName, the value
	 * getTypeName returns, is set by reflection.
	 */
	private void network(int type, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}

	@Test
	public void gettersReadTelephonyWifiAndConnectivity() {
		shadowOf(phone).setDeviceId("867530900000001");
		shadowOf(phone).setSimSerialNumber("89860012345678901234");
		shadowOf(phone).setSubscriberId("460015551234567");
		shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// getDeviceId, getImei and getDeviceIdEx all start from the same device id. The extended
		// form is the IMEI followed directly by the MAC, with no separator.
		assertEquals("867530900000001", KGDeviceInfo.getDeviceId(app));
		assertEquals("867530900000001", KGDeviceInfo.getImei(app));
		assertEquals("867530900000001" + MAC, KGDeviceInfo.getDeviceIdEx(app));
		assertEquals("89860012345678901234", KGDeviceInfo.getIccid(app));
		assertEquals("460015551234567", KGDeviceInfo.getImsi(app));
		assertEquals(MAC, KGDeviceInfo.getMac(app));
		assertEquals("192.168.1.66", KGDeviceInfo.getIpAddress(app));
		assertEquals("1.0", KGDeviceInfo.getPackageVersion(app));
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, KGDeviceInfo.getScreenWidth(app));
		// With Wi-Fi active the type is Wifi and its id is 10.
		assertEquals("Wifi", KGDeviceInfo.getKGNetWorkType(app));
		assertEquals(10, KGDeviceInfo.getKGNetWorkTypeById(app));

		// On the mobile network, the subscriber id and LTE type set above give Mobile4G_10010 and
		// id 71. Changing both of them below moves the result to MobileUnknow and 60.
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		assertEquals(3, KGDeviceInfo.getNetWorkType(app));
		assertEquals("Mobile4G_10010", KGDeviceInfo.getKGNetWorkType(app));
		assertEquals(71, KGDeviceInfo.getKGNetWorkTypeById(app));
		shadowOf(phone).setSubscriberId("310260000000000");
		shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
		assertEquals("MobileUnknow", KGDeviceInfo.getKGNetWorkType(app));
		assertEquals(60, KGDeviceInfo.getKGNetWorkTypeById(app));
	}

	@Test
	public void missingImeiGivesTheMacAloneAndNoPermissionNothing() {
		// With no IMEI both device-id getters fall back to the MAC. Without the permission,
		// getImei and getDeviceIdEx give empty strings, while getDeviceId still gives the MAC.
		shadowOf(phone).setDeviceId(null);
		assertEquals(MAC, KGDeviceInfo.getDeviceId(app));
		assertEquals(MAC, KGDeviceInfo.getDeviceIdEx(app));
		shadowOf(phone).setReadPhoneStatePermission(false);
		assertEquals("", KGDeviceInfo.getImei(app));
		assertEquals(MAC, KGDeviceInfo.getDeviceId(app));
		assertEquals("", KGDeviceInfo.getDeviceIdEx(app));
		shadowOf(phone).setReadPhoneStatePermission(true);
	}

	@Test
	public void callDialsOnlyANumber() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// new String("") is empty but not the literal's instance, so the outcome does not hinge on
		// identity with the literal. An empty number starts no activity.
		KGDeviceInfo.Call(activity, new String(""));
		assertNull(shadowOf(activity).getNextStartedActivity());
		KGDeviceInfo.Call(activity, "10086");
		// A number is dialled straight away with ACTION_CALL and a tel: URI.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}

	@Test
	public void missingMacIsLeftOut() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(null);
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		shadowOf(phone).setDeviceId("867530900000001");
		assertEquals("867530900000001", KGDeviceInfo.getDeviceIdEx(app));
	}
}
