package belnelor.game.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import belnelor.game.R;
import belnelor.game.view.GameView;
import belnelor.game.view.OnStateListener;
import belnelor.game.view.OnTimerListener;
import belnelor.game.view.OnToolsChangeListener;

public class GameActivity extends Activity implements View.OnClickListener,
		OnTimerListener, OnToolsChangeListener, OnStateListener {

	private GameView gameView;
	private TextView textTime;
	private Button btnRefresh, btnTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);

		gameView   = findViewById(R.id.game_view);
		textTime   = findViewById(R.id.text_time);
		btnRefresh = findViewById(R.id.but_refresh);
		btnTip     = findViewById(R.id.but_tip);

		btnRefresh.setOnClickListener(this);
		btnTip    .setOnClickListener(this);
		gameView.setOnTimerListener(this);
		gameView.setOnToolsChangeListener(this);
		gameView.setOnStateListener(this);

		SharedPreferences player = this.getSharedPreferences("player", Context.MODE_PRIVATE);
		gameView.startGame(player.getInt("Refreshs", 0), player.getInt("Tips", 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.but_refresh:
				gameView.refresh();
				break;
			case R.id.but_tip:
				gameView.tip();
				break;
		}
	}

	@Override
	public void onTimer(int time) {
		textTime.setText("时间:" + time);
	}

	@Override
	public void onRefreshChanged(int RefreshCount) {
		btnRefresh.setText("重排" + RefreshCount);
		this.getSharedPreferences("player", Context.MODE_PRIVATE).edit().putInt("Refreshs", RefreshCount).commit();
	}

	@Override
	public void onTipChanged(int TipCount) {
		btnTip.setText("提示" + TipCount);
		this.getSharedPreferences("player", Context.MODE_PRIVATE).edit().putInt("Tips", TipCount).commit();
	}

	@Override
	public void OnStateChanged(int state) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(state == GameView.WIN ? "恭喜过关!" : "时间到了!");
		builder.setTitle("提示");
		builder.setPositiveButton("再来一局", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					GameActivity.this.recreate();
				}
		});
		builder.setNegativeButton("返回菜单", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					GameActivity.this.finish();
				}
		});
		builder.setCancelable(false);
		builder.create().show();
	}
}
