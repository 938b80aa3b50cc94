/*
 * Runs a bubble-shooter game on a 240×320 GameCanvas: a thread repaints every 100 ms, and paint
 * both draws and advances the screen that screenState names, so gameplay logic runs inside the
 * draw methods. Key handlers only switch screenState or gameState and set flags such as leftHeld
 * and fireRequested, which drawGameplay reads on the next frame. In the 12×8 grid of Bubble cells,
 * colorIndex 8 marks an empty cell. handleBallCollision places each shot, collectMatchingCells
 * scores matching groups and settleFloatingBubbles scores unsupported cells. Images load on demand
 * through loadStateImages and are set to null when a screen is left.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class BubbleCanvas extends GameCanvas implements Runnable, BubbleLayout
{
	/**
	 * screenState holds one of these SCREEN values, and paint and keyPressed each switch on it.
	 * The logo screen leads to SCREEN_SPLASH and then to SCREEN_OPTIONS, and SCREEN_TITLE leads to
	 * SCREEN_MENU. Screens 0 to 2 take no keys, so they end only by counting frames.
	 */
	private static final int SCREEN_LOGO = 0;

	private static final int SCREEN_SPLASH = 1;

	private static final int SCREEN_TITLE = 2;

	private static final int SCREEN_BLANK_MENU = 3;

	private static final int SCREEN_MENU = 4;

	private static final int SCREEN_GAME = 5;

	private static final int SCREEN_OPTIONS = 6;

	private static final int SCREEN_ABOUT = 7;

	private static final int SCREEN_HELP = 8;

	/**
	 * Positions of menuCursor, in the same order as menuItems and as the rows of menu_text.png
	 * that drawMainMenu cuts out.
	 */
	private static final int MENU_START = 0;

	private static final int MENU_OPTIONS = 1;

	private static final int MENU_HELP = 2;

	private static final int MENU_ABOUT = 3;

	private static final int MENU_EXIT = 4;

	/**
	 * The length of this array sets where menuCursor wraps. In loadStateImages it also sets the
	 * row height of menu_text.png, whose height is split into length × 2 rows: five plain and five
	 * highlighted.
	 */
	public String[] menuItems =
	{ "Start", "Options", "Instructions", "About", "Exit" };

	/**
	 * drawOptionsScreen reads entry ITEM_SOUND from this array while useSpanish is 0 and from
	 * gameOptionsSpanish otherwise, so the two arrays keep the same order.
	 */
	public String[] gameOptions =
	{ "Play Sound", "ON", "OFF", "Select", "Menu", "Back", "Change", "Start",
			"Next", "Level ", "Time", "Game Over", "Score", "Resume", "Yes",
			"No", " previous game ?", "You Win !!", "You Lose !" };
	public String[] gameOptionsSpanish =
	{ "Reproducir sonido", "Encendido", "Apagado", "Seleccionar", "Menú",
			"Atrás", "Cambiar", "Comenzar", "Siguiente", "Nivel ", "Tiempo",
			"Juego Terminado", "Puntaje", "Retomar", "Si", "No",
			"juego anterior?", "Tu ganas !!", "Tu Pierdes !" };

	private static final int ITEM_SOUND = 0;

	/**
	 * Values of gameState while screenState is SCREEN_GAME. Values 1 and 5 have no name here,
	 * though handleGameKey still has a case for 5.
	 */
	private static final int GAME_RESUME_PROMPT = 0;

	private static final int GAME_PLAYING = 2;

	private static final int GAME_LEVEL_OVER_UNSUCESSFULL = 3;

	private static final int GAME_LEVEL_OVER_SUCESSFULL = 4;

	private static final int GAME_COMPLETED = 6;

	public BombABubbles midlet;

	public Thread gameThread;

	public Font font;

	/**
	 * Frames since the last row drop. drawGameplay compares it with levelDelay, and startLevel
	 * zeroes it.
	 */
	public int dropTimer = 0;

	public RecordStore recordStore = null;

	public short screenState;

	public int gameState;

	public boolean soundOn;

	/**
	 * Index into menuItems, kept within 0 to 4 by the wrap-around in handleMenuKey.
	 */
	public int menuCursor;

	/**
	 * Holds -1 until a game starts, is set to 1 for a new game and rises by one on each won level.
	 * levelDelay and levelUpScore are derived from it, and winning at level 10 or above ends the
	 * game.
	 */
	public int gameLevel = -1;

	/**
	 * True from startLevel until the level is won, lost or completed. While it is true, Start
	 * opens the resume prompt instead of a new game, and Exit saves the game.
	 */
	public boolean levelInProgress;

	/**
	 * Toggled between 0 and 1 by the up and down keys on the blank menu; 0 selects the English
	 * strings in drawOptionsScreen.
	 */
	public short useSpanish;

	/**
	 * collidedRows and collidedCols hold the cells hit by the current shot, one pair per slot,
	 * with 99 marking a free slot. collisionCount is the next slot to fill. Only slot 0 decides
	 * where the shot is placed.
	 */
	public int collidedRows[] = new int[3];

	public int collidedCols[] = new int[3];

	public int collisionCount = 0;

	/**
	 * One world-space line per entry: [0] is a type code, [2] and [3] the start on the vertical
	 * and horizontal axes, and [4] and [5] the end. aimLineCoords keeps the screen pixels that
	 * projectLine derives from it, with x and y in [2] to [5].
	 */
	public int[][] aimLines;

	public int[][] aimLineCoords;

	/**
	 * Twelve values for the shot: [0] is type 6, [2] the vertical and [3] the horizontal position,
	 * [4] and [5] the size, [8] and [9] the velocity along those axes, and [10] and [11] the step
	 * applied on the next frame. initShot replaces the whole array.
	 */
	public int[] ballState;

	/**
	 * Set only by a wall bounce: targetAngle is the reflected direction, and bounceSpeed is the
	 * speed recovered from the old velocity.
	 */
	public int targetAngle;

	public int bounceSpeed = 0;

	/**
	 * Screen-pixel copy of ballState made by projectSprite. [2] is the ball's left x and [3] its
	 * y, and every collision test uses them.
	 */
	public int[] ballBox;

	/**
	 * Aim direction in FixedPoint angle units, where 0 points straight along the vertical axis.
	 * Keys change it in steps of 571, and it is clamped to ±66236. A wall bounce overwrites it
	 * with the reflected angle.
	 */
	public int aimAngle = 0;

	/**
	 * Grows by 5 each frame a turn key is held and returns to 0 when none is, so turning speeds up
	 * the longer a key stays down.
	 */
	public int turnAccel = 0;

	/**
	 * leftHeld and rightHeld are set by key presses, and any key release clears both.
	 */
	public boolean leftHeld = false;

	public boolean rightHeld = false;

	/**
	 * Set by the fire keys and consumed by the next drawGameplay frame, which gives the ball its
	 * velocity.
	 */
	public boolean fireRequested = false;

	public boolean ballCollided = false;

	/**
	 * lastRow and lastCol name the cell where the shot was placed, or the cell it hit if no place
	 * was found; collectMatchingCells starts its search there.
	 */
	public int lastRow = 0;

	public int lastCol = 0;

	/**
	 * currentBubbleType and nextBubbleType are 0 to 7, drawn by randomBelow(8). initShot promotes
	 * next to current after each shot.
	 */
	public short currentBubbleType = 0;

	public short nextBubbleType = 0;

	/**
	 * Frames between row drops, chosen each frame from gameLevel: 600 at level 1, then 50 fewer
	 * per level down to 200 at level 9, and 150 from level 10 on.
	 */
	public int levelDelay = 0;

	/**
	 * Rows are indexed from the top, 0 to 11, and columns 0 to 7. pushRowsDown moves the cells'
	 * contents down while the Bubble objects stay in place.
	 */
	public Bubble grid[][] = new Bubble[12][8];

	/**
	 * The bubbles shown as the current shot and the next shot; initShot replaces both.
	 */
	public Bubble currentBubble;

	public Bubble nextBubble;

	/**
	 * These images are static. Each is loaded on first need and set to null when its screen is
	 * left, so the System.gc() calls that follow can reclaim it.
	 */
	public static Image logoImage = null;

	public static Image backgroundImage = null;

	public static Image scrollCursorImage = null;

	public static Image splashImage = null;

	public static Image gameBgImage = null;

	public static Image menuTextImage = null;

	public static Image buttonsImage = null;

	public static Image levelBgImage = null;

	public static Image levelImage = null;

	/**
	 * Frames shown on either splash screen; both move on after 15.
	 */
	public int splashFrames;

	/**
	 * Frames on the logo screen, counted in steps of 10.
	 */
	public int logoTimer;

	/**
	 * Points needed within one level: gameLevel × 100 + 300, so 400 at level 1 and 500 at level 2.
	 */
	public int levelUpScore;

	/**
	 * Score at the start of the current level; progress toward levelUpScore is
	 * score − levelStartScore.
	 */
	public int levelStartScore;

	/**
	 * When this is true and sound is on, drawMainMenu restarts the background music once and then
	 * clears it.
	 */
	public boolean musicPending = true;

	/**
	 * gridFalling and gridSettled tell settleFloatingBubbles whether to run its falling pass. When
	 * the pass ends it sets them back to false and true.
	 */
	public boolean gridFalling = false;

	public boolean gridSettled = true;

	/**
	 * elapsedTicks counts the HUD's timer seconds, one per eleven frames of tickCounter.
	 * elapsedMinutes and elapsedSeconds are split from it.
	 */
	public int elapsedTicks;

	public short tickCounter;

	public int elapsedMinutes;

	public int elapsedSeconds;

	/**
	 * Set by a match or a row drop. settleFloatingBubbles does nothing until it is set, and clears
	 * it only when its falling pass begins.
	 */
	public boolean gridDirty;

	public int score;

	/**
	 * Cells marked falling at the end of the last settle pass; each one adds 15 points.
	 */
	public int fallCount;

	public boolean levelEnded;

	/**
	 * Each stream and player pair is built on first use by playSound and closed by stopSound.
	 * stopSound also drops the stream, so the next play builds a fresh player.
	 */
	public InputStream bgmStream;

	public Player bgmPlayer;

	public InputStream fireStream;

	public Player firePlayer;

	public InputStream loseStream;

	public Player losePlayer;

	public InputStream winStream;

	public Player winPlayer;

	public InputStream collideStream;

	public Player collidePlayer;

	public InputStream explodeStream;

	public Player explodePlayer;

	/**
	 * menuTextWidth and menuItemHeight are measured from menu_text.png in loadStateImages, and
	 * drawMainMenu uses them as the size of each cut-out row.
	 */
	public int menuTextWidth = 0;

	public int menuItemHeight = 0;

	/**
	 * menuX, menuY and menuSpacing place the five menu rows: row k is drawn at menuY + k ×
	 * menuSpacing, which gives 90, 120, 150, 180 and 210.
	 */
	public int menuX = 63;

	public int menuY = 90;

	public int menuSpacing = 30;

	/**
	 * Left softkey labels are drawn at this x. Right ones are drawn at 240 − buttonWidth, where
	 * buttonWidth is the width of buttons.png.
	 */
	public int leftButtonX = -5;

	public int buttonWidth = 0;

	public Random random = new Random();

	/**
	 * While this is true, the fire keys do nothing.
	 */
	public boolean inputLocked = false;

	/**
	 * Glyph tables filled by loadFontData: glyphChars[i] is a character, glyphWidths[i] is its
	 * width in pixels and glyphOffsets[i] is its x in the font strip.
	 */
	private int glyphHeight;

	private char[] glyphChars;

	private byte[] glyphWidths;

	private int[] glyphOffsets;

	public Image fontImage = null;

	/**
	 * scrollStart and scrollEnd bound the lines that drawWrappedText draws for types 0 and 1: a
	 * line is drawn only when scrollStart < lineCount < scrollEnd. scrollWindow is the page step,
	 * and scrollPos counts the lines scrolled so far.
	 */
	public int scrollStart = 0;

	public int scrollEnd = 0;

	public int lineCount;

	public int scrollWindow;

	public int scrollPos = 0;

	/**
	 * The largest lineCount any drawWrappedText call has reached since resetScroll. The help
	 * screen reads it to decide whether more text lies below.
	 */
	public static int maxLineCount = 0;

	/**
	 * Arrow flags for the help screen, set by the scroll keys and by paint.
	 */
	private boolean showUpArrow = false;

	private boolean showDownArrow = false;

	/**
	 * super(false) lets key events reach keyPressed and keyReleased. The glyph tables load before
	 * the thread starts; a load failure is printed and otherwise ignored.
	 */
	public BubbleCanvas(BombABubbles midlet)
	{
		super(false);
		String[] spanishMenuItems =
		{ "Comenzar", "Opciones", "Instrucciones", "Acerca de", "Salir" };
		// Every drawing method assumes a 240×320 full-screen area.
		setFullScreenMode(true);
		this.midlet = midlet;
		this.screenState = SCREEN_LOGO;

		try
		{
			loadFontData("/f.bin");
			if (fontImage == null)
				fontImage = Image.createImage("/f.png");
		} catch (Exception e)
		{
			System.out.println(new StringBuffer().append("Err in reading ").append(e.toString()).toString());
		}
		// The thread starts last, so the first repaint finds midlet and the font fields already
		// set.
		this.gameThread = new Thread(this);
		this.gameThread.start();
	}

	/**
	 * This loop is the game clock. Each repaint runs paint, which draws and also advances the
	 * current screen, and then the thread sleeps 100 ms. Exceptions from repaint are ignored, but
	 * one from sleep leaves the outer try and ends the loop for good.
	 */
	public final void run()
	{
		try
		{
			while (true)
			{
				try
				{
					repaint();
				} catch (Exception e)
				{
				}
				Thread.sleep(100);
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * Callers set screenState and gameState first and then call this. It loads only what the new
	 * screen draws and keeps any image that is already loaded. buttonsImage is ensured on every
	 * call, and buttonWidth is read from it when it loads.
	 */
	private void loadStateImages()
	{
		switch (screenState)
		{
			case SCREEN_BLANK_MENU:
				if (backgroundImage == null)
					backgroundImage = loadImage("/menu_bg.png");
				break;
			case SCREEN_MENU:
				if (backgroundImage == null)
					backgroundImage = loadImage("/menu_bg.png");

				if (menuTextImage == null)
				{
					menuTextImage = loadImage("/menu_text.png");
					menuTextWidth = menuTextImage.getWidth();
					// Ten rows in all: rows 0 to 4 are the plain items and rows 5 to 9 the
					// highlighted ones.
					menuItemHeight = menuTextImage.getHeight() / (menuItems.length * 2);
				}
				break;

			case SCREEN_GAME:
				switch (gameState)
				{
					case GAME_RESUME_PROMPT:
						if (backgroundImage == null)
							backgroundImage = loadImage("/menu_bg.png");
						break;
					case GAME_PLAYING:
						if (gameBgImage == null)
							gameBgImage = loadImage("/game_bg.png");
						break;
					case GAME_LEVEL_OVER_SUCESSFULL:
					case GAME_LEVEL_OVER_UNSUCESSFULL:
					case GAME_COMPLETED:
						if (levelBgImage == null)
							levelBgImage = loadImage("/menu_bg.png");
						if (levelImage == null)
							levelImage = loadImage("/Level.png");
						break;
				}
				break;

			case SCREEN_OPTIONS:
				if (backgroundImage == null)
					backgroundImage = loadImage("/menu_bg.png");
				break;

			case SCREEN_ABOUT:
				if (backgroundImage == null)
					backgroundImage = loadImage("/menu_bg.png");
				break;

			case SCREEN_HELP:
				if (backgroundImage == null)
					backgroundImage = loadImage("/menu_bg.png");
				if (scrollCursorImage == null)
					scrollCursorImage = loadImage("/scrollcursor.png");
				break;
		}

		if (buttonsImage == null)
		{
			buttonsImage = loadImage("/buttons.png");
			buttonWidth = buttonsImage.getWidth();
		}
	}

	private static void clearScreen(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 240, 320);
	}

	/**
	 * Each call clears to white, resets the small font and draws the screen named by screenState.
	 * On the logo, splash and game screens, drawing also moves the state forward.
	 */
	public final void paint(Graphics g)
	{
		clearScreen(g);
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);

		switch (screenState)
		{
			case SCREEN_LOGO:
				drawLogo(g);
				break;

			case SCREEN_SPLASH:
				drawSplash(g);
				break;

			case SCREEN_TITLE:
				drawTitleSplash(g);
				break;

			case SCREEN_BLANK_MENU:
				break;

			case SCREEN_MENU:
				drawMainMenu(g);
				break;

			case SCREEN_GAME:
				drawGameScreen(g);
				break;

			case SCREEN_OPTIONS:
				drawOptionsScreen(g);
				break;

			case SCREEN_ABOUT:
				try
				{
					g.drawImage(backgroundImage, 0, 0, 0);

					// The four cases run in order, one per pass. They place four fixed lines with
					// type 2, which draws without the scroll window.
					for (int lines = 1; lines <= 4; lines++)
					{
						switch (lines)
						{
							case 1:
								drawWrappedText("Fruit Blaster", g, 2, 74, 114);
								break;
							case 2:
								drawWrappedText("Version: 1.0", g, 2, 75, 137);
								break;
							case 3:
								drawWrappedText("Developed by:", g, 2, 68, 170);
								break;
							case 4:
								drawWrappedText("Acme Studio", g, 2, 68, 193);
								break;
						}
					}

					drawMenuButton(10, g);
				} catch (Exception e1)
				{
					// A failure while drawing this screen ends the MIDlet.
					midlet.exitMIDlet();
					e1.printStackTrace();
				}

				break;

			case SCREEN_HELP:
				try
				{
					// At this point maxLineCount still holds the value from the previous frame's
					// text, because drawWrappedText only updates it further down. If the text
					// reached scrollEnd, more lies below.
					if (maxLineCount >= scrollEnd)
						showUpArrow = true;

					g.drawImage(backgroundImage, 0, 0, 0);
					String str = "In the game screen, at the top of the rectangular playing arena, a number of fruits of various types are placed in prearranged pattern. The goal is to clean the field from fruits. Point the stick to where you want the next fruit to be placed, after placing the fruit if combonation of three or more fruits of same type is formed, they will explode. If some fruits are disconnected from the rest, they will explode too giving bonus points. Use keys 4,6 to set direction, key 5 to fire the fruit.";
					// Type 1 draws only the lines inside the scroll window, left-aligned at x 44
					// from y 54 and 18 pixels apart.
					drawWrappedText(str, g, 1, 44, 54);

					// Both arrows come from 10×5 regions of scrollcursor.png, taken at x 11 and at
					// x 1 of that image.
					if (showUpArrow)
						drawImageRegion(g, 115, 257 + 4, scrollCursorImage, 11, 2, 10, 5);
					if (showDownArrow)
						drawImageRegion(g, 115, 257 - 2, scrollCursorImage, 1, 2, 10, 5);

					drawMenuButton(10, g);

				} catch (Exception e)
				{
					midlet.exitMIDlet();
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Draws the logo centred on white and counts frames. Once logoTimer reaches its limit, the
	 * image is dropped and the splash screen follows.
	 */
	private void drawLogo(Graphics g)
	{
		if (logoImage == null)
			logoImage = loadImage("/companyLogo.png");

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 240, 320);

		// logoTimer times this screen; the logo is always drawn centred. It steps 10 per
		// frame up to (240 − w) / 2 + 2w, so a 100-pixel logo gives 270, or 27 frames.
		if (logoTimer < (240 - logoImage.getWidth()) / 2 + (logoImage.getWidth() * 2))
			logoTimer += 10;

		g.drawImage(logoImage, (240 - logoImage.getWidth()) / 2, (320 - logoImage.getHeight()) / 2, 0);

		if (logoTimer >= (240 - logoImage.getWidth()) / 2 + (logoImage.getWidth() * 2))
		{
			splashFrames = 0;
			screenState = SCREEN_SPLASH;
			logoImage = null;
			System.gc();
		}
	}

	/**
	 * Shows Splash.png for 15 frames, then frees it and opens the options screen through
	 * loadStateImages.
	 */
	private void drawSplash(Graphics g)
	{
		if (splashImage == null)
			splashImage = loadImage("/Splash.png");
		g.drawImage(splashImage, 0, 0, 0);

		splashFrames++;

		if (splashFrames >= 15)
		{
			splashFrames = 0;
			splashImage = null;
			System.gc();
			screenState = SCREEN_OPTIONS;
			loadStateImages();
		}
	}

	/**
	 * Uses the same 15-frame count as drawSplash, but with splash.png, and moves to the main menu
	 * afterwards.
	 */
	private void drawTitleSplash(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 240, 320);
		if (splashImage == null)
			splashImage = loadImage("/splash.png");
		g.drawImage(splashImage, 0, 0, 0);

		splashFrames++;

		if (splashFrames >= 15)
		{
			splashFrames = 0;
			splashImage = null;
			System.gc();
			screenState = SCREEN_MENU;
			loadStateImages();
		}
	}

	/**
	 * Prompt shown for a level still in progress. The left label (14) and right label (15) match
	 * handleGameKey, where softkey1 resumes and softkey2 starts over.
	 */
	private void drawResumeMenu(Graphics g)
	{
		g.setColor(0, 255, 0);
		g.fillRect(0, 0, 240, 320);

		g.drawImage(backgroundImage, 0, 0, 0);

		g.setColor(255, 255, 0);
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(font);
		drawWrappedText("Resume Previous Game", g, 2, 38, 150);

		drawMenuButton(14, g);
		drawMenuButton(15, g);

	}

	private void drawGameScreen(Graphics g)
	{
		drawLevelState(g);
	}

	/**
	 * The won, completed and lost panels each cut a 131-pixel-wide band from Level.png, at source
	 * y 0, 32 and 61. Each band is centred using the image's full width.
	 */
	private void drawLevelWonPanel(Graphics g)
	{
		g.drawImage(levelBgImage, 0, 0, 0);
		drawImageRegion(g, (240 - levelImage.getWidth()) / 2, 144, levelImage, 0, 0, 131, 32);
		drawMenuButton(16, g);
	}

	private void drawGameCompletedPanel(Graphics g)
	{
		g.drawImage(levelBgImage, 0, 0, 0);
		drawImageRegion(g, (240 - levelImage.getWidth()) / 2, 145, levelImage, 0, 32, 131, 29);
		drawMenuButton(13, g);
	}

	private void drawLevelLostPanel(Graphics g)
	{
		g.drawImage(levelBgImage, 0, 0, 0);

		drawImageRegion(g, (240 - levelImage.getWidth()) / 2, 146, levelImage, 0, 61, 131, 28);
		drawMenuButton(13, g);

	}

	/**
	 * Any exception during a gameplay frame ends the MIDlet; the end-of-level panels draw without
	 * that guard.
	 */
	private void drawLevelState(Graphics g)
	{
		switch (gameState)
		{
			case GAME_RESUME_PROMPT:
				drawResumeMenu(g);
				break;

			case GAME_PLAYING:
				try
				{
					drawGameplay(g);
				} catch (Exception e)
				{
					midlet.exitMIDlet();
					e.printStackTrace();
				}
				break;

			case GAME_LEVEL_OVER_UNSUCESSFULL:
				drawLevelLostPanel(g);
				break;

			case GAME_LEVEL_OVER_SUCESSFULL:
				drawLevelWonPanel(g);
				break;

			case GAME_COMPLETED:
				drawGameCompletedPanel(g);
				break;
		}
	}

	/**
	 * Resets the per-level counters, rebuilds the aim line, refills the grid and readies the first
	 * shot. score and levelStartScore are left as the caller set them.
	 */
	private void startLevel()
	{
		this.levelEnded = false;
		this.levelInProgress = true;
		this.elapsedTicks = 0;
		this.dropTimer = 0;
		this.collisionCount = 0;

		// At level 3 this gives 600 points to earn before the level ends.
		this.levelUpScore = ((gameLevel * 100) + 300);
		this.aimAngle = 0;

		// The end point is the origin plus AIM_LENGTH along cos and sin of aimAngle, so at angle 0
		// the line runs straight along the vertical axis.
		this.aimLines = new int[][]
		{ { 0, 0, AIM_ORIGIN_Y, AIM_ORIGIN_X, AIM_ORIGIN_Y
				+ FixedPoint.multiply(AIM_LENGTH, FixedPoint.cos(aimAngle)), AIM_ORIGIN_X + FixedPoint.multiply(AIM_LENGTH, FixedPoint.sin(aimAngle)) } };

		// aimLineCoords gets arrays of the same length. [0] and [1] are copied once here, and
		// projectLine fills [2] onward.
		this.aimLineCoords = new int[this.aimLines.length][];
		for (int i = 0; i < this.aimLineCoords.length; i++)
		{
			this.aimLineCoords[i] = new int[this.aimLines[i].length];
			this.aimLineCoords[i][0] = this.aimLines[i][0];
			this.aimLineCoords[i][1] = this.aimLines[i][1];
		}
		aimLines[0][4] = AIM_ORIGIN_Y
				+ FixedPoint.multiply(AIM_LENGTH, FixedPoint.cos(aimAngle));
		aimLines[0][5] = AIM_ORIGIN_X
				+ FixedPoint.multiply(AIM_LENGTH, FixedPoint.sin(aimAngle));
		updateAimLine();

		// All 96 cells get a fresh Bubble with colorIndex 8, so every cell starts empty. Only the
		// last constructor argument differs: it is true on even rows.
		for (int currentRow = 0; currentRow < 12; ++currentRow)
		{
			for (int currentCol = 0; currentCol < 8; ++currentCol)
			{
				if (currentRow % 2 == 0)
				{
					this.grid[currentRow][currentCol] = new Bubble(this, (short) 8, (short) currentRow, (short) currentCol, false, true);

				} else
				{
					this.grid[currentRow][currentCol] = new Bubble(this, (short) 8, (short) currentRow, (short) currentCol, false, false);
				}

			}
		}

		for (int currentRow = 0; currentRow < 5; ++currentRow)
		{
			for (int currentCol = 0; currentCol < 8; ++currentCol)
			{
				// randomBelow(8) yields 0 to 7 and never 8, so rows 0 to 4 are fully filled, 40
				// bubbles in all.
				grid[currentRow][currentCol].colorIndex = (short) randomBelow(8);

				if (grid[currentRow][currentCol].colorIndex != 8)
				{
					grid[currentRow][currentCol].state = 0;
				}
			}
		}

		// 99 marks an unused hit slot.
		for (int i = 0; i < collidedRows.length; ++i)
		{
			collidedRows[i] = 99;
			collidedCols[i] = 99;
		}

		initShot(true);

	}

	/**
	 * One gameplay frame, in order: possibly drop a row, draw the cells, test for an empty grid
	 * and settle floating cells. Then either move the shot or end the level. Finally draw the aim
	 * line, the two waiting bubbles and the HUD.
	 */
	private void drawGameplay(Graphics g)
	{

		g.drawImage(gameBgImage, 0, 0, 0);
		g.setColor(0);
		g.drawLine(70, 238, 240, 238);

		// Recomputed every frame; level 4, for example, gives 450 frames between drops.
		switch (gameLevel)
		{
			case 1:
				levelDelay = 600;
				break;
			case 2:
				levelDelay = 550;
				break;
			case 3:
				levelDelay = 500;
				break;
			case 4:
				levelDelay = 450;
				break;
			case 5:
				levelDelay = 400;
				break;
			case 6:
				levelDelay = 350;
				break;
			case 7:
				levelDelay = 300;
				break;
			case 8:
				levelDelay = 250;
				break;
			case 9:
				levelDelay = 200;
				break;
			default:
				levelDelay = 150;
				break;
		}

		// A drop sets gridDirty, so the settle call right after it checks for cells left hanging.
		dropTimer++;
		if (dropTimer > levelDelay)
		{
			dropTimer = 0;
			pushRowsDown();
			gridDirty = true;
			settleFloatingBubbles();
		}

		for (int currentRow = 0; currentRow < 12; ++currentRow)
		{
			for (int currentCol = 0; currentCol < 8; ++currentCol)
			{
				grid[currentRow][currentCol].paint(g);
			}
		}

		// scans from the bottom row up; stays true only when the whole grid is empty
		boolean gridEmpty = false;
		for (int currentRow = 11; currentRow >= 0; --currentRow)
		{
			for (int currentCol = 0; currentCol < 8; ++currentCol)
			{
				if (grid[currentRow][currentCol].colorIndex == 8)
				{
					gridEmpty = true;
				} else
				{
					gridEmpty = false;
					// Setting both indices past their bounds leaves both loops at the first filled
					// cell.
					currentRow = -1;
					currentCol = 8;
				}
			}
		}

		// Runs every frame but acts only while gridDirty is set, so a match found on the previous
		// frame is settled here.
		settleFloatingBubbles();

		// Play continues while bubbles remain and the points won in this level do not exceed
		// levelUpScore. With levelStartScore 0 and levelUpScore 400, a score of 410 ends level 1.
		if (!gridEmpty && ((this.score - this.levelStartScore) <= this.levelUpScore))
		{
			if (fireRequested)
			{
				// The velocity splits shotSpeed along cos and sin of aimAngle into [8] and [9],
				// each divided by 20. Firing while a shot is still moving restarts it from its
				// current position in the new direction.
				int shotSpeed = FixedPoint.multiply(FixedPoint.fromInt(320), FixedPoint.divide(1048576, 983040));
				ballState[8] = FixedPoint.multiply(shotSpeed, FixedPoint.cos(this.aimAngle)) / 20;
				ballState[9] = FixedPoint.multiply(shotSpeed, FixedPoint.sin(this.aimAngle)) / 20;
				fireRequested = false;
			} else
			{
				// previousAngle lets the aim line be reprojected only when the angle has changed.
				int previousAngle = this.aimAngle;

				if (leftHeld)
				{
					// The step is 571 × (turnAccel / 7 + 1) with integer division. turnAccel 5
					// gives 571, 10 gives 1142 and 15 gives 1713, so turning gets faster the
					// longer the key is held.
					this.turnAccel += 5;
					this.aimAngle = this.aimAngle - (571 * ((this.turnAccel / 7) + 1));
				} else if (rightHeld)
				{
					this.turnAccel += 5;
					this.aimAngle = this.aimAngle + (571 * ((this.turnAccel / 7) + 1));
				} else
				{
					turnAccel = 0;
				}

				// Clamping keeps the aim within ±66236 on either side of straight ahead.
				if (aimAngle <= -66236)
					aimAngle = -66236;
				if (aimAngle >= 66236)
					aimAngle = 66236;
				if (aimAngle != previousAngle)
				{
					aimLines[0][4] = AIM_ORIGIN_Y
							+ FixedPoint.multiply(AIM_LENGTH, FixedPoint.cos(aimAngle));
					aimLines[0][5] = AIM_ORIGIN_X
							+ FixedPoint.multiply(AIM_LENGTH, FixedPoint.sin(aimAngle));
					updateAimLine();
				}
			}

			// speed is the length of the velocity vector.
			int speed = FixedPoint.sqrt(FixedPoint.multiply(ballState[8], ballState[8])
					+ FixedPoint.multiply(ballState[9], ballState[9]));

			// A resting shot skips both collision and movement, and this branch keeps speed from
			// being used as a divisor when it is 0.
			if (speed == 0)
			{
				ballState[8] = 0;
				ballState[9] = 0;
			} else
			{
				try
				{
					// Collision runs before the velocity shrinks, so it moves the ball by the step
					// left in [10] and [11] on the previous frame. The first frame after firing
					// therefore moves it by 0.
					handleBallCollision();
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				// Each frame the velocity keeps its direction and its length shrinks by ONE /
				// 25. The result is copied into [10] and [11] as the next frame's step.
				ballState[8] = (FixedPoint.multiply(FixedPoint.divide(ballState[8], speed), speed
						- (ONE / 25)));
				ballState[9] = (FixedPoint.multiply(FixedPoint.divide(ballState[9], speed), speed
						- (ONE / 25)));
				ballState[10] = ballState[8];
				ballState[11] = ballState[9];
			}

			// Reprojects the ball so that ballBox matches the moved position before the next
			// collision test.
			if (ballState != null)
				projectSprite(ballState, ballBox);
		} else
		{
			System.out.println(new StringBuffer().append(this.score).append(" ").append(this.levelStartScore).append(" score-levelStartScore>>>").append(this.score - this.levelStartScore).toString());
			System.out.println(new StringBuffer().append("levelUpScore>>").append(this.levelUpScore).toString());
			// Winning below level 10 shows the level-won panel, and winning at level 10 or higher
			// shows the game-completed panel. Either way gameBgImage is dropped before
			// loadStateImages fetches the panel images.
			if (gameLevel < 10)
			{
				gameState = GAME_LEVEL_OVER_SUCESSFULL;
				gameBgImage = null;
				System.gc();
			} else
			{
				gameState = GAME_COMPLETED;
				gameBgImage = null;
				System.gc();
			}
			loadStateImages();

			// With levelInProgress false, Start begins a new game instead of offering to resume.
			this.levelInProgress = false;
			this.levelEnded = true;
			if (soundOn)
				playSound(1);
		}

		// The aim line is drawn in white from its projected pixels on every frame.
		for (int i = 0; i < aimLineCoords.length; i++)
		{
			g.setColor(255, 255, 255);
			g.drawLine(aimLineCoords[i][2],
					aimLineCoords[i][3],
					aimLineCoords[i][4],
					aimLineCoords[i][5]);
		}

		if (currentBubble != null)
			currentBubble.paint(g);
		if (nextBubble != null)
			nextBubble.paint(g);

		drawHud(g);
		System.gc();
	}

	/**
	 * Advances the HUD clock and draws the level, score and time in the bitmap font. The Font
	 * calls here set only the Graphics font, which the bitmap text does not use.
	 */
	private void drawHud(Graphics g)
	{

		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(font);
		g.setColor(255, 255, 255);

		// tickCounter passing 10 adds one second. The eleventh frame resets it to 0, so the loop
		// body runs at most once per call. 75 seconds shows as 01:15.
		tickCounter++;
		while (tickCounter > 10)
		{
			tickCounter = 0;
			elapsedTicks++;
			elapsedMinutes = elapsedTicks / 60;
			elapsedSeconds = elapsedTicks % 60;
		}

		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		g.setFont(font);
		g.setColor(255, 255, 255);

		drawWrappedText("" + gameLevel, g, 2, 27, 59);
		drawWrappedText("" + score, g, 2, 12, 126);

		String eMinutes, eSeconds;

		// Minutes and seconds are padded to two digits.
		if (elapsedMinutes < 10)
			eMinutes = new StringBuffer().append("0").append(elapsedMinutes).toString();
		else
			eMinutes = new StringBuffer().append(elapsedMinutes).toString();

		if (elapsedSeconds < 10)
			eSeconds = new StringBuffer().append("0").append(elapsedSeconds).toString();
		else
			eSeconds = new StringBuffer().append(elapsedSeconds).toString();

		drawWrappedText(new StringBuffer().append(eMinutes).append(":").append(eSeconds).toString(), g, 2, 10, 188);

	}

	/**
	 * Tests the ball against the grid and bounces it off the side walls. Then it either moves the
	 * ball one step or, after a hit, places the shot in a free cell next to the hit cell, scores
	 * the matching group and readies the next shot.
	 */
	private void handleBallCollision()
	{
		// Rows are scanned from the bottom up, so slot 0 of collidedRows gets the lowest cell hit.
		for (int currentRow = 11; currentRow >= 0; --currentRow)
		{
			for (int currentCol = 0; currentCol < 8; ++currentCol)
			{
				if (grid[currentRow][currentCol].colorIndex != 8)
				{
					// Tests the 19×19 ball box, shifted up 21 pixels, against a 9×9 core inset 4
					// pixels into the cell, so grazing a cell's edge does not count as a hit.
					if (rectsOverlap(ballBox[2], ballBox[3] - 21, 19, 19, grid[currentRow][currentCol].x + 4, grid[currentRow][currentCol].y + 4, 9, 9))
					{
						collidedRows[collisionCount] = currentRow;
						collidedCols[collisionCount++] = currentCol;

						this.lastRow = currentRow;
						this.lastCol = currentCol;

						// A hit in the last row loses the level. Setting the loop indices out of
						// range ends the scan at once.
						if (lastRow == 11)
						{
							System.out.println("changing to LEVEL_OVER_UNSUCESSFULL");
							gameState = GAME_LEVEL_OVER_UNSUCESSFULL;
							this.loadStateImages();
							levelEnded = true;
							currentRow = -1;
							currentCol = 8;
							levelInProgress = false;

							if (soundOn)
								playSound(2);
						}

						ballCollided = true;
					}
				} else
				{
					if (currentRow == 0)
					{
						// An empty top-row cell catches the ball when the cell's y falls inside
						// the ball's 19-pixel vertical span. With a height of 0, that is the only
						// way rectsOverlap can return true here.
						if (rectsOverlap(ballBox[2], ballBox[3], 19, 19, grid[currentRow][currentCol].x, grid[currentRow][currentCol].y, 19, 0))
						{
							collidedRows[collisionCount] = currentRow;
							collidedCols[collisionCount++] = currentCol;

							this.lastRow = currentRow;
							this.lastCol = currentCol;
							ballCollided = true;
						}
					}
				}
			}
		}
		// The left wall is at x 73 and the right wall at x 238. bounceSpeed recovers the speed by
		// dividing [8] by cos(aimAngle). Since ±6.28 is close to ±2π, sin(±6.28 − a) is about −sin
		// a and cos about cos a. This flips the sideways velocity [9] and keeps [8]. The new angle
		// is stored, so a later bounce reflects it again.
		if (ballBox[2] < 73)
		{
			bounceSpeed = FixedPoint.divide(ballState[8], FixedPoint.cos(this.aimAngle));
			targetAngle = FixedPoint.fixedpointParse("-6.28") - this.aimAngle;

			ballState[9] = FixedPoint.multiply(bounceSpeed, FixedPoint.sin(targetAngle));
			ballState[8] = FixedPoint.multiply(bounceSpeed, FixedPoint.cos(targetAngle));
			ballState[10] = ballState[8];
			ballState[11] = ballState[9];
			this.aimAngle = targetAngle;
		}

		else if ((ballBox[2] + 19) > 238)
		{
			bounceSpeed = FixedPoint.divide(ballState[8], FixedPoint.cos(this.aimAngle));
			targetAngle = FixedPoint.fixedpointParse("6.28") - this.aimAngle;

			ballState[9] = FixedPoint.multiply(bounceSpeed, FixedPoint.sin(targetAngle));
			ballState[8] = FixedPoint.multiply(bounceSpeed, FixedPoint.cos(targetAngle));
			ballState[10] = ballState[8];
			ballState[11] = ballState[9];

			this.aimAngle = targetAngle;
		}

		// Without a hit, the ball moves by the stored step, which is then cleared; drawGameplay
		// refills it after this call returns.
		if (!ballCollided)
		{
			ballState[2] = ballState[2] + ballState[10];
			ballState[3] = ballState[3] + ballState[11];
			ballState[10] = 0;
			ballState[11] = 0;
		} else
		{
			// When the hit ended the level, nothing is placed.
			if (!levelEnded)
			{
				ballState[8] = 0;
				ballState[9] = 0;

				// First case: the first hit is an empty top-row cell, which takes the shot
				// directly.
				if ((collidedRows[0] == 0) && (grid[collidedRows[0]][collidedCols[0]].colorIndex == 8))
				{
					grid[collidedRows[0]][collidedCols[0]].colorIndex = currentBubble.colorIndex;
					grid[collidedRows[0]][collidedCols[0]].state = 0;
					lastRow = collidedRows[0];
					lastCol = collidedCols[0];

				} else if ((collidedRows[0] != 99)
						&& (collidedRows[0] < 11))
				{
					// Second case: the ball hit a filled cell above the last row. Comparing the
					// cell's x and y offsets from the ball picks the side. With the cell at x 100,
					// y 50 and the ball at x 85, y 60, 15 > −10 and 85 < 100, so the ball came
					// from the left.
					if (((grid[collidedRows[0]][collidedCols[0]].x - ballBox[2]) > (grid[collidedRows[0]][collidedCols[0]].y - ballBox[3]))
							&& (ballBox[2] < grid[collidedRows[0]][collidedCols[0]].x))
					{
						// From the left, the candidates are tried in this order: left neighbour,
						// cell below, lower diagonal (col + 1 on odd rows, col − 1 on even rows),
						// then the cell above. unplaced stops the later tries once an empty cell
						// takes the shot.
						boolean unplaced = true;
						int nextRow = 0;
						int nextCol = 0;

						nextCol = collidedCols[0] - 1;
						if (nextCol >= 0)
						{
							if (grid[collidedRows[0]][nextCol].colorIndex == 8)
							{
								grid[collidedRows[0]][nextCol].colorIndex = currentBubble.colorIndex;
								grid[collidedRows[0]][nextCol].state = 0;
								lastRow = collidedRows[0];
								lastCol = nextCol;
								unplaced = false;
							} else
							{
								unplaced = true;
							}

						}

						nextRow = collidedRows[0] + 1;
						if (nextRow < 12)
							if (unplaced)
							{
								if (grid[nextRow][collidedCols[0]].colorIndex == 8)
								{
									grid[nextRow][collidedCols[0]].colorIndex = currentBubble.colorIndex;
									grid[nextRow][collidedCols[0]].state = 0;
									lastRow = nextRow;
									lastCol = collidedCols[0];
									unplaced = false;
								} else
								{
									unplaced = true;
								}

							}

						if (collidedRows[0] % 2 != 0)
						{
							nextRow = collidedRows[0] + 1;
							nextCol = collidedCols[0] + 1;

							if (nextRow < 12 && nextCol < 8)
								if (unplaced)
								{
									if (grid[nextRow][nextCol].colorIndex == 8)
									{
										grid[nextRow][nextCol].colorIndex = currentBubble.colorIndex;
										grid[nextRow][nextCol].state = 0;
										lastRow = nextRow;
										lastCol = nextCol;
										unplaced = false;
									} else
									{
										unplaced = true;
									}

								}
						} else
						{
							nextRow = collidedRows[0] + 1;
							nextCol = collidedCols[0] - 1;

							if (nextRow < 12 && nextCol >= 0)
								if (unplaced)
								{
									if (grid[nextRow][nextCol].colorIndex == 8)
									{
										grid[nextRow][nextCol].colorIndex = currentBubble.colorIndex;
										grid[nextRow][nextCol].state = 0;
										lastRow = nextRow;
										lastCol = nextCol;
										unplaced = false;
									} else
									{
										unplaced = true;
									}

								}
						}

						nextRow = collidedRows[0] - 1;
						if (nextRow >= 0)
							if (unplaced)
							{
								if (grid[nextRow][collidedCols[0]].colorIndex == 8)
								{
									grid[nextRow][collidedCols[0]].colorIndex = currentBubble.colorIndex;
									grid[nextRow][collidedCols[0]].state = 0;
									lastRow = nextRow;
									lastCol = collidedCols[0];

								}

							}

					} else if (((ballBox[2] - grid[collidedRows[0]][collidedCols[0]].x) > (ballBox[3] - grid[collidedRows[0]][collidedCols[0]].y))
							&& (grid[collidedRows[0]][collidedCols[0]].x < ballBox[2]))
					{
						// From the right, the order is: right neighbour, cell below, lower
						// diagonal, then the cell above.
						boolean unplaced = true;
						int nextRow = 0;
						int nextCol = 0;

						nextCol = collidedCols[0] + 1;
						if (nextCol < 8)
						{
							if (grid[collidedRows[0]][nextCol].colorIndex == 8)
							{
								grid[collidedRows[0]][nextCol].colorIndex = currentBubble.colorIndex;
								grid[collidedRows[0]][nextCol].state = 0;
								lastRow = collidedRows[0];
								lastCol = nextCol;
								unplaced = false;
							} else
							{
								unplaced = true;
							}

						}

						nextRow = collidedRows[0] + 1;
						if (nextRow < 12)
							if (unplaced)
							{
								if (grid[nextRow][collidedCols[0]].colorIndex == 8)
								{
									grid[nextRow][collidedCols[0]].colorIndex = currentBubble.colorIndex;
									grid[nextRow][collidedCols[0]].state = 0;
									lastRow = nextRow;
									lastCol = collidedCols[0];
									unplaced = false;
								} else
								{
									unplaced = true;
								}

							}

						if (collidedRows[0] % 2 != 0)
						{
							nextRow = collidedRows[0] + 1;
							nextCol = collidedCols[0] + 1;

							if (nextRow < 12 && nextCol < 8)
								if (unplaced)
								{
									if (grid[nextRow][nextCol].colorIndex == 8)
									{
										grid[nextRow][nextCol].colorIndex = currentBubble.colorIndex;
										grid[nextRow][nextCol].state = 0;
										lastRow = nextRow;
										lastCol = nextCol;
										unplaced = false;
									} else
									{
										unplaced = true;
									}

								}
						} else
						{
							nextRow = collidedRows[0] + 1;
							nextCol = collidedCols[0] - 1;

							if (nextRow < 12 && nextCol >= 0)
								if (unplaced)
								{
									if (grid[nextRow][nextCol].colorIndex == 8)
									{
										grid[nextRow][nextCol].colorIndex = currentBubble.colorIndex;
										grid[nextRow][nextCol].state = 0;
										lastRow = nextRow;
										lastCol = nextCol;
										unplaced = false;
									} else
									{
										unplaced = true;
									}

								}
						}

						nextRow = collidedRows[0] - 1;
						if (nextRow >= 0)
							if (unplaced)
							{
								if (grid[nextRow][collidedCols[0]].colorIndex == 8)
								{
									grid[nextRow][collidedCols[0]].colorIndex = currentBubble.colorIndex;
									grid[nextRow][collidedCols[0]].state = 0;
									lastRow = nextRow;
									lastCol = collidedCols[0];
								}

							}

					} else
					{
						// Otherwise the ball came mostly from below, and only the cell below and
						// then the lower diagonal are tried. In every branch, if all candidates
						// are filled, nothing is placed, and lastRow and lastCol still name the
						// hit cell.
						boolean unplaced = true;
						int nextRow = 0;
						int nextCol = 0;

						nextRow = collidedRows[0] + 1;
						if (nextRow < 12)
						{
							if (grid[nextRow][collidedCols[0]].colorIndex == 8)
							{
								grid[nextRow][collidedCols[0]].colorIndex = currentBubble.colorIndex;
								grid[nextRow][collidedCols[0]].state = 0;
								lastRow = nextRow;
								lastCol = collidedCols[0];
								unplaced = false;
							} else
							{
								unplaced = true;
							}

						}

						if (collidedRows[0] % 2 != 0)
						{
							nextRow = collidedRows[0] + 1;
							nextCol = collidedCols[0] + 1;

							if (nextRow < 12 && nextCol < 8)
								if (unplaced)
								{
									if (grid[nextRow][nextCol].colorIndex == 8)
									{
										grid[nextRow][nextCol].colorIndex = currentBubble.colorIndex;
										grid[nextRow][nextCol].state = 0;
										lastRow = nextRow;
										lastCol = nextCol;
									}
								}
						} else
						{
							nextRow = collidedRows[0] + 1;
							nextCol = collidedCols[0] - 1;

							if (nextRow < 12 && nextCol >= 0)
								if (unplaced)
								{
									if (grid[nextRow][nextCol].colorIndex == 8)
									{
										grid[nextRow][nextCol].colorIndex = currentBubble.colorIndex;
										grid[nextRow][nextCol].state = 0;
										lastRow = nextRow;
										lastCol = nextCol;
									}
								}
						}
					}
				}

				currentBubble.state = 2;
				// Each used slot calls collectMatchingCells from the same cell. Calls after the
				// first add nothing, because the first already marked every reachable match with
				// state 1.
				for (int i = 0; i < collidedRows.length; i++)
				{
					if (collidedRows[i] != 99
							&& collidedCols[i] != 99)
					{
						collectMatchingCells(lastRow, lastCol);
					}

				}

				// Bubble.matchCount counts matches besides the start cell, so a value below 2 means
				// fewer than three alike, and all marks are undone. Otherwise the score adds
				// (matchCount + 1) × 10; three alike give 30.
				if (Bubble.matchCount < 2)
				{
					// Too few alike: every cell's state in the grid is reset to 0, not only the
					// cells this search marked.
					for (int currentRow = 11; currentRow >= 0; --currentRow)
					{
						for (int currentCol = 0; currentCol < 8; ++currentCol)
						{
							grid[currentRow][currentCol].state = 0;
						}
					}

					grid[lastRow][lastCol].state = 0;
				} else
				{
					score = score + (Bubble.matchCount + 1) * 10;

					if (soundOn)
						playSound(5);
				}
				// initShot(false) promotes the waiting bubble and resets the hit slots, matchCount
				// and ballCollided for the next shot.
				initShot(false);
			}
		}

	}

	/**
	 * Decides whether a filled cell has lost support. It falls only if its left, upper and
	 * upper-diagonal neighbours are each empty, falling (fallMark[0] == 1) or clearing (state 1).
	 * A neighbour missing at the grid edge gives no support. If an active neighbour is found
	 * instead, the cell becomes active and any falling mark it carried is released. Returns true
	 * when the cell was marked falling.
	 */
	private boolean trySettleCell(int row, int col)
	{
		// canDrop is built up from the left neighbour, then the one above, then the diagonal. A
		// neighbour that is filled but not active leaves canDrop as it was; only an active
		// neighbour turns it false and makes this cell active.
		boolean canDrop = false;

		// Column 0 has no left neighbour, which counts toward dropping.
		if (col > 0)
		{
			if (grid[row][col - 1].fallMark[0] == 1
					|| grid[row][col - 1].colorIndex == 8
					|| grid[row][col - 1].state == 1)
			{
				canDrop = true;
			} else if (grid[row][col - 1].active)
			{
				if (grid[row][col].fallMark[0] == 1)
				{
					releaseGroup(grid[row][col].fallMark[1]);
				}
				grid[row][col].active = true;
				canDrop = false;
			}
		} else if (col == 0)
		{
			canDrop = true;
		}

		if (row > 0)
		{
			if (canDrop
					&& (grid[row - 1][col].fallMark[0] == 1
							|| grid[row - 1][col].colorIndex == 8 || grid[row - 1][col].state == 1))
			{
				canDrop = true;
			} else if (grid[row - 1][col].active)
			{
				if (grid[row][col].fallMark[0] == 1)
				{
					releaseGroup(grid[row][col].fallMark[1]);
				}
				grid[row][col].active = true;
				canDrop = false;
			}
		} else if (row == 0)
		{
			canDrop = true;
		}

		// The diagonal above is (row − 1, col + 1) on odd rows and (row − 1, col − 1) on even
		// rows. Where it falls outside the grid, at column 7 on odd rows and column 0 on even
		// rows, canDrop alone decides.
		if (row % 2 != 0)
		{
			if (row > 0 && col < 7)
			{
				if (canDrop
						&& (grid[row - 1][col + 1].fallMark[0] == 1
								|| grid[row - 1][col + 1].colorIndex == 8 || grid[row - 1][col + 1].state == 1))
				{
					// fallMark[1] is the group id; every mark set in this class uses group 1.
					grid[row][col].fallMark[0] = 1;
					grid[row][col].fallMark[1] = 1;
					grid[row][col].state = 1;
					return true;
				} else if (grid[row - 1][col + 1].active)
				{
					if (grid[row][col].fallMark[0] == 1)
					{
						releaseGroup(grid[row][col].fallMark[1]);
					}
					grid[row][col].active = true;
				}
			} else if (row > 0 && col == 7)
			{
				if (canDrop)
				{
					grid[row][col].fallMark[0] = 1;
					grid[row][col].fallMark[1] = 1;
					grid[row][col].state = 1;
					return true;
				}
			}
		} else if (row > 0 && col > 0)
		{
			if (canDrop
					&& (grid[row - 1][col - 1].fallMark[0] == 1
							|| grid[row - 1][col - 1].colorIndex == 8 || grid[row - 1][col - 1].state == 1))
			{
				grid[row][col].fallMark[0] = 1;
				grid[row][col].fallMark[1] = 1;
				grid[row][col].state = 1;
				return true;
			} else if (grid[row - 1][col - 1].active)
			{
				if (grid[row][col].fallMark[0] == 1)
				{
					releaseGroup(grid[row][col].fallMark[1]);
				}
				grid[row][col].active = true;
			}
		} else if (col == 0 && row > 0)
		{
			if (canDrop)
			{
				grid[row][col].fallMark[0] = 1;
				grid[row][col].fallMark[1] = 1;
				grid[row][col].state = 1;
				return true;
			}
		}

		// Reaching this point means the cell was not marked falling.
		return false;
	}

	/**
	 * Copies a falling mark from this cell to its right neighbour, the cell below and the lower
	 * diagonal, whenever each is filled or in state 1. It reaches only one step. Cells further on
	 * get marked when the top-to-bottom, left-to-right scan in settleFloatingBubbles reaches them
	 * and finds marked neighbours to their left or above.
	 */
	private void spreadSettle(int row, int col)
	{
		if ((col < 7)
				&& (grid[row][col].fallMark[0] == 1)
				&& ((grid[row][col + 1].colorIndex != 8) || (grid[row][col + 1].state == 1)))
		{
			grid[row][col + 1].fallMark[0] = 1;
			grid[row][col + 1].fallMark[1] = 1;
			grid[row][col + 1].state = 1;
		}

		if ((row < 11)
				&& (grid[row][col].fallMark[0] == 1)
				&& ((grid[row + 1][col].colorIndex != 8) || (grid[row + 1][col].state == 1)))
		{
			grid[row + 1][col].fallMark[0] = 1;
			grid[row + 1][col].fallMark[1] = 1;
			grid[row + 1][col].state = 1;
		}

		if (row % 2 != 0)
		{
			if ((row < 11)
					&& (col < 7)
					&& (grid[row][col].fallMark[0] == 1)
					&& ((grid[row + 1][col + 1].colorIndex != 8) || (grid[row + 1][col + 1].state == 1)))
			{
				grid[row + 1][col + 1].fallMark[0] = 1;
				grid[row + 1][col + 1].fallMark[1] = 1;
				grid[row + 1][col + 1].state = 1;
				if (row == 3 && col == 3)
				{
					return;
				}
			}
		} else
		{
			if ((row < 11)
					&& (col > 0)
					&& (grid[row][col].fallMark[0] == 1)
					&& ((grid[row + 1][col - 1].colorIndex != 8) || (grid[row + 1][col - 1].state == 1)))
			{
				grid[row + 1][col - 1].fallMark[0] = 1;
				grid[row + 1][col - 1].fallMark[1] = 1;
				grid[row + 1][col - 1].state = 1;

			}
		}
	}

	/**
	 * Runs only while gridDirty is set. The first scan waits until no cell is in state 1, so cells
	 * still marked by a match block the falling pass and the check repeats next frame. Once the
	 * scan reaches the last cell with none found, the falling pass runs and gridDirty is cleared.
	 */
	private void settleFloatingBubbles()
	{
		if (this.gridDirty)
		{
			for (int currentRow = 0; currentRow < 12; ++currentRow)
			{
				for (int currentCol = 0; currentCol < 8; ++currentCol)
				{
					if (grid[currentRow][currentCol].state == 1)
					{
						this.gridSettled = true;
						this.gridFalling = false;

						currentRow = 12;
						currentCol = 8;

					} else if (currentRow == 11
							&& currentCol == 7)
					{
						this.gridSettled = false;
						this.gridFalling = true;
						this.gridDirty = false;
					}
				}
			}

			if (!this.gridSettled && this.gridFalling)
			{
				for (int currentRow = 0; currentRow < 12; ++currentRow)
				{
					for (int currentCol = 0; currentCol < 8; ++currentCol)
					{

						// Row 0 cells are always set active, anchoring support from the top. Every
						// other filled cell is tested and spreads its mark when it falls.
						if (currentRow == 0)
						{
							grid[0][currentCol].active = true;
						} else if (grid[currentRow][currentCol].colorIndex != 8)
						{
							if (trySettleCell(currentRow, currentCol))
							{
								spreadSettle(currentRow, currentCol);
							}
						}
					}
				}

				// Every cell with a falling mark is counted at 15 points each, so three falling
				// cells add 45.
				this.fallCount = 0;
				for (int currentRow = 0; currentRow < 12; ++currentRow)
				{
					for (int currentCol = 0; currentCol < 8; ++currentCol)
					{
						if (grid[currentRow][currentCol].fallMark[0] == 1)
						{
							this.fallCount = this.fallCount + 1;
						}
					}
				}
				this.score = this.score + this.fallCount * 15;

				this.gridFalling = false;
				this.gridSettled = true;

				if (this.fallCount > 0 && soundOn)
					playSound(5);
			}
		}
	}

	/**
	 * Sets every cell in the group active, clears its falling mark and resets its state to 0.
	 * Since every mark in this class uses group 1, one call releases all marked cells.
	 */
	private void releaseGroup(int groupId)
	{
		for (int currentRow = 0; currentRow < 12; ++currentRow)
		{
			for (int currentCol = 0; currentCol < 8; ++currentCol)
			{
				if (grid[currentRow][currentCol].fallMark[0] == 1
						&& grid[currentRow][currentCol].fallMark[1] == groupId)
				{
					grid[currentRow][currentCol].active = true;
					grid[currentRow][currentCol].fallMark[0] = 0;
					grid[currentRow][currentCol].state = 0;
				}
			}
		}
	}

	/**
	 * Depth-first flood fill over same-coloured neighbours still in state 0. Each one is marked
	 * with state 1 and counted in Bubble.matchCount. Neighbours are left, right, above and below, plus
	 * the two diagonals on the shifted side: col + 1 on odd rows, col - 1 on even rows.
	 */
	private void collectMatchingCells(int row, int col)
	{
		// Example: a shot landing at the end of two same-coloured cells in a row marks its
		// neighbour (matchCount 1), recurses and marks the next one (matchCount 2), and the caller
		// then adds 30 points. Recursion depth can reach the size of the group.
		int nextCol = col - 1;
		if (nextCol >= 0)
		{
			if (grid[row][nextCol].colorIndex == grid[row][col].colorIndex)
			{
				if (grid[row][nextCol].state == 0)
				{
					grid[row][nextCol].state = 1;
					Bubble.matchCount = Bubble.matchCount + 1;
					// The start cell is marked before recursing, so the walk never returns to it
					// and it is never counted in matchCount.
					grid[row][col].state = 1;
					collectMatchingCells(row, nextCol);
					// gridDirty tells settleFloatingBubbles that cells were cleared and support
					// must be checked again.
					gridDirty = true;
				}
			}
		}

		nextCol = col + 1;

		if (nextCol < 8)
		{
			if (grid[row][nextCol].colorIndex == grid[row][col].colorIndex)
			{
				if (grid[row][nextCol].state == 0)
				{
					grid[row][nextCol].state = 1;
					Bubble.matchCount = Bubble.matchCount + 1;
					grid[row][col].state = 1;
					collectMatchingCells(row, nextCol);
					gridDirty = true;
				}
			}
		}

		int nextRow = row - 1;
		if (nextRow >= 0)
		{
			if (grid[nextRow][col].colorIndex == grid[row][col].colorIndex)
			{
				if (grid[nextRow][col].state == 0)
				{
					grid[nextRow][col].state = 1;
					Bubble.matchCount = Bubble.matchCount + 1;
					grid[row][col].state = 1;
					collectMatchingCells(nextRow, col);
					gridDirty = true;
				}
			}
		}

		nextRow = row + 1;
		if (nextRow < 12)
		{
			if (grid[nextRow][col].colorIndex == grid[row][col].colorIndex)
			{
				if (grid[nextRow][col].state == 0)
				{
					grid[nextRow][col].state = 1;
					Bubble.matchCount = Bubble.matchCount + 1;
					grid[row][col].state = 1;
					collectMatchingCells(nextRow, col);
					gridDirty = true;
				}
			}
		}

		if (row % 2 != 0)
		{
			nextRow = row - 1;
			nextCol = col + 1;
			if (nextRow >= 0 && nextCol < 8)
			{
				if (grid[nextRow][nextCol].colorIndex == grid[row][col].colorIndex)
				{
					if (grid[nextRow][nextCol].state == 0)
					{
						grid[nextRow][nextCol].state = 1;
						Bubble.matchCount = Bubble.matchCount + 1;
						grid[row][col].state = 1;
						collectMatchingCells(nextRow, nextCol);
						gridDirty = true;
					}
				}
			}

			nextRow = row + 1;
			nextCol = col + 1;

			if (nextRow < 12
					&& nextCol < 8)
			{
				if (grid[nextRow][nextCol].colorIndex == grid[row][col].colorIndex)
				{
					if (grid[nextRow][nextCol].state == 0)
					{
						grid[nextRow][nextCol].state = 1;
						Bubble.matchCount = Bubble.matchCount + 1;
						grid[row][col].state = 1;
						collectMatchingCells(nextRow, nextCol);
						gridDirty = true;
					}
				}
			}
		}

		else
		{
			nextRow = row - 1;
			nextCol = col - 1;

			if (nextRow >= 0 && nextCol >= 0)
			{
				if (grid[nextRow][nextCol].colorIndex == grid[row][col].colorIndex)
				{
					if (grid[nextRow][nextCol].state == 0)
					{
						grid[nextRow][nextCol].state = 1;
						Bubble.matchCount = Bubble.matchCount + 1;
						grid[row][col].state = 1;
						collectMatchingCells(nextRow, nextCol);
						gridDirty = true;
					}
				}
			}

			nextRow = row + 1;
			nextCol = col - 1;

			if (nextRow < 12 && nextCol >= 0)
			{
				if (grid[nextRow][nextCol].colorIndex == grid[row][col].colorIndex)
				{
					if (grid[nextRow][nextCol].state == 0)
					{
						grid[nextRow][nextCol].state = 1;
						Bubble.matchCount = Bubble.matchCount + 1;
						grid[row][col].state = 1;
						collectMatchingCells(nextRow, nextCol);
						gridDirty = true;
					}
				}
			}
		}
	}

	/**
	 * Moves every row's contents down one and fills row 0 with new random bubbles. If a bubble
	 * already sits in row 11, the level is lost instead.
	 */
	private void pushRowsDown()
	{
		int lowestRow = 0;

		// A bottom-up scan that stops at the first filled cell; an empty grid leaves lowestRow at
		// 0.
		for (int currentRow = 11; currentRow >= 0; --currentRow)
		{
			for (int currentCol = 0; currentCol < 8; ++currentCol)
			{
				if (grid[currentRow][currentCol].colorIndex != 8)
				{
					lowestRow = currentRow;
					currentRow = -1;
					currentCol = 8;
				}
			}
		}

		if (lowestRow != 11)
		{
			// Copying from lowestRow up to row 0 moves each row before it is overwritten: with
			// lowestRow 6, row 6 goes to 7 first, then 5 to 6, and so on. Only colorIndex and
			// state move; fallMark and active stay with each cell.
			for (int currentRow = lowestRow; currentRow >= 0; --currentRow)
			{
				for (int currentCol = 0; currentCol < 8; ++currentCol)
				{

					grid[currentRow + 1][currentCol].colorIndex = grid[currentRow][currentCol].colorIndex;
					grid[currentRow + 1][currentCol].state = grid[currentRow][currentCol].state;
				}
			}

			for (int currentCol = 0; currentCol < 8; ++currentCol)
			{
				// The new row 0 is full, with colours 0 to 7.
				grid[0][currentCol].colorIndex = (short) randomBelow(8);
				grid[0][currentCol].state = 0;
			}
		} else
		{
			System.out.println("changing to LEVEL_OVER_UNSUCESSFULL..");
			gameState = GAME_LEVEL_OVER_UNSUCESSFULL;

			this.loadStateImages();
			this.levelInProgress = false;
			if (soundOn)
				playSound(2);
		}
	}

	/**
	 * Resets hit tracking, creates the ball at its launch point and creates the two waiting
	 * bubbles. initNext true draws both colours fresh, while false promotes the next colour to
	 * current.
	 */
	private void initShot(boolean initNext)
	{
		collisionCount = 0;
		// Bubble.matchCount is static and shared, so it is cleared before each shot's match count.
		Bubble.matchCount = 0;

		for (int i = 0; i < collidedRows.length; ++i)
		{
			collidedRows[i] = 99;
			collidedCols[i] = 99;
		}

		this.ballCollided = false;

		// Type 6 selects the sprite branch of projectSprite. The position starts at 19 on the
		// vertical axis and 146 across, the size is 15 by 15, and velocity and step stay zero
		// until the shot is fired.
		ballState = new int[]
		{ 6, 3, FixedPoint.fromInt(19), FixedPoint.fromInt(146), FixedPoint.fromInt(15), FixedPoint.fromInt(15), 0, 360, 0, 0, 0, 0, };

		ballBox = new int[ballState.length];
		ballBox[0] = ballState[0];
		ballBox[1] = ballState[1];

		if (ballState != null)
			projectSprite(ballState, ballBox);

		if (initNext)
		{
			currentBubbleType = (short) randomBelow(8);
			nextBubbleType = (short) randomBelow(8);
		} else
		{
			currentBubbleType = nextBubbleType;

			nextBubbleType = (short) randomBelow(8);
		}

		// The argument slots that startLevel fills with row and column get 14 and 4 for the shot
		// and 14 and 5 for the next bubble. Only the shot's flag is true.
		currentBubble = new Bubble(this, currentBubbleType, (short) 14, (short) 4, true, false);

		nextBubble = new Bubble(this, nextBubbleType, (short) 14, (short) 5, false, false);

		currentBubble.state = 0;
		nextBubble.state = 0;
	}

	private void updateAimLine()
	{
		for (int i = 0; i < aimLines.length; i++)
		{
			projectLine(aimLines[i], aimLineCoords[i]);
		}

	}

	/**
	 * Types 5 and 6 keep [4] and [5] as a size and copy [6] − 90 and [7]. Other types project both
	 * end points, and types 3 and 4 also copy [6] and [7]. The axes swap: world [3] becomes screen
	 * x and world [2] screen y, then >> 16 drops the fraction bits.
	 */
	private void projectLine(int[] source, int[] target)
	{
		if (source[0] == 5 || source[0] == 6)
		{
			target[2] = adjustX(source[3]) >> 16;
			target[3] = adjustY(source[2]) >> 16;
			target[4] = source[4] >> 16;
			target[5] = source[5] >> 16;
			target[6] = source[6] - 90;
			target[7] = source[7];
		} else
		{
			target[2] = adjustX(source[3]) >> 16;
			target[3] = adjustY(source[2]) >> 16;
			target[4] = adjustX(source[5]) >> 16;
			target[5] = adjustY(source[4]) >> 16;

			if (source[0] == 3 || source[0] == 4)
			{
				target[6] = source[6] >> 16;
				target[7] = source[7] >> 16;
			}
		}
	}

	/**
	 * Uses the same mapping as projectLine, applied to the ball. For type 6, ballBox gets x, y,
	 * the 15 by 15 size, −90 and 360.
	 */
	private void projectSprite(int[] source, int[] target)
	{
		if (source[0] == 5 || source[0] == 6)
		{
			target[2] = adjustX(source[3]) >> 16;
			target[3] = adjustY(source[2]) >> 16;
			target[4] = source[4] >> 16;
			target[5] = source[5] >> 16;
			target[6] = source[6] - 90;
			target[7] = source[7];
		} else
		{
			target[2] = adjustX(source[3]) >> 16;
			target[3] = adjustY(source[2]) >> 16;
			target[4] = adjustX(source[5]) >> 16;
			target[5] = adjustY(source[4]) >> 16;

			if (source[0] == 3 || source[0] == 4)
			{
				target[6] = source[6] >> 16;
				target[7] = source[7] >> 16;
			}
		}
	}

	/**
	 * Subtracting and then adding HALF_MAX_SIDE cancel out, so x is returned as given.
	 */
	private static int adjustX(int x)
	{
		x = (x - HALF_MAX_SIDE) + HALF_MAX_SIDE;

		return x;
	}

	/**
	 * Reflects around HALF_MAX_SIDE: y becomes 2 × HALF_MAX_SIDE − y. A value d above the midpoint
	 * lands d below it, so larger world values sit higher on screen.
	 */
	private static int adjustY(int y)
	{
		y = -(y - HALF_MAX_SIDE) + HALF_MAX_SIDE;

		return y;
	}

	/**
	 * Returns 0 when s is null, because length() then throws, or when addRecord fails. Returns 1
	 * once the bytes, in the platform's default encoding, are added.
	 */
	private static int addRecordString(RecordStore store, String s)
	{
		try
		{
			s.length();
		} catch (Exception e)
		{
			return 0;
		}
		byte[] bytes = s.getBytes();
		try
		{
			store.addRecord(bytes, 0, bytes.length);
		} catch (Exception e)
		{
			return 0;
		}
		return 1;
	}

	/**
	 * Overwrites record 1, the id the store gives its first added record, so it needs a record
	 * already added. Returns 0 on any failure.
	 */
	private static int setRecordString(RecordStore store, String s)
	{
		try
		{
			s.length();
		} catch (Exception e)
		{
			return 0;
		}
		byte[] bytes = s.getBytes();
		try
		{
			store.setRecord(1, bytes, 0, bytes.length);
		} catch (Exception e)
		{
			return 0;
		}
		return 1;
	}

	/**
	 * Writes gameLevel, a sound flag and gameState as text, each ended by '#'. Level 3 with sound
	 * on while playing gives "3#1#2#". An empty store gets a new record; otherwise record 1 is
	 * replaced. Any failure drops the store reference without a message.
	 */
	private void saveGame()
	{
		String s = new StringBuffer().append(gameLevel).append("#").toString();
		if (soundOn)
			s = new StringBuffer().append(s).append("1#").toString();
		else
			s = new StringBuffer().append(s).append("0#").toString();
		s = new StringBuffer().append(s).append(gameState).append("#").toString();
		try
		{
			recordStore = RecordStore.openRecordStore("gameRMS", true);
			if (recordStore.getNumRecords() == 0)
				addRecordString(recordStore, s);
			else
				setRecordString(recordStore, s);
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception exception)
		{
			recordStore = null;
		}
	}

	/**
	 * Intervals are half-open, so boxes that only touch do not overlap: x1 0 with width 19 against
	 * x2 19 gives false. A box of width or height 0 overlaps only when its start lies inside the
	 * other box.
	 */
	private static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2,
			int y2, int w2, int h2)
	{
		boolean intersect = false;

		if (((x2 >= x1) && (x2 < (x1 + w1)))
				|| ((x1 >= x2) && (x1 < (x2 + w2))))
		{
			if (((y2 >= y1) && (y2 < (y1 + h1)))
					|| ((y1 >= y2) && (y1 < (y2 + h2))))
			{
				intersect = true;
			}
		}
		return intersect;
	}

	/**
	 * Index 0 is background music, looping without end; 1 is win, 2 lose, 3 collision, 4 fire and
	 * 5 explosion. A player is built only while it or its stream is null. After stopSound drops
	 * the stream, the next call builds a new player; a player that was not closed is reused. Any
	 * failure is ignored.
	 */
	private void playSound(int index)
	{
		try
		{
			switch (index)
			{
				case 0:
					if (bgmStream == null || bgmPlayer == null)
					{
						bgmStream = getClass().getResourceAsStream("/sound/background sound.mid");
						bgmPlayer = Manager.createPlayer(bgmStream, "audio/midi");
					}
					bgmPlayer.realize();
					bgmPlayer.prefetch();
					// A loop count of -1 repeats the background track until it is stopped.
					bgmPlayer.setLoopCount(-1);
					bgmPlayer.start();
					break;

				case 1:
					if (winStream == null || winPlayer == null)
					{
						winStream = getClass().getResourceAsStream("/sound/player wins.mid");
						winPlayer = Manager.createPlayer(winStream, "audio/midi");
					}
					winPlayer.realize();
					winPlayer.prefetch();
					winPlayer.start();
					break;
				case 2:
					if (loseStream == null || losePlayer == null)
					{
						loseStream = getClass().getResourceAsStream("/sound/player loses.mid");
						losePlayer = Manager.createPlayer(loseStream, "audio/midi");
					}
					losePlayer.realize();
					losePlayer.prefetch();
					losePlayer.start();
					break;

				case 3:
					if (collideStream == null || collidePlayer == null)
					{
						collideStream = getClass().getResourceAsStream("/sound/bubble collision with bubble.mid");
						collidePlayer = Manager.createPlayer(collideStream, "audio/midi");
					}
					collidePlayer.realize();
					collidePlayer.prefetch();
					collidePlayer.start();
					break;

				case 4:
					if (fireStream == null || firePlayer == null)
					{
						fireStream = getClass().getResourceAsStream("/sound/ball fired.mid");
						firePlayer = Manager.createPlayer(fireStream, "audio/midi");
					}
					firePlayer.realize();
					firePlayer.prefetch();
					firePlayer.start();
					break;

				case 5:
					if (explodeStream == null || explodePlayer == null)
					{
						explodeStream = getClass().getResourceAsStream("/sound/Explosion Bubbles.mid");
						explodePlayer = Manager.createPlayer(explodeStream, "audio/midi");
					}
					explodePlayer.realize();
					explodePlayer.prefetch();
					explodePlayer.start();
					break;

			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * Stops and closes a started player and drops its stream. Index 6 stops only the first
	 * started player in the order background, lose, win, fire, collide, explode. A player never
	 * created throws inside the try and the call ends there.
	 */
	private void stopSound(int index)
	{
		try
		{
			switch (index)
			{
				case 0:

					if (bgmPlayer.getState() == Player.STARTED)
					{
						bgmPlayer.stop();
						bgmPlayer.close();
						// Dropping the stream makes playSound build a new player next time, since
						// a closed player cannot be started again.
						bgmStream = null;
					} else
						return;
					break;

				case 1:
					if (winPlayer.getState() == Player.STARTED)
					{
						winPlayer.stop();
						winPlayer.close();
						winStream = null;
					} else
						return;
					break;
				case 2:

					if (losePlayer.getState() == Player.STARTED)
					{
						losePlayer.stop();
						losePlayer.close();
						loseStream = null;
					} else
						return;
					break;

				case 3:
					if (collidePlayer.getState() == Player.STARTED)
					{
						collidePlayer.stop();
						collidePlayer.close();
						collideStream = null;
					} else
						return;
					break;

				case 4:
					if (firePlayer.getState() == Player.STARTED)
					{
						firePlayer.stop();
						firePlayer.close();
						fireStream = null;
					} else
						return;
					break;

				case 5:
					if (explodePlayer.getState() == Player.STARTED)
					{
						explodePlayer.stop();
						explodePlayer.close();
						explodeStream = null;
					} else
						return;
					break;

				case 6:
					if (bgmPlayer.getState() == Player.STARTED)
					{
						bgmPlayer.stop();
						bgmPlayer.close();
						bgmStream = null;
					} else if (losePlayer.getState() == Player.STARTED)
					{
						losePlayer.stop();
						losePlayer.close();
						loseStream = null;
					} else if (winPlayer.getState() == Player.STARTED)
					{
						winPlayer.stop();
						winPlayer.close();
						winStream = null;
					} else if (firePlayer.getState() == Player.STARTED)
					{
						firePlayer.stop();
						firePlayer.close();
						fireStream = null;
					} else if (collidePlayer.getState() == Player.STARTED)
					{
						collidePlayer.stop();
						collidePlayer.close();
						collideStream = null;
					} else if (explodePlayer.getState() == Player.STARTED)
					{
						explodePlayer.stop();
						explodePlayer.close();
						explodeStream = null;
					} else
						return;
					break;
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * Keys go to the handler for the current screen; the logo and splash screens ignore them.
	 */
	public final void keyPressed(int key)
	{
		switch (screenState)
		{
			case SCREEN_BLANK_MENU:
				handleBlankMenuKey(key);
				break;

			case SCREEN_MENU:
				handleMenuKey(key);
				break;
			case SCREEN_GAME:
				handleGameKey(key);
				break;
			case SCREEN_OPTIONS:
				handleSoundKey(key);
				break;
			case SCREEN_ABOUT:
				handleAboutKey(key);
				break;
			case SCREEN_HELP:
				handleScrollKey(key);
				break;
		}
	}

	/**
	 * Any key release stops turning in both directions, even the release of an unrelated key.
	 */
	public final void keyReleased(int keyCode)
	{
		leftHeld = false;
		rightHeld = false;
	}

	/**
	 * The select keys go to the main menu and reset buttonsImage so that loadStateImages reloads
	 * it. Up and down toggle useSpanish.
	 */
	private void handleBlankMenuKey(int keyCode)
	{
		switch (keyCode)
		{
			case -6:
			case -5:
			case KEY_NUM5:
				screenState = SCREEN_MENU;
				this.musicPending = true;
				buttonsImage = null;

				this.loadStateImages();
				break;

			case -1:
			case -2:
			case KEY_NUM2:
			case KEY_NUM8:
				if (useSpanish == 0)
					useSpanish = 1;
				else
					useSpanish = 0;
				break;

			default:
				break;
		}

	}

	/**
	 * softkey2 returns to the menu and then falls through to the empty default.
	 */
	private void handleAboutKey(int keyCode)
	{
		switch (keyCode)
		{

			case -7:
				screenState = SCREEN_MENU;
				this.loadStateImages();

			default:
				break;

		}
	}

	private void handleScrollKey(int keyCode)
	{
		switch (keyCode)
		{
			case -1:
			case KEY_NUM2:
				if (scrollStart > 0)
				{
					scrollStart = scrollStart - scrollWindow;
					scrollEnd = scrollEnd - scrollWindow;
					this.showUpArrow = true;
					scrollPos = scrollPos - scrollWindow;
					if (scrollPos == 0)
						this.showDownArrow = false;
				}
				break;
			case -2:
			case KEY_NUM8:
				// Moves down only while lines exist beyond the last one shown. With maxLineCount
				// 24 and scrollEnd 12, 11 < 24, so the move is allowed.
				if ((scrollEnd - 1) < maxLineCount)
				{
					scrollStart = scrollStart + scrollWindow;
					scrollEnd = scrollEnd + scrollWindow;
					scrollPos = scrollPos + scrollWindow;
					this.showDownArrow = true;
					if ((scrollPos + scrollWindow) >= maxLineCount)
						this.showUpArrow = false;
				}
				break;

			case -7:
				screenState = SCREEN_MENU;
				scrollCursorImage = null;
				System.gc();
				this.loadStateImages();
			default:
				break;

		}
	}

	/**
	 * softkey1 toggles sound. Turning it off clears musicPending and stops the first playing
	 * sound; turning it on starts the background music.
	 */
	private void handleSoundKey(int k)
	{
		switch (k)
		{
			case -7: // softkey2
				screenState = SCREEN_MENU;
				this.loadStateImages();
				break;

			case -6:// softkey1
				if (this.soundOn)
				{
					this.soundOn = false;
					musicPending = false;

					stopSound(6);

				}

				else
				{
					this.soundOn = true;
					playSound(0);
				}

				break;
		}
	}

	/**
	 * The select keys act on menuCursor. Up and down move it with wrap-around, so up from Start
	 * lands on Exit.
	 */
	private void handleMenuKey(int keyCode)
	{
		switch (keyCode)
		{
			case -6:
			case -5:
			case KEY_NUM5:
				switch (this.menuCursor)
				{
					case MENU_START:

						screenState = SCREEN_GAME;
						// A level still in progress is offered for resuming. Otherwise a new game
						// starts at level 1, with the score and both thresholds zeroed and the
						// menu images dropped first.
						if (levelInProgress)
						{
							gameState = GAME_RESUME_PROMPT;
							this.loadStateImages();
						} else
						{
							gameState = GAME_PLAYING;
							levelUpScore = 0;
							levelStartScore = 0;
							score = 0;
							backgroundImage = null;
							menuTextImage = null;
							levelImage = null;
							System.gc();

							gameLevel = 1;
							this.loadStateImages();
							startLevel();
							System.out.println(new StringBuffer().append("2 gameLevel>>").append(gameLevel).toString());
						}
						// Stops the first playing sound on either path.
						stopSound(6);
						break;

					case MENU_OPTIONS:
						screenState = SCREEN_OPTIONS;
						this.loadStateImages();
						break;

					case MENU_HELP:
						screenState = SCREEN_HELP;
						resetScroll();
						this.loadStateImages();
						break;

					case MENU_ABOUT:
						screenState = SCREEN_ABOUT;
						this.loadStateImages();
						break;

					case MENU_EXIT:
						// Exit saves only when a level is in progress and gameLevel is not 15,
						// then stops the background music.
						if (levelInProgress)
						{
							if (gameLevel != 15)
							{

								this.saveGame();
							}
						}
						stopSound(0);
						midlet.exitMIDlet();
						break;
				}
				break;

			case -2:
			case KEY_NUM8:
				if (this.menuCursor < (this.menuItems.length - 1))
				{
					this.menuCursor++;
				} else
					this.menuCursor = 0;

				break;

			case -1:
			case KEY_NUM2:
				if (this.menuCursor > 0)
				{
					this.menuCursor--;
				} else
					this.menuCursor = this.menuItems.length - 1;

				break;
		}

	}

	/**
	 * Keys act according to gameState.
	 */
	private void handleGameKey(int keyCode)
	{
		switch (gameState)
		{

			case GAME_RESUME_PROMPT:

				switch (keyCode)
				{
					// softkey2 on the prompt abandons the kept level and starts a new game from
					// level 1.
					case -7: // softkey2
						gameState = GAME_PLAYING;

						gameLevel = 1;
						levelUpScore = 0;
						levelStartScore = 0;
						score = 0;

						backgroundImage = null;
						menuTextImage = null;
						levelImage = null;
						System.gc();
						this.levelInProgress = false;

						this.loadStateImages();
						startLevel();
						break;

					// softkey1 resumes. The grid, score and level are kept because levelInProgress
					// is still true, so startLevel is skipped.
					case -6:
						gameState = GAME_PLAYING;

						backgroundImage = null;
						menuTextImage = null;
						levelImage = null;
						System.gc();
						this.loadStateImages();
						if (!levelInProgress)
						{
							startLevel();
						}
						break;

					default:
						break;
				}
				break;

			case GAME_PLAYING:
				switch (keyCode)
				{

					// Turn keys only set the held flags; drawGameplay turns the aim each frame
					// until keyReleased clears them.
					case KEY_NUM4:
					case -3:
						leftHeld = true;

						break;

					case KEY_NUM6:

					case -4:
						rightHeld = true;
						break;

					// softkey2 leaves for the menu but keeps levelInProgress true, so Start offers
					// to resume this level.
					case -7:
						screenState = SCREEN_MENU;
						gameBgImage = null;
						System.gc();

						this.loadStateImages();
						if (soundOn)
						{
							stopSound(6);
							musicPending = true;
						}
						break;

					case -6:
					case -5:
					case KEY_NUM5:
						// When sound is on, firing stops the first playing sound before the fire
						// sound plays.
						if (!inputLocked)
						{
							fireRequested = true;
							if (soundOn)
							{
								stopSound(6);
								playSound(4);
							}
						}
						break;
					case -1:
					case -2:

					case KEY_NUM2:
					case KEY_NUM8:
						break;

					default:
						break;
				}
				break;

			case GAME_LEVEL_OVER_UNSUCESSFULL:
				switch (keyCode)
				{
					case -7: // softkey2
						screenState = SCREEN_MENU;
						levelImage = null;
						gameBgImage = null;
						System.gc();
						this.loadStateImages();
						if (soundOn)
						{
							stopSound(2);
							musicPending = true;
						}

						break;
				}
				break;

			case GAME_LEVEL_OVER_SUCESSFULL:
				switch (keyCode)
				{
					case -7: // softkey2
						gameLevel++;
						// levelStartScore becomes the baseline, so the next level counts only new
						// points. Ending level 1 with 450 means level 2 (threshold 500) ends once
						// score passes 950.
						levelStartScore = this.score;
						gameState = GAME_PLAYING;

						backgroundImage = null;
						menuTextImage = null;
						levelImage = null;
						System.gc();
						// levelInProgress false lets startLevel run as for a fresh level, and
						// startLevel sets it true again.
						this.levelInProgress = false;
						this.loadStateImages();

						startLevel();

						if (soundOn)
							stopSound(1);
						break;
				}
				break;

			// gameState 5 has no named constant; softkey2 here returns to the menu.
			case 5:
				switch (keyCode)
				{
					case -7:
						screenState = SCREEN_MENU;
						levelImage = null;
						gameBgImage = null;
						System.gc();
						this.loadStateImages();
						musicPending = true;
						break;
				}
				break;

			case GAME_COMPLETED:
				switch (keyCode)
				{

					case -7:
						screenState = SCREEN_MENU;
						levelImage = null;
						gameBgImage = null;
						System.gc();
						// Completing the game clears levelInProgress, so Start begins a new game.
						this.levelInProgress = false;
						this.loadStateImages();
						if (soundOn)
						{
							stopSound(1);
							musicPending = true;
						}
						break;
				}
				break;
		}

	}

	/**
	 * Shows the current sound setting together with softkey label 13 on the right and label 8 on
	 * the left.
	 */
	private void drawOptionsScreen(Graphics g)
	{

		g.drawImage(backgroundImage, 0, 0, 0);
		g.setColor(255, 255, 0);

		if (useSpanish == 0)
		{
			for (int i = 0; i < gameOptions[ITEM_SOUND].length(); i++)

				font.charWidth(gameOptions[ITEM_SOUND].charAt(i));
		} else
		{
			for (int i = 0; i < gameOptionsSpanish[ITEM_SOUND].length(); i++)
				font.charWidth(gameOptionsSpanish[ITEM_SOUND].charAt(i));
		}

		if (soundOn)
			drawWrappedText("Play sound : ON", g, 2, 62, 146);
		else
			drawWrappedText("Play sound : OFF", g, 2, 62, 146);
		drawMenuButton(13, g);
		drawMenuButton(8, g);

	}

	/**
	 * Draws the five plain menu rows, then draws the highlighted row for menuCursor over its plain
	 * row. With the cursor on Instructions, row 7 of menu_text.png is drawn at y 150.
	 */
	private void drawMainMenu(Graphics g)
	{
		g.setColor(0, 255, 0);
		g.fillRect(0, 0, 240, 320);

		if (backgroundImage == null)
			backgroundImage = loadImage("/menu_bg.png");

		if (menuTextImage == null)
			menuTextImage = loadImage("/menu_text.png");

		g.drawImage(backgroundImage, 0, 0, 0);

		// musicPending makes the music restart only on the first menu frame after it is set, not
		// on every frame.
		if (soundOn && musicPending)
		{
			musicPending = false;
			stopSound(6);
			playSound(0);
		}

		drawImageRegion(g, this.menuX, this.menuY, menuTextImage, 0, 0,
				menuTextWidth, menuItemHeight);
		drawImageRegion(g, this.menuX, this.menuY + menuSpacing,
				menuTextImage, 0, menuItemHeight, menuTextWidth, menuItemHeight);
		drawImageRegion(g, this.menuX, this.menuY + (menuSpacing * 2),
				menuTextImage, 0, menuItemHeight * 2, menuTextWidth, menuItemHeight);
		drawImageRegion(g, this.menuX, this.menuY + (menuSpacing * 3),
				menuTextImage, 0, menuItemHeight * 3, menuTextWidth, menuItemHeight);
		drawImageRegion(g, this.menuX, this.menuY + (menuSpacing * 4),
				menuTextImage, 0, menuItemHeight * 4, menuTextWidth, menuItemHeight);

		switch (menuCursor)
		{
			case MENU_START:
				drawImageRegion(g, this.menuX, this.menuY, menuTextImage, 0, menuItemHeight * 5, menuTextWidth, menuItemHeight);
				break;
			case MENU_OPTIONS:
				drawImageRegion(g, this.menuX, this.menuY + menuSpacing, menuTextImage, 0, menuItemHeight * 6, menuTextWidth, menuItemHeight);

				break;
			case MENU_HELP:
				drawImageRegion(g, this.menuX, this.menuY + (menuSpacing * 2), menuTextImage, 0, menuItemHeight * 7, menuTextWidth, menuItemHeight);

				break;
			case MENU_ABOUT:
				drawImageRegion(g, this.menuX, this.menuY + (menuSpacing * 3), menuTextImage, 0, menuItemHeight * 8, menuTextWidth, menuItemHeight);

				break;
			case MENU_EXIT:
				drawImageRegion(g, this.menuX, this.menuY + (menuSpacing * 4), menuTextImage, 0, menuItemHeight * 9, menuTextWidth, menuItemHeight);
				break;
		}

		drawMenuButton(11, g);
	}

	/**
	 * Each id picks a 48×13 band of buttons.png at a source y that is a multiple of 13. The band
	 * is drawn at y 307, the bottom 13 pixels of the screen, on the left or the right. Ids 16 and
	 * 12 share the band at 65, on opposite sides.
	 */
	private void drawMenuButton(int menuId, Graphics g)
	{
		switch (menuId)
		{
			case 11:
				drawImageRegion(g, this.leftButtonX, 307,
						buttonsImage, 0, 13, 48, 13);
				break;

			case 8:
				drawImageRegion(g, this.leftButtonX, 307,
						buttonsImage, 0, 39, 48, 13);
				break;

			case 10:
				drawImageRegion(g, 240 - this.buttonWidth,
						307, buttonsImage, 0, 0, 48, 13);
				break;

			case 13:
				drawImageRegion(g, 240 - this.buttonWidth,
						307, buttonsImage, 0, 26, 48, 13);
				break;

			case 9:
				drawImageRegion(g, this.leftButtonX, 307,
						buttonsImage, 0, 52, 48, 13);
				break;

			case 14:
				drawImageRegion(g, this.leftButtonX, 307,
						buttonsImage, 0, 78, 48, 13);
				break;

			case 15:
				drawImageRegion(g, 240 - this.buttonWidth,
						307, buttonsImage, 0, 91, 48, 13);
				break;

			case 16:
				drawImageRegion(g, 240 - this.buttonWidth,
						307, buttonsImage, 0, 65, 48, 13);
				break;

			case 12:
				drawImageRegion(g, this.leftButtonX, 307,
						buttonsImage, 0, 65, 48, 13);
				break;
		}

	}

	/**
	 * >>> 1 clears the sign bit, so the result is 0 to n − 1 for a positive n.
	 */
	private int randomBelow(int n)
	{
		return (random.nextInt() >>> 1) % n;
	}

	/**
	 * Returns null when the resource cannot be loaded.
	 */
	private static Image loadImage(String res)
	{

		Image i = null;
		try
		{
			i = Image.createImage(res);
		} catch (Exception e)
		{
		}
		return i;
	}

	/**
	 * Clips to a dx by dy box at (x, y) and draws the whole image shifted by (sx, sy), so only
	 * that source region shows. For a 13-pixel box, sy 26 puts image rows 26 to 38 at y. The clip
	 * is then reset to the full screen, and failures are ignored.
	 */
	private static void drawImageRegion(Graphics g, int x, int y, Image i,
			int sx, int sy, int dx, int dy)
	{
		try
		{
			g.setClip(x, y, dx, dy);
			g.drawImage(i, (x - sx), (y - sy), 0);

			g.setClip(0, 0, 240, 320);
		} catch (Exception e)
		{
		}
	}

	/**
	 * Reads a glyph table: an int count, then count pairs of a char and a width byte, then an int
	 * length followed by that many bytes. The strip image itself comes from /f.png. Offsets are
	 * running sums of the widths, so widths 5, 6 and 4 give offsets 0, 5 and 11. Returns false on
	 * any error and closes any stream it opened.
	 */
	private boolean loadFontData(String fileName) throws IOException
	{
		boolean result = false;
		InputStream is = null;

		try
		{
			is = fileName.getClass().getResourceAsStream(fileName);
			DataInputStream dis = new DataInputStream(is);

			int size = dis.readInt();

			glyphChars = new char[size];
			glyphWidths = new byte[size];
			glyphOffsets = new int[size];

			for (int i = 0; i < size; i++)
			{
				glyphChars[i] = dis.readChar();
				glyphWidths[i] = dis.readByte();
			}

			int length = dis.readInt();

			byte[] imageData = new byte[length];

			dis.read(imageData, 0, length);

			try
			{

				if (fontImage == null)
					fontImage = Image.createImage("/f.png");

			} catch (Exception e)
			{
			}

			if (fontImage != null)
			{
				glyphHeight = fontImage.getHeight();

				int offset = 0;

				for (int i = 0; i < size; i++)
				{
					glyphOffsets[i] = offset;
					offset += glyphWidths[i];
				}
			}
			result = true;

		} catch (Exception e)
		{
		} finally
		{
			if (is != null)
				is.close();
		}

		return result;
	}

	/**
	 * Maps each character to a glyph and draws the glyphs left to right, each one advancing by its
	 * width. Characters with no glyph are skipped without advancing. Returns false only if drawing
	 * threw.
	 */
	private boolean drawBitmapText(String s, Graphics gc, int x, int y)
	{
		boolean result = false;

		try
		{
			int[] map = new int[s.length()];
			for (int i = 0; i < map.length; i++)
				map[i] = findGlyph(s.charAt(i));

			int offset = 0;

			for (int i = 0; i < map.length; i++)
			{
				int glyph = map[i];

				if (glyph != -1)
				{
					drawImageRegion(gc, x + offset, y, fontImage,
							glyphOffsets[glyph], 0, glyphWidths[glyph],
							glyphHeight);
					offset += glyphWidths[glyph];

				}
			}
			result = true;
		} catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * A linear search that returns the first index holding c, or -1.
	 */
	private int findGlyph(char c)
	{
		int result = -1;
		boolean found = false;
		int i = 0;

		while (!found && i < glyphChars.length)
		{
			if (glyphChars[i] == c)
			{
				found = true;
				result = i;
			} else
				i++;
		}
		return result;
	}

	/**
	 * Breaks s into lines of at most 22 characters and draws each with drawBitmapText. A full
	 * chunk breaks at its last space and resumes after it: "In the game screen, at" ends the line
	 * at "screen," and the next line starts at "at". A chunk with no space is cut after 21
	 * characters with a hyphen added. The 22nd character then starts the next line. Every path
	 * returns false.
	 */
	private boolean drawWrappedText(String s, Graphics gc, int type, int originX, int originY)
	{
		int length = 0;
		int lastSpace = 0;
		int charCnt = 0;
		boolean done = false;
		boolean lastSpaceDetected = true;
		int tmpCnt = 0;
		int lastSpaceStoreIndx;
		int y = originY;
		int x = originX;
		char[] line;
		char[] tmpLine = new char[22];
		char[] textChars;

		textChars = s.toCharArray();
		lastSpaceStoreIndx = lastSpace;
		line = new char[22];
		// lineCount restarts with each call, and maxLineCount rises as lines are produced.
		lineCount = 0;

		try
		{
			while (true)
			{
				charCnt = 0;

				while (charCnt < 22)
				{
					if ((tmpCnt) > (textChars.length - 1))
					{

						done = true;
						length = charCnt;
						break;
					} else
					{
						line[charCnt] = textChars[tmpCnt];
						if (line[charCnt] == ' ')
						{
							lastSpaceStoreIndx = charCnt;
							lastSpace = tmpCnt;
							lastSpaceDetected = true;
						}

						++charCnt;
						++tmpCnt;
					}
				}

				if (done)
				{
					for (int i = 0; i < length; i++)
					{
						tmpLine[i] = line[i];
					}
				} else if (lastSpaceDetected)
				{

					for (int i = 0; i < lastSpaceStoreIndx; i++)
						tmpLine[i] = line[i];

					tmpCnt = lastSpace + 1;
				} else
				{
					// no space to break on: cut the word and add a hyphen
					int i;
					for (i = 0; i < 21; i++)
						tmpLine[i] = line[i];

					tmpLine[i] = '-';
					tmpCnt--;
				}

				String outStr = new String(tmpLine);
				// tmpLine is refilled with spaces so that a short line carries no leftovers, and
				// trim removes the padding.
				for (int i = 0; i < tmpLine.length; i++)
					tmpLine[i] = ' ';

				lineCount++;
				outStr = outStr.trim();
				if (lineCount > maxLineCount)
					maxLineCount = lineCount;

				switch (type)
				{
					case 0:
						if (lineCount > scrollStart
								&& lineCount < scrollEnd)
						{

							// Type 0 centres the text by assuming 10 pixels per character: 12
							// characters give (240 − 120) / 2 + 28 = 88.
							int space = (240 - (outStr.length() * 10));
							drawBitmapText(outStr, gc, space / 2 + 28, y);
							y += 18;
						}
						break;

					case 1:
						if (lineCount > scrollStart
								&& lineCount < scrollEnd)
						{
							drawBitmapText(outStr, gc, x, y);
							y += 18;
						}
						break;

					// Type 2 ignores the scroll window and does not move y, so every line of a
					// wrapped string lands at the same spot.
					case 2:
						drawBitmapText(outStr, gc, x, y);
						break;
				}

				if (done)
					return false;

				lastSpaceDetected = false;

			}
		} catch (Exception e)
		{
		}

		return false;
	}

	private boolean resetScroll()
	{
		boolean result = false;
		try
		{

			scrollStart = 0;
			scrollEnd = 12;
			scrollWindow = scrollEnd - 1;
			lineCount = 0;
			maxLineCount = 0;
			scrollPos = 0;
			showUpArrow = false;
			showDownArrow = false;
			result = true;
		} catch (Exception e)
		{
		}
		return result;
	}

}
