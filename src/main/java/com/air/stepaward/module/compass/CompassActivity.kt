package com.air.stepaward.module.compass

import com.air.stepaward.base.fragment.BaseFragment

/** A host tab page; the main screen only constructs it and sets its arguments. */
class CompassActivity : BaseFragment()
