/*
 * Event keeps the last triggered value and a list of subscriptions, calling each handler
 * synchronously in trigger. Subscribing can replay the stored value at once, and the owner
 * overloads let all subscriptions of one owner be removed together. map, fold and distinct build
 * derived events kept in disposables, so dispose tears them down along with every subscription and
 * forgets the value.
 */
package com.renrovo.divaandroidlib.events

import com.renrovo.divaandroidlib.utils.DivaHandlers

open class Event<T> : Disposable {

    var valuePresent : Boolean = false
        private set

    private var value : T? = null

    private var subscriptions : List<Subscription<T>> = listOf()
    internal var disposables : List<Disposable> = listOf()

    /**
     * The event itself is recorded as owner, and replay defaults off here but on in the
     * three-argument owner overload.
     */
    fun subscribe(sequentiallyLast : Boolean = false, handler: (T) -> Unit): Subscription<T> {
        val subscription = Subscription(this, this, handler)
        subscription.trackSubscription()
        subscriptions += subscription
        if (sequentiallyLast && this.valuePresent) {
            handler(value as T)
        }
        return subscription
    }

    fun subscribe(owner: Any, handler:(T)->Unit) : Subscription<T> {
        return subscribe(owner, false, handler)
    }

    fun subscribe(owner: Any, sequentiallyLast : Boolean = true, handler: (T) -> Unit): Subscription<T> {
        val subscription = Subscription(owner, this, handler)
        subscription.trackSubscription()
        subscriptions += subscription
        if (sequentiallyLast && this.valuePresent) {
            handler(value as T)
        }
        return subscription
    }

    /**
     * Owners are matched by identity, not equals.
     */
    fun unsubscribe(owner: Any) {
        val acc = mutableListOf<Subscription<T>>()
        for (sub in this.subscriptions) {
            if (sub.owner === owner) sub.trackUnsubscription()
            if (sub.owner !== owner) acc.add(sub)
        }

        this.subscriptions = acc
    }

    fun unsubscribe(sub: Subscription<T>) {
        sub.trackUnsubscription()
        val acc = mutableListOf<Subscription<T>>()
        for (s in this.subscriptions) {
            if (s !== sub) acc.add(s)
        }
        this.subscriptions = acc
    }

    /**
     * The loop walks the list as it was when it started, so a handler subscribed during this
     * trigger is first called on the next one.
     */
    fun trigger(value: T): Event<T> {
        this.value = value
        this.valuePresent = true
        for (s in subscriptions)
            s.handler(value)
        return this
    }

    override fun dispose() {
        val allDisposables = subscriptions + disposables
        for (d in allDisposables)
            d.dispose()
        subscriptions = listOf()
        disposables   = listOf()
        valuePresent  = false // discard old value
        value         = null
    }

    fun <U> fold(a: U, accumulator: (U, T) -> U): Event<U> {
        var current = a
        // current lives in the closure, so fold(0) with addition over triggers 2 and 3 emits 2,
        // then 5.
        return this.map({x ->
            val ret = accumulator(current, x)
            current = ret
            ret
        })
    }

    fun <U> map(function: (T) -> U): Event<U> {
        val ret = Event<U>()
        disposables += ret
        if (this.valuePresent)
            ret.trigger(function(value as T))
        this.subscribe(handler = {x -> ret.trigger(function(x))})
        return ret
    }

    fun last(cb : (T)->Unit) {
        if (!valuePresent) return
        cb(value as T)
    }

    fun distinct() : Event<T> {
        return distinct({x -> x})
    }

    fun <U> distinct(f: (T) -> U): Event<T> {
        val ret = Event<T>()
        disposables += ret

        if (this.valuePresent)
            ret.trigger(this.value as T)

        var subscription : Subscription<T>? = null
        // With a value present this runs before subscription is assigned, so it does not emit
        // again and the outer subscription is disposed just after; otherwise the first trigger
        // disposes it, emits that value and adds the inner subscriber.
        subscription = this.subscribe(true, {first ->
            subscription?.dispose()

            var last = first
            if (subscription != null) ret.trigger(first)
            this.subscribe(handler = {x ->
                if (f(x) != f(last)) {
                    ret.trigger(x)
                    last = x
                }
            })
        })
        if (this.valuePresent) subscription?.dispose()
        return ret
    }
}

/**
 * Like Event0.subscribeCompletion: the handler is posted to the main thread, and no earlier value
 * is replayed. The subscription is returned so the caller can dispose it.
 */
fun <T> Event<T>.subscribeCompletion(target: Any, handler: (T) -> Unit): Subscription<T> {
    return this.subscribe(target) { value ->
        DivaHandlers.main.post {
            handler(value)
        }
    }
}
