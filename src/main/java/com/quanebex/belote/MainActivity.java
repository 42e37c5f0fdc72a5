/*
 * Home screen. In onCreate it sets a title-less fullscreen window and starts Firebase, App Check
 * and Crashlytics. It then reads the app's version code, logs view events, paints the background,
 * applies a stored language, sets the daily reminder and styles the menu entries. Each entry's
 * click handler may first write flags to the "UserInfo" preferences, then starts another activity
 * and finishes this one, so Back from there does not return here. onResume logs a screen view
 * tagged with the version code, and Back needs two presses within 3 s to close the screen.
 */
package com.quanebex.belote;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

public class MainActivity extends AppCompatActivity {

    private int versionNumber = 0;
    private int orientation_origin = 0;
    private int nbOradeur = 0;

    private CallbackManager callbackManager;
    private int playMode = 0;

    private int nbj1a = 0;
    private int nbj1b = 0;

    private boolean partieCap = false;
    private int[] tailleCartesJouees = new int[2];
    private ArrayList listCardsA = new ArrayList();
    private ArrayList listCardsB = new ArrayList();
    private ArrayList listCardsCapotA1 = new ArrayList();
    private ArrayList listCardsCapotB1 = new ArrayList();
    private ArrayList listScoreA = new ArrayList();
    private ArrayList listScoreB = new ArrayList();
    private int nbCapA = 0;
    private int nbCapB = 0;
    private int ValI = 0;
    private int ValA = 0;
    private int posj = 0;
    private int posl = 0;
    private int posAtout = -1;
    private int allPeutEtre = 0;
    private Integer boxedValue = 0;
    private boolean passe = false;
    private int pointA = 0;
    private int pointB = 0;
    private int partiA = 0;
    private int partiB = 0;
    private int nbCapoteA = 0;
    private int nbCapoteB = 0;
    private int nbBeloteA = 0;
    private int nbBeloteB = 0;
    private int nb10DA = 0;
    private int nb10DB = 0;
    private int nbvs1A = 0;
    private int nbvs1B = 0;
    private int nbtA = 0;

    /**
     * The "UserInfo" preferences, opened in onCreate and reopened in the two play handlers before
     * writing; the score handler reads "scoresNous" from it.
     */
    private SharedPreferences prefs;
    /**
     * Stored background number, or -1 when none is stored, in which case a random one is picked.
     */
    private int fond;
    /**
     * True from a first Back press until the 3 s reset runs; a second press within that window
     * finishes the activity.
     */
    private Boolean exitconfirm = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the Facebook CallbackManager before the framework's own handling;
        // callbackManager is set at the very start of onCreate, so it exists before any result can
        // arrive.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (exitconfirm)
            finish(); //finishes this activity

        else {
            Toast.makeText(this, "Quitter " + getString(R.string.app_name) + " ?", Toast.LENGTH_SHORT).show();
            exitconfirm = true;
            // The first press only warns and sets the flag, and the reset clears it 3000 ms later.
            // Presses at 0 s and 2 s close the screen; presses at 0 s and 4 s only show the toast
            // twice.
            new Handler().postDelayed(new Runnable() {public void run() {exitconfirm = false;}}, 3000);
        }
    }
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        callbackManager = CallbackManager.Factory.create();

        // Window features must be requested before any content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        int flagPlein = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flagPlein, flagPlein);

        setContentView(R.layout.activity_main);
        // Firebase is started before App Check and Crashlytics, whose getInstance calls use the
        // default app.
        FirebaseApp.initializeApp(this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Kept for the screen name sent in onResume; it stays 0 if the lookup fails.
            versionNumber = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACCUEIL");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "ACCUEIL");
        // The same bundle is reused, so the screen_view event below also carries the item name and
        // category set here.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "ACCUEIL");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // MODE_PRIVATE keeps the file readable by this app only; the same name is reopened in the
        // click handlers.
        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);

        getIntent();
        fond = prefs.getInt("prefBackground", -1);

        RelativeLayout rl = findViewById(R.id.mainlayout);

        int res;
        // With no stored choice, nextInt(4) gives 0 to 3, so for example 2 resolves to the mipmap
        // named "background2". A stored number is resolved the same way.
        if(fond==-1) {
            Random random = new Random();
            int max = 4;
            int min = 0;
            int id = random.nextInt(max - min);
            res = getResources().getIdentifier("background"+id, "mipmap", getPackageName());
        } else {
            res = getResources().getIdentifier("background"+fond, "mipmap", getPackageName());
        }

        rl.setBackground(getResources().getDrawable(res));

        String getlangue = prefs.getString("prefLangue", "");
        Locale.getDefault().getLanguage();
        // An empty stored language keeps the device locale. Otherwise the default locale and the
        // base context's resource configuration are switched to the stored language code.
        if (!getlangue.equals("")) {
            Locale locale = new Locale(getlangue);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }

        PreferenceManager.getDefaultSharedPreferences(this);
        getPackageManager();
        // The daily reminder: AlarmReceiver's broadcast once a day. The same PendingIntent (flags 0,
        // as target 29 allows) makes each start replace the alarm set by the one before.
        PendingIntent rappel = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, rappel);

        final TextView logo = findViewById(R.id.textView);
        logo.setShadowLayer(5, 10, 10, Color.BLACK);
        final AlphaAnimation anim = new AlphaAnimation(0.6f, 1.0f);
        anim.setDuration(1500); // animation duration
        anim.setRepeatMode(Animation.REVERSE); // animation repeat type
        anim.setRepeatCount(Animation.INFINITE); // repeat animation (infinite)
        logo.setText(getString(R.string.trebelote));
        logo.setBackgroundResource(R.drawable.card_bg0);

        final TextView para = findViewById(R.id.textPara);
        para.setText(getString(R.string.option)); // Parametre
        para.setTextColor(Color.WHITE);
        // measure(0, 0) measures with no constraints, giving a height before layout. The icon
        // bounds reuse that height for both sides, so the icon is square and as tall as the text;
        // a 48 px height gives a 48x48 icon.
        para.measure(0, 0);

        Drawable dr = ContextCompat.getDrawable(MainActivity.this,R.mipmap.paramettre2);
        dr.setBounds(0, 0, para.getMeasuredHeight(), para.getMeasuredHeight()); // set the image size here
        para.setCompoundDrawables(dr, null, null, null);

        final TextView coinche = findViewById(R.id.textViewCoinche);
        coinche.setShadowLayer(5, 10, 10, Color.BLACK);
        final AlphaAnimation anim3 = new AlphaAnimation(0.6f, 1.0f);
        anim3.setDuration(1500); // animation duration
        anim3.setRepeatMode(Animation.REVERSE); // animation repeat type
        anim3.setRepeatCount(Animation.INFINITE); // repeat animation (infinite)
        anim3.setStartOffset(750);
        coinche.setBackgroundResource(R.drawable.card_bg0);
        coinche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iCoinche = new Intent(MainActivity.this, PlayActivity.class);
                prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                Editor editor = prefs.edit();
                editor.putBoolean("prefIsCoinche", true);
                // commit() writes synchronously, so PlayActivity sees prefIsCoinche as true when
                // it starts; the logo handler sets it back to false.
                editor.commit();
                startActivity(iCoinche);
                finish();
            }
        });

        final TextView regle = findViewById(R.id.textViewregle);
        regle.setText(getString(R.string.regles)); //Regles
        regle.setTextColor(Color.WHITE);
        regle.setAlpha(0.8f);

        dr = ContextCompat.getDrawable(MainActivity.this,R.mipmap.tirage2);
        final TextView defi = findViewById(R.id.textViewdefi);
        defi.setText(getString(R.string.defiLogo)); //Défi
        defi.measure(0,0);
        dr.setBounds(0, 0, defi.getMeasuredHeight(), defi.getMeasuredHeight()); // set the image size here
        defi.setCompoundDrawables(dr, null, null, null);
        defi.setTextColor(Color.WHITE);
        AnimationSet animSet = new AnimationSet(true);
        Animation animS = new ScaleAnimation(0.95f, 1, 0.95f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animS.setDuration(1000);
        animS.setRepeatMode(Animation.REVERSE); // animation repeat type
        animS.setRepeatCount(Animation.INFINITE); // repeat animation (infinite)
        animSet.addAnimation(animS);

        final TextView ranking = findViewById(R.id.textViewranking);
        ranking.setText(getString(R.string.rankinglogo)); //Ranking
        ranking.setTextColor(Color.WHITE);
        dr = ContextCompat.getDrawable(MainActivity.this,R.mipmap.ranking2);
        ranking.measure(0, 0);
        dr.setBounds(0, 0, ranking.getMeasuredHeight(), ranking.getMeasuredHeight()); // set the image size here
        // The icon goes on the right of the text here, unlike the settings and challenge entries.
        ranking.setCompoundDrawables(null, null, dr, null);

        AnimationSet animSet1 = new AnimationSet(true);
        TranslateAnimation anim2 = new TranslateAnimation(0, 0, -30, 90);
        anim2.setFillAfter(true);

        AlphaAnimation animS1 = new AlphaAnimation(0.2f, 1.0f);
        animS1.setDuration(1800);
        animS1.setFillAfter(true);

        animSet1.addAnimation(animS1);

        animSet1.setFillAfter(true);

        final ImageView tqs = findViewById(R.id.tqs);
        // The tqs image fades from 0.2 to full opacity over 1.8 s and, with fillAfter on the set,
        // keeps the final opacity.
        tqs.startAnimation(animSet1);

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainActivity.this, PlayActivity.class);
                prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                Editor editor = prefs.edit();
                // Plain play resets defi to 0, sets defiQ to -1 in both the preferences and the
                // intent extra, and turns coinche mode off.
                editor.putInt("defi", 0);
                editor.putInt("defiQ", -1);
                editor.putBoolean("prefIsCoinche", false);
                editor.commit();
                i.putExtra("defiQ", -1);
                startActivity(i);
                finish();
            }
        });


        para.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Settings, rules and ranking open their screens with no extras and finish this
                // one.
                Intent acpara = new Intent(MainActivity.this, ParamActivity.class);
                startActivity(acpara);
                finish();
            }
        });

        regle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent acregle = new Intent(MainActivity.this, RegleActivity.class);
                startActivity(acregle);
                finish();
            }
        });

        defi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent acDefi = new Intent(MainActivity.this, RankDefiActivity.class);

                Calendar currentDate = Calendar.getInstance();
                // The challenge number is the day of the month, 1 to 31, so every launch on the
                // 14th passes defiQ 14.
                int pos = currentDate.get(Calendar.DAY_OF_MONTH);
                acDefi.putExtra("defiQ", pos);
                startActivity(acDefi);
                finish();
            }
        });

        ranking.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent acrank = new Intent(MainActivity.this, RankActivity.class);

                startActivity(acrank);
                finish();
            }
        });

        final TextView scoreT = findViewById(R.id.textViewscore);
        scoreT.setText(getString(R.string.scoreLogo)); //Score
        dr = ContextCompat.getDrawable(MainActivity.this,R.mipmap.scoreview2);
        scoreT.measure(0, 0);
        dr.setBounds(0, 0, scoreT.getMeasuredHeight(), scoreT.getMeasuredHeight()); // set the image size here
        scoreT.setCompoundDrawables(null, null, dr, null);
        scoreT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent acScore;
                String savedScores = prefs.getString("scoresNous", null);
                // A null or empty "scoresNous" value opens ScoreActivity; any stored text opens
                // Score2Activity.
                if(savedScores==null || savedScores.equals("")) {
                    acScore = new Intent(MainActivity.this, ScoreActivity.class);
                } else {
                    acScore = new Intent(MainActivity.this, Score2Activity.class);
                }
                startActivity(acScore);
                finish();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        //Analytics
        Bundle bundle = new Bundle();
        // The screen name carries the version code, so code 42 gives "SN ACCUEIL_V42", or "SN
        // ACCUEIL_V0" if the lookup in onCreate failed.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "SN ACCUEIL_V" + versionNumber);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, MainActivity.class.toString());
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        //FIN Analytics
    }
}
