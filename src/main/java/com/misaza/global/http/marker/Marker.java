/*
 * Empty interface declaring no methods, usable only as a type tag.
 */
package com.misaza.global.http.marker;

public interface Marker {
}
