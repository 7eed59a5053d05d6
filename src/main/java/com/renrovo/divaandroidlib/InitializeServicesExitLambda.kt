/*
 * Delays the engine's exit by posting an exit task to the engine's main handler.
 */
package com.renrovo.divaandroidlib

internal class InitializeServicesExitLambda(val engine: DivaEngine) : Function1<Unit, Unit> {
    override fun invoke(it: Unit) {
        engine.handlers.main.post(InitializeServicesExitTask(this))
    }
}
