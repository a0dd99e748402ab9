/*
 * List emptiness check, returning false for null or empty lists.
 */
package base.fragment.base.fragment.util;

import java.util.List;

public class ListUtils {

    public static boolean isNotEmpty(List<?> list) {
        return CollectionUtils.isNotEmpty(list);
    }
}
