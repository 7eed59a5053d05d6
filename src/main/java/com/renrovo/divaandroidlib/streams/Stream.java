package com.renrovo.divaandroidlib.streams;

import java.util.List;

/** A small query over a list. */
public class Stream<T> {

    public interface Predicate<T> {
        boolean test(T item);
    }

    private final List<T> items;

    private Stream(List<T> items) {
        this.items = items;
    }

    public static <T> Stream<T> create(List<T> items) {
        return new Stream<>(items);
    }

    /** The first item that matches, or defaultValue when none does (or the list is null). */
    public T firstOrDefault(Predicate<T> predicate, T defaultValue) {
        if (items == null) return defaultValue;
        for (T item : items) {
            if (predicate.test(item)) return item;
        }
        return defaultValue;
    }
}
