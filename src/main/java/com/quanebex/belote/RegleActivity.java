/*
 * Shows the rules screen full screen, with no title bar: the text view gets six string resources
 * joined and rendered as HTML over the stored or a random background. onCreate also logs a
 * view_item event once per creation, and onResume logs a screen_view event each time the screen
 * comes back to the front. Back always returns to MainActivity.
 */
package com.quanebex.belote;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public class RegleActivity extends AppCompatActivity {
	private SharedPreferences prefs;
	private int backgroundIndex =0;
	private FirebaseAnalytics analytics;
	private Bundle analyticsBundle;

	@Override
	public void onBackPressed() {

		getIntent();
		// Opens MainActivity and finishes, so Back goes to the main screen whatever the stack
		// holds.
		Intent intent =new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();



	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; the fullscreen flag also hides
		// the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_regle);
		analytics = FirebaseAnalytics.getInstance(this);
		analyticsBundle = new Bundle();


		analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "REGLE");
		analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "REGLE");

		analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, analyticsBundle);

		prefs= getSharedPreferences("UserInfo",MODE_PRIVATE);

		getIntent();
		// -1 means no chosen background, so one of background0 to background3 is picked at random;
		// otherwise backgroundN is used.
		backgroundIndex= prefs.getInt("prefBackground",-1);
			RelativeLayout myLayout = findViewById(R.id.idBackground);
			int imageResource = 0;
			if (backgroundIndex == -1) {

				Random r = new Random();
				int intRandom = r.nextInt(4);
				String nameResource = "background" + intRandom;
				imageResource = getResources().getIdentifier(nameResource, "mipmap", getPackageName());
				myLayout.setBackground(getResources().getDrawable(imageResource));


			} else {
				String resourceNameBackground = "background" + backgroundIndex;
				int resourceIdBack = getResources().getIdentifier(resourceNameBackground, "mipmap", getPackageName());
				myLayout.setBackground(getResources().getDrawable(resourceIdBack));


			}

		

		TextView textView = findViewById(R.id.textview_regle);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(16);
		textView.setAlpha(1);
		// The six parts are joined before parsing, so HTML tags may span parts.
		textView.setText(Html.fromHtml(getString(R.string.regle1)+getString(R.string.regle2)+getString(R.string.regle3)+getString(R.string.regle4)+getString(R.string.regle5)+getString(R.string.regle6)));



	}

	@Override
	public void onResume() {
		super.onResume();

		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "SN REGLE");
		params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, RegleActivity.class.toString());
		FirebaseAnalytics.getInstance(this).logEvent( FirebaseAnalytics.Event.SCREEN_VIEW, params);
	}
}
