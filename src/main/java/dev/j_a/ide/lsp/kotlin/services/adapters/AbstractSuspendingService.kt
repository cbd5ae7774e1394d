package dev.j_a.ide.lsp.kotlin.services.adapters

import java.util.concurrent.CompletableFuture

import kotlinx.coroutines.*
import kotlinx.coroutines.future.await

/**
 * Runs each call inside the server's scope, so that stopping the server ends every pending call.
 */
internal abstract class AbstractSuspendingService<T>(
    protected val delegate: T,
    private val scope: CoroutineScope,
    private val cancellationListener: CancellationListener,
    private val dispatcher: CoroutineDispatcher,
) {
    /**
     * A failure comes back as a result, so that it never cancels the scope; a cancelled await
     * cancels the future, so that lsp4j's remote proxy sends $/cancelRequest.
     */
    protected suspend fun <R> get(params: Any?, name: CoroutineName, call: () -> CompletableFuture<R>): R {
        // The call runs as a child of scope rather than of the caller, so cancelling scope ends
        // it. runCatching keeps a failed future from cancelling the scope.
        val result = scope.async(dispatcher + name) { runCatching { call().await() } }
        try {
            return result.await().getOrThrow()
        } catch (e: CancellationException) {
            // Reached both when the caller is cancelled and when scope is. A delegate future
            // failing with CancellationException also lands here.
            result.cancel()
            cancellationListener.cancelled(params)
            throw e
        }
    }

    /**
     * Waits until the delegate's method has run on dispatcher.
     */
    protected suspend fun notify(params: Any?, name: CoroutineName, call: () -> Unit) =
        get(params, name) { CompletableFuture.completedFuture(call()) }
}
