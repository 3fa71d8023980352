/*
 * Builds an OkHttp TLS setup from the platform's default X509 trust manager, then wraps the
 * resulting socket factory. Callers use install on a builder. Every createSocket overload forwards
 * to the delegate through wrapSocket, while cipher suite queries go straight to the delegate.
 */
package com.solredex.pk.utils.http

import android.util.Log
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

/**
 * 包装系统 SSL socket factory：建连时抛出的、由 SSLException 引起的 RuntimeException 转成 IOException；
 * 其他 RuntimeException 原样抛出。
 */
internal class SafeSslSocketFactory(
    private val delegate: SSLSocketFactory,
) : SSLSocketFactory() {

    companion object {
        private const val TAG = "SafeSsl"

        /** 安装安全 SSL socket factory 到构造器：系统 X509TrustManager + 包装的 socket factory。 */
        fun install(builder: OkHttpClient.Builder): OkHttpClient.Builder {
            val tm = systemTrustManager()
            // Null key managers and null randomness are left to provider defaults, so only trust
            // is set explicitly.
            val ctx = SSLContext.getInstance("TLS").apply { init(null, arrayOf(tm), null) }
            return builder.sslSocketFactory(SafeSslSocketFactory(ctx.socketFactory), tm)
        }

        private fun systemTrustManager(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init(null as KeyStore?)
            val tms = factory.trustManagers
            // Exactly one trust manager is accepted, and it must be an X509TrustManager; zero,
            // several or another type throws.
            val x = tms.singleOrNull() as? X509TrustManager
                ?: throw IllegalArgumentException("Unexpected default trust managers: ${factory.trustManagers.contentToString()}")
            return x
        }
    }

    private fun toSslIoException(e: RuntimeException): IOException {
        // Walks e and then each cause inward, taking the first SSLException found.
        val sslException = generateSequence<Throwable>(e) { it.cause }
            .filterIsInstance<SSLException>()
            .firstOrNull()
        if (sslException != null) {
            Log.w(TAG, "ssl socket create failed: ${sslException.message}")
            return IOException(sslException.message, e)
        }
        // With no SSLException in the chain, the original exception is rethrown unchanged.
        throw e
    }

    /**
     * Only RuntimeException is caught. An IOException from the delegate propagates untouched.
     */
    private inline fun wrapSocket(block: () -> Socket): Socket {
        return try {
            block()
        } catch (e: RuntimeException) {
            throw toSslIoException(e)
        }
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(): Socket = wrapSocket { delegate.createSocket() }

    override fun createSocket(host: String?, port: Int): Socket = wrapSocket { delegate.createSocket(host, port) }

    override fun createSocket(host: String?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        wrapSocket { delegate.createSocket(host, port, localAddress, localPort) }

    override fun createSocket(host: InetAddress?, port: Int): Socket = wrapSocket { delegate.createSocket(host, port) }

    override fun createSocket(
        address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int,
    ): Socket = wrapSocket { delegate.createSocket(address, port, localAddress, localPort) }

    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
        wrapSocket { delegate.createSocket(s, host, port, autoClose) }
}
