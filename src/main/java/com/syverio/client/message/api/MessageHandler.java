/*
 * Holds a lazily created singleton that, after init, routes message-module calls to three
 * implementations loaded by class name from a supplied ClassLoader. init must run before the
 * config, callback and push methods, because those act on the static application handler, activity
 * handler and monitor that init sets. A class that is absent, or that does not implement its
 * interface, leaves its field null, and the two config methods then log an error and return.
 * startXGMsgPush reads the enabled and registered state and the device token from the activity
 * handler, caches the token, and hands the uid and token to the monitor. onPushMessage forwards
 * incoming pushes to the client API singleton.
 */
package com.syverio.client.message.api;

import android.app.Activity;
import android.app.Application;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.message.callback.IMessageMonitor;
import com.syverio.client.message.unity3d.IMessageReceiveListener;

/**
 * Message Module Controller
 */
public class MessageHandler {

    public static final String MESSAGE_API_VERSION = "2.6.0";

    private static MessageHandler instance;

    /**
     * Fully qualified names that init looks up. Each class needs a public no-argument constructor
     * and must implement the matching interface, or its field stays null.
     */
    private static final String MESSAGE_APPLICATION_CLASS_NAME = "com.syverio.message.impl.MessageApplicationHandler";

    private static final String MESSAGE_ACTIVITY_CLASS_NAME = "com.syverio.message.impl.MessageActivityHandler";

    private static final String MESSAGE_MONITOR_CLASS_NAME = "com.syverio.message.impl.MessageMonitor";

    /**
     * Static, so every caller shares it. It is null until init finds the class.
     */
    private static IMessageApplicationHandler applicationHandler;

    private static IMessageActivityHandler activityHandler;

    private static IMessageMonitor monitor;

    /**
     * Starts as an empty string. startXGMsgPush overwrites it with whatever the activity handler
     * reports, even an empty or null token.
     */
    private String deviceToken = "";

    private MessageHandler() {

    }

    /**
     * get instance
     */
    public static MessageHandler getInstance() {
        // The unlocked check skips locking once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (MessageHandler.class) {
                if (instance == null) {
                    instance = new MessageHandler();
                }
            }
        }

        return instance;
    }

    /**
     * config in activity
     */
    public void configInActivity(Activity activity) {
        XGLog.i("message handler config activity");
        // Without a loaded activity handler, because init was not called or the class is absent,
        // this only logs.
        if (activityHandler == null) {
            XGLog.e("can not find activityHandler");
            return;
        }

        activityHandler.configActivity(activity);
    }

    /**
     * config in application
     */
    public void configInApplication(Application application) {
        XGLog.i("message handler config application");
        if (applicationHandler == null) {
            XGLog.e("can not find applicationHandler");
            return;
        }

        applicationHandler.configApplication(application);
    }

    /**
     * get activityHandler
     */
    public IMessageActivityHandler getActivityHandler() {
        return activityHandler;
    }

    /**
     * get token
     */
    public String getDeviceToken() {
        return deviceToken;
    }

    public IMessageMonitor getMonitor() {
        return monitor;
    }

    /**
     * init
     */
    public void init(ClassLoader classLoader) {
        XGLog.i("message handler init start");
        // Every call replaces each field. A failed lookup sets the field back to null rather than
        // keeping an earlier instance.
        applicationHandler = loadClass(classLoader, MESSAGE_APPLICATION_CLASS_NAME,
                IMessageApplicationHandler.class);
        activityHandler = loadClass(classLoader, MESSAGE_ACTIVITY_CLASS_NAME,
                IMessageActivityHandler.class);

        monitor = loadClass(classLoader, MESSAGE_MONITOR_CLASS_NAME, IMessageMonitor.class);

        XGLog.i("message handler init end, applicationHandler : " +
                applicationHandler + ", activityHandler : " + activityHandler);
    }

    /**
     * push message
     */
    public void onPushMessage(PushInfo pushInfo) {
        // Uses none of the loaded handlers; the push goes straight to the client API singleton.
        SYVERIO.getInstance().onPushMessage(pushInfo);
    }

    /**
     * 设置回调函数
     */
    public void setCallback(IMessageReceiveListener callback) {
        XGLog.i("message handler set callback");
        applicationHandler.setMessageListener(callback);
        XGLog.i("message handler set callback end");
    }

    /**
     * set token
     */
    public void setDeviceToken(String token) {
        deviceToken = token;
    }

    /**
     * start push with uid
     */
    public void startXGMsgPush(String uid) {
        IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();

        XGLog.i("start to send uid and drivertoken to message server, handler is " +
                handler + ", enable : " + (handler != null && handler.isEnabled()) + ", registered : " +
                (handler != null && handler.isRegistered()));
        XGLog.i("uid = " + uid);
        // A blank uid, a missing handler, or a handler that is not enabled or not registered stops
        // here, before the token is read, so the cached token stays as it was.
        if (uid == null || uid.trim().length() == 0 || handler == null
                || !handler.isEnabled() || !handler.isRegistered()) {
            return;
        }

        String token = handler.getDevicetoken();
        // The token is cached before the emptiness check. For example, a stored "abc" becomes ""
        // if the handler now reports an empty token.
        MessageHandler.getInstance().setDeviceToken(token);
        if (token == null || token.trim().length() == 0) {
            XGLog.i("message handler can not start push, devicetoken is empty");
            return;
        }

        MessageHandler.getInstance().getMonitor().onStartMsgPush(uid, token);
    }

    /**
     * Returns null for a null loader, a missing class, a class not implementing interfaceClass, or
     * any failure while constructing. A null loader and a wrong type log nothing, a missing class
     * logs a warning, and a construction failure logs an error with the exception.
     */
    private static <T> T loadClass(ClassLoader classLoader, String name,
            Class<T> interfaceClass) {

        T object = null;
        if (classLoader != null) {
            try {
                Class<?> clazz = classLoader.loadClass(name);
                // Checked before instantiating, so a class of the wrong type is never constructed
                // and the unchecked cast cannot hold a mismatched object.
                if (interfaceClass.isAssignableFrom(clazz)) {
                    object = (T) clazz.newInstance();
                }
            } catch (ClassNotFoundException e) {
                XGLog.w("can not find class " + name);
            } catch (Exception e) {
                XGLog.e("can not create instance for class " + name, e);
            }
        }

        return object;
    }

}
