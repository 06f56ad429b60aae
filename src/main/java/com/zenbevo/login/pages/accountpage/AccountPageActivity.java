/*
 * Shows the accounts from OinKeyLoginHelper in a RecyclerView, one row each with icon, display
 * name, login platform and last login time. updateLoginState loads the list into the adapter.
 * onProfileListUpdated only asks the UI thread to redraw. A tap on a row selects that account in
 * OinKeyLoginHelper and then asks LoginClientHolder to log in the selected account, so the
 * selection is always made first.
 */
package com.zenbevo.login.pages.accountpage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevo.login.controller.listener.ProfileListListener;
import com.zenbevo.login.pages.BaseActivity;
import com.zenbevo.login.span.BaseClickListener;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.serializables.AccountData;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.singletons.OinKeyConfig;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.AccountUtils;
import com.zenbevo.util.TextHelper;

import java.util.List;

/**
 * Account choice (NORMAL login mode): the token's accounts, newest login first, each with name,
 * platform and last login. The chosen one is selected and logged in.
 */
public class AccountPageActivity extends BaseActivity implements ProfileListListener {
    private RecyclerView accountList;
    private final AccountAdapter adapter = new AccountAdapter();

    @Override
    protected final int getLayoutRes() {
        return R.layout.activity_account_page;
    }

    @Override
    protected final String getTitleText() {
        return OinKeyConfig.getAppName();
    }

    @Override
    protected final void initViews() {
        setLoadingBackground(R.color.Mask);
        accountList = findViewById(R.id.rv_account);
        accountList.setLayoutManager(new LinearLayoutManager(this));
        accountList.setAdapter(adapter);
    }

    @Override
    protected final void updateLoginState(boolean isPortrait) {
        // Replaces the list reference without copying or sorting it, so the notify call that
        // follows is needed to redraw.
        adapter.accounts = OinKeyLoginHelper.getInstance().getAccounts();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onProfileListUpdated() {
        // Adapter changes must run on the UI thread. The list is not fetched again here, so only
        // changes inside the objects already held will show.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    static final class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<AccountData> accounts;

        /**
         * One listener serves every row; it reads the row's tag, which onBindViewHolder sets, to
         * learn which account was tapped.
         */
        private final BaseClickListener rowListener = new BaseClickListener() {
            @Override
            public void onViewClick(View view) {
                AccountData data = (AccountData) view.getTag();
                // The selection is stored before the login call, which takes no account argument.
                OinKeyLoginHelper.getInstance().selectAccount(data.mid);
                LoginClientHolder.getInstance().loginSelectedAccount();
            }
        };

        @Override
        public final int getItemCount() {
            // The list is null until the first updateLoginState, and it shows as empty.
            return accounts != null ? accounts.size() : 0;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code: child 0 is the icon, and child 1 is a vertical column of
            // three TextViews for name, platform and last login. onBindViewHolder reads these same
            // indices.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(new TextView(parent.getContext()));
            texts.addView(new TextView(parent.getContext()));
            texts.addView(new TextView(parent.getContext()));
            row.addView(texts);
            row.setOnClickListener(rowListener);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AccountData data = accounts.get(position);
            ViewGroup row = (ViewGroup) holder.itemView;
            ViewGroup texts = (ViewGroup) row.getChildAt(1);
            // A recycled row gets a new tag on each bind, so a tap always reports the account that
            // is shown.
            row.setTag(data);
            AccountUtils.showAccountIcon(data, (ImageView) row.getChildAt(0));
            // TextUtils.isEmpty covers both null and empty, and either one shows the localized
            // NotNamed text.
            String name = AccountUtils.getDisplayName(data);
            ((TextView) texts.getChildAt(0)).setText(TextUtils.isEmpty(name)
                    ? TextHelper.getLocalizedString(R.string.NotNamed) : name);
            ((TextView) texts.getChildAt(1)).setText(LoginType.getLoginType(data.thirdParty).getName());
            ((TextView) texts.getChildAt(2)).setText(TextHelper.getLocalizedString(R.string.LastLoginDate)
                    + "\t:\t\t" + TextHelper.formatTimestamp(data.loginTime));
        }
    }
}
