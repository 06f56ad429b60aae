// Stand-in for the AV SDK's AVRoomMultiExtend base (native SDK, not available here):
// holds the AVRoomMulti the SDK gives it; null until then.
package com.tencent.av.internal;

import com.tencent.av.sdk.AVRoomMulti;

public class AVRoomMultiExtend {
    protected AVRoomMulti room;

    public AVRoomMulti getRoom() {
        return room;
    }
}
