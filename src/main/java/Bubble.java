/*
 * Models one bubble: its color picks a row of a sprite sheet, and its grid row and column become
 * pixel coordinates. A static block loads the normal and popping sheets once for all bubbles. Each
 * paint call first sets the canvas's inputLocked flag and advances the pop animation according to
 * state, then draws the matching sprite cell through a clipped draw.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bubble implements BubbleLayout {

	public short colorIndex = 0;
	public int rowIndex = 0;
	public int columnIndex = 0;
	public short state = 0;
	public int x = 0;
	public int y = 0;
	public boolean flushLeft = false;
	public boolean attached = false;
	public boolean active = false;
	public int[] fallMark = new int[2];

	public static Image bubbleImage;
	public static Image poppingImage;
	public static int matchCount = 0;

	private int frameTick = 0;
	private BubbleCanvas game;

	/**
	 * Cell sizes come from the sheets: each sheet has eight color rows, and the popping sheet
	 * holds two frames side by side.
	 */
	private static int poppingHalfWidth = 0;
	private static int poppingFrameHeight = 0;
	private static int bubbleFrameWidth = 0;
	private static int bubbleFrameHeight = 0;
	private int popFrame = 0;

	static {
		if (bubbleImage == null) {
			bubbleImage = loadImage("/bubbles.png");
			bubbleFrameWidth = bubbleImage.getWidth();
			bubbleFrameHeight = (bubbleImage.getHeight() / 8);
		}
		if (poppingImage == null) {
			poppingImage = loadImage("/bubble_2.png");
			poppingHalfWidth = (poppingImage.getWidth() / 2);
			poppingFrameHeight = (poppingImage.getHeight() / 8);
		}
	}

	public Bubble(BubbleCanvas game, short colorIndex, short rowIndex, short column, boolean attached, boolean flushLeft) {
		this.game = game;
		this.colorIndex = colorIndex;
		this.rowIndex = rowIndex;
		this.columnIndex = column;
		this.attached = attached;
		this.flushLeft = flushLeft;
		// New bubbles start in state 2, which paint neither animates nor draws.
		this.state = 2;
		fallMark[0] = 0;
		fallMark[1] = 0;
		// Rows that are not flush left are offset by half a bubble
		if (this.flushLeft)
			x = 70 + columnIndex * 19;
		else {
			// Example: column 2 of an offset row gives x = 70 + 38 + 9 = 117.
			x = 70 + columnIndex * 19 + 9;
		}
		// Row 3, for example, gives y = 10 + 57 = 67.
		y = 10 + this.rowIndex * 19;
	}

	public final void paint(Graphics graphics) {
		switch (state) {
		case 1:
			game.inputLocked = true;
			frameTick++;
			// Each popping frame lasts four paints. When frameTick reaches 4, popFrame goes from 0
			// to 1. After four more paints the bubble turns to state 2 with color 8, which is
			// never drawn.
			if (frameTick > 3) {
				if (popFrame == 1) {
					state = 2;
					colorIndex = 8;
					active = false;
					fallMark[0] = 0;
					fallMark[1] = 0;
				} else {
					popFrame++;
				}
				frameTick = 0;
			}
			break;

		case 0:
			game.inputLocked = false;
			break;

		case 2:
			game.inputLocked = false;
			break;
		}

		if (state == 1) {
			if (!attached) {
				if (colorIndex != 8) {
					drawClipped(graphics, x, y, poppingImage, popFrame * poppingHalfWidth, poppingFrameHeight * colorIndex, poppingHalfWidth, poppingFrameHeight);
				}
			} else if (colorIndex != 8) {
				// Attached bubbles draw at the canvas ballBox position instead of their own x and
				// y.
				drawClipped(graphics, game.ballBox[2], game.ballBox[3], poppingImage, popFrame * poppingHalfWidth, poppingFrameHeight * colorIndex, poppingHalfWidth, poppingFrameHeight);
			}
		} else if (state == 0) {
			if (!attached) {
				if (colorIndex != 8) {
					// The bubble the canvas holds as nextBubble draws at a fixed preview spot and
					// returns there.
					if (this == game.nextBubble) {
						drawClipped(graphics, 199, 285, bubbleImage, 0, bubbleFrameHeight * colorIndex, bubbleFrameWidth, bubbleFrameHeight);
						return;
					}
					drawClipped(graphics, x, y, bubbleImage, 0, bubbleFrameHeight * colorIndex, bubbleFrameWidth, bubbleFrameHeight);
				}
			} else if (colorIndex != 8)
				drawClipped(graphics, game.ballBox[2] - 2, game.ballBox[3] - 1, bubbleImage, 0, bubbleFrameHeight * colorIndex, bubbleFrameWidth, bubbleFrameHeight);
		}
	}

	/**
	 * Prints the error and returns null when image creation throws.
	 */
	private static Image loadImage(String path) {
		Image returnImg = null;
		try {
			returnImg = Image.createImage(path);
		} catch (Exception e) {
			println("Error in Create Image" + path + " " + e.toString());
		}
		return returnImg;
	}

	private static void println(String message) {
		System.out.println(message);
	}

	private void drawClipped(Graphics graphics, int x, int y, Image image, int srcX, int srcY, int width, int height) {
		try {
			graphics.setClip(x, y, width, height);
			// Shifting the whole sheet by the source offset puts the wanted cell inside the clip,
			// and the clip is then reset to the full 240 by 320 screen.
			graphics.drawImage(image, x - srcX, y - srcY, 0);
			graphics.setClip(0, 0, 240, 320);
		} catch (Exception e) {
			println("exception: " + e);
		}
	}

}
