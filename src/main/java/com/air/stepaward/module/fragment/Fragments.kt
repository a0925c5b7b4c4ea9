/*
 * Declares two tab pages that add nothing to BaseFragment's defaults.
 */
package com.air.stepaward.module.fragment

import com.air.stepaward.base.fragment.BaseFragment

// Host tab pages; the main screen only constructs them and sets their arguments.
class EmptyFragment : BaseFragment()
class StepFragment : BaseFragment()
