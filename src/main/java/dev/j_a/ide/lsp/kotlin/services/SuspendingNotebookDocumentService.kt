/*
 * Suspending counterparts of the four notebook notifications; the server's notebookDocumentService
 * is null when the delegate offers none.
 */
package dev.j_a.ide.lsp.kotlin.services

import org.eclipse.lsp4j.*

interface SuspendingNotebookDocumentService {
    suspend fun didOpen(params: DidOpenNotebookDocumentParams)
    suspend fun didChange(params: DidChangeNotebookDocumentParams)
    suspend fun didSave(params: DidSaveNotebookDocumentParams)
    suspend fun didClose(params: DidCloseNotebookDocumentParams)
}
