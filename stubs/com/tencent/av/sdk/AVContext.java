// Stand-in for the AV SDK's AVContext (native SDK, not available here): a type only.
package com.tencent.av.sdk;

public class AVContext {
}
