/*
 * Static helpers that read facts about the running Android device and app: build strings, the
 * app's version name, screen size in pixels, telephony identifiers, the Wi-Fi MAC and IP address,
 * and the current network. Nothing is cached or shared between calls; each call queries the system
 * services of the Context passed in. Most methods return "", -1 or 0 rather than throwing when
 * that Context is null. getDeviceId falls back to getMac, and getDeviceIdEx joins both values.
 * getNetWorkType classifies the active connection through getNetworkClass, and
 * getKGNetWorkTypeById and getKGNetWorkType then add a carrier code that getProvidersName derives
 * from the IMSI.
 */
package com.velberia.kgqctools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

/**
 * @file KGQCTools/KGDeviceInfo.java
 * @brief Provides some basic information of a Device, including
 *        unique DeviceId, and some Package's version information, etc.
 */
public class KGDeviceInfo {
	
	/**
	 * 获取设备平台
	 * Android -> String("android")
	 * 
	 * @return 设备平台
	 */
	public static String getPlatform()
	{
		// A fixed constant: no device query is made, so every call returns the same value.
		return "android";
	}
	
	/**
	 * 获取手机品牌
	 * 
	 * @return 手机品牌
	 */
	public static String getPhoneBrand()
	{
	    // Read straight from the build properties, so no Context or permission is needed; the
	    // version and model getters below work the same way.
	    return Build.BRAND;
	}

	/**
	 * 获取手机版本
	 * Android -> String(系统版本名)
	 * 
	 * @return 手机版本
	 */
	public static String getPhoneVersion()
	{
	    return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * 获取手机型号
	 * Android -> String(型号)
	 * 
	 * @return 手机型号
	 */
	public static String getPhoneModel()
	{
		return android.os.Build.MODEL;
	}
	
    /**
     * Gets App's PackageInfo
     * 
     * @param context Context of App
     * @return App's PackageInfo
     */
    private static PackageInfo getPackageInfo(Context context) {
        // Starts as null so that each early exit below returns null, which getPackageVersion turns
        // into "".
        PackageInfo packageInfo = null;
        if (context == null) {
        	Log.w("KGQcTools", "context is null! ");
            return packageInfo;
        }

        // A missing PackageManager returns null without logging, unlike the null-Context case
        // above.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) 
        	return packageInfo;

        try {
            // Flag 0 asks only for the basic PackageInfo, and the package name is the calling
            // app's own, so the result describes this app.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        	// Not-found is logged at verbose level, while any other RuntimeException is dropped
        	// silently; both leave packageInfo null.
        	Log.v("KGQcTools", "Failed to find PackageInfo for current App : " + context.getPackageName());
        } catch (RuntimeException e) {}

        return packageInfo;
    }
    
    /**
     * Gets App's version
     * 
     * @param context Context of App
     * @return App's version
     */
    public static String getPackageVersion(Context context) {
    	// "" is the result for a null Context and for every case in which getPackageInfo yields
    	// null.
    	String packageVersion = "";
        if (context == null) {
        	Log.w("KGQcTools", "context is null! ");
            return packageVersion;
        }
        
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null)
        	return packageVersion;
        
        // versionName is passed through as the package declares it, e.g. "1.2.0"; nothing is
        // appended or parsed.
        packageVersion = packageInfo.versionName;
        
    	return packageVersion;
    }
    
    /**
     * Gets screen width in pixel of current App
     * 
     * @param context Context of App
     * @return screen width
     */
    public static int getScreenWidth(Context context) {
    	// -1 marks an unknown width, so callers can tell a failed lookup from a real pixel count.
    	int screenWidth = -1;
        if (context == null) {
        	Log.w("KGQcTools", "context is null! ");
            return screenWidth;
        }
        
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
        	Log.w("KGQcTools", "WindowManager is null! ");
        	return screenWidth;
        }
        
        // A fresh DisplayMetrics is filled from the default display on each call, so the value
        // reflects the display at call time rather than a cached size.
        DisplayMetrics display = new DisplayMetrics();  
        windowManager.getDefaultDisplay().getMetrics(display);  
        screenWidth = display.widthPixels;  

    	return screenWidth;
    }
    
    /**
     * Gets screen height in pixel of current App
     * 
     * @param context Context of App
     * @return screen height
     */
    public static int getScreenHeight(Context context) {
    	// Same -1 convention and lookup as getScreenWidth; only the field read from DisplayMetrics
    	// differs.
    	int screenHeight = -1;
        if (context == null) {
        	Log.w("KGQcTools", "context is null! ");
            return screenHeight;
        }
        
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
        	Log.w("KGQcTools", "WindowManager is null! ");
        	return screenHeight;
        }
        
        DisplayMetrics display = new DisplayMetrics();  
        windowManager.getDefaultDisplay().getMetrics(display);  
        screenHeight = display.heightPixels;  

    	return screenHeight;
    }
    
    /**
     * Gets DeviceId for current Android Device.
     * <p>
     * The value returned is the DeviceId of the device if it is available,
     * otherwise the Mac Address.
     * 
     * @param context Context of App
     * @return DeviceId for current Android Device
     */
    public static String getDeviceId(Context context) {
    	String deviceId = "";
        if (context == null) {
        	Log.w("KGQcTools", "context is null! ");
            return deviceId;
        }
        
        try {
        	// A RuntimeException here, such as a SecurityException when phone-state permission is
        	// missing or a NullPointerException when no telephony service is returned, is logged,
        	// and the ID is reset to "".
        	deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (RuntimeException e) {
        	Log.w("KGQcTools", "Couldn't retrieve DeviceId for : " + context.getPackageName(), e);
        	deviceId = "";
        }
        
        // Null and "" both count as missing, and the MAC address is used instead; getMac can
        // itself yield "" when it fails.
        if (TextUtils.isEmpty(deviceId))
        	deviceId = getMac(context);
        
    	return deviceId;
    }
    
    /**
     * Gets DeviceId for current Android Device.
     * <p>
     * The value return by function is composed of IMEI and Mac Address of device.
     * So this value is unique for each specific Android Device.
     * 
     * @param context Context of App
     * @return DeviceId for current Android Device
     */
    public static String getDeviceIdEx(Context context) {
    	// Unlike getDeviceId, this joins the telephony ID and the MAC rather than choosing one of
    	// them.
    	String deviceId = "";
        if (context == null) {
        	Log.w("KGQcTools", "context is null! ");
            return deviceId;
        }
        
        try {
        	deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        	String mac = getMac(context);
        	// Null parts become "", so an ID "A1" with MAC "m" gives "A1m", and a device with
        	// neither value gives "".
        	deviceId = (deviceId == null ? "" : deviceId) + (mac == null ? "" : mac);
        } catch (RuntimeException e) {
        	// If the telephony call throws, deviceId still holds its initial "" and the MAC is
        	// never appended, so "" is returned.
        	Log.w("KGQcTools", "Couldn't retrieve DeviceId for : " + context.getPackageName(), e);
        }
        
    	return deviceId;
    }
    
    /**
     * 获取设备IMEI号
     * 
     * @param context Context of App
     * 
     * @return IMEI号
     */
    public static String getImei(Context context) {
    	// Same lookup as the first step of getDeviceId but without the MAC fallback, so the result
    	// can be "" or null when the platform gives no ID.
    	String imei = "";
        if (context == null) {
        	Log.w("KGQcTools", "context is null! ");
            return imei;
        }
        
        try {
        	imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (RuntimeException e) {
        	Log.w("KGQcTools", "Couldn't retrieve DeviceId for : " + context.getPackageName(), e);
        	imei = "";
        }
        
    	return imei;
    }
    
    /**
     * 获取Iccid号
     * 
     * @param context Context of App
     * 
     * @return Iccid号
     */
    public static String getIccid(Context context) {
    	String iccid = "";
        if (context == null) {
        	Log.w("KGQcTools", "context is null! ");
            return iccid;
        }
        
        try {
        	// Reads the SIM serial number; a failure logs the same message as the device-ID
        	// getters and returns "".
        	iccid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        } catch (RuntimeException e) {
        	Log.w("KGQcTools", "Couldn't retrieve DeviceId for : " + context.getPackageName(), e);
        	iccid = "";
        }
        
    	return iccid;
    }
    
    /**
     * 获取Imsi号
     * 
     * @param context Context of App
     * 
     * @return Imsi号
     */
    public static String getImsi(Context context) {
    	String imsi = "";
        if (context == null) {
        	Log.w("KGQcTools", "context is null! ");
            return imsi;
        }
        
        try {
        	// getProvidersName reads its prefixes from this value; a null result from the platform
        	// is passed through unchanged.
        	imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (RuntimeException e) {
        	Log.w("KGQcTools", "Couldn't retrieve DeviceId for : " + context.getPackageName(), e);
        	imsi = "";
        }
        
    	return imsi;
    }
    
    /**
     * 拨打电话
     * 
     * @param context Context of App
     */
    public static void Call(Context context, String str) 
    {
    	// A null or empty number places no call; any other text is put after "tel:" unchanged.
    	if (str == null || str.isEmpty())
    		return;
    	
        try {
        	// ACTION_CALL starts dialing directly rather than opening the dialer. Any exception
        	// from building or starting the intent is swallowed, including a missing call
        	// permission or a null Context, so the caller never learns whether the call started.
        	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + str));
        	context.startActivity(intent);
        	
        } catch (Exception ex) {}
    }
    
    /**
     * 根据IMSI判断运营商
     * 
     * @param context 上下文
     * @return  运营商ID
     */
    public static String getProvidersName(Context context)
    {
        // "" stays the result when no prefix matches; both network-type builders treat it as an
        // unknown carrier.
        String providersName = "";
        String imsi = getImsi(context);
        System.out.println("imei = " + imsi);
        try{
        // The prefix checks run in order. For example, "460011234567890" fails the first group,
        // matches "46001" and yields "10010". A null IMSI makes startsWith throw, and the catch
        // leaves "".
        if (imsi.startsWith("46000") || imsi.startsWith("46002")||imsi.startsWith("46007"))
        {
            providersName = "10086";
        }
        
        else if (imsi.startsWith("46001"))
        {
            providersName = "10010";
        }
        
        else if (imsi.startsWith("46003") || imsi.startsWith("46011"))
        {
            providersName = "10000";
        }}catch(Exception ex){}
        
        return providersName;
    }

    // 网络类型
    private static final int NETWORK_CLASS_UNKNOWN = 0;
    private static final int NETWORK_CLASS_2_G = 1;
    private static final int NETWORK_CLASS_3_G = 2;
    private static final int NETWORK_CLASS_4_G = 3;
    private static final int NETWORK_CLASS_WIFI = 4;
    private static final int NETWORK_CLASS_WAP = 5;

    //蜂窝网络类型
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    /**
     * getNetworkClass compares these codes against TelephonyManager.getNetworkType(); their values
     * match the platform's NETWORK_TYPE constants of the same names.
     */
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;
    
    /**
     * 判断当前是什么网络
     * 
     * return value：2g网络=1,3g网络=2,4g网络=3,wifi=4,wap=5,无网络=0
     */
    public static int getNetWorkType(Context context)
    {
        // Any failure inside, such as a null Context or a missing service, is logged and reported
        // as NETWORK_CLASS_UNKNOWN (0).
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            // Having no active network and having a network that is not yet connected both report
            // 0, the same as a failure.
            if (networkinfo == null)
                return NETWORK_CLASS_UNKNOWN;
            // 网络没有准备就绪
            if (!networkinfo.isConnected())
                return NETWORK_CLASS_UNKNOWN;
            
            // wifi
            if (networkinfo.getTypeName().equalsIgnoreCase("WIFI"))
            {
                return NETWORK_CLASS_WIFI;
            }
            // 手机网络
            else if (networkinfo.getTypeName().equalsIgnoreCase("MOBILE"))
            {
                // On a mobile connection, a non-empty default proxy host is taken as a WAP link
                // and returns 5 before the radio generation is checked.
                if (!TextUtils.isEmpty(android.net.Proxy.getDefaultHost()))
                {
                    return NETWORK_CLASS_WAP;
                }
                // The radio type is mapped to a generation class; e.g. LTE (13) gives
                // NETWORK_CLASS_4_G, which is 3.
                return getNetworkClass(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType());
            }
        }
        catch (Exception e)
        {
            Log.e("KGQcTools", e.toString());
        }
        
        // Reached for connected types other than WIFI and MOBILE, and after any caught exception.
        return NETWORK_CLASS_UNKNOWN;
    }
    
    /**
     * 返回蜂窝网络类型
     * 
     * @param networkType  网络类型常量
     * @return  返回蜂窝网络类型
     */
    private static int getNetworkClass(int networkType)
    {
        // HSPA (10), for example, returns NETWORK_CLASS_3_G (2), while an unlisted code such as 0
        // or anything above 15 returns 0.
        switch (networkType)
        {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;

            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
                
            case NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }
    
    /**
     * 获得网络序列号
     * 
     * @param context Context of App
     * @return  网络序列号
     */
    public static int getKGNetWorkTypeById(Context context)
    {
        // The result adds a carrier offset to a base value for the connection class: Wi-Fi 10, 2G
        // 50, 3G 60, 4G 70, and 0 for WAP and unknown.
        int network_type = getNetWorkType(context);
        int retVal = 0;
        switch (network_type)
        {
            case NETWORK_CLASS_WIFI:
                retVal = 10;
                break;
	        case NETWORK_CLASS_2_G:
	            retVal = 50;
	            break;
	        case NETWORK_CLASS_3_G:
	            retVal = 60;
	            break;
	        case NETWORK_CLASS_4_G:
	            retVal = 70;
	            break;
            default:
                break;
        }

        // Only cellular classes get the offset, 0 to 3 by carrier string, so 3G with "10000" gives
        // 62 and 4G with "10086" gives 73; Wi-Fi stays 10.
        switch (network_type)
        {
            case NETWORK_CLASS_2_G:
            case NETWORK_CLASS_3_G:
            case NETWORK_CLASS_4_G:
            {
                String providerName = getProvidersName(context);
                if ("".equals(providerName))
                {
                	retVal += 0;
                }
                else if (providerName.equals("10010"))
                {
                	retVal += 1;
                }
                else if (providerName.equals("10000"))
                {
                	retVal += 2;
                }
                else if (providerName.equals("10086"))
                {
                	retVal += 3;
                }
            }

            // The cellular block runs on into this default, which only breaks, so the computed
            // value is returned unchanged.
            default:
                break;
        }
        
        return retVal;
    }
    
    /**
     * 获得网络类型
     * 
     * @param context Context of App
     * @return  网络类型
     */
    public static String getKGNetWorkType(Context context)
    {
        // Builds the label in two passes: a base name chosen by connection class, then, for
        // cellular classes only, the carrier code.
        int network_type = getNetWorkType(context);
        String retVal = "Unknow";
        switch (network_type)
        {
            case NETWORK_CLASS_WIFI:
                retVal = "Wifi";
                break;
            case NETWORK_CLASS_2_G:
                retVal = "Mobile2G_";
                break;
            case NETWORK_CLASS_3_G:
                retVal = "Mobile3G_";
                break;
            case NETWORK_CLASS_4_G:
                retVal = "Mobile4G_";
                break;
            case NETWORK_CLASS_WAP:
                retVal = "Wap";
                break;
            default:
                break;
        }

        switch (network_type)
        {
            case NETWORK_CLASS_2_G:
            case NETWORK_CLASS_3_G:
            case NETWORK_CLASS_4_G:
            {
                String providerName = getProvidersName(context);
                if ("".equals(providerName))
                {
                    // With no carrier match the label also drops the generation; e.g. 4G with an
                    // empty provider gives "MobileUnknow", not "Mobile4G_".
                    retVal = "MobileUnknow";
                }
                else
                {
                    // Appends the carrier code to the prefix, e.g. 2G with "10010" gives
                    // "Mobile2G_10010".
                    retVal += providerName;
                }
            }

            default:
                break;
        }
        
        return retVal;
    }
    
    /**
     * Gets Mac Address of current Android Device.
     * <p>
     * The value return by function is unique for each specific Android Device.
     * 
     * @param context Context of App
     * @return Mac Address of current Android Device
     */
    public static String getMac(Context context) {
    	// "" is returned when the Context is null or a step below throws; otherwise the WifiInfo
    	// value is returned as is.
    	String mac = "";
        if (context == null) {
        	Log.w("KGQcTools", "context is null! ");
            return mac;
        }
        
        try {
        	// The chain throws when no Wi-Fi service or connection info is returned; any Exception
        	// is logged and leaves "".
        	mac =  ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
        	Log.w("KGQcTools", "Couldn't retrieve Mac for  : " + context.getPackageName(), e);
        }
 
    	return mac;
    }
    
    /**
     * 返回当前手机连接的WIFI的IP地址(例：192.168.1.66)
     * 
     * @param context Context of App
     * @return 当前手机连接的WIFI的IP地址
     */
    @SuppressWarnings("deprecation")
	public static String getIpAddress(Context context) {  
        // The Context must be non-null, since it is not checked before the service lookup.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi turned off, the result is the four-letter string "null", not a null
        // reference.
        if (!wifiManager.isWifiEnabled()) {
            return "null";
        }            

        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        // The address comes back as an int that holds the first octet in its lowest byte.
        int ipAdress = wifiinfo.getIpAddress();
        
        String ip =         
        		
            (ipAdress & 0xFF) + "." +
           ((ipAdress >> 8 ) & 0xFF) + "." +
           ((ipAdress >> 16 ) & 0xFF) + "." +
           ( ipAdress >> 24 & 0xFF) ;
        
        return ip;
    }  
}
