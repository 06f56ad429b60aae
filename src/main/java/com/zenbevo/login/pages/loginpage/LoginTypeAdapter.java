/*
 * Drives a RecyclerView whose first rows are buttons, one for each int code in loginTypes,
 * followed by a single privacy row. Each code becomes a LoginType, which gives the button its
 * label, its icon and the tag that the shared click listener hands to LoginController. The check
 * box saves its state straight to OinKeyLoginHelper and reads it back on each bind.
 */
package com.zenbevo.login.pages.loginpage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevo.login.controller.LoginController;
import com.zenbevo.login.span.BaseClickListener;
import com.zenbevo.login.span.ClickableLinkSpan;
import com.zenbevo.oinkey.R;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.singletons.OinKeyLoginHelper;
import com.zenbevo.util.TextHelper;

/**
 * One button per configured login type, then the privacy agreement row: a check that stores the
 * agreement and links to the terms of use (page 0) and the privacy policy (page 1). A tap on a
 * type goes to the login page through LoginController.notifyLoginTypeCallback.
 */
final class LoginTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LOGIN = 0;
    private static final int TYPE_PRIVACY = 1;
    /**
     * Starts empty, so until setLoginTypes runs the list holds only the privacy row.
     */
    private int[] loginTypes = new int[0];

    private final BaseClickListener typeListener = new BaseClickListener() {
        @Override
        public void onViewClick(View view) {
            LoginController.notifyLoginTypeCallback((LoginType) view.getTag());
        }
    };

    final void setLoginTypes(int[] loginTypes) {
        // Null is stored as an empty array, so the count and view-type methods never check for
        // null.
        this.loginTypes = loginTypes != null ? loginTypes : new int[0];
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // The extra item is the privacy row. For example, three types give four items: buttons at
        // positions 0 to 2 and the privacy row at 3.
        return loginTypes.length + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        return position < loginTypes.length ? TYPE_LOGIN : TYPE_PRIVACY;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        if (viewType == TYPE_LOGIN) {
            Button button = new Button(context);
            button.setOnClickListener(typeListener);
            view = button;
        } else {
            view = createPrivacyRow(context);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOGIN) {
            LoginType loginType = LoginType.getLoginType(loginTypes[position]);
            Button button = (Button) holder.itemView;
            button.setTag(loginType);
            button.setText(loginType.getName());
            // iconOf may return 0, which leaves the button with no left icon.
            button.setCompoundDrawablesWithIntrinsicBounds(iconOf(loginType), 0, 0, 0);
        } else {
            CheckBox check = (CheckBox) ((ViewGroup) holder.itemView).getChildAt(0);
            // setChecked calls the listener only when the state really changes, so a bind can at
            // most save back the value it just read.
            check.setChecked(OinKeyLoginHelper.isPrivacyAgreed());
        }
    }

    private static View createPrivacyRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        CheckBox check = new CheckBox(context);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OinKeyLoginHelper.saveAgreePrivacy(isChecked);
            }
        });
        row.addView(check);

        String terms = TextHelper.getLocalizedString(R.string.TermsOfUse);
        String policy = TextHelper.getLocalizedString(R.string.PrivacyPolicy);
        // The localized template takes the two link texts as its arguments, and where they land in
        // the result is where the spans go.
        String text = String.format(TextHelper.getLocalizedString(R.string.agreeToTermsContent), terms, policy);
        SpannableString span = new SpannableString(text);
        // The terms link goes on the first match and the policy link on the last, so the same word
        // elsewhere in the sentence does not move the policy link earlier.
        addLink(span, text.indexOf(terms), terms.length(), 0);
        addLink(span, text.lastIndexOf(policy), policy.length(), 1);
        TextView textView = new TextView(context);
        textView.setText(span);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        row.addView(textView);
        return row;
    }

    private static void addLink(SpannableString span, int start, int length, final int page) {
        // A link text not found in the sentence (index -1) gets no span.
        if (start < 0) {
            return;
        }
        span.setSpan(new ClickableLinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is final so that the anonymous listener can keep it; createPrivacyRow
                // passes only 0 or 1.
                LoginController.openPrivacyPage(page);
            }
        }), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static int iconOf(LoginType loginType) {
        switch (loginType) {
            case IMMEDIATELY:
                return R.drawable.account_status_icon_01_playnow;
            case PHONE_NUMBER:
                return R.drawable.account_status_icon_02_phone;
            case FACEBOOK:
                return R.drawable.account_status_icon_04_facebook;
            case GOOGLE:
                return R.drawable.account_status_icon_05_google;
            case TWITTER:
                return R.drawable.account_status_icon_06_twitter;
            case GAME_CENTER:
                return R.drawable.account_status_icon_07_gamecenter;
            // Types with no matching drawable get 0, which means no icon.
            default:
                return 0;
        }
    }
}
