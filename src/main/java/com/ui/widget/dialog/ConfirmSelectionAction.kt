/*
 * Confirm callback passed to loadInter by PhotoPickerActivity: starts copying through
 * showProgress, or asks for a picture first.
 */
package com.ui.widget.dialog

import com.common.utils.ToastUtils

/**
 * 确认选择：已选图片时开始处理，否则提示先选择图片
 */
class ConfirmSelectionAction(private val picker: PhotoPickerActivity) : () -> Unit {
    override fun invoke() {
        if (picker.selectedCount > 0) {
            picker.showProgress()
        } else {
            ToastUtils.showShort("请选择图片")
        }
    }
}
