/*
 * Declares an empty utility class with no fields or methods.
 */
package com.wh.russiandictionary;

public class SpUtil {
}
