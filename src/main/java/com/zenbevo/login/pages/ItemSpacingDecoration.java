/*
 * RecyclerView decoration that gives every item the same fixed left, right and bottom offsets in
 * pixels and a top offset of 0. Because the top is always zero, two items in a vertical list are
 * separated only by spaceBottom.
 */
package com.zenbevo.login.pages;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spaceLeft;
    private int spaceRight;
    private int spaceBottom;
    private int spaceTop;

    public ItemSpacingDecoration(int spaceLeft, int spaceRight, int spaceBottom) {
        this.spaceLeft = spaceLeft;
        this.spaceRight = spaceRight;
        this.spaceBottom = spaceBottom;
        this.spaceTop = 0;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = this.spaceLeft;
        outRect.right = this.spaceRight;
        outRect.bottom = this.spaceBottom;
        outRect.top = this.spaceTop;
    }
}
