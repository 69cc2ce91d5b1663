/*
 * Declares an empty class with no fields or methods.
 */
package com.belnoro.obd.track;

public class Rule {
}
