/*
 * Shows the selected account's details and lets the user bind or unbind a phone, switch the SMS
 * lock and replace the avatar. updateLoginState either renders the stored account or asks
 * LoginClientHolder to load it. Results come back through onAccountUpdated, which posts to the UI
 * thread, or through onAccountRefreshed. Both pass the data through updateAccountFlags and then
 * showAccountInfo. The shared fields accountData, phoneNotBound, smsLockOn and bindPhoneNumber are
 * set there and read by the render and click actions. The avatar flow runs from the storage
 * permission to the gallery picker, then to a crop activity and finally to Glide.
 */
package com.zenbevo.login.pages.accountinfopage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.zenbevo.login.controller.LoginController;
import com.zenbevo.login.api.PrivacyApi;
import com.zenbevo.login.controller.view.AccountInfoView;
import com.zenbevo.login.pages.BaseActivity;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.sdks.dialog.DialogBuilder;
import com.zenbevo.sdks.dialog.DialogType;
import com.zenbevo.sdks.permission.PermissionRequest;
import com.zenbevo.sdks.permission.callback.PermissionResultListener;
import com.zenbevo.sdks.permission.result.PermissionResult;
import com.zenbevo.sdks.permission.result.PermissionState;
import com.zenbevo.serializables.AccountData;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.ui.dialog.PermissionDialog;
import com.zenbevo.util.AccountUtils;
import com.zenbevo.util.Logger;
import com.zenbevo.util.TextHelper;
import com.zenbevo.util.LoginStateChecker;
import com.zenbevo.widget.CircleView;

import java.io.File;
import java.io.IOException;

public class AccountInfoActivity extends BaseActivity implements AccountInfoView, PermissionResultListener {

    /**
     * Copied from the account in updateAccountFlags. It is sent with the unbind and SMS lock
     * requests.
     */
    String bindPhoneNumber;
    private TextView gameNameView;
    private ImageView gameIconView;
    TextView userNameView;
    private TextView lastGameTimeView;
    private TextView loginTypeStatusView;

    private TextView bindPhoneView;
    private ImageView linkView;
    private ImageView bindPhoneArrowView;
    private TextView bindPhoneDetailView;
    private LinearLayout bindPhoneLayout;

    private TextView smsLockView;
    private ImageView smsLockSwitchView;
    private LinearLayout userDetailLayout;
    private LinearLayout smsLockLayout;

    private CircleView userIconView;
    private PermissionDialog permissionDialog;
    private final int permissionRequestCode = 1;
    /**
     * Request codes 99 and 100 let onActivityResult tell the gallery pick from the crop result.
     */
    private final int pickImageRequestCode = 99;
    private final int cropImageRequestCode = 100;
    /**
     * Null until updateLoginState or a callback supplies an account. toggleBindPhone,
     * requestPhoneBind, reloadAccount and the SMS lock actions read mid and mKey from it, so they
     * need it set.
     */
    AccountData accountData;
    boolean smsLockOn;
    Uri cropImageUri;
    /**
     * Read from the intent's autoBind extra on every initViews.
     */
    private boolean autoBindRequested;
    /**
     * Cleared after the first render that has an account, so automatic binding is tried at most
     * once per activity instance, even across rotations.
     */
    private boolean firstBindPending = true;
  /**
   * Updated only when updateAccountFlags gets a non-null account; until then it stays false.
   */
  boolean phoneNotBound;

    /**
     * 要求寫入外儲權限，結果回傳到 {@link #onPermissionResult(PermissionResult)}
     */
    static void requestPhotoPermission(AccountInfoActivity activity) {
        // The request goes out on the shared builder with request code 1 (enableFlag). Its result
        // arrives later in onPermissionResult.
        PermissionRequest.with(activity).setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).setListener(activity).enableFlag();
        PermissionRequest.execute();
    }

    @Override
    protected final boolean allowsRotation() {
        // Rotation is allowed, so a configuration change rebuilds the views with the layout for
        // the new orientation.
        return true;
    }

    @Override
    protected final boolean shouldFinishOnBack() {
      // The FromGame extra chooses which leave-page action name is reported.
      PrivacyApi.sendAnalysisAction(this.getString(this.getIntent().getBooleanExtra("FromGame", false)?
                R.string.action_btn_leave_account_detail_from_game: R.string.action_btn_leave_account_detail));
        // RESULT_OK is set only when no phone is bound and the current login type is phone number.
        // The method still returns true, so back always closes the page.
        if (this.phoneNotBound && OinKeyLoginHelper.getInstance().getLoginType() == LoginType.PHONE_NUMBER) {
            this.setResult(Activity.RESULT_OK);
        }
        return true;
    }

    @Override
    protected final int getLayoutRes() {
        // Called in onCreate and again on each configuration change, so the layout follows the
        // current orientation.
        return this.isPortrait() ? R.layout.activity_account_info : R.layout.activity_account_info_horizon;
    }

    @Override
    protected final void initViews() {
        this.setLoadingBackground(R.color.Mask);
        this.autoBindRequested = this.getIntent().getBooleanExtra("autoBind", false);
        this.userDetailLayout = this.findViewById(R.id.ll_user_detail);
        this.bindPhoneLayout = this.findViewById(R.id.ll_bind_phone);
        this.smsLockLayout = this.findViewById(R.id.ll_lock_sms);
        this.userNameView = this.findViewById(R.id.tv_user_name);
        this.gameNameView = this.findViewById(R.id.tv_game_name);
        this.bindPhoneDetailView = this.findViewById(R.id.tv_bind_phone_detail);
        this.bindPhoneView = this.findViewById(R.id.tv_bind_phone);
        this.lastGameTimeView = this.findViewById(R.id.tv_last_game_time);
        this.smsLockView = this.findViewById(R.id.tv_sms_lock);
        this.loginTypeStatusView = this.findViewById(R.id.tv_login_type_status);
        this.gameIconView = this.findViewById(R.id.iv_game_icon);
        this.linkView = this.findViewById(R.id.iv_link);
        this.bindPhoneArrowView = this.findViewById(R.id.iv_bind_phone_arrow);
        this.smsLockSwitchView = this.findViewById(R.id.iv_sms_lock_switch);
        this.userIconView = this.findViewById(R.id.cv_user_icon);

        this.userDetailLayout.setOnClickListener(new UserDetailClickListener(this));
        this.smsLockSwitchView.setOnClickListener(new SmsLockClickListener(this));
        this.bindPhoneLayout.setOnClickListener(new BindPhoneClickListener(this));
        this.userIconView.setOnClickListener(new UserIconClickListener(this));
      // initViews runs again on every rotation, so the screen event is also sent again each time.
      PrivacyApi.sendAnalysisScreen(TextHelper.getLocalizedString(R.string.screen_account_detail_page));


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected final void updateLoginState(boolean isPortrait) {
        // The account is fetched from the helper only once. On a rotation, an account with a
        // loaded profile is redrawn without a request, and one without a profile is requested
        // again.
        if (this.accountData == null) {
            this.accountData = this.updateAccountFlags(OinKeyLoginHelper.getInstance().getSelectedAccount());
        }
        // There are three paths. With tokens but no selected account, an account request uses the
        // stored tokens. With no account, or with a loaded profile, the page renders directly, and
        // null shows the disabled state. Otherwise an account request uses the account's mid and
        // mKey.
        if (autoLogin && (accountData == null)) {
            AccountInfoActivity.loadAccount(
                    OinKeyLoginHelper.getInstance().getAccessToken(),
                    OinKeyLoginHelper.getInstance().getRefreshToken());
        } else if (this.accountData == null || this.accountData.profile != null) {
            this.showAccountInfo(this.accountData);
        } else {
            AccountInfoActivity.loadAccount(this.accountData.mid, this.accountData.mKey);
        }
    }

    @Override
    public final void onPermissionResult(PermissionResult permissionResult) {
        switch (permissionResult.getRequestCode()) {
            case permissionRequestCode: {
                // When granted, the action is reported and the gallery picker opens, so the dialog
                // code below is skipped.
                if (permissionResult.allGranted()){
                  PrivacyApi.sendAnalysisAction(this.getString(R.string.action_btn_edit_photo));
                    Intent mediaIntent = new Intent(Intent.ACTION_PICK, null);
                    mediaIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    this.startActivityForResult(mediaIntent, pickImageRequestCode);
                    break;
                }
                PermissionState storagePermissionState = permissionResult.getResult(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // If the system can still ask again, nothing is shown. When it cannot, or no state
                // came back, the permission dialog is shown, and one instance is reused across
                // results.
                if (storagePermissionState != null && storagePermissionState.canAskAgain()) {
                    break;
                }
                if (this.permissionDialog == null) {
                    this.permissionDialog = new PermissionDialog();
                }
                this.permissionDialog.show(this.getFragmentManager(), "permission");
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        File cropCacheFile;
        switch (requestCode) {
            case pickImageRequestCode:
                // When no data comes back, nothing happens. A null URI inside the data is only
                // logged, and the crop intent is still built.
                if (data != null) {
                    if (data.getData() == null) {
                        Logger.log("\u8b80\u53d6\u76f8\u518a\u7e2e\u653e\u5716\u7247 ==>> uri\u7232Null");

                    }
                    // The crop output file in the external cache is deleted and recreated each
                    // time. An IOException is printed and the flow goes on.
                    cropCacheFile = new File(this.getExternalCacheDir(), "crop_image.jpg");

                    try {
                        if (cropCacheFile.exists()) {
                            cropCacheFile.delete();
                        }
                        cropCacheFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Kept in a field because the crop result handled below reads the file from
                    // this URI.
                    cropImageUri = Uri.fromFile(cropCacheFile);

                    // The crop asks for a 1:1 aspect and a 128x128 JPEG written to cropImageUri
                    // instead of image data returned in the intent.
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(data.getData(), "image/*");
                    // From API 24, the crop activity is granted read access to the picked URI.
                    if (Build.VERSION.SDK_INT >= 24) {
                        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    cropIntent.putExtra("crop", "true");
                    cropIntent.putExtra("scale", true);
                    cropIntent.putExtra("aspectX", 1);
                    cropIntent.putExtra("aspectY", 1);
                    cropIntent.putExtra("outputX", 128);
                    cropIntent.putExtra("outputY", 128);
                    cropIntent.putExtra("return-data", false);
                    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
                    cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    cropIntent.putExtra("noFaceDetection", true);

                    // If no activity handles the crop action, the exception is logged and the
                    // avatar is left unchanged.
                    try {
                        this.startActivityForResult(cropIntent, cropImageRequestCode);
                    } catch (Exception exception) {
                        Log.i("Unity", exception.getMessage());
                        exception.printStackTrace();
                    }
                }
                break;
            case cropImageRequestCode:
                // The crop file keeps the same path each time. A signature made from the current
                // time gives each load a new Glide cache key, so an older cached image of that
                // file is not reused.
                if (resultCode == RESULT_OK && cropImageUri != null) {
                    RequestOptions requestOptions = new RequestOptions().signature(new ObjectKey(System.currentTimeMillis()));
                    Glide.with(this).applyDefaultRequestOptions(requestOptions).asBitmap().load(this.cropImageUri).into(new GlideAvatarTarget(this));
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void showAccountInfo(AccountData accountData) {
        // Without an account, the page switches to the disabled state and no field is changed.
        if (accountData == null) {
            this.showNoAccountState();
            return;
        }
        this.accountData = accountData;
        AccountUtils.showUserAvatar(accountData, this.userIconView.getMainView());
        // The login type name is followed by two tabs and either the signing-in or the can-login
        // text, chosen by autoLogin.
        String loginTypeText = OinKeyLoginHelper.getInstance().getLoginType().getName() + "\t\t" + TextHelper.getLocalizedString(this.autoLogin ? R.string.SigningIn : R.string.CanLogin);
        this.loginTypeStatusView.setText(loginTypeText);
        AccountUtils.showAccountIcon(accountData, this.userIconView.getSubView());
        this.gameIconView.setImageDrawable(OinKeyConfig.getInstance().getAppIcon());

        this.gameNameView.setText(OinKeyConfig.getInstance().getAppName());
        String accountDisplayName = AccountUtils.getDisplayName(accountData);
        // An empty display name shows the not-named text instead.
        this.userNameView.setText(TextUtils.isEmpty(accountDisplayName) ? TextHelper.getLocalizedString(R.string.NotNamed) : accountDisplayName);
        String lastLoginDate = this.getString(R.string.LastLoginDate) + "\t:\t\t" + TextHelper.formatTimestamp(accountData.loginTime);
        this.lastGameTimeView.setText(lastLoginDate);

        // needsPhoneBind controls whether the bind row is enabled, its text color and its arrow.
        // phoneNotBound chooses the row's text and whether the detail line shows.
        this.bindPhoneLayout.setEnabled(AccountUtils.needsPhoneBind(accountData));
        this.bindPhoneView.setTextColor(this.getResources().getColor(AccountUtils.needsPhoneBind(accountData) ? R.color.detailPageDownBtnText : R.color.detailPageDownBtnUnclickText));
        this.bindPhoneDetailView.setVisibility(this.phoneNotBound ? View.VISIBLE : View.GONE);

        this.bindPhoneView.setText(this.getString(this.phoneNotBound ? R.string.BindingPhoneNumberTitle : R.string.CancelBinding));
        this.bindPhoneArrowView.setVisibility(AccountUtils.needsPhoneBind(accountData) ? View.VISIBLE : View.GONE);


        // There are three icon states: link when binding applies and no phone is bound, unlink
        // when a phone is bound, and a disabled unlink when binding does not apply.
        this.linkView.setBackgroundResource(AccountUtils.needsPhoneBind(accountData) ? (this.phoneNotBound ? R.drawable.icon_link : R.drawable.icon_unlink) : R.drawable.icon_unlink_disable);

        this.smsLockLayout.setVisibility(!this.phoneNotBound ? View.VISIBLE : View.GONE);

        // The switch is disabled without a bound phone, pressed when smsLockOn is true and normal
        // otherwise.
        this.smsLockSwitchView.setBackgroundResource(this.phoneNotBound ? R.drawable.switch_button_disable : (this.smsLockOn ? R.drawable.switch_button_pressed : R.drawable.switch_button_normal));

        // Auto-bind needs all four flags. firstBindPending is cleared after the first render with
        // an account, even when no binding was started.
        if (this.autoBindRequested && this.phoneNotBound && this.autoLogin && this.firstBindPending) {
            this.toggleBindPhone(true);
        }
        this.firstBindPending = false;
    }


    /**
     * Turns off every action that needs an account. firstBindPending and the other flags are left
     * as they are.
     */
    private void showNoAccountState() {
        this.bindPhoneLayout.setEnabled(false);
        this.bindPhoneView.setTextColor(this.getResources().getColor(R.color.ContentText));
        this.bindPhoneDetailView.setVisibility(View.GONE);
        this.bindPhoneArrowView.setVisibility(View.GONE);
        this.linkView.setBackgroundResource(R.drawable.icon_unlink_disable);

        this.smsLockView.setTextColor(this.getResources().getColor(R.color.ContentText));
        this.smsLockSwitchView.setBackgroundResource(R.drawable.switch_button_disable);
        this.smsLockSwitchView.setClickable(false);

        this.userDetailLayout.setClickable(false);
        this.userIconView.setClickable(false);
    }


    /**
     * Only sends the request; this method neither waits for nor handles the result.
     */
    static void loadAccount(String mid, String mKey) {
        LoginClientHolder.getInstance().requestAccountInfo(mid, mKey);
    }

    /**
     * A null account leaves the previous flags untouched. The argument is returned as is so the
     * call can feed showAccountInfo directly.
     */
    private AccountData updateAccountFlags(AccountData accountData) {
        if (accountData != null) {
            this.phoneNotBound = !AccountUtils.hasBoundPhone(accountData);
            this.smsLockOn = AccountUtils.isSmsLocked(accountData);
            this.bindPhoneNumber = accountData.bindPhoneNumber;
        }
        return accountData;
    }

    /**
     * true starts binding and reports the action. false starts the unbind confirmation with the
     * stored bindPhoneNumber.
     */
    final void toggleBindPhone(boolean bindPhone) {
        if (bindPhone) {
            String phoneNumber = OinKeyLoginHelper.getInstance().getPhoneSignIn();
            // An empty value or the literal text "null" counts as no phone, and requestPhoneBind is
            // called instead.
            boolean validPhone = !TextUtils.isEmpty(phoneNumber) && !phoneNumber.equals("null");
            if (validPhone) {
                LoginClientHolder.getInstance().requestPhoneByCode(this.accountData.mid, this.accountData.mKey, phoneNumber);
            } else {
                requestPhoneBind();
            }
          PrivacyApi.sendAnalysisAction(this.getString(R.string.action_btn_bind_phone));
        } else {
            LoginClientHolder.getInstance().confirmUnbindPhone(this.accountData.mid, this.accountData.mKey, this.bindPhoneNumber);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs after the base teardown. When no tokens remain, the selection is cleared by
        // selecting an empty value.
        super.onDestroy();
        if (!OinKeyLoginHelper.getInstance().hasTokens()) {
            OinKeyLoginHelper.getInstance().selectAccount("");
        }
    }

    @Override
    public final void requestPhoneBind() {
        LoginClientHolder.getInstance().bindPhone(this.accountData.mid, this.accountData.mKey);
    }

    @Override
    public final void reloadAccount() {
        AccountInfoActivity.loadAccount(this.accountData.mid, this.accountData.mKey);
    }

    @Override
    public final void onAccountUpdated(AccountData accountData) {
        // Posting through runOnUiThread keeps the view updates on the UI thread, whatever thread
        // delivers the callback.
        this.runOnUiThread(new AccountUpdateRunnable(this, accountData));
    }

    @Override
    public final void onAccountRefreshed() {
        // Re-reads the selected account from the helper instead of taking a parameter. It then
        // sets RESULT_OK for the activity that started this page.
        this.showAccountInfo(this.updateAccountFlags(OinKeyLoginHelper.getInstance().getSelectedAccount()));
        this.setResult(Activity.RESULT_OK);
    }

    /**
     * Renders the page again with the account data a request returned.
     */
    static final class AccountUpdateRunnable implements Runnable {
        /**
         * Holds the activity and the returned data until run is called on the UI thread.
         */
        final AccountInfoActivity activity;
        final AccountData accountData;

        AccountUpdateRunnable(AccountInfoActivity activity, AccountData accountData) {
            this.activity = activity;
            this.accountData = accountData;
        }

        @Override
        public void run() {
            activity.showAccountInfo(activity.updateAccountFlags(accountData));
        }
    }

    /**
     * 切換簡訊鎖：unlock 為 true 時跳出解鎖確認視窗，否則直接送出上鎖要求
     */
    static void toggleSmsLock(AccountInfoActivity activity, boolean unlock) {
        // The stored privacy time must pass isTimeValid before either lock action is allowed.
        long tokenTime = OinKeyLoginHelper.getInstance().getPrivacyTime();
        // Nothing happens unless a phone is bound and the stored time passes isTimeValid.
        if (!activity.phoneNotBound && LoginStateChecker.isTimeValid(tokenTime)) {
            if (unlock) {
                PrivacyApi.sendAnalysisAction(activity.getString(R.string.action_btn_unsms));
                LoginController loginFlow = LoginClientHolder.getInstance();
                String mid = activity.accountData.mid;
                String mKey = activity.accountData.mKey;
                String phoneNumber = activity.bindPhoneNumber;
                Intent intent = new Intent();
                intent.putExtra("mid", mid);
                intent.putExtra("mkey", mKey);
                intent.putExtra("phoneNumber", phoneNumber);
                // Unlocking asks for confirmation first. The dialog, tagged onClickUnLockSMS, reports to
                // LoginController with request code 10 and the mid, mkey and phoneNumber extras; note
                // the key is lowercase mkey.
                DialogBuilder.with(ActivityStack.getInstance().getCurrentActivity())
                        .setTitle(TextHelper.getLocalizedString(R.string.CloseLockTitle))
                        .setMessage(TextHelper.getLocalizedString(R.string.CloseLockContent))
                        .setType(DialogType.OK_CANCEL)
                        .setTag("onClickUnLockSMS")
                        .setRequestData(10, intent)
                        .setListener(loginFlow)
                        .show();
            } else {
                PrivacyApi.sendAnalysisAction(activity.getString(R.string.action_btn_sms));
                // Locking skips the confirmation dialog and sends the request at once with the
                // bound number and a mode flag of true.
                LoginClientHolder.getInstance().smsLoginWithMode(activity.accountData.mid, activity.accountData.mKey, activity.bindPhoneNumber, true);
            }
        }
    }

}
