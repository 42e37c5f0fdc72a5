/*
 * Shows a monthly ranking screen for the classic or the coinche variant, chosen by a stored flag.
 * onCreate reads player settings from the UserInfo preferences, makes sure a numeric player id is
 * stored, applies an optional language and background, builds a fixed header table and then calls
 * loadRanking. loadRanking posts the player's id, name, avatar, monthly hand count and app version
 * through Volley. Each entry of the returned positions array becomes one table row, rows matching
 * the player are highlighted, and the view scrolls to the player's row. The header and the data
 * rows sit in separate tables that share the weight fields, so their columns line up.
 */
package com.quanebex.belote;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State read once in onCreate is used later by the response callbacks and by getParams, so it must
 * be set before loadRanking runs.
 */
public class RankMonthActivity extends androidx.appcompat.app.AppCompatActivity {
	public String facebookId;
	private RequestQueue requestQueue;
	private int statusBarHeight;
	private FirebaseAnalytics analytics;
	private Bundle analyticsBundle;
	public SharedPreferences userPrefs;
	private int backgroundIndex = 0;
	private int totalMancheOurs = 0;
	private int totalMancheTheirs = 0;
	private int mancheCountOurs = 0;
	private int mancheCountTheirs =0;
	private String rankForce = "";
	private Calendar calendar;
	private int userId;
	private boolean isCoinche = false;
	/**
	 * Column weights used by both header and data rows; header name column spans nameWeight plus
	 * imageWeight (0.55), so the five weights total 0.9 and each width-0 cell gets its share of
	 * the row.
	 */
	private float posWeight =0.05f;
	private float imageWeight =0.15f;
	private float nameWeight =0.4f;
	private float pointsWeight =0.1f;
	private float dateWeight =0.2f;
	private CallbackManager callbackManager;
	public String orderPref;
	private TextView userNameView = null;
	private String avatarUrl;
	private String playerName ="";
	private int userRank=0;

	/**
	 * Always opens MainActivity and finishes this screen, so Back leads to the main screen rather
	 * than to whatever was below in the stack.
	 */
	@Override
	public void onBackPressed() {
		Intent intent =new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();



	}






@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rank_month);
		calendar = Calendar.getInstance();
		analytics = FirebaseAnalytics.getInstance(this);
		callbackManager = CallbackManager.Factory.create();
		statusBarHeight =0;
		// Looks up the platform dimension by name; a result of 0 means not found, and the height
		// then stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		analyticsBundle = new Bundle();


		analyticsBundle.putString("item_name", "CLASSEMENT_MOIS");
		analyticsBundle.putString("item_category", "CLASSEMENT_MOIS");

		analytics.logEvent("view_item", analyticsBundle);


		userPrefs = getSharedPreferences("UserInfo",MODE_PRIVATE);
		Intent intent = getIntent();
		// The extra may be absent, in which case rankForce becomes null.
		rankForce = intent.getStringExtra("rankForce");
		SharedPreferences.Editor editor;
		backgroundIndex =userPrefs.getInt("prefBackground",-1);
		totalMancheOurs = userPrefs.getInt("intTotalMancheNous", 0);

		totalMancheTheirs =userPrefs.getInt("intTotalMancheEux",0);
		mancheCountOurs =userPrefs.getInt("intNbMancheNous", 0);
		mancheCountTheirs =userPrefs.getInt("intNbMancheEux", 0);
		orderPref = userPrefs.getString("pOrder","p3");
		playerName = userPrefs.getString("prefVotreNom", "GUEST");
		facebookId = userPrefs.getString("fb_id", "");
		isCoinche = userPrefs.getBoolean("prefIsCoinche", false);

		((TextView) findViewById(R.id.textviewTitre)).setText(isCoinche ? getString(R.string.textviewtitre_coinche) : getString(R.string.textviewtitre_classique));
		// A stored id of 0 means none yet; nextInt(899999) + 100000 yields an id from 100000 to
		// 999998, saved at once with commit so getParams later reads the same value.
		userId = userPrefs.getInt("prefId", 0);
		if (userId == 0){


			userId = new Random().nextInt(999999 - 100000) + 100000;
			userPrefs = getSharedPreferences("UserInfo",MODE_PRIVATE);
			editor = userPrefs.edit();
			editor.putInt("prefId",userId);
			editor.commit();
		}

		// An empty preference keeps the system language; otherwise the base context resources are
		// switched to the stored language code.
		String langue = userPrefs.getString("prefLangue","");
		if (!langue.equals("")){ // Si une langue est précisée,
			Locale myLocale = new Locale(langue);
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		}

		RelativeLayout myLayout = findViewById(R.id.idBackground);
		int imageResource= 0;
		// -1 means no chosen background: one of background0 to background3 is picked at random on
		// each creation, while any other value names the mipmap backgroundN directly.
		if (backgroundIndex ==-1) {

			Random r =new Random();
			int intRandom =r.nextInt(4);
			String nameResource = "background" + intRandom;
			imageResource = getResources().getIdentifier(nameResource, "mipmap", getPackageName());
			myLayout.setBackground(getResources().getDrawable(imageResource));

		}
		else { String resourceNameBackground = "background" + backgroundIndex;
			int resourceIdBack = getResources().getIdentifier(resourceNameBackground, "mipmap", getPackageName());
			myLayout.setBackground(getResources().getDrawable(resourceIdBack));

		}




		        // This header table is built in code and appended to parentTable, while data rows
		        // go into classementTable in loadRanking.
		        TableLayout tableLayout = new TableLayout(this);
				TableRow headerRow = new TableRow(this);


				TextView headerCell = new TextView(getApplicationContext());
				headerCell.setText("Pos");
				headerCell.setTypeface(null,Typeface.BOLD);
				headerCell.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
				headerCell.setTextColor(Color.WHITE);

				headerRow.addView(headerCell,new TableRow.LayoutParams(	0, ViewGroup.LayoutParams.WRAP_CONTENT,posWeight));

				headerCell = new TextView(getApplicationContext());
				headerCell.setText("BELOTEUR");

				headerCell.setTypeface(null,Typeface.BOLD);
				headerCell.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
				headerCell.setTextColor(Color.WHITE);

				headerRow.addView(headerCell,new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,nameWeight+imageWeight));

                headerCell = new TextView(getApplicationContext());
                headerCell.setText("Points");
                headerCell.setTypeface(null,Typeface.BOLD);
                headerCell.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
                headerCell.setTextColor(Color.WHITE);
				// The Points and date headers get empty click listeners, so tapping them does
				// nothing.
				headerCell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});
                headerRow.addView(headerCell, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,pointsWeight));



			headerCell = new TextView(getApplicationContext());
			headerCell.setTypeface(null,Typeface.BOLD);
		headerCell.setText(getString(R.string.textviewdate));

		headerCell.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
		headerCell.setTextColor(Color.WHITE);
			headerCell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
            headerRow.addView(headerCell, new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,dateWeight));


                tableLayout.addView(headerRow);


				// Header and data tables both use the cadre_black frame.
				tableLayout.setBackgroundResource(R.drawable.cadre_black);

				LinearLayout layout = findViewById(R.id.parentTable);
				layout.addView(tableLayout);


		// Runs last so the header exists and every field that getParams and the callbacks read has
		// been loaded.
		loadRanking();


	}



	  /**
	   * Builds a POST request whose body comes from getParams and whose reply is handled on the
	   * main thread by the listener; it adds the request to a queue created once per activity.
	   */
	  protected void loadRanking(){

		  final StringRequest request = new StringRequest(Request.Method.POST, "https://www.belote-scores.example/rankMonth.php", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				// A StringRequest delivers the body as a String, so the cast matches the raw
				// listener type.
				parseRanking((String) response);
			}

			public void parseRanking(String str) {
				try {
					// Any missing key or non-JSON body throws JSONException, caught below: rows
					// already added stay and the rest of the list is skipped.
					JSONObject jsonRootObject = new JSONObject(str);
					JSONArray positions = jsonRootObject.getJSONArray("positions");
                    ArrayList<Integer> allIds = new ArrayList<Integer>();


					TableLayout tableLayout=findViewById(R.id.classementTable);
					TextView cell=new TextView(getApplicationContext());
					for (int i = 0; i < positions.length(); i++) {
						JSONObject jsonObject = positions.getJSONObject(i);
						// The server id is compared as text with facebookId and as a number with
						// the stored userId; these two matches drive different highlights.
						final int id = jsonObject.getInt("id");
						final String pts = jsonObject.getString("pts");
						final String name = jsonObject.getString("name");
						final String avatar  = jsonObject.getString("avatar");
                        final String maj  = jsonObject.getString("maj");
						TableRow row=new TableRow(getApplicationContext());
						String color="#ffffff";
						// Even indexes (positions 1, 3, 5...) get grey, odd ones white; this is
						// the alternating colour used when the row is not the player's.
						if (i%2==0) color="#d9d5dc";

					cell = new TextView(getApplicationContext());
					cell.setText(""+(i+1));
					cell.setTextSize(20);

						cell.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
						cell.setHeight(75);
						// Outside the top five and not the player's row, the position shrinks with
						// rank: index 10 gives size 19, index 50 gives 17, index 120 gives 15;
						// otherwise the position is bold at size 20.
						if (i>=5 && !facebookId.equals("" + id) && !playerName.equalsIgnoreCase(name)){
							if (i<20) cell.setTextSize(19);
							else if (i<99) cell.setTextSize(17);
							else if (i>=99) cell.setTextSize(15);

						}
					  else cell.setTypeface(null,Typeface.BOLD);
						 // Highlight colour kept for the rows of the current player
						 String rowColor = "#ccffcc";
                         // Only a facebookId match keeps rowColor at the highlight; every other
                         // row takes its alternating colour in the name branch below.
                         if (facebookId.equals("" + id)) {
							 color = "#ccffcc";
                             cell.setTypeface(null,Typeface.BOLD);


                         }
                         else cell.setTextColor(Color.BLACK);
					row.addView(cell,new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,posWeight));

							// An empty avatar name means no built-in image: a remote picture from
							// avatarUrl is used when one is set, else an empty ImageView still
							// fills the image column so columns stay aligned.
							if (avatar.equalsIgnoreCase("")){
								if ((avatarUrl != null) && !avatarUrl.equalsIgnoreCase("")) {
									try{
										final ImageView avatarImageView = new ImageView(getApplicationContext());
                                        avatarImageView.setBackgroundResource(R.drawable.cadre_black);

										// Resize image
										Picasso.get()
												.load(avatarUrl)
												.centerCrop()
												.resize(100, 100)
												.into(avatarImageView);


										avatarImageView.setBackgroundResource(R.drawable.cadre_black);

										row.setBackgroundColor(Color.parseColor(color));
										row.addView(avatarImageView,new TableRow.LayoutParams(	0, ViewGroup.LayoutParams.WRAP_CONTENT,imageWeight));



									}catch (Exception e){
										e.printStackTrace();
									}
								}
								else {
									final ImageView avatarImageView = new ImageView(getApplicationContext());
									row.addView(avatarImageView,new TableRow.LayoutParams(	0, ViewGroup.LayoutParams.WRAP_CONTENT,imageWeight));
								}
							}
							else{
								try{
									int resId = 0;
									// The avatar string is used as a mipmap resource name; the
									// player's own row (userId match) gets the larger
									// widthPlayerProfilSelect size.
									resId =  getResources().getIdentifier(avatar , "mipmap", getPackageName());
									ImageView avatarImageView = new ImageView(getApplicationContext());
									avatarImageView.setImageResource(resId);
									LinearLayout.LayoutParams layoutParams;
									if (userId==id)
										layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.widthPlayerProfilSelect), (int)getResources().getDimension(R.dimen.widthPlayerProfilSelect));
									else

                                         layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.widthPlayerProfil), (int)getResources().getDimension(R.dimen.widthPlayerProfil));
									avatarImageView.setLayoutParams(layoutParams);
									row.addView(avatarImageView,new TableRow.LayoutParams(	0, ViewGroup.LayoutParams.WRAP_CONTENT,imageWeight));

									// This red background is replaced by the later
									// setBackgroundColor calls with rowColor in the same
									// iteration.
									row.setBackgroundColor(Color.RED);
									if (userId==id) {avatarImageView.getLayoutParams().height=(int)getResources().getDimension(R.dimen.widthPlayerProfilSelect);
									}
									else avatarImageView.getLayoutParams().height=(int)getResources().getDimension(R.dimen.widthPlayerProfil);
								}catch (Exception e){
									e.printStackTrace();
								}
							}

							String nameStr = name;


                            // Names are cut to their first 20 characters, then the first letter is
                            // upper-cased.
                            if (nameStr.length()> 20    )
                                nameStr = nameStr.substring(0,20);
                             // The row whose server id equals the stored prefId keeps its name
                             // view in userNameView, which the scroll step below uses as its
                             // target.
                             if (userId==id) {
								 userNameView = new TextView(getApplicationContext());

                                 userNameView.setText((nameStr.length() > 1) ? nameStr.substring(0, 1).toUpperCase() + nameStr.substring(1) : nameStr);
                                 userNameView.setTextSize(20);
								 // Red bold name and userRank are set when the Facebook id or the
								 // stored name (ignoring case) matches; otherwise the row falls
								 // back to its alternating colour.
								 if (facebookId.equals("" + id) || playerName.equalsIgnoreCase(name)) {
									 userNameView.setTextColor(Color.parseColor("#FF0000"));
									 userRank = i;
									 userNameView.setTypeface(null,Typeface.BOLD);
								 }
								 else {
                                 userNameView.setTextColor(Color.BLACK);
									 rowColor = color;
								 }
								 if (i<5) userNameView.setTypeface(null,Typeface.BOLD);
								 if (playerName.equalsIgnoreCase(name)) {
									 // Only when the stored name matches does tapping the name
									 // open StatsActivity; that listener handles the tap, so the
									 // row listener below answers taps elsewhere on the row.
									 userNameView.setOnClickListener(new View.OnClickListener() {
										 @Override
										 public void onClick(View view) {
											 Intent intent = new Intent(getApplicationContext(), StatsActivity.class);
											 startActivity(intent);
											 finish();
										 }
									 });
								 }
								 row.setBackgroundColor(Color.parseColor(rowColor));
								 row.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
								 row.addView(userNameView,new TableRow.LayoutParams(	0, ViewGroup.LayoutParams.WRAP_CONTENT,nameWeight));
								 row.setOnClickListener(new View.OnClickListener() {
									 @Override
									 public void onClick(View view) {
										 // Tapping the player's row opens ParamActivity and closes
										 // this screen.
										 Intent intent =new Intent(getApplicationContext(),ParamActivity.class);
										 startActivity(intent);
										 finish();
									 }
								 });
                             }
                             else

                             {
                                 cell = new TextView(getApplicationContext());
                                 // Here an empty name is kept as is, which avoids substring on an
                                 // empty string.
                                 cell.setText(nameStr.isEmpty() ? nameStr : nameStr.substring(0, 1).toUpperCase() + nameStr.substring(1));
                                 cell.setTextSize(20);
                                 if (facebookId.equals("" + id)) {
                                     cell.setTextColor(Color.parseColor("#FF0000"));
									 userRank = i;
                                     cell.setTypeface(null,Typeface.BOLD);
                                 }
                                 else {
                                     cell.setTextColor(Color.BLACK);
                                     rowColor = color;
                                 }
								 // Top five names are bold whatever the match.
								 if (i<5) cell.setTypeface(null,Typeface.BOLD);
								 row.setBackgroundColor(Color.parseColor(rowColor));
								 row.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );

								 row.addView(cell,new TableRow.LayoutParams(	0, ViewGroup.LayoutParams.WRAP_CONTENT,nameWeight));

                             }
						TextView cellPts = new TextView(getApplicationContext());
						cellPts.setText(pts);
						cellPts.setTextSize(18);
						cellPts.setTypeface(null,Typeface.BOLD);

						cellPts.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
						cellPts.setTextColor(Color.BLACK);
						// Points turn red for the row matching the stored prefId.
						if (userId==id) {
							cellPts.setTextColor(Color.parseColor("#FF0000"));
						}

							// Set again here since rowColor was settled in whichever name branch
							// ran.
							row.setBackgroundColor(Color.parseColor(rowColor));
							row.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );

							row.addView(cellPts,new TableRow.LayoutParams(	0, ViewGroup.LayoutParams.WRAP_CONTENT,pointsWeight));


                        TextView cellDate = new TextView(getApplicationContext());
                        // maj is read as "yyyy-MM-dd HH:mm:ss" and shown in the short date-time
                        // style of the default locale; one that does not parse leaves the cell empty.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        Date date= null;
                        try {
                            date = format.parse(maj);
                        } catch (ParseException e) {

                        }
                        // Built from the default locale, which the language preference may have
                        // changed in onCreate.
                        final DateFormat shortFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, Locale.getDefault());
                        if (date != null) cellDate.setText(shortFormat.format(date));

                        cellDate.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
                        row.addView(cellDate,new TableRow.LayoutParams(	0, ViewGroup.LayoutParams.WRAP_CONTENT,dateWeight));




                    // Each row is added only after all five cells, so a JSONException mid-row
                    // leaves no partial row.
                    tableLayout.addView(row);
						tableLayout.setBackgroundResource(R.drawable.cadre_black);


					}
					// Scroll so that the player's row is visible
					ScrollView scrollView = findViewById(R.id.scroll);
					// Posted so it runs after layout, when the player's name view has a screen
					// position; with no matching row userNameView stays null and nothing scrolls.
					scrollView.post(new Runnable() {

						@Override
						public void run() {
							ScrollView scrollView = findViewById(R.id.scroll);

							int location[]=new int[2];
							if (userNameView != null){

								userNameView.getLocationOnScreen(location);
								// A row lower than 600 pixels is scrolled to sit about 600 pixels
								// below the top; e.g. y = 1500 scrolls to 900, while y = 400
								// scrolls to 400.
								if (location[1]>600)
									scrollView.smoothScrollTo(0,location[1]-600);
								else
									scrollView.smoothScrollTo(0,location[1]);

							}
							scrollView.setSmoothScrollingEnabled(true);
						}
					});
				}

				catch (JSONException e) {
					e.printStackTrace();
				}catch (NullPointerException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				// Any Volley error, not only a missing connection, shows this same message.
				Toast toast = Toast.makeText(getApplicationContext(),"Pour accèder au classement, vous devez être connecté à Internet !!!" , Toast.LENGTH_LONG);
				LinearLayout group = (LinearLayout) toast.getView();
				// A text toast has no view on Android 11 and later (for an app that targets them):
				// it is then shown as the system draws it.
				if (group != null) {
					group.setBackgroundColor(Color.TRANSPARENT);
					TextView messageTextView = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
					messageTextView.setTextSize(18);

					if (group.getChildCount() > 0) {
						TextView textView = (TextView) group.getChildAt(0);
						textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						textView.setTextColor(Color.WHITE);
					}
				}
				toast.show();

			}
		})
		{
			@Override
			protected Map getParams() {
				Map params = new HashMap();
				int id;
				id = userPrefs.getInt("prefId", 0);
				// Same id rule as onCreate, in case the preference was cleared in between.
				if (id == 0) {
					Random r = new Random();
					id = r.nextInt(999999 - 100000) + 100000;
					userPrefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = userPrefs.edit();
					editor.putInt("prefId", id);
					editor.commit();

				}
				// MONTH is zero-based and the parts are joined with no separator or padding, so
				// the twelfth month gives the year followed by 11 and the first month the year
				// followed by 0; the same text keys the monthly counter.
				String date =  ""+ calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);

				params.put("anneeMois",""+date);
				if (isCoinche){
					params.put("coinche","1");
					// The counter key combines the variant and this year-month text, so each month
					// and variant has its own count, 0 if never stored.
					params.put("intTotalDonneNousSurMois", "" + userPrefs.getInt("intTotalDonneNousSurMoisCoinche" + date,0));

				}
				else{
					params.put("coinche","0");
					params.put("intTotalDonneNousSurMois", "" + userPrefs.getInt("intTotalDonneNousSurMoisClassic" + date,0));
				}

				params.put("id",""+id);
				params.put("fb_name",playerName);
				// avatar0 is sent when no avatar was chosen.
				params.put("avatar",""+userPrefs.getString("prefAvatar","avatar0"));
				String versionName = "";
				try {
					versionName = getApplicationContext().getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				params.put("version", versionName);
				return params;
			}
		};

		// One queue serves every loadRanking call of this activity; onDestroy stops it.
		try {
			if (requestQueue == null)
				requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
			requestQueue.add(request);
		}
		catch (Exception e) {e.printStackTrace();}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue's threads end with this screen; each creation starts its own queue.
		if (requestQueue != null) requestQueue.stop();
	}


}
