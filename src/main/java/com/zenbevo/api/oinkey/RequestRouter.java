/*
 * Owns one URL source of each kind, all created together from the context, and picks which one
 * serves a request by the type of its post value. Because one source object serves every request
 * of its kind, the source's URL pool is shared between them. It also keeps the application context
 * for OinKeyApi.getContext.
 */
package com.zenbevo.api.oinkey;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenbevo.api.oinkey.source.BaseSource;
import com.zenbevo.api.oinkey.source.CloudSource;
import com.zenbevo.api.oinkey.source.DefaultSource;
import com.zenbevo.api.oinkey.source.PrivacySource;
import com.zenbevo.api.oinkey.source.WebServiceSource;
import com.zenbevo.api.oinkey.types.CloudType;
import com.zenbevo.api.oinkey.types.WebServiceType;

final class RequestRouter {

    private Context context;
    private CloudSource cloudSource;
    private DefaultSource defaultSource;
    private PrivacySource privacySource;
    private WebServiceSource webServiceSource;

    RequestRouter(Context context) {
        // Keeps the application context, which lives as long as the app, and not the context
        // passed in.
        this.context = context.getApplicationContext();
        this.cloudSource = new CloudSource(context);
        this.defaultSource = new DefaultSource(context);
        this.privacySource = new PrivacySource(context);
        this.webServiceSource = new WebServiceSource(context);
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * A CloudType value goes to cloudSource. WebServiceType.GETPRIVACY goes to privacySource, and
     * every other WebServiceType goes to webServiceSource. Anything else, including null, goes to
     * defaultSource.
     */
    final <PostType> BaseSource sourceFor(PostType post) {
        return post instanceof CloudType?this.cloudSource:(post instanceof WebServiceType?(post == WebServiceType.GETPRIVACY?this.privacySource:this.webServiceSource):this.defaultSource);
    }

    /**
     * Holds the router's lock while a request checks for pending calls, builds its URL and
     * enqueues, so two executes through this router never overlap. The network call itself runs
     * outside the lock.
     */
    final synchronized void execute(@NonNull ApiRequest request) {
        synchronized(this) {
            request.execute();
        }
    }
}
