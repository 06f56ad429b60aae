/*
 * Lays out the configured login types in a grid and starts the chosen platform's login.
 * updateLoginState uses one column in portrait and two in landscape. On its first call it
 * auto-starts the configured login type if the privacy terms are agreed. A user's selection starts
 * login only after privacy agreement and otherwise shows a notice dialog. startLogin stores the
 * type in OinKeyLoginHelper so that onActivityResult routes results to the same
 * LoginHandlerFactory handler.
 */
package com.zenbevo.login.pages.loginpage;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenbevo.login.controller.LoginController;
import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.controller.callback.LoginTypeCallback;
import com.zenbevo.login.pages.BaseActivity;
import com.zenbevo.login.pages.ItemSpacingDecoration;
import com.zenbevo.login.platform2.LoginPlatform;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.sdks.dialog.DialogBuilder;
import com.zenbevo.sdks.dialog.DialogType;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.singletons.LoginHandlerFactory;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.TextHelper;

/**
 * @class LoginPageActivity
 * @description 登录页面Activity
 */
public class LoginPageActivity extends BaseActivity implements LoginTypeCallback
{
    private RecyclerView recyclerView;
    /**
     * Package-visible so LoginSpanSizeLookup can read its item count.
     */
    LoginTypeAdapter adapter;
    private ItemSpacingDecoration itemDecoration;
    private GridLayoutManager layoutManager;
    /**
     * Cleared after the first updateLoginState, so the configured login auto-starts at most once
     * per activity instance.
     */
    private boolean firstLaunch = true;
    
    
    /**
     * Read once, when the activity object is constructed.
     */
    private int[] supportedTypes = OinKeyConfig.getInstance().getLoginTypes();
    /**
     * Attached to layoutManager in initViews before the adapter is set.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new LoginSpanSizeLookup(this);

    @Override
    protected final int getLoadingColorRes()
    {
        return R.color.MaskLoading;
    }

    @Override
    protected final int getLayoutRes()
    {
        return isPortrait() ? R.layout.activity_login_page_portrait : R.layout.activity_login_page_horizon;
    }

    @Override
    protected final String getTitleText()
    {
        String appName = OinKeyConfig.getAppName();
        OinKeyConfig.getInstance().setAppSecret(appName);
        return appName;
    }

    
    @Override
    protected final boolean allowsRotation()
    {
        return true;
    }

    @Override
    protected final void initViews()
    {
        int padding = getResources().getDimensionPixelSize(R.dimen.login_button_space);
        recyclerView = findViewById(R.id.rv_login);
        adapter = new LoginTypeAdapter();
        adapter.setLoginTypes(supportedTypes);

        itemDecoration = new ItemSpacingDecoration(padding, padding, padding);
        // Starts with one span; updateLoginState sets the real count from the orientation.
        layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(spanSizeLookup);

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        
        
		
		PrivacyApi.sendAnalysisScreen(getString(R.string.screen_login_page));

    }

    @Override
    public final void updateLoginState(boolean isPortrait)
    {
        // notifyDataSetChanged makes the grid query span sizes again for the new span count.
        layoutManager.setSpanCount(isPortrait ? 1 : 2);
        adapter.notifyDataSetChanged();
        if (firstLaunch)
        {
            //如果设置了配置表，则直接启动配置表对应的登录模式。
            LoginType loginType = OinKeyConfig.getInstance().getLoginType();
            // Skips the auto-start when privacy is not yet agreed or the configured type is
            // LoginType.NONE.
            if (OinKeyLoginHelper.isPrivacyAgreed() && loginType != LoginType.NONE)
            {
                startLogin(loginType);
            }
            firstLaunch = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results from a platform's login screen go to the handler of the type that startLogin
        // stored; with no such handler the result is dropped.
        LoginPlatform handler = LoginHandlerFactory
                .getInstance().getHandler(OinKeyLoginHelper.getInstance().getLoginType());
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, intent);
        }
    }
    
    @Override
	protected final boolean shouldFinishOnBack() {
    	
		PrivacyApi.sendAnalysisAction(getString(R.string.action_btn_leave_login));
	  // Always finishes on back, after logging the leave action.
	  return true;
	}

	@Override
	public final void onLoginCancelled() {
		LoginClientHolder.getInstance().promptPhoneBind();
	}

	@Override
	public final void onLoginTypeSelected(LoginType loginType) 
	{
        if (OinKeyLoginHelper.isPrivacyAgreed())
        {

            // Switches the loading mask color before the platform login starts.
            setLoadingBackground(R.color.Mask);
            startLogin(loginType);
        }
        else
        {
			LoginController controller = LoginClientHolder.getInstance();

			PrivacyApi.sendAnalysisScreen(TextHelper
					.getLocalizedString(R.string.screen_privacy_not_selected_dialog));
            String content = TextHelper.getLocalizedString(R.string.disagreeToTermsContent);
            String title = TextHelper.getLocalizedString(R.string.agreeToTermsTitle);
			// A notice-only OK dialog; login is not started from this branch.
			DialogBuilder.with(ActivityStack.getInstance().getCurrentActivity())
							.setTitle(title)
							.setMessage(content).setConfirmText(TextHelper.getLocalizedString(R.string.GotIt))
							.setType(DialogType.OK)
							.setListener(controller)
							.setTag("showLoginWarring")
                            .show();
		}
		
	}
	
	/**
	 * @Description 根据登录类型开始登录
	 */
	private static void startLogin(LoginType loginType)
	{
        // Stored before the lookup so that onActivityResult finds this same handler. If the type
        // has no handler, nothing else happens.
        OinKeyLoginHelper.getInstance().setLoginType(loginType);
        LoginPlatform handler = LoginHandlerFactory.getInstance().getHandler(loginType);
        if (handler != null)
        {
            handler.startLogin();
        }
    }
}
