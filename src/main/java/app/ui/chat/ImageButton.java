package app.ui.chat;

import app.ui.widgets.TextButton;

import java.awt.Graphics;
import java.awt.Image;

// the chat panel's quote button, painted as an image
public class ImageButton extends TextButton {

	private Image image;

	public ImageButton(ChatPanel panel, Image image) {
		super("");
		this.image = image;
	}

	public void paint(Graphics g) {
		g.drawImage(image, 0, 0, getSize().width, getSize().height, this);
	}
}
