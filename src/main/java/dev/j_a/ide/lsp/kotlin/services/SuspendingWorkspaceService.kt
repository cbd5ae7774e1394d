package dev.j_a.ide.lsp.kotlin.services

/** No members yet: nothing in the module calls one. */
interface SuspendingWorkspaceService
