/*
 * Null-tolerant equality: two nulls are equal, a null first argument never equals a non-null one,
 * and otherwise o1.equals(o2) decides.
 */
package com.fk189.fkcloud.view.user.util;

/**
 * 对象公共工具类
 */
public final class ObjectUtils
{

    public static boolean equalsNullSafe(Object o1, Object o2) {
        if (o1 == null) {
            return o2 == null;
        }
        return o1.equals(o2);
    }

}
