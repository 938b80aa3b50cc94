import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * The rules the jobs rest on, played through the running game.
 */
public class GameRulesTest extends GameHarness {

	private static final int[][] ROW_ZERO = { { 0, 0, 1 }, { 0, 1, 2 }, { 0, 2, 1 }, { 0, 3, 2 }, { 0, 4, 1 }, { 0, 5, 2 },
			{ 0, 6, 1 }, { 0, 7, 2 } };

	private void layOutBelowRowZero(int[][] cells) {
		int[][] all = new int[ROW_ZERO.length + cells.length][];
		System.arraycopy(ROW_ZERO, 0, all, 0, ROW_ZERO.length);
		System.arraycopy(cells, 0, all, ROW_ZERO.length, cells.length);
		layOut(all);
	}

	@Test
	public void matchFollowsTheShiftedDiagonalsOfOddAndEvenRows() {
		startGame();
		// lands on odd row 1 at column 4: (0,5) above-right is a neighbour, (0,3) above-left is not
		layOut(new int[][] { { 0, 0, 1 }, { 0, 1, 2 }, { 0, 2, 1 }, { 0, 3, 0 }, { 0, 4, 3 }, { 0, 5, 0 }, { 0, 6, 1 },
				{ 0, 7, 2 }, { 1, 5, 0 } });
		shoot(0);
		assertEquals(30, canvas.score);
		assertEquals(EMPTY, colourAt(0, 5));
		assertEquals(0, colourAt(0, 3));

		// lands on even row 2 at column 3: (1,2) above-left is a neighbour, (1,4) above-right is not
		layOutBelowRowZero(new int[][] { { 1, 3, 3 }, { 1, 4, 0 }, { 1, 2, 0 }, { 2, 2, 0 } });
		shoot(0);
		assertEquals(60, canvas.score);
		assertEquals(EMPTY, colourAt(2, 3));
		assertEquals(EMPTY, colourAt(1, 2));
		assertEquals(0, colourAt(1, 4));

		// two alike are not enough, and nothing is scored
		layOutBelowRowZero(new int[][] { { 1, 3, 0 } });
		shoot(0);
		assertEquals(60, canvas.score);
		assertEquals(0, colourAt(2, 3));
	}

	@Test
	public void shotTakesAFreeCellBesideTheBubbleItHits() {
		startGame();
		// straight under (0,4): the cell below
		layOutBelowRowZero(new int[0][]);
		shoot(5);
		assertEquals(5, colourAt(1, 4));
		// (1,4) lies right of the shot: the cell to its left
		layOutBelowRowZero(new int[][] { { 1, 4, 3 } });
		shoot(5);
		assertEquals(5, colourAt(1, 3));
		// (1,3) and (1,4) both met: below the first, on the even row
		layOutBelowRowZero(new int[][] { { 1, 3, 3 }, { 1, 4, 4 } });
		shoot(5);
		assertEquals(5, colourAt(2, 3));
		// an empty top-row cell takes the shot itself
		layOut(new int[][] { { 0, 3, 1 }, { 0, 5, 2 } });
		shoot(5);
		assertEquals(5, colourAt(0, 4));
		assertEquals(EMPTY, colourAt(1, 4));
	}

	@Test
	public void eachLevelNeedsMorePointsAndPushesRowsSooner() {
		startGame();
		for (int level = 1; level <= 10; level++) {
			assertEquals(level, canvas.gameLevel);
			int delay = level < 10 ? 650 - level * 50 : 150;
			canvas.dropTimer = delay - 1;
			frames(1);
			assertEquals(EMPTY, colourAt(5, 0));
			frames(1);
			assertNotEquals(EMPTY, colourAt(5, 0));

			canvas.score = canvas.levelStartScore + level * 100 + 300;
			frames(1);
			assertEquals(PLAYING, canvas.gameState);
			canvas.score += 10;
			frames(1);
			assertEquals(level < 10 ? WON : ALL_DONE, canvas.gameState);
			key(RIGHT_SOFT);
		}
	}

	@Test
	public void levelEndsWonOnAnEmptyGridAndLostWhenAShotMeetsTheLastRow() {
		startGame();
		layOut(new int[0][]);
		frames(1);
		assertEquals(WON, canvas.gameState);

		key(RIGHT_SOFT);
		layOut(new int[][] { { 0, 4, 1 }, { 11, 4, 2 } });
		shoot(3);
		assertEquals(LOST, canvas.gameState);
		assertFalse(canvas.levelInProgress);
	}

	@Test
	public void helpTextWrapsIntoTwentySixLines() {
		toMenu();
		key(DOWN);
		key(DOWN);
		key(SELECT);
		frames(1);
		assertEquals(26, BubbleCanvas.maxLineCount);
	}
}
