package dev.j_a.ide.lsp.kotlin.services

import kotlinx.coroutines.CoroutineScope

import org.eclipse.lsp4j.*
import org.eclipse.lsp4j.services.LanguageServer

/**
 * A language server whose calls suspend instead of blocking; T is the wrapped lsp4j server's type.
 */
interface SuspendingLanguageServer<T : LanguageServer> {
    /**
     * Calls run as children of this scope, so cancelling it ends every pending call with a
     * CancellationException.
     */
    val serverScope: CoroutineScope
    val workspaceService: SuspendingWorkspaceService
    val textDocumentService: SuspendingTextDocumentService
    /**
     * Null where the wrapped server gives no notebook service, as the tests check.
     */
    val notebookDocumentService: SuspendingNotebookDocumentService?

    suspend fun initialize(params: InitializeParams): InitializeResult?
    suspend fun initialized(params: InitializedParams)
    /**
     * Null is a valid reply.
     */
    suspend fun shutdown(): Any?
    suspend fun exit()
    suspend fun cancelProgress(params: WorkDoneProgressCancelParams)
    suspend fun setTrace(params: SetTraceParams)
}
