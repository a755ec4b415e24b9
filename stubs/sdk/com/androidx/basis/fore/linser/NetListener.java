// Stand-in for the in-house ad SDK's NetListener: told when the remote config fetch is done.
package com.androidx.basis.fore.linser;

public abstract class NetListener {
    public abstract void onFinish();
}
