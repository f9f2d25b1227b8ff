/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelmeVio.ivory.weight;

public class px {
}
