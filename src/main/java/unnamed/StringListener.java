package unnamed;

interface StringListener {
	void onString(String text, Sprite style);
}
