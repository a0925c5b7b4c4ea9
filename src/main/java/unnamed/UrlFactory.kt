/*
 * Joins baseUrl and path with exactly one slash, so "a//" and "//b" give "a/b"; baseUrl can be
 * reassigned.
 */
package unnamed

/** 接口地址：baseUrl 是一项设置（默认取本地存储的值），路径拼在其后 */
object UrlFactory {
    const val KEY_BASE_URL = "api_base_url"

    @JvmStatic
    var baseUrl: String = KeyValueStore.getString(KEY_BASE_URL)

    @JvmStatic
    fun createUrl(path: String): String = baseUrl.trimEnd('/') + "/" + path.trimStart('/')
}
