/*
 * A LinearLayoutManager whose canScrollVertically always returns false, so the RecyclerView never
 * scrolls vertically on its own.
 */
package com.cynoro.yvdocmr.sksjfdlktq

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NonScrollLinearLayoutManager : LinearLayoutManager {


    constructor(context: Context) : super(context)

    override fun canScrollVertically(): Boolean {
        return false
    }

}
