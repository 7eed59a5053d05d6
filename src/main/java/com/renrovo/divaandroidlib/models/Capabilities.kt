/*
 * Immutable feature flags, each defaulting to true, so a default instance enables every feature
 * and only flags passed as false are off.
 */
package com.renrovo.divaandroidlib.models

data class Capabilities(val score: Boolean = true,
                        val commentary: Boolean = true,
                        val timeline: Boolean = true,
                        val multicam: Boolean = true,
                        val multicam360: Boolean = true,
                        val dataPanels: Boolean = true,
                        val cc: Boolean = true,
                        val xRay: Boolean = true) {}
