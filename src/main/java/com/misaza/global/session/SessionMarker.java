package com.misaza.global.session;

/**
 * Marker interface implemented by {@link Session}.
 */
public interface SessionMarker {

}
