package com.lantelio.java2com;

import javax.swing.JCheckBox;

/**
 * Check box of the class tree. A dirty box belongs to a node of which only
 * some classes are selected; it is drawn pressed.
 */
class DirtyCheckBox extends JCheckBox {
	void setDirty(boolean dirty) {
		// Armed and pressed together draw the box pushed in, leaving its checked state unchanged.
		getModel().setArmed(dirty);
		getModel().setPressed(dirty);
	}
}
