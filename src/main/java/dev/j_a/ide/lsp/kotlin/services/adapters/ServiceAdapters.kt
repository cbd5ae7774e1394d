/*
 * Binds lsp4j's workspace and text document services to the suspending interfaces. Each adapter
 * only hands its four arguments to AbstractSuspendingService, which runs calls in the server scope
 * on the given dispatcher.
 */
package dev.j_a.ide.lsp.kotlin.services.adapters

import dev.j_a.ide.lsp.kotlin.services.SuspendingTextDocumentService
import dev.j_a.ide.lsp.kotlin.services.SuspendingWorkspaceService

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

import org.eclipse.lsp4j.services.TextDocumentService
import org.eclipse.lsp4j.services.WorkspaceService

/**
 * Adds nothing beyond the base class, since SuspendingWorkspaceService declares no members to
 * implement.
 */
internal class WorkspaceServiceAdapter(
    delegate: WorkspaceService,
    serverScope: CoroutineScope,
    cancellationListener: CancellationListener,
    dispatcher: CoroutineDispatcher,
) : AbstractSuspendingService<WorkspaceService>(delegate, serverScope, cancellationListener, dispatcher),
    SuspendingWorkspaceService

/**
 * Likewise empty, since SuspendingTextDocumentService declares no members.
 */
internal class TextDocumentServiceAdapter(
    delegate: TextDocumentService,
    serverScope: CoroutineScope,
    cancellationListener: CancellationListener,
    dispatcher: CoroutineDispatcher,
) : AbstractSuspendingService<TextDocumentService>(delegate, serverScope, cancellationListener, dispatcher),
    SuspendingTextDocumentService
