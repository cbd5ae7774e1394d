/*
 * Wraps an lsp4j NotebookDocumentService so its four notebook notifications can be called as
 * suspending functions. Each method passes its params and a CoroutineName matching the method's
 * name to the base class's notify, and the delegate call runs in the given block.
 * LanguageServerAdapter builds this adapter only when its delegate has a notebook service.
 */
package dev.j_a.ide.lsp.kotlin.services.adapters

import dev.j_a.ide.lsp.kotlin.services.SuspendingNotebookDocumentService

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope

import org.eclipse.lsp4j.DidChangeNotebookDocumentParams
import org.eclipse.lsp4j.DidCloseNotebookDocumentParams
import org.eclipse.lsp4j.DidOpenNotebookDocumentParams
import org.eclipse.lsp4j.DidSaveNotebookDocumentParams
import org.eclipse.lsp4j.services.NotebookDocumentService

internal class NotebookDocumentServiceAdapter(
    delegate: NotebookDocumentService,
    scope: CoroutineScope,
    cancellationListener: CancellationListener,
    dispatcher: CoroutineDispatcher,
) : AbstractSuspendingService<NotebookDocumentService>(delegate, scope, cancellationListener, dispatcher),
    SuspendingNotebookDocumentService {

    /**
     * Uses notify rather than get, since didOpen and the other notebook calls return nothing to
     * wait for.
     */
    override suspend fun didOpen(params: DidOpenNotebookDocumentParams) {
        notify(params, CoroutineName("didOpen")) { delegate.didOpen(params) }
    }

    override suspend fun didChange(params: DidChangeNotebookDocumentParams) {
        notify(params, CoroutineName("didChange")) { delegate.didChange(params) }
    }

    override suspend fun didSave(params: DidSaveNotebookDocumentParams) {
        notify(params, CoroutineName("didSave")) { delegate.didSave(params) }
    }

    override suspend fun didClose(params: DidCloseNotebookDocumentParams) {
        notify(params, CoroutineName("didClose")) { delegate.didClose(params) }
    }
}
