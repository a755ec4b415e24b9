package com.ui.widget.dialog

/** One gallery image in the picker grid. */
class PhotoItem {
    var path: String? = null
    /**
     * Picked state in the grid. It starts unpicked.
     */
    var isChoose = false
}
