// Stand-in for the in-house ad SDK's ClassifyListener: the result of the ad SDK init.
package com.androidx.provider.callback;

public interface ClassifyListener {
    void success();

    void error(String err);
}
