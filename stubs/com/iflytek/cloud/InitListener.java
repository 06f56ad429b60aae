// Stand-in for the cloud speech SDK (com.iflytek.cloud, not served): the listener type the create
// calls take; the stand-in is ready at once and never calls it.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
