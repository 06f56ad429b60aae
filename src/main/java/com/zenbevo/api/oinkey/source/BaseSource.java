/*
 * Keeps a pool of base URLs for one kind of endpoint and draws from it at random, without putting
 * a drawn entry back. The pool comes from a string resource: it is either filled in once per page
 * number or used as it stands. When the pool runs out, it is rebuilt. Subclasses supply the
 * resource, the page count and how a post value becomes a path.
 */
package com.zenbevo.api.oinkey.source;

import android.content.Context;
import android.support.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSource<T> {
    String template;
    List<String> urls;
    String currentUrl;
    boolean singleUrl = false;

    /**
     * The subclass's getLabelRes and getPageCount run here, before the subclass's own fields are
     * set, so they must not depend on those fields.
     */
    BaseSource(Context context) {
        this.template = context.getString(this.getLabelRes());
        this.urls = this.buildUrls();
        this.pickRandomUrl();
    }

    /**
     * Example: with a page count of 2, the template is formatted with "1" and then "2", giving two
     * URLs. A page count of 0 or singleUrl gives a one-entry list holding the template itself.
     */
    private List<String> buildUrls() {
        ArrayList array = new ArrayList();
        if(!this.singleUrl && this.getPageCount() != 0) {
            for(int i = 1; i <= this.getPageCount(); ++i) {
                array.add(String.format(this.template, new Object[]{String.valueOf(i)}));
            }
        } else {
            array.add(this.template);
        }

        return array;
    }

    /**
     * Removes the chosen entry, so calls that follow go through every URL before any repeats.
     * Example: with two URLs, the constructor takes one, the first retry takes the other, and the
     * next draw rebuilds the list.
     */
    public final void pickRandomUrl() {
        if(this.urls.size() == 0) {
            this.urls = this.buildUrls();
        }

        // Math.random() is below 1, so the index always falls between 0 and size - 1.
        int index = (int)(Math.random() * this.urls.size());
        this.currentUrl = this.urls.remove(index);
    }

    @StringRes
    abstract int getLabelRes();

    abstract int getPageCount();

    public abstract String buildUrl(T post);

    public final String getCurrentUrl() {
        return this.currentUrl;
    }
}
