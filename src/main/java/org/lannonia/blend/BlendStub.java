/*
 * Declares an empty public class with no fields or methods.
 */
package org.lannonia.blend;

public class BlendStub {
}
