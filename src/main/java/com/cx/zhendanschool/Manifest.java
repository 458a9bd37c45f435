/*
 * Exposes the package's custom permission name as a compile-time string constant.
 */
package com.cx.zhendanschool;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.cx.zhendanschool.permission.JPUSH_MESSAGE";
    }
}
