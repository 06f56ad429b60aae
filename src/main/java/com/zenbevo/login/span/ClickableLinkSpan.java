/*
 * Makes a run of text clickable and passes clicks to an optional listener. The span is drawn
 * underlined and without shadow, in a chosen color or else the paint's link color.
 */
package com.zenbevo.login.span;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class ClickableLinkSpan extends ClickableSpan {

    // Color.WHITE (-1) means no color was set
    @ColorInt private int textColor = Color.WHITE;
    private  View.OnClickListener clickListener;

    public ClickableLinkSpan(View.OnClickListener listener){
        clickListener = listener;
    }

    public final void setTextColor(@ColorInt int color){
        textColor = color;
    }

    @Override
    public final void onClick(View widget) {
        if (clickListener != null) clickListener.onClick(widget);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after super so that a set color overrides the link color; white cannot be chosen
        // because it doubles as the unset marker.
        if (textColor!=Color.WHITE) ds.setColor(textColor);
        ds.setUnderlineText(true);
        ds.clearShadowLayer();
    }
}
