/*
 * Holds one menu entry's type, text, detail, icon and alternate text. The int constructor stores
 * text in text only for type 2 and in alternateText otherwise, and the icon constructor always
 * builds a type 2 item.
 */
package unnamed;

public final class MenuItem {

	private String text = null;
	private String detail = null;
	private Image icon;
	private String alternateText = null;
	private int type;

	public MenuItem(int type, String text, String detail) {
		this.type = type;
		if (this.type == 2) {
			// For type 2 a null text becomes a single space, so getText is not null for that type.
			this.text = (text == null ? " " : text);
		} else {
			if (text != null)
				this.alternateText = text;
		}
		if (detail != null)
			this.detail = detail;
	}

	public MenuItem(Image icon, String text, String detail) {
		// Always type 2, and the text argument is ignored, so getText returns " ".
		this(2, null, detail);
		this.icon = icon;
	}

	public final String getText() {
		return this.text;
	}

	public final String getDetail() {
		return this.detail;
	}

	public final Image getIcon() {
		return this.icon;
	}

	public final String getAlternateText() {
		return this.alternateText;
	}

	public final int getType() {
		return this.type;
	}

	public final void setIcon(Image icon) {
		this.icon = icon;
	}
}
