package com.lanvevik.mobile;

/** 
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lanvevik.mobile.permission.JPUSH_MESSAGE";
    }
}
