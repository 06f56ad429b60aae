// Stand-in for the AV SDK's AVRoomMulti (native SDK, not available here): a type only.
package com.tencent.av.sdk;

public class AVRoomMulti {
}
