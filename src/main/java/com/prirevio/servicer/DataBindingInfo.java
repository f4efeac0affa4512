/*
 * Empty class with no fields or methods; nothing here runs.
 */
package com.prirevio.servicer;

public class DataBindingInfo {
}
