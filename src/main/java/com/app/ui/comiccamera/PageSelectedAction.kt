/*
 * Callback with an empty body; invoking it changes no state.
 */
package com.app.ui.comiccamera

internal object PageSelectedAction : () -> Unit {

    override fun invoke() {
        // 翻页时不做任何处理
    }

}
