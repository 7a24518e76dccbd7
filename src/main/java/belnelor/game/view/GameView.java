package belnelor.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import belnelor.game.R;

/**
 * 游戏面板：方块棋盘、计时器和两个道具(重排、提示)
 * map 外面一圈总是空的，连线可以从那里绕过去
 */
public class GameView extends View {

	public static final int WIN  = 1;
	public static final int LOSE = 2;
	static final int ROWS = 8, COLS = 6, TIME = 100;
	private static final int[] TILES = {
			R.drawable.tile_1, R.drawable.tile_2, R.drawable.tile_3, R.drawable.tile_4,
			R.drawable.tile_5, R.drawable.tile_6, R.drawable.tile_7, R.drawable.tile_8
	};

	int[][] map = new int[ROWS + 2][COLS + 2];
	int size;
	private int time, refreshCount, tipCount;
	int[] selected, hint;
	private Paint paint = new Paint();

	private OnTimerListener timerListener;
	private OnToolsChangeListener toolsListener;
	private OnStateListener stateListener;

	//每秒倒计时一次，到0就输了
	private Runnable timer = new Runnable() {
		@Override
		public void run() {
			timerListener.onTimer(time);
			if (time-- == 0) stateListener.OnStateChanged(LOSE);
			else postDelayed(this, 1000);
		}
	};

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	public void setOnTimerListener(OnTimerListener listener) { timerListener = listener; }
	public void setOnToolsChangeListener(OnToolsChangeListener listener) { toolsListener = listener; }
	public void setOnStateListener(OnStateListener listener) { stateListener = listener; }

	public void startGame(int refreshs, int tips) {
		refreshCount = refreshs;
		tipCount = tips;
		time = TIME;
		for (int i = 0; i < ROWS * COLS; i++)
			map[i / COLS + 1][i % COLS + 1] = i / 2 % TILES.length + 1;
		shuffle();
		toolsListener.onRefreshChanged(refreshCount);
		toolsListener.onTipChanged(tipCount);
		post(timer);
	}

	//重排：剩下的方块在它们的格子里打乱
	public void refresh() {
		if (refreshCount == 0) return;
		shuffle();
		toolsListener.onRefreshChanged(--refreshCount);
	}

	//提示：标出一对能连的方块
	public void tip() {
		if (tipCount == 0 || (hint = findPair()) == null) return;
		toolsListener.onTipChanged(--tipCount);
		invalidate();
	}

	private void shuffle() {
		List<Integer> tiles = new ArrayList<Integer>();
		for (int[] row : map)
			for (int k : row)
				if (k != 0) tiles.add(k);
		Collections.shuffle(tiles);
		for (int[] row : map)
			for (int c = 0; c < row.length; c++)
				if (row[c] != 0) row[c] = tiles.remove(0);
		selected = hint = null;
		invalidate();
	}

	int[] findPair() {
		for (int i = 0; i < ROWS * COLS; i++)
			for (int j = i + 1; j < ROWS * COLS; j++) {
				int r1 = i / COLS + 1, c1 = i % COLS + 1, r2 = j / COLS + 1, c2 = j % COLS + 1;
				if (map[r1][c1] != 0 && map[r1][c1] == map[r2][c2] && link(r1, c1, r2, c2))
					return new int[]{r1, c1, r2, c2};
			}
		return null;
	}

	//两点之间最多三段直线(两个拐点)，拐点 p、q 分别和 a、b 同列(或同行)
	boolean link(int r1, int c1, int r2, int c2) {
		for (int r = 0; r < ROWS + 2; r++)
			if (free(r, c1, r1, c1) && free(r, c2, r2, c2)
					&& line(r1, c1, r, c1) && line(r, c1, r, c2) && line(r, c2, r2, c2)) return true;
		for (int c = 0; c < COLS + 2; c++)
			if (free(r1, c, r1, c1) && free(r2, c, r2, c2)
					&& line(r1, c1, r1, c) && line(r1, c, r2, c) && line(r2, c, r2, c2)) return true;
		return false;
	}

	private boolean free(int r, int c, int endR, int endC) {
		return map[r][c] == 0 || (r == endR && c == endC);
	}

	//同一行或同一列上，两点之间的格子都是空的
	private boolean line(int r1, int c1, int r2, int c2) {
		int dr = Integer.signum(r2 - r1), dc = Integer.signum(c2 - c1);
		for (int r = r1 + dr, c = c1 + dc; r != r2 || c != c2; r += dr, c += dc)
			if (map[r][c] != 0) return false;
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int r = (int) (event.getY() / size), c = (int) (event.getX() / size);
		if (event.getAction() != MotionEvent.ACTION_DOWN || r < 1 || r > ROWS || c < 1 || c > COLS || map[r][c] == 0)
			return true;
		if (selected != null && (selected[0] != r || selected[1] != c) && map[selected[0]][selected[1]] == map[r][c]
				&& link(selected[0], selected[1], r, c)) {
			map[r][c] = map[selected[0]][selected[1]] = 0;
			selected = hint = null;
			if (isCleared()) {
				removeCallbacks(timer);
				stateListener.OnStateChanged(WIN);
			}
		} else selected = new int[]{r, c};
		invalidate();
		return true;
	}

	private boolean isCleared() {
		for (int[] row : map)
			for (int k : row)
				if (k != 0) return false;
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		size = Math.min(w / (COLS + 2), h / (ROWS + 2));
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(timer);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int r = 1; r <= ROWS; r++)
			for (int c = 1; c <= COLS; c++)
				if (map[r][c] != 0) {
					Drawable tile = getResources().getDrawable(TILES[map[r][c] - 1]);
					tile.setBounds(c * size, r * size, (c + 1) * size, (r + 1) * size);
					tile.draw(canvas);
				}
		if (hint != null) {
			mark(canvas, hint[0], hint[1], Color.MAGENTA);
			mark(canvas, hint[2], hint[3], Color.MAGENTA);
		}
		if (selected != null) mark(canvas, selected[0], selected[1], Color.BLACK);
	}

	private void mark(Canvas canvas, int r, int c, int color) {
		paint.setColor(color);
		canvas.drawRect(c * size, r * size, (c + 1) * size, (r + 1) * size, paint);
	}
}
