package com.lantelio.java2com;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a dialog when its window is closed.
 */
class CloseListener extends WindowAdapter {
	private Window window;

	CloseListener(Window window) {
		this.window = window;
	}

	public void windowClosing(WindowEvent e) {
		// Disposing frees the window's native resources, not just hiding it.
		window.dispose();
	}
}
