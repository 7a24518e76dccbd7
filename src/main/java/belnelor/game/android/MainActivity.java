/*
 * Main menu: wires the start, shop and exit buttons to GameActivity, MarketActivity and an exit
 * confirmation, and plays an entry scale animation on all three. It also seeds the starting values
 * in the "player" SharedPreferences that IAPListener later adds to.
 */
package belnelor.game.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import belnelor.game.R;

public class MainActivity extends Activity implements View.OnClickListener{
	
	private ImageButton btnStart,btnExit,btnShop;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        btnStart = findViewById(R.id.but_start);
        btnExit  = findViewById(R.id.but_exit );
        btnShop  = findViewById(R.id.but_shop );
        
        btnStart.setOnClickListener(this);
        btnExit .setOnClickListener(this);
        btnShop .setOnClickListener(this);
        
        Animation Scale = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
		btnStart.startAnimation(Scale);btnExit.startAnimation(Scale);btnShop.startAnimation(Scale);
        
		//玩家数据初始化
		if (this.getSharedPreferences("player", Context.MODE_PRIVATE).getInt("Coins", 0) == 0)
		{
			//初始化
			SharedPreferences.Editor editor = this.getSharedPreferences("player", Context.MODE_PRIVATE).edit();
			// Seeding runs whenever Coins reads 0, whether on first launch or after spending down
			// to exactly zero. It also resets Refreshs and Tips to 3.
			editor.putInt("Coins", 2005);
			editor.putInt("Refreshs", 3);
			editor.putInt("Tips", 3);
			editor.commit();
		}
    }
       
    @Override
	public void onClick(View v) {
		// The out animation starts, but startActivity or the dialog follows at once without
		// waiting for it to end.
		Animation ScaleOut = AnimationUtils.loadAnimation(this, R.anim.scale_anim_out);
		switch (v.getId()) {
			case R.id.but_start:
				btnStart.startAnimation(ScaleOut);
				startActivity(new Intent(this, GameActivity.class));
				break;
			case R.id.but_shop:
				btnShop.startAnimation(ScaleOut);
				startActivity(new Intent(this, MarketActivity.class));
				break;
			case R.id.but_exit:
				btnExit.startAnimation(ScaleOut);
				exitGame();
				break;
		}
	}
	
	//按下返回键重载函数
	public boolean onKeyDown(int Keycode, KeyEvent e) {
		// Back is consumed and routed to the same confirmation as the exit button; other keys keep
		// the default handling.
		if (Keycode == KeyEvent.KEYCODE_BACK) {
			exitGame();
			return true;
		} else {
			return super.onKeyDown(Keycode, e);
		}
	}
	
	private void exitGame() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出游戏吗?");
		builder.setTitle("提示");
		builder.setIcon(R.drawable.icon);
		builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Confirm finishes this activity and then ends the whole process with
					// System.exit(0).
					MainActivity.this.finish();
					System.exit(0);
				}
		});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
		});
		// Not cancelable, so only the two buttons can close the dialog.
		builder.setCancelable(false);
		builder.create().show();
	}

    
}
