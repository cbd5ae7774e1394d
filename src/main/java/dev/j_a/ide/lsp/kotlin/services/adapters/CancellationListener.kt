package dev.j_a.ide.lsp.kotlin.services.adapters

/**
 * Told with the call's params whenever a call to the delegate ends cancelled.
 */
internal fun interface CancellationListener {
    /**
     * Runs before the CancellationException is rethrown to the caller.
     */
    fun cancelled(params: Any?)
}

internal object NoOpCancellationListener : CancellationListener {
    override fun cancelled(params: Any?) = Unit
}
