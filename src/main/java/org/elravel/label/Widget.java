package org.elravel.label;

/**
 * Base for widgets; enabled starts true.
 */
public abstract class Widget {
	
	/**
	 * Whether the widget is enabled.
	 */
	protected boolean enabled = true;
	
}
