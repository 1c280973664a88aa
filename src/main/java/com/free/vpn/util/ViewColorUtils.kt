package com.free.vpn.util

import android.content.res.ColorStateList
import android.view.View

object ViewColorUtils {
    /**
     * Tints the view's background with the colour.
     */
    fun setColor(view: View, color: Int) {
        view.backgroundTintList = ColorStateList.valueOf(color)
    }
}
