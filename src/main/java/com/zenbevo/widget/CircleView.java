/*
 * A FrameLayout stacking two image views: a center-cropped one filling the frame, clipped to an
 * oval on API 21 and later, and a fixed-size one pinned to the bottom end corner.
 */
package com.zenbevo.widget;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A round avatar (main view) with the login platform's badge (sub view) at its lower right.
 */
public final class CircleView extends FrameLayout {
    private ImageView mainView;
    private ImageView subView;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainView = new ImageView(context);
        mainView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Outline clipping exists from API 21; on older versions the main image stays rectangular.
        if (Build.VERSION.SDK_INT >= 21) {
            mainView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The oval follows the view's current size, so a non-square frame gives an
                    // ellipse.
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            mainView.setClipToOutline(true);
        }
        subView = new ImageView(context);
        // 24 dp converted to pixels and truncated: at density 2.0 the badge is 48 px square.
        int badge = (int) (24 * context.getResources().getDisplayMetrics().density);
        // Added after the main view, so it draws on top of it.
        addView(subView, new LayoutParams(badge, badge, Gravity.END | Gravity.BOTTOM));
    }

    public final ImageView getMainView() {
        return mainView;
    }

    public final ImageView getSubView() {
        return subView;
    }
}
