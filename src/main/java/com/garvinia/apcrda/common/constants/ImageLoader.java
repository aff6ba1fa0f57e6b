/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.garvinia.apcrda.common.constants;

public class ImageLoader {
}
