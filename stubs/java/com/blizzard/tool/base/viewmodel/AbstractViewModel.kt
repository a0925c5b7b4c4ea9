// Stand-in for the maker's tool kit com.blizzard.tool.base.viewmodel.AbstractViewModel.
package com.blizzard.tool.base.viewmodel

import androidx.lifecycle.ViewModel

abstract class AbstractViewModel : ViewModel()
