/*
 * Base activity that injects ARouter fields, inflates and sets its binding, then calls five hooks
 * in order: initIntentData, initView, initData, onLoadData, setupSearchInput. It also owns one
 * loading dialog, made on the first showLoading and reused after that.
 */
package com.zallerix.bus.activity

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.zallerix.bus.dialog.BaseLoadingDialog

abstract class BaseLoadingActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var binding: VB

    private var loadingDialog: BaseLoadingDialog? = null

    abstract fun inflateBinding(inflater: LayoutInflater): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs first so autowired fields are filled before any hook reads them.
        ARouter.getInstance().inject(this)
        binding = inflateBinding(layoutInflater)
        setContentView(binding.root)
        initIntentData()
        initView()
        initData()
        onLoadData()
        setupSearchInput()
    }

    open fun initIntentData() {}

    open fun initView() {}

    open fun initData() {}

    open fun onLoadData() {}

    open fun setupSearchInput() {}

    fun showLoading() {
        // A finishing or destroyed activity gets no dialog.
        if (isFinishing || isDestroyed) return
        val dialog = loadingDialog ?: BaseLoadingDialog(this).also { loadingDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    fun hideLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroy() {
        // Dismissed before super so a showing dialog is not left on a closing window.
        hideLoading()
        super.onDestroy()
    }
}
