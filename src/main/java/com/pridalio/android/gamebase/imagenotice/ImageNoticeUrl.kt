package com.pridalio.android.gamebase.imagenotice

import java.net.URI

/**
 * Parses the URL once at construction into scheme, host, an action taken from the query's action
 * parameter, and the other query parameters; equality is judged on these parsed parts, not on the
 * raw string.
 */
internal class ImageNoticeUrl(private val url: String?) {
    private var scheme: String? = null
    private var host: String? = null
    private var action: String? = null
    /**
     * Holds every query key except action; a repeated key keeps the last value seen.
     */
    private val queryParams = mutableMapOf<String, String>()

    init {
        try {
            // A null or malformed url throws and is swallowed below, leaving unparsed fields null
            // and the map empty.
            val uri = URI(url!!)
            setScheme(uri.scheme)
            setHost(uri.host)
            // URI.query is already percent-decoded, and pairs without '=' are dropped, so "a&b=1"
            // yields only b=1.
            uri.query?.split("&")?.filter {
                it.contains("=")
            }?.forEach {
                with(it.split("=")) {
                    if (this.size > 1) {
                        if (this[0] == "action") {
                            setAction(this[1])
                        } else {
                            queryParams.put(this[0], this[1])
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    fun getAction() = action
    fun getHost() = host
    fun setScheme(scheme: String?) {
        this.scheme = scheme
    }

    fun getScheme() = scheme
    fun getUrl() = url

    override fun equals(other: Any?): Boolean {
        return (other is ImageNoticeUrl
                && scheme == other.scheme
                && host == other.host
                && action == other.action
                && queryParamsEqual(other.queryParams))
    }

    /**
     * Combines the same fields as equals, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        return (((scheme?.hashCode() ?: 0) * 31 +
                (host?.hashCode() ?: 0)) * 31 +
                (action?.hashCode() ?: 0)) * 31 +
                queryParams.hashCode()
    }

    fun setAction(action: String?) {
        this.action = action
    }

    fun setHost(host: String?) {
        this.host = host
    }

    /**
     * Returns the backing map through a read-only type rather than a copy.
     */
    val currentQueryParams: Map<String, String> get() = queryParams

    /**
     * Compares entry by entry, ignoring order; a failed cast is caught and reported as unequal.
     */
    private fun queryParamsEqual(other: Any?): Boolean {
        try {
            @Suppress("UNCHECKED_CAST")
            (other as Map<String, String>).let {
                return queryParams.size == it.size &&
                        queryParams.all { (key, value) ->
                            it.containsKey(key) && it[key]?.equals(value) ?: false
                        }
            }
        } catch (ignored: Exception) {}
        return false
    }
}
