package dev.j_a.ide.lsp.kotlin.services.adapters

import kotlin.system.exitProcess

import kotlinx.coroutines.*

import org.eclipse.lsp4j.*
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

/**
 * Drives the server whose command line is given from initialize to exit. Its exit cancels the
 * scope, so that a call it never answers ends.
 */
fun main(args: Array<String>) {
    val process = ProcessBuilder(*args).redirectError(ProcessBuilder.Redirect.INHERIT).start()
    val launcher = Launcher.createLauncher(Any(), LanguageServer::class.java, process.inputStream, process.outputStream)
    launcher.startListening()
    val scope = CoroutineScope(Job())
    // Without this, a call the dead server never answers would keep runBlocking waiting.
    process.onExit().thenRun { scope.cancel() }
    val server = LanguageServerAdapter(launcher.remoteProxy, scope)
    try {
        runBlocking {
            println(server.initialize(InitializeParams().apply { capabilities = ClientCapabilities() })?.capabilities)
            server.initialized(InitializedParams())
            // The protocol requires shutdown before exit.
            server.shutdown()
            server.exit()
        }
        // Blocks until the server process ends after exit.
        println("exit code ${process.waitFor()}")
    } catch (e: Exception) {
        e.printStackTrace()
        // Stops the server from outliving this process on failure.
        process.destroy()
        exitProcess(1)
    }
    // Exits explicitly so that no thread left by the launcher keeps the JVM running.
    exitProcess(0)
}
