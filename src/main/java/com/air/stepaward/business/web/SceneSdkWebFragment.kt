package com.air.stepaward.business.web

import com.air.stepaward.base.fragment.BaseFragment

/** A host tab page; the main screen only constructs it and sets its arguments. */
class SceneSdkWebFragment : BaseFragment()
