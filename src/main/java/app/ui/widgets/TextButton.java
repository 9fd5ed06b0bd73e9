/*
 * Draws a one-pixel border and a centred label, and turns each mouse click into an ActionEvent
 * whose source is the button and whose command is the label.
 */
package app.ui.widgets;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// a lightweight button that paints its label; a click calls its action listener
public class TextButton extends Component {

	private String label;
	private ActionListener actionListener;

	public TextButton(String label) {
		this.label = label;
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A click before any listener is set does nothing.
				if (actionListener != null) {
					actionListener.actionPerformed(new ActionEvent(TextButton.this, ActionEvent.ACTION_PERFORMED, TextButton.this.label));
				}
			}
		});
	}

	/**
	 * Only one listener is held; setting another replaces it.
	 */
	public void setActionListener(ActionListener listener) {
		this.actionListener = listener;
	}

	public Dimension getPreferredSize() {
		// Preferred size is whatever size the button already has, so a fresh button asks for 0 by
		// 0 and a layout manager keeps it at the size it was given.
		return getSize();
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.drawRect(0, 0, d.width - 1, d.height - 1);
		FontMetrics fm = g.getFontMetrics();
		// The baseline centres the text's visible height: for height 20, ascent 12 and descent 4,
		// y is (20 + 12 - 4) / 2 = 14.
		g.drawString(label, (d.width - fm.stringWidth(label)) / 2, (d.height + fm.getAscent() - fm.getDescent()) / 2);
	}
}
