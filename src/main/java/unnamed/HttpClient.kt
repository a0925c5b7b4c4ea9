/*
 * Runs each request on a daemon thread pool and turns its outcome into one callback action, which
 * it posts to the main looper. Request gathers parameters in insertion order. dataType picks the
 * Gson target type for data from the callback object itself.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.blizzard.tool.network.response.IResponse
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.zallerix.bus.utils.NetModelHelper
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * HTTP 请求：POST 以 JSON 发送参数，GET 以查询串发送；在后台线程执行，回调在主线程。
 * 回复格式 {"code":200,"msg":"..","data":..}，data 按回调的类型参数解析。
 */
object HttpClient {
    private val executor = Executors.newCachedThreadPool { Thread(it, "http").apply { isDaemon = true } }
    private val gson = Gson()

    fun newRequest(url: String) = Request(url, true)

    fun newGetRequest(url: String) = Request(url, false)

    class Request(private val url: String, private val post: Boolean) {
        // A repeated name overwrites its earlier value but keeps its first position.
        private val params = LinkedHashMap<String, Any?>()

        fun param(name: String, value: Any?) = apply { params[name] = value }

        fun <T> enqueue(callback: IResponse<T>) {
            // Worked out on the calling thread, before any network work.
            val type = dataType(callback)
            executor.execute {
                // IO errors map to code -1. Other runtime errors, such as a reply that is not a
                // JSON object, map to -2.
                val deliver = try {
                    fetch(callback, type)
                } catch (e: IOException) {
                    { callback.onFailure("-1", e.message) }
                } catch (e: RuntimeException) {
                    { callback.onFailure("-2", e.message) }
                }
                Handler(Looper.getMainLooper()).post(deliver)
            }
        }

        /** Runs the request on the calling thread; returns the callback call to make. */
        private fun <T> fetch(callback: IResponse<T>, type: Type): () -> Unit {
            val query = params.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value?.toString() ?: "", "UTF-8")
            }
            // GET puts the encoded params in the URL. POST leaves the URL as given and sends the
            // params as a JSON body.
            val conn = URL(if (post || query.isEmpty()) url else "$url?$query").openConnection() as HttpURLConnection
            conn.connectTimeout = NetModelHelper.timeoutMillis.toInt()
            conn.readTimeout = NetModelHelper.timeoutMillis.toInt()
            if (post) {
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { it.write(gson.toJson(params).toByteArray()) }
            }
            val status = conn.responseCode
            // Any status outside 2xx fails with the HTTP status as its code; 404 gives "404", with
            // the server's reason phrase as the message.
            if (status !in 200..299) {
                val msg = conn.responseMessage
                conn.disconnect()
                return { callback.onFailure(status.toString(), msg) }
            }
            val reply = JsonParser.parseString(conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }).asJsonObject
            // A reply without code throws here and ends as a -2 failure.
            val code = reply.get("code").asInt
            if (code != 200) {
                val msg = reply.get("msg")?.takeUnless { it.isJsonNull }?.asString
                return { callback.onFailure(code.toString(), msg) }
            }
            // Example: for IResponse<List<MainTabBean>>, type is that parameterized list, so Gson
            // builds MainTabBean items. An absent data field gives null.
            val data: T? = gson.fromJson(reply.get("data"), type)
            return { callback.onSuccess(data) }
        }
    }

    /** T of the callback's IResponse<T>; a generic callback class names its bean in a Class field. */
    private fun dataType(callback: Any): Type {
        // Only the interfaces declared directly on the callback's own class are checked. Otherwise
        // data is parsed with no bean type.
        val t = callback.javaClass.genericInterfaces.filterIsInstance<ParameterizedType>()
            .firstOrNull { it.rawType == IResponse::class.java }?.actualTypeArguments?.get(0) ?: return Any::class.java
        // A concrete argument is used as it is; a type variable has no runtime value, hence the
        // field lookup.
        if (t !is TypeVariable<*>) return t
        val field = callback.javaClass.declaredFields.firstOrNull { it.type == Class::class.java } ?: return Any::class.java
        field.isAccessible = true
        return field.get(callback) as Class<*>
    }
}
