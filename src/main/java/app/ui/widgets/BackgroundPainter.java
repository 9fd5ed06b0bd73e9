package app.ui.widgets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

// fills a component's background and keeps the padding laid around it
public class BackgroundPainter {

	private Insets padding;

	public BackgroundPainter(Insets padding) {
		this.padding = padding;
	}

	public void paintBackground(Graphics g, Color color, int x, int y, int w, int h) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}

	public Insets getPadding() {
		return padding;
	}
}
