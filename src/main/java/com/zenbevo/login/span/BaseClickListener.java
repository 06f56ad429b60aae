package com.zenbevo.login.span;

import android.view.View;

/**
 * A click listener whose subclasses override onViewClick, or onClick itself.
 */
public abstract class BaseClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public void onViewClick(View view) {
    }
}
