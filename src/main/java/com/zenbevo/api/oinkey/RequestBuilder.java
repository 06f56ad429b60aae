package com.zenbevo.api.oinkey;

import okhttp3.FormBody;

/**
 * Collects one request: its tag, form fields and listener. A request with a form or any param is
 * posted; one with neither is a GET.
 */
public final class RequestBuilder<ResultType, UrlType> {
    private final RequestRouter router;
    private final Class<ResultType> resultType;
    private final UrlType url;
    private FormBody.Builder form;
    private ApiListener<ResultType> listener;
    private String tag;

    RequestBuilder(RequestRouter router, Class<ResultType> resultType, UrlType url) {
        this.router = router;
        this.resultType = resultType;
        this.url = url;
    }

    /**
     * The tag of the call: a second call with the same tag is dropped while the first is pending.
     */
    public final RequestBuilder<ResultType, UrlType> action(String tag) {
        this.tag = tag;
        return this;
    }

    public final RequestBuilder<ResultType, UrlType> form(FormBody.Builder form) {
        this.form = form;
        return this;
    }

    public final RequestBuilder<ResultType, UrlType> param(String key, String value) {
        if (this.form == null) {
            this.form = new FormBody.Builder();
        }
        this.form.add(key, value);
        return this;
    }

    public final RequestBuilder<ResultType, UrlType> callback(ApiListener<ResultType> listener) {
        this.listener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public final void send() {
        ApiRequest<ResultType, UrlType> request = new ApiRequest<>(router.sourceFor(url), url,
                form != null ? form.build() : null, resultType, listener);
        request.setTag(tag);
        router.execute(request);
    }
}
