/*
 * Holds a shared concurrent map from names to integer indexes, plus an atomic counter starting at
 * zero.
 */
package app.collections;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public abstract class CounterMap<K, V> {

    @NotNull
    public final ConcurrentHashMap<String, Integer> nameIndex = new ConcurrentHashMap<>();

    @NotNull
    public final AtomicInteger counter = new AtomicInteger(0);
}
