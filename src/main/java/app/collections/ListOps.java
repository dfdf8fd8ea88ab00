/*
 * Wraps Collections.singletonList: the list is fixed at one element, which may be null.
 */
package app.collections;

import java.util.Collections;
import java.util.List;

/** List helpers in the shape of Kotlin's listOf. */
public final class ListOps {

    private ListOps() {
    }

    public static <T> List<T> singleton(T element) {
        return Collections.singletonList(element);
    }
}
