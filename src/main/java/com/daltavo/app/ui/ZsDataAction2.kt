package com.daltavo.app.ui

internal object ZsDataAction2 : () -> Unit {
    override fun invoke() {
    }
}
