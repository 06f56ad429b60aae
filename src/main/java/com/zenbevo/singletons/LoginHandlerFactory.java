/*
 * Hands out one cached login platform handler per login type and can log out every handler except
 * the one in use. getHandler builds each handler the first time its type is asked for and returns
 * that same object afterwards. resetOtherHandlers finds the handler fields by reflection, so a new
 * handler field is included in the logout sweep when its class directly extends LoginPlatform.
 */
package com.zenbevo.singletons;

import android.support.annotation.NonNull;

import com.zenbevo.login.platform.AppleLoginPlatform;
import com.zenbevo.login.platform.FacebookLoginPlatform;
import com.zenbevo.login.platform.GoogleLoginPlatform;
import com.zenbevo.login.platform.GuestLoginPlatform;
import com.zenbevo.login.platform.PhoneLoginPlatform;
import com.zenbevo.login.platform.TwitterLogin;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.login.platform2.LoginPlatform;
import com.zenbevo.util.Logger;

import java.lang.reflect.Field;

public class LoginHandlerFactory {

    private static volatile LoginHandlerFactory instance;

    private LoginHandlerFactory() {}

    public static synchronized LoginHandlerFactory getInstance() {
        if (instance == null) {
            synchronized (LoginHandlerFactory.class) {
                if (instance == null) {
                    instance = new LoginHandlerFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Each field stays null until getHandler first sees its login type, and after that it holds
     * the handler reused for that type.
     */
    private FacebookLoginPlatform facebookHandler = null;
    private GoogleLoginPlatform googleHandler = null;
    private TwitterLogin twitterHandler = null;
    private PhoneLoginPlatform phoneHandler = null;
    private GuestLoginPlatform immediateHandler = null;
    private AppleLoginPlatform appleHandler = null;

    /**
     * 获取平台代理
     */
    public final LoginPlatform getHandler(LoginType loginType) {
        LoginPlatform handler = null;
        // Only the six listed types get a handler. Any other value, such as LoginType.NONE, leaves
        // handler null, and a null loginType makes the switch throw NullPointerException.
        switch (loginType) {
            case FACEBOOK:
                if (facebookHandler == null) {
                    facebookHandler = new FacebookLoginPlatform();
                }
                handler = facebookHandler;
                break;
            case GOOGLE:
                if (googleHandler == null) {
                    googleHandler = new GoogleLoginPlatform();
                }
                handler = googleHandler;
                break;
            case TWITTER:
                if (twitterHandler == null) {
                    twitterHandler = new TwitterLogin();
                }
                handler = twitterHandler;
                break;
            case PHONE_NUMBER:
                if (phoneHandler == null) {
                    phoneHandler = new PhoneLoginPlatform();
                }
                handler = phoneHandler;
                break;
            case IMMEDIATELY:
                if (immediateHandler == null) {
                    immediateHandler = new GuestLoginPlatform();
                }
                handler = immediateHandler;
                break;
            case APPLE:
                if (appleHandler == null) {
                    appleHandler = new AppleLoginPlatform();
                }
                handler = appleHandler;
                break;
        }
        return  handler;
    }

    /**
     * Logs out every platform handler field whose login type differs from the given one.
     */
    public final void resetOtherHandlers(@NonNull LoginType type) {
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            // Only fields whose declared class extends LoginPlatform directly pass this test. The
            // singleton instance field and classes deeper in the hierarchy are skipped.
            if (LoginPlatform.class.equals(field.getType().getSuperclass())) {
                LoginPlatform handler = null;
                try {
                    handler = (LoginPlatform) field.get(this);
                    if (null == handler) {
                        // A handler that was never requested is built fresh, used only for this
                        // logout, and not stored in its field.
                        handler = (LoginPlatform) field.getType().newInstance();
                    }
                } catch (Exception e) {
                    // If reading or building the handler fails, the message is logged, handler
                    // stays null, and that field is skipped.
                    Logger.log(e.getMessage());
                }
                // The handler that matches the given type keeps its session.
                if (handler != null && handler.getLoginType() != type) {
                    handler.logout();
                }
            }
        }
    }
}
