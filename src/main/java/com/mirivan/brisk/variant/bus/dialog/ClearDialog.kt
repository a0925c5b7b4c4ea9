/*
 * Confirm-or-cancel dialog: both buttons dismiss it, and confirm first runs the block from
 * setOnClear, if one was set.
 */
package com.mirivan.brisk.variant.bus.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.blizzard.tool.base.ext.onClick
import com.mirivan.brisk.R
import com.mirivan.brisk.databinding.DialogClearBinding
import com.noober.background.view.BLConstraintLayout

class ClearDialog(context: Context) : AppCompatDialog(context, R.style.NoBackGroundDialog) {

    private var onClear: (() -> Unit)? = null

    /**
     * The layout is inflated with no parent and cast, so dialog_clear's root must be a
     * BLConstraintLayout.
     */
    private val binding = DialogClearBinding().apply {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_clear, null) as BLConstraintLayout
    }

    init {
        setContentView(binding.root)
        binding.root.findViewById<View>(R.id.tv_cancel).onClick { dismiss() }
        binding.root.findViewById<View>(R.id.tv_confirm).onClick {
            onClear?.invoke()
            dismiss()
        }
    }

    /**
     * Returns the dialog for chaining, as in ClearDialog(ctx).setOnClear { … }.show(); a later
     * call replaces the earlier block.
     */
    fun setOnClear(block: () -> Unit): ClearDialog {
        onClear = block
        return this
    }
}
