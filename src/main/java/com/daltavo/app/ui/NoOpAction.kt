/*
 * A function object whose invocation deliberately does nothing, for callers that require a
 * callback.
 */
package com.daltavo.app.ui

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
