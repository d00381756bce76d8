/*
 * Stand-in for the data binding runtime's android.databinding.DynamicUtil.
 */
package android.databinding;

public class DynamicUtil {

    /** null 取 false */
    public static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }
}
