/*
 * Declares one private native method, jni_getprop, taking a property name.
 */
package com.selmeza.ufoacelerator.utils;

public class Util {

    private static native String jni_getprop(String propname);
}
