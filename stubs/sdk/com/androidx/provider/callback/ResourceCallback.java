// Stand-in for the in-house ad SDK's ResourceCallback: the events of one ad request.
package com.androidx.provider.callback;

public interface ResourceCallback {
    void onShow();

    void onClose();

    default void onError() {
    }

    default void onRewardFinish(int rewardType, String ecpm) {
    }
}
