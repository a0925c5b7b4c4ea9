/*
 * Declares three tab pages with only BaseFragment's defaults; this StepFragment is a distinct
 * class from the one in module.fragment.
 */
package com.air.stepaward.module.fuli.fragment

import com.air.stepaward.base.fragment.BaseFragment

// Host tab pages; the main screen only constructs them and sets their arguments.
class DynamicFuLiFragment : BaseFragment()
class FuLiFragment : BaseFragment()
class StepFragment : BaseFragment()
