/*
 * Empty class with no fields or methods beyond the default constructor.
 */
package com.misaza.global.http.marker;

public class Placeholder {
}
