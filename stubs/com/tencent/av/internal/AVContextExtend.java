// Stand-in for the AV SDK's AVContextExtend base (native SDK, not available here):
// holds the AVContext the SDK gives it; null until then.
package com.tencent.av.internal;

import com.tencent.av.sdk.AVContext;

public class AVContextExtend {
    protected AVContext context;

    public AVContext getContext() {
        return context;
    }
}
