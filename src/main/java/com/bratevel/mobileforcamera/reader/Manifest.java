/*
 * Declares one permission name string as a compile-time constant nested under class permission.
 */
package com.bratevel.mobileforcamera.reader;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.bratevel.mobileforcamera.reader.permission.JPUSH_MESSAGE";
    }
}
