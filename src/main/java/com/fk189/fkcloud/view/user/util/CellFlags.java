/*
 * Plain holder of six per-cell boolean display flags, read through is-getters; every flag starts
 * false, the default for an unset boolean field, and the setters store values without checks.
 */
package com.fk189.fkcloud.view.user.util;

public class CellFlags
{
	private boolean selected;
	private boolean italic;
	private boolean bold;
	private boolean enabled;
	private boolean frozen;
	private boolean wrapped;

	public boolean isSelected() {
		return selected;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public boolean isWrapped() {
		return wrapped;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
