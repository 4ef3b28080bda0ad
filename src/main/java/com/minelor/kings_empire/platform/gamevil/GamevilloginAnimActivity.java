/*
 * Plays a raw media resource through a MediaPlayer as a splash screen, then moves on to
 * KingEmpireLogoAnimActivity once playback completes. onCreate builds the layout, creates and
 * starts the player, and registers this activity as its completion listener. onCompletion releases
 * the player and starts the next screen.
 */
package com.minelor.kings_empire.platform.gamevil;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.KingEmpireLogoAnimActivity;
import com.minelor.kings_empire.utils.UiUtils;

import java.io.IOException;

public class GamevilloginAnimActivity extends Activity implements MediaPlayer.OnCompletionListener {

	private ViewGroup rootView;
	private MediaPlayer player;
	private ImageView logoImage;

	/**
	 * The empty override swallows the back key, so the user cannot leave this screen before the
	 * clip ends.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {		
		// The player is released before leaving. finish() then drops this screen, so pressing back
		// on the next activity does not return here.
		player.release();
		player = null;
		rootView = null;
		
		Intent intent = new Intent();
		intent.setClass(this, KingEmpireLogoAnimActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamevillogoanim);
		
		rootView = ((ViewGroup) findViewById(R.id.root_view));
		UiUtils.applyLayout(rootView);
		
		logoImage = ((ImageView) findViewById(R.id.gvimage));
		// Visibility changes only when packageId is "ko"; for any other value the layout's own
		// setting stands.
		if(getString(R.string.packageId).equals("ko")) {
			logoImage.setVisibility(View.VISIBLE);
		}
		
		player = MediaPlayer.create(this, R.raw.gamevil_anim);
		player.setLooping(false);
		
		try {
			player.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.start();
		
		// The listener is set after start(), and onCompletion then drives the move to the next
		// screen.
		player.setOnCompletionListener(this);
				
	}

}
