/*
 * Declares nine tab pages that add nothing to BaseFragment, so each runs in non-lazy mode with its
 * empty initNonLazy hook.
 */
package com.air.stepaward.module.mine

import com.air.stepaward.base.fragment.BaseFragment

// Host tab pages; the main screen only constructs them and sets their arguments.
class AuroraMineFragment : BaseFragment()
class DropMineFragment : BaseFragment()
class FakeMineFragment : BaseFragment()
class HappyStepMineFragment : BaseFragment()
class MineFrag : BaseFragment()
class PocketStepMineFragment : BaseFragment()
class RainbowMineFragment : BaseFragment()
class SumMoreStepMineFragment : BaseFragment()
class TaurusMineFragment : BaseFragment()
