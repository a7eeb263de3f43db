/*
 * Exposes an IndexedList as a collection view and builds a diagnostic text for when the list's
 * size disagrees with an expected kind. The report lists each element beside the registry key
 * whose index equals its position, looked up in KeyRegistry's name-to-index map.
 */
package app.collections;

import registry.KeyRegistry;
import text.TemplateFormatter;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public abstract class ArrayMapView<K, T> extends CollectionView<K, T> {

    @NotNull
    public IndexedList<T> items;

    /**
     * Takes the observed size i and an expected type name str, and returns header, type and
     * content lines joined by newlines.
     */
    public static String buildRaceReport(IndexedList list, int i, String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("Race condition happened, the size of ArrayMap is " + i + " but it isn't an `" + str + "`");
        sb.append('\n');
        sb.append("Type: " + list.getClass());
        sb.append('\n');
        StringBuilder sb2 = new StringBuilder();
        ConcurrentHashMap<String, Integer> concurrentHashMap = KeyRegistry.INSTANCE.nameIndex;
        sb2.append("[\n");
        ArrayList arrayList = new ArrayList(kotlin.collections.r_2.n(list));
        int i2 = 0;
        for (Object obj : list) {
            int next = i2 + 1;
            Map.Entry<String, Integer> entry = null;
            if (i2 < 0) {
                kotlin.collections.q_2.m();
                throw null;
            }
            // Find the registered key whose index matches this slot
            for (Map.Entry<String, Integer> candidate : concurrentHashMap.entrySet()) {
                // The scan covers every entry, so each element costs a full pass over the
                // registry.
                if (candidate.getValue().intValue() == i2) {
                    entry = candidate;
                    break;
                }
            }
            // With key "foo" registered at index 2 and element x, this adds "  foo=2[2]: x"; with
            // no matching key the entry prints as null.
            sb2.append("  " + entry + "[" + i2 + "]: " + obj);
            sb2.append('\n');
            arrayList.add(sb2);
            i2 = next;
        }
        sb.append("Content: " + TemplateFormatter.appendAndBuild(sb2, "]", '\n'));
        sb.append('\n');
        return sb.toString();
    }

    @Override // app.collections.CollectionView
    @NotNull
    public final IndexedList<T> getItems() {
        return this.items;
    }
}
