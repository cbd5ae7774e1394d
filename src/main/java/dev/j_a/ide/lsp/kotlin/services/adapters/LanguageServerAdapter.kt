/*
 * Wraps an lsp4j LanguageServer so its calls can be made as suspending functions. The constructor
 * builds an adapter for each sub-service of the delegate, and all of them share one scope,
 * cancellation listener and dispatcher. Each server method passes its params and a CoroutineName
 * to the base class's get or notify. It uses get for calls whose result is returned and notify for
 * calls that return nothing, and the delegate call runs inside that block.
 */
package dev.j_a.ide.lsp.kotlin.services.adapters

import dev.j_a.ide.lsp.kotlin.services.SuspendingLanguageServer
import dev.j_a.ide.lsp.kotlin.services.SuspendingNotebookDocumentService
import dev.j_a.ide.lsp.kotlin.services.SuspendingTextDocumentService
import dev.j_a.ide.lsp.kotlin.services.SuspendingWorkspaceService

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import org.eclipse.lsp4j.InitializeParams
import org.eclipse.lsp4j.InitializeResult
import org.eclipse.lsp4j.InitializedParams
import org.eclipse.lsp4j.SetTraceParams
import org.eclipse.lsp4j.WorkDoneProgressCancelParams
import org.eclipse.lsp4j.services.LanguageServer

/**
 * Unless given, the dispatcher is Dispatchers.IO and the cancellation listener is
 * NoOpCancellationListener; serverScope is final, so subclasses cannot replace the scope the
 * sub-service adapters were built with.
 */
internal open class LanguageServerAdapter<T : LanguageServer>(
    delegate: T,
    final override val serverScope: CoroutineScope,
    cancellationListener: CancellationListener = NoOpCancellationListener,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : AbstractSuspendingService<T>(delegate, serverScope, cancellationListener, dispatcher),
    SuspendingLanguageServer<T> {

    /**
     * Built once at construction from the delegate's workspaceService, so a different instance
     * returned by the delegate later is not picked up.
     */
    override val workspaceService: SuspendingWorkspaceService =
        WorkspaceServiceAdapter(
            delegate = delegate.workspaceService,
            serverScope = serverScope,
            cancellationListener = cancellationListener,
            dispatcher = dispatcher,
        )

    override val textDocumentService: SuspendingTextDocumentService =
        TextDocumentServiceAdapter(
            delegate = delegate.textDocumentService,
            serverScope = serverScope,
            cancellationListener = cancellationListener,
            dispatcher = dispatcher,
        )

    /**
     * Null when the delegate has no notebook service, so callers must check before use.
     */
    override val notebookDocumentService: SuspendingNotebookDocumentService? =
        delegate.notebookDocumentService?.let { notebookService ->
            NotebookDocumentServiceAdapter(
                delegate = notebookService,
                scope = serverScope,
                cancellationListener = cancellationListener,
                dispatcher = dispatcher,
            )
        }

    /**
     * Goes through get because the caller waits for the InitializeResult, and the CoroutineName
     * labels the coroutine for this call.
     */
    override suspend fun initialize(params: InitializeParams): InitializeResult? = get(params, CoroutineName("initialize")) {
        delegate.initialize(params)
    }

    override suspend fun initialized(params: InitializedParams) {
        notify(params, CoroutineName("initialized")) { delegate.initialized(params) }
    }

    /**
     * shutdown takes no params, so null is passed where other calls pass theirs.
     */
    override suspend fun shutdown(): Any? = get(null, CoroutineName("shutdown")) {
        delegate.shutdown()
    }

    override suspend fun exit() {
        notify(null, CoroutineName("exit")) { delegate.exit() }
    }

    override suspend fun cancelProgress(params: WorkDoneProgressCancelParams) {
        notify(params, CoroutineName("cancelProgress")) { delegate.cancelProgress(params) }
    }

    override suspend fun setTrace(params: SetTraceParams) {
        notify(params, CoroutineName("setTrace")) { delegate.setTrace(params) }
    }
}
