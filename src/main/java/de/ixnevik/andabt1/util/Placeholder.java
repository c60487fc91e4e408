/*
 * Declares an empty package-private class with no fields or methods.
 */
package de.ixnevik.andabt1.util;

class Placeholder {
}
