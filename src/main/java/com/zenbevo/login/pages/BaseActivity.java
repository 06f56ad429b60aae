/*
 * Base for the login pages. onCreate builds a shared frame from activity_base: a title bar with
 * back and device buttons, a loading overlay and a content container. It then inflates the
 * subclass layout into the container and calls initViews and then updateLoginState, so subclass
 * views exist before state is drawn. The page subscribes to LoginController on create and start
 * and refreshes that subscription on pause and destroy. onBackPressed records in the intent
 * whether this was the last page on the stack. onDestroy reads that flag to decide whether to send
 * account JSON through UnityMessenger.
 */
package com.zenbevo.login.pages;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevo.login.controller.LoginController;
import com.zenbevo.login.controller.ui.LoadingCallback;
import com.zenbevo.login.pages.accountinfopage.AccountInfoActivity;
import com.zenbevo.login.pages.accountpage.AccountPageActivity;
import com.zenbevo.login.pages.loginpage.LoginPageActivity;
import com.zenbevo.login.span.BaseClickListener;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.OinKeyLanguage;
import com.zenbevo.sdks.permission.CallbackManagerImpl;
import com.zenbevo.sdks.permission.PermissionManager;
import com.zenbevo.sdks.permission.callback.ResultCallback;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.ContextResolver;
import com.zenbevo.util.Logger;
import com.zenbevo.util.TextHelper;
import com.zenbevo.util.UnityMessenger;
import com.zenbevo.widget.LoadingTextView;

import java.util.Locale;

/**
 * 所有頁面地基，除了實作一些共同函數與負責監聽生命週期而且把該有的都做完
 */
public abstract class BaseActivity extends FragmentActivity implements LoadingCallback {
    /**
     * Holds only the subclass layout. onConfigurationChanged empties and refills it, while the
     * title bar and loading view outside it are kept.
     */
    private FrameLayout container;

    private RelativeLayout titleBar;
    private ImageView iconView;
    private TextView titleView;
    private ImageView backButton;
    private ImageView deviceButton;

    private LoadingTextView loadingView;
    private String loadingText;
    /**
     * Registered with PermissionManager in onCreate. It also receives every result forwarded from
     * onRequestPermissionsResult.
     */
    private ResultCallback permissionChecker = new CallbackManagerImpl();
    private BaseClickListener backListener = new BackClickListener(this);
    private BaseClickListener deviceListener = new DeviceClickListener(this);
    /**
     * Set from hasTokens in onCreate before initViews and updateLoginState run, so subclasses can
     * read it in both.
     */
    protected boolean autoLogin;

    /**
     * 取得螢幕直橫向資訊 {@link Configuration#ORIENTATION_PORTRAIT} or {@link Configuration#ORIENTATION_LANDSCAPE}
     *
     * @return true if device orientation is portrait
     */
    public final boolean isPortrait() {
        // Any value other than portrait, such as landscape or undefined, makes this return false.
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 請開發者取得所有view, 存到成員變數
     */
    protected abstract void initViews();

    /**
     * 更新所有UI的狀態，因為各個頁面需要的資料不一樣，所以這裡請各個頁面自己更新登入狀態就好。
     *
     * @param isPortrait 直橫狀態
     */
    protected abstract void updateLoginState(boolean isPortrait);

    /**
     * 父類別代入各頁面 layout, 在 {@link #onCreate(Bundle)} 被呼叫
     */
    @LayoutRes
    protected abstract int getLayoutRes();

    /**
     * 提供給外部關閉activity使用, default = true
     */
    protected boolean shouldFinishOnBack() {
        // When a subclass returns false, onBackPressed does nothing and the page stays open.
        return true;
    }

    protected void onAfterSetup() {
    }

    @ColorRes
    protected int getLoadingColorRes() {
        return R.color.MaskLoading;
    }

    protected String getTitleText() {
        return "";
    }

    /**
     * With the default false, a configuration change keeps the current views and only calls
     * updateLoginState again.
     */
    protected boolean allowsRotation() {
        return false;
    }

    /**
     * 呼叫父類別來設置一些共有屬性，給外部可以疊加的內容
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page subscribes to LoginController here and again in onStart, and unsubscribes in onPause
        // and onDestroy.
        LoginController.attachActivity(this);

        // A failure while reading the policy setting is logged and onCreate goes on building the
        // page.
        try {
            if (OinKeyConfig.getInstance().isShowPolicy()) {
                setRequestedOrientation(getRequestedOrientation());
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        // Custom base layout
        this.setContentView(R.layout.activity_base);
        // These lookups must follow setContentView, because the ids live in activity_base and not
        // in the subclass layout.
        this.container = findViewById(R.id.fl_container);
        // title bar
        this.titleBar = findViewById(R.id.rl_title);
        this.titleView = findViewById(R.id.tv_title);
        this.iconView = findViewById(R.id.iv_icon);
        this.backButton = findViewById(R.id.iv_back);
        this.deviceButton = findViewById(R.id.iv_device);
        // loading view
        this.loadingView = findViewById(R.id.tv_loading);
        this.loadingView.setNoOfDots(3);
        // 綁定該有的點擊事件
        this.backButton.setOnClickListener(this.backListener);
        this.deviceButton.setOnClickListener(this.deviceListener);
        // 自動登入判定
        this.autoLogin = OinKeyLoginHelper.getInstance().hasTokens();
        // 設定顯示
        this.titleBar.setBackground(ContextCompat.getDrawable(this, R.drawable.title_bar_back_ground));
        // Each page picks its overlay color through getLoadingColorRes; setLoadingBackground can
        // change it later.
        this.loadingView.setBackgroundColor(ContextCompat.getColor(this, getLoadingColorRes()));
        this.titleView.setText(getTitleText());
        this.iconView.setImageDrawable(OinKeyConfig.getInstance().getAppIcon());
        this.loadingText = TextHelper.getLocalizedString(R.string.Loading);
        this.loadingView.setLoadText(this.loadingText);
        // The icon image is set but hidden by default; no shown code makes it visible again.
        this.hideIcon();
        // Custom child content
        this.getLayoutInflater().inflate(this.getLayoutRes(), this.container, true);
        // 處理權限相關UI事件
        PermissionManager.getInstance().registerCallback(this.permissionChecker);
        // 外部疊加行為之一
        this.initViews();
        // 利用選取的登入類型更新UI
        this.updateLoginState(this.isPortrait());

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate. The base context is replaced by one wrapped with the Locale mapped
        // from the configured language value.
        Locale locale = OinKeyLanguage.findLocaleByValue(OinKeyConfig.getInstance().getLanguage());
        super.attachBaseContext(ContextResolver.wrap(newBase, locale));
    }

    /**
     * 處理Android 系統權限結果，並回傳給權限回呼
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding happens only while a checker is set; the system result is passed on
        // unchanged.
        if (this.permissionChecker != null) {
            this.permissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 當顯示狀態直橫轉換且允許旋轉時，會把原本的View拿掉，換成該直/橫放的view，這時成員變數都需要重新取得。
     * 之後依目前方向更新登入狀態，請開發者各別實作。
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When rotation is allowed, the old views are dropped and getLayoutRes is asked again, so
        // a subclass can return an orientation-specific layout. initViews must then re-read every
        // view field, because the old references point at removed views.
        if (this.allowsRotation()) {
            this.container.removeAllViews();
            LayoutInflater.from(this).inflate(getLayoutRes(), this.container, true);
            this.initViews();
        }
        this.updateLoginState(this.isPortrait());
    }

    /**
     * 設定loading畫面顏色Res Id <br>
     * 因為每個頁面loading背景不太一樣
     */
    protected final void setLoadingBackground(@ColorRes int colorRes) {
        this.loadingView.setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 設定載入畫面顯示
     */
    @Override
    public final void setLoading(boolean loading) {
        // Both the lifecycle methods and subclasses use this single switch for the overlay.
        if (!loading) {
            this.loadingView.hideLoading();
        } else {
            this.loadingView.showLoading();
        }
    }

    /**
     * 設定右上角 Device圖示顯示與否
     */
    protected final void setDeviceVisible(boolean visible) {
        // INVISIBLE keeps the button's space in the title bar, unlike the GONE used by hideIcon
        // and hideTitleBar.
        this.deviceButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 隱藏標題列圖示
     */
    protected final void hideIcon() {
        this.iconView.setVisibility(View.GONE);
    }

    /**
     * 隱藏頁面上第一行物件（包含返回圖示）
     */
    protected final void hideTitleBar() {
        // GONE removes the whole bar, so the back and device buttons disappear with it.
        this.titleBar.setVisibility(View.GONE);
    }

    /**
     * 隱藏頁面上第一行 返回圖示
     */
    protected final void hideBackButton() {
        // INVISIBLE rather than GONE keeps the title and icon in the same place.
        this.backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 複寫父類別需要顯示從此開始
     */
    @Override
    protected void onStart() {
        super.onStart();

        // 開訂閱
        LoginController.attachActivity(this);
    }

    /**
     * 複寫父類別需要顯示從此結束
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Loading is cleared on pause. LoginController callbacks go to the top page of the stack, which
        // stays this page unless it is finishing.
        this.setLoading(false);
        // 關訂閱
        LoginController.refreshActivity(this);
    }

    /**
     * 有此提供{@link #shouldFinishOnBack()}與返回動畫
     */
    @Override
    public void onBackPressed() {
        // feedback is true only when this is the single page left in ActivityStack. For example,
        // with a size of 1 the extra becomes true, and onDestroy then sends account JSON.
        if (this.shouldFinishOnBack()) {
            Intent data = getIntent();
            data.putExtra("feedback",ActivityStack.getInstance().size() == 1);
            finish();
            // Passing zero for both animations turns off the close transition.
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 頁面關閉前的共同處理，必要時回傳帳號資訊
     */
    @Override
    protected void onDestroy() {
        // Unsubscribes before anything else, so no controller callback reaches a page that is
        // being torn down.
        LoginController.refreshActivity(this);
        // Defaults to false when the intent lacks the extra, as when the page was closed without
        // onBackPressed, and nothing is sent.
        boolean shouldNotify = getIntent().getBooleanExtra("feedback", false);
        if (shouldNotify) {
            // The first matching type wins: 0 for the login page, 1 for the account page, 2 for
            // account info and 3 for any other page.
            final int flag;
            if (this instanceof LoginPageActivity) {
                flag = 0;
            } else if (this instanceof AccountPageActivity) {
                flag = 1;
            } else if (this instanceof AccountInfoActivity) {
                flag = 2;
            } else {
                flag = 3;
            }

            UnityMessenger.sendAccountJson(flag);
        }
        // Loading is cleared before the platform tears the activity down.
        this.setLoading(false);
        super.onDestroy();
    }

}
