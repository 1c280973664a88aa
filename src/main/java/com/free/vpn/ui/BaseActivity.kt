package com.free.vpn.ui

import android.os.Bundle
import androidx.activity.ComponentActivity

/**
 * Sets getLayout() as the content view, then calls initView() and initData().
 */
abstract class BaseActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        initView()
        initData()
    }

    abstract fun initView()

    abstract fun initData()

    abstract fun getLayout(): Int
}
