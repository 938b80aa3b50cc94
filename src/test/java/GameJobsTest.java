/*
 * Drives the real canvas through GameHarness, one test per job: startup screens, sound toggle,
 * menu, aiming, shooting, row pushes, level progress, pausing, the help screen, and exit with its
 * saved record. Most tests advance the game by drawing frames by hand and pressing keys directly.
 * Only the first test sends a key through the emulator, so that test has to wait for the event
 * thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test for each job a player does, from the MIDlet's start as the emulator joins it.
 */
public class GameJobsTest extends GameHarness {

	@Test
	public void startGoesFromLogoThroughSplashToSoundQuestionAndOnToMenu() throws Exception {
		assertEquals(LOGO, canvas.screenState);
		// The logo lasts a number of frames, so frames are drawn until it changes, up to a cap.
		for (int i = 0; i < 100 && canvas.screenState == LOGO; i++)
			frames(1);
		assertEquals(SPLASH, canvas.screenState);
		// Fifteen frames of splash lead to the sound question.
		frames(15);
		assertEquals(OPTIONS, canvas.screenState);

		// the right soft key as the platform hands it on
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(RIGHT_SOFT);
		// A key sent this way reaches the canvas on the emulator's event thread. The test polls
		// with sleeps, because drawing frames would not deliver it.
		for (int i = 0; i < 100 && canvas.screenState != MENU; i++)
			Thread.sleep(20);
		assertEquals(MENU, canvas.screenState);
		frames(1);
		assertTrue(running());
	}

	@Test
	public void leftSoftKeyOnSoundQuestionTurnsMusicOnAndOff() {
		toOptions();
		key(LEFT_SOFT);
		assertTrue(canvas.soundOn);
		// Turning sound on also starts the background music player. A second press stops it.
		assertEquals(Player.STARTED, canvas.bgmPlayer.getState());

		key(LEFT_SOFT);
		assertFalse(canvas.soundOn);
		assertNotEquals(Player.STARTED, canvas.bgmPlayer.getState());
	}

	@Test
	public void menuHighlightWrapsAndOpensOptionsInstructionsAbout() {
		toMenu();
		key(DOWN);
		assertEquals(1, canvas.menuCursor);
		key(UP);
		// Pressing UP from 1 goes to 0, then wraps to 4, so the menu has five entries, 0 to 4.
		key(UP);
		assertEquals(4, canvas.menuCursor);
		key(DOWN);
		assertEquals(0, canvas.menuCursor);

		// Entries 1, 2 and 3 open these screens. The highlight is kept after the right soft key
		// returns, so each DOWN moves on to the next entry.
		int[] screens = { OPTIONS, HELP, ABOUT };
		for (int i = 0; i < screens.length; i++) {
			key(DOWN);
			key(SELECT);
			assertEquals(screens[i], canvas.screenState);
			frames(1);
			key(RIGHT_SOFT);
			assertEquals(MENU, canvas.screenState);
			frames(1);
		}
		assertTrue(running());
	}

	@Test
	public void startOpensLevelOneAndTheAimTurnsWithinItsLimits() {
		startGame();
		assertEquals(GAME, canvas.screenState);
		assertEquals(PLAYING, canvas.gameState);
		assertEquals(1, canvas.gameLevel);
		// Level 1 starts with rows 0 to 4 filled and rows 5 to 11 empty.
		for (int row = 0; row < 12; row++)
			for (int col = 0; col < 8; col++)
				assertEquals(row < 5, colourAt(row, col) != EMPTY);

		canvas.keyPressed(RIGHT);
		frames(1);
		// The first held frame turns the aim by 571.
		assertEquals(571, canvas.aimAngle);
		frames(20);
		// After 20 more frames the aim sits at its limit of 66236, about 1.01 rad, and goes no
		// further.
		assertEquals(66236, canvas.aimAngle);
		canvas.keyReleased(RIGHT);
		// Key code 52 is keypad 4, which turns left. Key code 54 is keypad 6, which turns right.
		canvas.keyPressed(52);
		frames(30);
		assertEquals(-66236, canvas.aimAngle);
		canvas.keyReleased(52);
		frames(1);
		canvas.keyPressed(54);
		frames(1);
		// One frame of turning right from the left limit moves the aim back by 571.
		assertEquals(-66236 + 571, canvas.aimAngle);
	}

	@Test
	public void shotSticksThreeAlikePopAndCutOffBubblesFall() {
		startGame();
		// the shot meets (0,4), lands below it at (1,4) and matches (0,5) and (1,5); (2,5) then
		// hangs from nothing
		layOut(new int[][] { { 0, 0, 1 }, { 0, 1, 2 }, { 0, 2, 1 }, { 0, 3, 2 }, { 0, 4, 3 }, { 0, 5, 0 }, { 0, 6, 1 },
				{ 0, 7, 2 }, { 1, 5, 0 }, { 2, 5, 4 } });
		shoot(0);
		// The score of 45 is three popped bubbles at 10 each, plus 15 for the one bubble that
		// fell.
		assertEquals(3 * 10 + 15, canvas.score);
		assertEquals(EMPTY, colourAt(1, 4));
		assertEquals(EMPTY, colourAt(0, 5));
		assertEquals(EMPTY, colourAt(1, 5));
		assertEquals(EMPTY, colourAt(2, 5));
		assertEquals(3, colourAt(0, 4));
	}

	@Test
	public void shotAtSideWallComesBack() {
		startGame();
		layOut(new int[][] { { 0, 0, 1 } });
		// The shot is aimed at the right limit so that it reaches the side wall.
		canvas.aimAngle = 66236;
		key(SELECT);
		int widest = 0;
		for (int i = 0; i < 12; i++) {
			frames(1);
			widest = Math.max(widest, canvas.ballBox[2]);
		}
		// ballBox[2] plus 19 passing 238 on the 240-pixel-wide screen shows that the shot touched
		// the right wall. Ending more than 30 below that widest value shows that it came back.
		assertTrue(widest + 19 > 238);
		assertTrue(canvas.ballBox[2] < widest - 30);
	}

	@Test
	public void rowPushesInAfterTheLevelDelay() {
		startGame();
		int[] bottom = new int[8];
		for (int col = 0; col < 8; col++)
			bottom[col] = colourAt(4, col);
		// Level 1 waits 600 frames. After 599 frames, row 5 is still empty.
		frames(599);
		assertEquals(EMPTY, colourAt(5, 0));
		frames(1);
		for (int col = 0; col < 8; col++) {
			assertEquals(bottom[col], colourAt(5, col));
			// The old row 4 has moved down to row 5, and a new full row has been pushed in at the
			// top.
			assertNotEquals(EMPTY, colourAt(0, col));
		}
	}

	@Test
	public void levelWonKeepsScoreAsBaselineAndLevelTenEndsInAllDone() {
		startGame();
		// Level 1's target is 400, and only a score above it wins.
		canvas.score = 400;
		frames(1);
		assertEquals(PLAYING, canvas.gameState);
		canvas.score = 410;
		frames(1);
		assertEquals(WON, canvas.gameState);

		key(RIGHT_SOFT);
		assertEquals(2, canvas.gameLevel);
		assertEquals(PLAYING, canvas.gameState);
		// The winning score becomes the baseline for level 2.
		assertEquals(410, canvas.levelStartScore);
		// 910 is the baseline 410 plus exactly level 2's target of 500, so the level is not yet
		// won.
		canvas.score = 910;
		frames(1);
		assertEquals(PLAYING, canvas.gameState);

		// Each pass sets the score just past the current level's target, then moves on whenever a
		// level is won.
		while (canvas.gameState == PLAYING) {
			canvas.score = canvas.levelStartScore + canvas.levelUpScore + 10;
			frames(1);
			if (canvas.gameState == WON)
				key(RIGHT_SOFT);
		}
		// Winning level 10 ends in ALL_DONE instead of WON.
		assertEquals(10, canvas.gameLevel);
		assertEquals(ALL_DONE, canvas.gameState);
		frames(1);
		key(RIGHT_SOFT);
		assertEquals(MENU, canvas.screenState);
		assertFalse(canvas.levelInProgress);
	}

	@Test
	public void bubbleInLastRowWhenRowPushesInLosesLevel() {
		startGame();
		colour(11, 0, 1);
		// Setting the timer to the level's delay pushes a row on the next frame, and the bubble
		// already in row 11 loses the level.
		canvas.dropTimer = 600;
		frames(1);
		assertEquals(LOST, canvas.gameState);
		frames(1);
		key(RIGHT_SOFT);
		assertEquals(MENU, canvas.screenState);
	}

	@Test
	public void pausedLevelResumesOrStartsAnew() {
		startGame();
		canvas.score = 410;
		frames(1);
		// Winning level 1 and pressing the right soft key moves on to level 2, where the score is
		// then set.
		key(RIGHT_SOFT);
		canvas.score = 470;
		int[] colours = new int[8];
		for (int col = 0; col < 8; col++)
			colours[col] = colourAt(4, col);

		// The right soft key during play returns to the menu and keeps the level.
		key(RIGHT_SOFT);
		assertEquals(MENU, canvas.screenState);
		frames(1);
		key(SELECT);
		assertEquals(GAME, canvas.screenState);
		// Start with a level in progress asks first. The left soft key resumes the saved level,
		// score and grid.
		assertEquals(PROMPT, canvas.gameState);
		frames(1);
		key(LEFT_SOFT);
		assertEquals(PLAYING, canvas.gameState);
		assertEquals(2, canvas.gameLevel);
		assertEquals(470, canvas.score);
		for (int col = 0; col < 8; col++)
			assertEquals(colours[col], colourAt(4, col));

		// Going back to the menu, choosing Start again and answering with the right soft key
		// starts fresh at level 1 with a score of 0.
		key(RIGHT_SOFT);
		key(SELECT);
		key(RIGHT_SOFT);
		assertEquals(PLAYING, canvas.gameState);
		assertEquals(1, canvas.gameLevel);
		assertEquals(0, canvas.score);
	}

	@Test
	public void instructionsScrollByElevenLinesWhileTextRemains() {
		toMenu();
		key(DOWN);
		key(DOWN);
		key(SELECT);
		frames(1);
		key(UP);
		// UP at the top leaves the start at 0.
		assertEquals(0, canvas.scrollStart);
		key(DOWN);
		// Each DOWN moves 11 lines while more text remains.
		assertEquals(11, canvas.scrollStart);
		key(DOWN);
		assertEquals(22, canvas.scrollStart);
		key(DOWN);
		// The help text has 26 lines, so from 22 another step to 33 would pass the end, and the
		// start stays at 22.
		assertEquals(22, canvas.scrollStart);
		key(UP);
		key(UP);
		assertEquals(0, canvas.scrollStart);
		frames(1);
		key(RIGHT_SOFT);
		assertEquals(MENU, canvas.screenState);
	}

	@Test
	public void aboutOpensAndReturns() {
		toMenu();
		// UP twice from entry 0 wraps to 4, then goes to 3, which is About.
		key(UP);
		key(UP);
		key(SELECT);
		assertEquals(ABOUT, canvas.screenState);
		frames(1);
		key(RIGHT_SOFT);
		assertEquals(MENU, canvas.screenState);
		assertTrue(running());
	}

	@Test
	public void exitSavesLevelInProgressAndEndsTheMidlet() throws Exception {
		startGame();
		// The right soft key leaves the game for the menu. UP from entry 0 wraps to entry 4, which
		// is Exit.
		key(RIGHT_SOFT);
		key(UP);
		key(SELECT);
		assertFalse(running());
		RecordStore store = RecordStore.openRecordStore("gameRMS", false);
		// Record 1 of gameRMS holds the fresh level-1 game as values joined by '#'.
		assertEquals("1#0#2#", new String(store.getRecord(1)));
	}

	@Test
	public void exitWithoutLevelSavesNothing() throws Exception {
		toMenu();
		// With no level begun, UP wraps straight to Exit.
		key(UP);
		key(SELECT);
		assertFalse(running());
		try {
			// With createIfNecessary set to false, opening the store throws
			// RecordStoreNotFoundException when nothing was saved. Reaching fail means a store
			// exists.
			RecordStore.openRecordStore("gameRMS", false);
			fail("a record store was written");
		} catch (RecordStoreNotFoundException expected) {
		}
	}
}
