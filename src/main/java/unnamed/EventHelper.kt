/*
 * Carries values between screens through per-key LiveData, setting each value on the main thread
 * as LiveData.setValue requires.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ThreadUtils

/** Events between screens: a value posted under a key reaches that key's observers while their owner is active. */
object EventHelper {
    // One LiveData per key; each post wraps its value in a new array so an observer can skip the value it found.
    private val channels = HashMap<String, MutableLiveData<Array<Any?>>>()

    private fun channel(key: String) = channels.getOrPut(key) { MutableLiveData() }

    fun post(key: String, value: Any?) = ThreadUtils.runOnUiThread { channel(key).value = arrayOf(value) }

    /** Not sticky: a value posted before this call is not delivered. */
    fun observe(key: String, owner: LifecycleOwner, block: (Any?) -> Unit) {
        val data = channel(key)
        val stale = data.value
        // Example: post(k, 5), then observe(k). LiveData replays the [5] array, which is identical
        // to stale and is skipped. A later post(k, 5) makes a new array, which is delivered.
        data.observe(owner) { if (it !== stale) block(it[0]) }
    }
}
