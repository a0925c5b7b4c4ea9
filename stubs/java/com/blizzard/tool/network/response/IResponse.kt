// Stand-in for the maker's tool kit network callback (com.blizzard.tool.network.response.IResponse),
// which no registry serves. `out T` lets one listener queue hold callbacks of different types.
package com.blizzard.tool.network.response

interface IResponse<out T> {
    fun onSuccess(t: @UnsafeVariance T?)
    fun onFailure(code: String?, desc: String?)
}
