package belnelor.game.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import belnelor.game.R;
import belnelor.game.android.GameActivity;
import belnelor.game.android.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

	private final SharedPreferences player = RuntimeEnvironment.getApplication().getSharedPreferences("player", Context.MODE_PRIVATE);
	private GameActivity game;
	private GameView view;

	//和菜单的开始按钮一样打开游戏
	private void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.but_start).performClick();
		game = Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		view = game.findViewById(R.id.game_view);
	}

	//清空棋盘，再放下 kind 方块：{行, 列, 种类}...
	private void board(int[]... tiles) {
		for (int[] row : view.map) Arrays.fill(row, 0);
		for (int[] t : tiles) view.map[t[0]][t[1]] = t[2];
	}

	private void tap(int r, int c) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (c + .5f) * view.size, (r + .5f) * view.size, 0));
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private String dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void matchedPairGoesOtherKindOnlySelects() {
		start();
		board(new int[]{2, 2, 1}, new int[]{2, 4, 1}, new int[]{3, 3, 2});
		tap(2, 2);
		tap(3, 3);
		assertEquals(1, view.map[2][2]);
		assertEquals(2, view.map[3][3]);
		assertArrayEquals(new int[]{3, 3}, view.selected);
		tap(2, 2);
		tap(2, 4);
		assertEquals(0, view.map[2][2]);
		assertEquals(0, view.map[2][4]);
		assertEquals(2, view.map[3][3]);
		assertNull(dialog());
	}

	@Test
	public void clearedBoardWinsAndStopsTimer() {
		start();
		board(new int[]{5, 1, 3}, new int[]{5, 6, 3});
		tap(5, 1);
		tap(5, 6);
		assertEquals("恭喜过关!", dialog());
		String time = text(R.id.text_time);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(time, text(R.id.text_time));
	}

	@Test
	public void timerRunsOutLoses() {
		start();
		assertEquals("时间:" + GameView.TIME, text(R.id.text_time));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GameView.TIME - 1));
		assertNull(dialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("时间:0", text(R.id.text_time));
		assertEquals("时间到了!", dialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void refreshAndTipSpendOneAndSave() {
		start();
		int[] tiles = flat();
		game.findViewById(R.id.but_refresh).performClick();
		assertFalse(Arrays.equals(tiles, flat()));
		int[] after = flat();
		Arrays.sort(tiles);
		Arrays.sort(after);
		assertArrayEquals(tiles, after);
		assertEquals(2, player.getInt("Refreshs", 0));
		assertEquals("重排2", text(R.id.but_refresh));

		game.findViewById(R.id.but_tip).performClick();
		assertEquals(2, player.getInt("Tips", 0));
		assertEquals("提示2", text(R.id.but_tip));
		int[] h = view.hint;
		assertEquals(view.map[h[0]][h[1]], view.map[h[2]][h[3]]);
		assertTrue(view.link(h[0], h[1], h[2], h[3]));
	}

	@Test
	public void toolsAtZeroDoNothing() {
		player.edit().putInt("Coins", 7).putInt("Refreshs", 0).putInt("Tips", 0).commit();
		start();
		int[] tiles = flat();
		game.findViewById(R.id.but_refresh).performClick();
		game.findViewById(R.id.but_tip).performClick();
		assertArrayEquals(tiles, flat());
		assertNull(view.hint);
		assertEquals("重排0", text(R.id.but_refresh));
		assertEquals(0, player.getInt("Tips", -1));
	}

	@Test
	public void linkRules() {
		start();
		int[][] m = view.map;
		full();
		assertTrue(view.link(1, 1, 1, 6));   //绕外圈
		assertFalse(view.link(4, 3, 4, 5));  //挡住了
		m[4][4] = 0;
		assertTrue(view.link(4, 3, 4, 5));   //直线
		assertTrue(view.link(4, 3, 5, 4));   //一个拐点
		full();
		m[3][2] = m[3][3] = m[4][3] = 0;
		assertFalse(view.link(2, 2, 4, 4));  //要三个拐点
		m[3][4] = 0;
		assertTrue(view.link(2, 2, 4, 4));   //两个拐点
	}

	private void full() {
		for (int r = 1; r <= GameView.ROWS; r++)
			for (int c = 1; c <= GameView.COLS; c++)
				view.map[r][c] = 9;
	}

	private int[] flat() {
		return Arrays.stream(view.map).flatMapToInt(Arrays::stream).toArray();
	}
}
