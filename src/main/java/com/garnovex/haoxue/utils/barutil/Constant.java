/*
 * Holds one mutable static int, DEVICE_FIRM, which starts at -1.
 */
package com.garnovex.haoxue.utils.barutil;

public class Constant {
    public static int DEVICE_FIRM = -1;
}
