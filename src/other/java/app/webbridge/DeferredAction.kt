/*
 * Runs one of six deferred jobs chosen by kind, each reading its inputs from the three captured
 * values. The jobs are: replying to page script through the WebView, querying products through a
 * reflectively created listener proxy, sending a proto message, passing a config to a
 * ResponseSink, queuing a runnable on an executor, or processing a request bundle. Every branch
 * casts its inputs, so a caller must pair each kind with the layout noted on that branch or the
 * cast throws ClassCastException.
 */
package app.webbridge

import actions.ActionExecutor
import actions.ActionQueue
import android.os.Bundle
import billing.ProxyHolder
import billing.ReflectionCall
import com.google.firebase.remoteconfig.internal.b_2
import config.ResponseSink
import errors.InAppException
import guard.ReflectionGuard
import metrics.ProtoCallback
import metrics.ProtoMessage
import metrics.ProtoValue
import requests.RequestOptions
import requests.ValueHandler
import tasks.TaskRunnable
import transport.ProtoSender
import java.lang.reflect.Proxy

// Runnable whose work is selected by kind; the three captured values are its inputs.
class DeferredAction(val receiver: Any?, val firstArg: Any?, val secondArg: Any?, val kind: Int) :
    Runnable {
    override fun run() {
        when (this.kind) {
            0 -> {  // receiver = CommandBridge, firstArg = callback id, secondArg = response
                val commandBridge = this.receiver as CommandBridge
                val requestId = this.firstArg as String
                val response = this.secondArg as String
                // Both values are escaped for a single-quoted JavaScript literal: a response of
                // it's becomes it\'s. Backslashes are doubled first so the added escapes are not
                // doubled again.
                commandBridge.webView.evaluateJavascript(
                    "NativeBridge.receiveResponse('${jsEscape(requestId)}', '${jsEscape(response)}');",
                    null
                )
            }

            1 -> {  // receiver = ProxyHolder, firstArg = ProductType, secondArg = Runnable
                val holder = this.receiver as ProxyHolder
                val productType = this.firstArg as ReflectionCall.ProductType
                val completionHandler = this.secondArg as Runnable
                // Nothing runs while ReflectionGuard marks ProxyHolder as crashing, and any
                // Throwable below is reported against that class.
                if (!ReflectionGuard.isCrashing(ProxyHolder::class.java)) {
                    try {
                        val handler = holder.ProxyHandler(productType, completionHandler)
                        // The proxy implements holder.listenerClass and forwards its calls to
                        // ProxyHandler, which carries the product type and completion runnable.
                        val proxy = Proxy.newProxyInstance(
                            holder.listenerClass.classLoader, arrayOf<Class<*>>(holder.listenerClass), handler
                        )
                        val clientClass = holder.clientClass
                        val queryMethod = holder.queryMethod
                        // Stays null when the holder itself is marked crashing or reading target
                        // throws; invokeMethod then gets a null target.
                        var target: Any? = null
                        if (!ReflectionGuard.isCrashing(holder)) {
                            try {
                                target = holder.target
                            } catch (e: Throwable) {
                                ReflectionGuard.handleThrowable(holder, e)
                            }
                        }
                        ReflectionCall.invokeMethod(
                            clientClass,
                            target,
                            queryMethod,
                            productType.name,
                            proxy
                        )
                    } catch (t: Throwable) {
                        ReflectionGuard.handleThrowable(ProxyHolder::class.java, t)
                    }
                }
            }

            2 -> {  // receiver = ProtoSender, firstArg = ProtoValue, secondArg = ProtoCallback
                val protoSender = this.receiver as ProtoSender
                val builder = ProtoMessage.newBuilder()
                builder.copyOnWrite()
                ProtoMessage.setValue(builder.instance, this.firstArg as ProtoValue)
                protoSender.send(builder, this.secondArg as ProtoCallback)
            }

            3 -> {
                val responseSink = this.receiver as ResponseSink
                val key = this.firstArg as String
                val config = this.secondArg as b_2
                responseSink.accept(key, config)
            }

            4 -> {  // receiver = ActionExecutor, firstArg = Runnable, secondArg = ActionCallback
                val actionExecutor = this.receiver as ActionExecutor
                val callback = this.secondArg as ActionQueue.ActionCallback
                val runnable = this.firstArg as Runnable
                // The runnable and its callback are passed together as one TaskRunnable to the
                // executor held by actionExecutor.
                val taskRunnable = TaskRunnable(5, runnable, callback)
                actionExecutor.executor.execute(taskRunnable)
            }

            else -> {  // receiver = ValueHandler, firstArg = Request, secondArg = Bundle
                // Any kind other than 0 to 4 lands here, so an unknown kind is treated as a
                // ValueHandler job.
                val valueHandler = this.receiver as ValueHandler
                val request = this.firstArg as RequestOptions.Request
                val values = this.secondArg as Bundle
                // On success, finish gets the values and a null error. An InAppException from
                // process gives finish a null bundle and the exception instead, while other
                // exceptions propagate out of run.
                try {
                    valueHandler.process(request, values)
                    valueHandler.finish(request, values, null)
                } catch (e: InAppException) {
                    valueHandler.finish(request, null, e)
                }
            }
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun jsEscape(value: String): String =
        value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
}
