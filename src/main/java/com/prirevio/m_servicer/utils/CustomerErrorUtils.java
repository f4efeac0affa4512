/*
 * Declares an empty utility class with no fields or methods.
 */
package com.prirevio.m_servicer.utils;

public class CustomerErrorUtils {
}
