/*
 * Runnable that calls exit on the engine held by the lambda that posted it.
 */
package com.renrovo.divaandroidlib

internal class InitializeServicesExitTask(private val lambda: InitializeServicesExitLambda) : Runnable {
    override fun run() {
        lambda.engine.exit()
    }
}
