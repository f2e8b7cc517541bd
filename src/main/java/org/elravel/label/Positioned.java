package org.elravel.label;

/**
 * Represents anything with an x and y.
 */
public interface Positioned {
	/**
	 * The coordinates are plain ints with no range stated; callers may add offsets to them
	 * directly.
	 */
	int getX();
	int getY();
}
