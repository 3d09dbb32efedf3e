package app.share;

/**
 * A width and height in pixels.
 */
public final class Size2 {
	private final int width;
	private final int height;

	public Size2(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
