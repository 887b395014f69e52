/*
 * An empty public class that declares no fields or methods.
 */
package com.misaza.global.third.domain;

public class DomainPlaceholder {
}
