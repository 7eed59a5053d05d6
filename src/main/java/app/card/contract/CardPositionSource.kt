package app.card.contract

import g.a.t

/**
 * Both getters return a non-null t, so callers need no null checks.
 */
interface CardPositionSource {
    fun getFirstIngredient(): t
    fun getSecondIngredient(): t
}
