package org.elravel.label;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import net.elravel.random.RandomUtils;

/**
 * Text whose color drifts randomly one RGB channel at a time, drawn centered on an anchor that is
 * read on every render.
 */
public class PulsingLabel extends Widget {

	private int intensity;
	private int channel;
	private int step = 1;
	private Positioned anchor;
	public final Font font;
	private int height = -1;
	private String text = "Sunvale";

	private int offsetX = 0;
	private int offsetY = 0;

	/**
	 * Creates a new pulsing label object with the specified anchor and a default
	 * intensity of 15.
	 * @param anchor The anchor where the text will be anchored to.
	 */
	public PulsingLabel(Positioned anchor) {
		// 15 makes each step at most 255 / 15 = 17 color units.
		this(15, anchor);
	}

	/**
	 * Creates a new pulsing label object with the specified anchor and intensity.
	 * @param intensity The difficulty in which changes in colors. A higher intensity
	 * means slower color changes, whereas a lower intensity is faster.
	 * @param anchor The anchor where the text will be anchored to.
	 */
	public PulsingLabel(int intensity, Positioned anchor) {
		this.intensity = intensity;
		this.anchor = anchor;
		// The font is fixed at construction and shared by every render of this label.
		font = new Font(Font.MONOSPACED, Font.BOLD, 30);
	}

	/**
	 * Channel values stay within 0 to 255, as Color requires; all start at 0, so the first render
	 * is black.
	 */
	private int[] colors = new int[3];

	public void update() {
		// now build the combined color.
		if (RandomUtils.chance(10)) {
			// occasionally switch to a different color channel
			channel = RandomUtils.randomInt(0, colors.length - 1);
		}

		// Intensity must be non-zero, and above 255 it gives a zero step. Example: intensity 15
		// gives an amount from 0 to 17, signed by step.
		int amt = RandomUtils.randomInt(0, 255 / intensity) * step;
		colors[channel] += amt;
		// On hitting either bound the value is clamped and the direction reverses, so the channel
		// bounces between 0 and 255.
		if (colors[channel] < 0) {
			colors[channel] = 0;
			step = -step;
		} else if (colors[channel] > 255) {
			colors[channel] = 255;
			step = -step;
		}
	}


	public void render(Graphics g) {
		// The caller's font and color are restored afterwards, so rendering leaves the Graphics
		// unchanged.
		final Font fOld = g.getFont();
		final Color cOld = g.getColor();
		// draw the text in the current color
		g.setColor(new Color(colors[0], colors[1], colors[2]));
		TextDrawer.drawCentered(text, font, anchor.getX() + offsetX, anchor.getY() + offsetY, g);
		// The height is read after drawCentered has set this label's font, so it measures that
		// font; -1 means not yet rendered.
		if (height == -1) {
			// compute once the max height of one row of text
			FontMetrics fm = g.getFontMetrics();
			height = fm.getHeight();
		}
		g.setColor(cOld);
		g.setFont(fOld);
	}

	/**
	 * Returns -1 until render has run once.
	 */
	public int getHeight() {
		return height;
	}

	public void setText(String text) {
		this.text = text;
	}

}
