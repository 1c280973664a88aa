/*
 * Spinner progress dialog with no title that stays open when the user touches outside it,
 * configured in init so each new instance comes ready.
 */
package com.free.vpn.ui.dialog

import android.app.ProgressDialog
import android.content.Context
import android.view.Window

class WaitDialog(context: Context) :ProgressDialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        setProgressStyle(ProgressDialog.STYLE_SPINNER)
    }
}
