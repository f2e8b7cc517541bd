package org.elravel.label;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class TextDrawer {

	/**
	 * Coordinates are halved before drawing, so x and y are twice the intended center; a null font
	 * keeps the current one.
	 */
	public static void drawCentered(String text, Font font, int x, int y, Graphics g) {
		if (font != null) {
			g.setFont(font);
		}
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(text);
		int a = fm.getMaxAscent();
		int d = fm.getMaxDescent();
		
		// A newline-free string yields one line and is drawn directly; each extra line recurses
		// once.
		String[] lines = text.split("\n");
		
		if (lines.length != 1) {
			int height = a + d;
			// x and y are halved when drawing, so each row is offset by twice its height
			for (int i = 0; i < lines.length; i++) {
				// Example: with ascent 20 and descent 5, line 2 is passed y + 100, which lands 50
				// pixels lower after halving.
				drawCentered(lines[i], font, x, y + (height * i * 2), g);
			}
			return;
		}
		
		g.drawString(text, x / 2 - (w / 2), y / 2 - (d / 2) + (a / 2));
	}
	
}
