/*
 * Small helpers for logging, toasts, threads, intents and URLs, callable from Java as statics
 * through @JvmStatic.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.blankj.utilcode.util.ThreadUtils
import java.util.concurrent.Executors

object AppLog {
    /**
     * msg comes first here and the tag second, the reverse of Log.d.
     */
    @JvmStatic
    fun log(msg: String, tag: String) = Log.d(tag, msg)
}

object StatTracker {
    @JvmStatic
    fun track(event: String, value: String) = Log.i("StatTracker", "$event $value")
}

object Toaster {
    @JvmStatic
    fun show(context: Context?, text: String) {
        context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }
}

object TaskRunner {
    /**
     * A single thread, so background tasks run one at a time, in the order given.
     */
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun runOnMain(task: Runnable) = ThreadUtils.runOnUiThread(task)

    @JvmStatic
    fun runInBackground(task: Runnable) = executor.execute(task)
}

object IntentUtils {
    @JvmStatic
    fun getStringExtra(intent: Intent?, key: String): String = intent?.getStringExtra(key) ?: ""
}

object UrlUtils {
    /**
     * Example: "a?x=1" with "y=2" gives "a?x=1&y=2". param is appended as given, without encoding.
     */
    @JvmStatic
    fun appendParam(url: String, param: String) = url + (if ('?' in url) "&" else "?") + param
}

/** Start-up work of the main screen: notes when it last started. */
object HomeInitTasks {
    const val KEY_LAST_START = "host_last_start"

    /**
     * Stores the current time in epoch milliseconds.
     */
    @JvmStatic
    fun run() = KeyValueStore.putLong(KEY_LAST_START, System.currentTimeMillis())
}
