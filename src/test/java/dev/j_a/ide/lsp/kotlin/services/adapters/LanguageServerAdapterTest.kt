/*
 * Checks LanguageServerAdapter against a reflective fake LanguageServer that records each call and
 * answers every call with one swappable future. The tests expect four things. Calls must reach the
 * delegate in order, on the delegate thread. A cancelled caller must cancel the delegate's future
 * and report its params. A failure must reach only its caller. Cancelling the server scope must
 * end a pending call.
 */
package dev.j_a.ide.lsp.kotlin.services.adapters

import java.lang.reflect.Proxy
import java.util.concurrent.CompletableFuture
import kotlin.test.*

import kotlinx.coroutines.*

import org.eclipse.lsp4j.*
import org.eclipse.lsp4j.services.LanguageServer
import org.eclipse.lsp4j.services.NotebookDocumentService

class LanguageServerAdapterTest {
    /** Each call's params, or the method's name where it takes none. */
    private val calls = mutableListOf<Any>()
    /**
     * Params handed to the CancellationListener, one entry per call that ended cancelled.
     */
    private val cancelled = mutableListOf<Any?>()
    /**
     * Returned by every recorded fake method; while it stays incomplete, a call waits until it is
     * cancelled.
     */
    private var reply = CompletableFuture<Any?>()
    /**
     * When false, the fake answers the notebook service getter with null.
     */
    private var notebook = true
    private val scope = CoroutineScope(Job())
    /**
     * Its thread is named from "delegate", which the fake checks on each call.
     */
    private val dispatcher = newSingleThreadContext("delegate")
    private val server = adapter()

    private fun adapter() = LanguageServerAdapter(fake(LanguageServer::class.java) as LanguageServer, scope, { cancelled += it }, dispatcher)

    /**
     * Interface-returning getters yield a nested fake and are not recorded; every other method
     * records its single argument or its name and returns reply.
     */
    private fun fake(type: Class<*>): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        val returned = method.returnType
        if (returned.isInterface) {
            fake(returned).takeIf { notebook || returned != NotebookDocumentService::class.java }
        } else {
            calls += args?.single() ?: method.name
            check(Thread.currentThread().name.startsWith("delegate"))
            reply
        }
    }

    @Test
    fun `requests get the delegate's reply`() = runBlocking {
        val params = InitializeParams()
        reply = CompletableFuture.completedFuture(InitializeResult())
        assertSame(reply.get(), server.initialize(params))
        assertSame(reply.get(), server.shutdown())
        // shutdown takes no params, so the fake records its method name.
        assertEquals(listOf(params, "shutdown"), calls)
    }

    @Test
    fun `notifications keep their order`() = runBlocking {
        server.initialized(InitializedParams())
        server.exit()
        server.cancelProgress(WorkDoneProgressCancelParams())
        server.setTrace(SetTraceParams("off"))
        // The expected list uses fresh instances, so it relies on the params' equals, not
        // identity.
        assertEquals(listOf(InitializedParams(), "exit", WorkDoneProgressCancelParams(), SetTraceParams("off")), calls)
    }

    @Test
    fun `notebook notifications reach the notebook service`() = runBlocking {
        val open = DidOpenNotebookDocumentParams()
        val change = DidChangeNotebookDocumentParams()
        val save = DidSaveNotebookDocumentParams()
        val close = DidCloseNotebookDocumentParams()
        server.notebookDocumentService!!.run { didOpen(open); didChange(change); didSave(save); didClose(close) }
        assertEquals(listOf(open, change, save, close), calls)
        notebook = false
        assertNull(adapter().notebookDocumentService)
    }

    @Test
    fun `a cancelled caller cancels the request`() = runBlocking {
        val params = InitializeParams()
        val call = launch { server.initialize(params) }
        // Waits until the fake has run, so the cancel hits a call already waiting on reply.
        while (calls.isEmpty()) delay(10)
        call.cancelAndJoin()
        // reply is never completed here, so only the cancelled await in get can have cancelled it.
        assertTrue(reply.isCancelled)
        assertEquals(listOf<Any?>(params), cancelled)
    }

    @Test
    fun `a failed request fails only its caller`() = runBlocking {
        reply = CompletableFuture.failedFuture(IllegalStateException())
        assertFailsWith<IllegalStateException> { server.shutdown() }
        reply = CompletableFuture.completedFuture(null)
        // Success here shows the earlier failure did not cancel the shared server scope.
        assertNull(server.shutdown())
    }

    @Test
    fun `stopping the server ends a pending request`() = runBlocking<Unit> {
        // runCatching keeps the expected CancellationException as a result, so it does not end the
        // test coroutine.
        val call = async { runCatching { server.shutdown() } }
        while (calls.isEmpty()) delay(10)
        scope.cancel()
        assertIs<CancellationException>(call.await().exceptionOrNull())
    }
}
