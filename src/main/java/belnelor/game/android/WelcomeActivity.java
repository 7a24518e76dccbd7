/*
 * Splash screen with a single animated start button that opens MainActivity.
 */
package belnelor.game.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import belnelor.game.R;

public class WelcomeActivity extends Activity implements View.OnClickListener {

	private ImageButton btnStart;
	
	/** Called when the activity is first created. */ 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        
        btnStart = findViewById(R.id.but_start);
        btnStart.setOnClickListener(this);
        
        Animation Scale = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
		btnStart.startAnimation(Scale);
    }

	@Override
	public void onClick(View v) {
		Animation ScaleOut = AnimationUtils.loadAnimation(this, R.anim.scale_anim_out);
		switch (v.getId()) {
			case R.id.but_start:
				btnStart.startAnimation(ScaleOut);
				startActivity(new Intent(this, MainActivity.class));
				// The scale-out animation and startActivity are followed at once by
				// System.exit(0), which ends the current process.
				System.exit(0);
				break;
		}
	}
}
