/*
 * Null check only; an empty collection still counts as not null.
 */
package base.fragment.base.fragment.utils;

public class CollectionUtils {

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
