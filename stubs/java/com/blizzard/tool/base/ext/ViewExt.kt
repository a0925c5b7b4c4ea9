// Stand-in for the maker's tool kit view helpers (com.blizzard.tool.base.ext): the extension forms
// (null-safe receivers: under android-all findViewById is @Nullable) and the plain-call forms (`onClick(view) { }`, `show(view)`, ...) this app uses.
package com.blizzard.tool.base.ext

import android.view.View

fun View?.click(action: () -> Unit) = this?.setOnClickListener { action() }

fun View?.onClick(action: () -> Unit) = this?.setOnClickListener { action() }

fun View?.show() {
    this?.visibility = View.VISIBLE
}

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.hide() {
    this?.visibility = View.GONE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

@JvmName("onClickView")
fun onClick(view: View?, action: () -> Unit) = view.onClick(action)

@JvmName("showView")
fun show(view: View?) = view.show()

@JvmName("hideView")
fun hide(view: View?) = view.hide()

@JvmName("invisibleView")
fun invisible(view: View?) = view.invisible()
