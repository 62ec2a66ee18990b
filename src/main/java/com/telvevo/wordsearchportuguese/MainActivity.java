/*
 * Runs the menu, game start, result screen and exit flow of a word-search game, with ads and a
 * remote message dialog. onCreate sets up consent, ads and the message receiver, then loads the
 * Dictionary for the device language, falling back to "en". onStart rebuilds the menu, and Start
 * builds a puzzle through WordSearchGenerator on a background task before a GameView replaces the
 * content. A finished game reports through SwitchToResultScreen, which may show an interstitial
 * first and show the result only when the activity starts again. mCurScreen holds either a layout
 * id or one of the screen code fields, and back presses, ad display and the puzzle task all branch
 * on it.
 */
package com.telvevo.wordsearchportuguese;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WebCachedImageView;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends BaseGameActivity implements View.OnClickListener {	
	/**
	 * Views toggled by switchToScreen; at most one of them is VISIBLE after each call.
	 */
	static final int[] SCREENS = { R.id.screen_main, R.id.screen_wait };
        private int mCurScreen = -1;
    static final int[] CLICKABLES = {
            R.id.button_start, R.id.button_high_score,
            R.id.button_rate_app, R.id.button_more_games,R.id.button_ad_prefs
    };

    /**
     * Views that get the GameColors font in InitMainView; buttons appear here too because Button
     * extends TextView.
     */
    static final int[] TEXTVIEWS = {
        R.id.app_name_text,R.id.button_start, R.id.button_high_score,
        R.id.button_rate_app, R.id.button_more_games,
            R.id.screen_wait_text,R.id.button_ad_prefs
    };
    
    
    static final int[] RESULT_CLICKABLES = {
            R.id.btn_result_main_menu, R.id.btn_result_new_game,
            R.id.btn_result_rate_app, R.id.btn_result_follow_us
    };

    static final int[] RESULT_TEXTVIEWS = {
	    R.id.btn_result_main_menu, R.id.btn_result_new_game,
	        R.id.btn_result_rate_app, R.id.btn_result_follow_us,
	        R.id.text_point,R.id.text_time
    };
    
    /**
     * Languages with their own dictionary and message file; any other device language is replaced
     * by "en". "in" is the legacy code Java reports for Indonesian, which getLocale pairs with
     * "ID".
     */
    static final String[] supportedLangs = new String[] {"tr","ru","pl","in","pt","de","fr","it","es","nl"};
    
    private GameView gView;
    /**
     * Codes stored in mCurScreen next to layout ids; gameFinishedNoScreen marks a stopped activity
     * and blocks interstitials.
     */
    private int gameFinishedNoScreen = 525252;
    private int mainScreenId = 11111;
    private int gameScreenId = 12345;
    private int resultScreenId = 56789;
    private InterstitialAd interstitial;
    private AdViewer adViewer;
    String langCode = "en";
    int latest_point = 0;
    String latest_time = "";
    /**
     * Set while a result waits behind an interstitial, so that InitMainView shows the result
     * instead of staying on the menu.
     */
    boolean gameResultDisplayAfterAdRequired = false;
    ConsentUtils consentUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        consentUtils = new ConsentUtils(MainActivity.this);
        // Consent is checked before MobileAds init and the first ad request, because
        // requestNewInterstitial builds its request through ConsentUtils.getAdRequest.
        consentUtils.checkConsent();
        MobileAds.initialize(MainActivity.this, getString(R.string.admob_app_id));
        InitTelvevoMessageReceiver();
        interstitial = new InterstitialAd(this);
        
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");    
        
        // Reloading on close keeps an interstitial ready for the next displayInterstitial call.
        interstitial.setAdListener(new AdListener() {
        	  @Override
        	  public void onAdClosed() {
        	    // Load the next interstitial.
        	    requestNewInterstitial();
        	  }
        	});
        requestNewInterstitial();
        
        switchToScreen(R.id.screen_wait);
        try {
    		// For example, "pt" on a Portuguese device is kept and "ja" becomes "en"; an
    		// IOException from Dictionary.Initialize is only printed.
    		langCode = Locale.getDefault().getLanguage();
    		if(!isSupportedLanguage(langCode))
    			langCode = "en";
			Dictionary.Initialize(MainActivity.this,langCode);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        
    }
    TelvevoMessageReceiver telvevoMessageReceiver;
    /**
     * Creates the receiver once, pointing at message_<lang>.txt for a supported device language or
     * message.txt otherwise, and calls Init on every run. Offline, nothing is created, so the null
     * check in createTelvevoMessageDialog covers that start.
     */
    private void InitTelvevoMessageReceiver()
    {
    	try
    	{
    		if(Utils.haveNetworkConnection(this))
    		{
    			if(telvevoMessageReceiver == null)
    				{	
    					String curLang = Locale.getDefault().getLanguage();
    					if(isSupportedLanguage(curLang))
    					{
			    			telvevoMessageReceiver = new TelvevoMessageReceiver(this
			    					,"https://www.gamestudio.example/animads/" + getPackageName() + "/message_" + curLang + ".txt"
			    					,getPackageName());
    					}
    					else{
    						telvevoMessageReceiver = new TelvevoMessageReceiver(this
			    					,"https://www.gamestudio.example/animads/" + getPackageName() + "/message.txt"
			    					,getPackageName());
	    					
    					}
    				}
    				telvevoMessageReceiver.Init();
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    /**
     * Exact, case-sensitive match against supportedLangs; a null lang would throw.
     */
    boolean isSupportedLanguage(String lang)
    {
    	for (String supportedLang : supportedLangs) {
			if(lang.equals(supportedLang))
				return true;
		}
    	return false;
    	
    }
    /**
     * Maps langCode to a language-and-country Locale for GameView; "en" and any unlisted code both
     * give en_US.
     */
    private Locale getLocale( )
    {
		if(langCode.equals("ru"))
		{
			return new Locale("ru","RU");
		}
		else if(langCode.equals("pt"))
		{
			return new Locale("pt","BR");
		}
		else if(langCode.equals("tr"))
		{
			return new Locale("tr","TR");
		}
		else if(langCode.equals("de"))
		{
			return new Locale("de","DE");
		}
		else if(langCode.equals("fr"))
		{
			return new Locale("fr","FR");
		}
		else if(langCode.equals("en"))
		{
			return new Locale("en","US");
		}
		else if(langCode.equals("in"))
		{
			return new Locale("in","ID");
		}
		else if(langCode.equals("pl"))
		{
			return new Locale("pl","PL");
		}
		else if(langCode.equals("it"))
		{
			return new Locale("it","IT");
		}
		else if(langCode.equals("es"))
		{
			return new Locale("es","ES");
		}
		else if(langCode.equals("nl"))
		{
			return new Locale("nl","NL");
		}
		else
			return new Locale("en","US");
    	
    }
    
    /**
     * Inflates activity_main again each time, so listeners and fonts are reapplied after the
     * result layout or a GameView replaced the content. If a result was held back behind an
     * interstitial, it goes straight to that result.
     */
    private void InitMainView( )
    {
    	setContentView(R.layout.activity_main);
    	GameColors.Initialize();
        for (int clickable : CLICKABLES) {
            findViewById(clickable).setOnClickListener(this);
        }
        
        for (int textview : TEXTVIEWS) {
             ((TextView)findViewById(textview)).setTypeface(GameColors.GetFont(this));
         }
        
        switchToMainScreen();
        InitAdViewer();
        if(gameResultDisplayAfterAdRequired){
        	SwitchToResultScreenAfterAdDisplay(latest_point,latest_time);
        }
    }
    
    private void InitAdViewer()
    {
    	// Stops the previous viewer first, so only one AdViewer runs per rebuild of the menu.
    	if(adViewer != null)
    		adViewer.Stop();
    	adViewer = new AdViewer(MainActivity.this,
    			findViewById(R.id.button_more_games),findViewById(R.id.adImageView),
    			"https://www.gamestudio.example/animads/" + getPackageName() + "/ads.txt");
    	adViewer.Start();
    }
    /**
     * rate is the chance of showing. Rate 1 shows whenever an ad is loaded (nextDouble() > 0),
     * while rate 0.25 needs a value above 0.75, about one call in four. Nothing shows while onStop
     * has set gameFinishedNoScreen. Returns whether show() was called.
     */
    public boolean displayInterstitial(double rate)
    {
    	// If Ads are loaded, show Interstitial else show nothing.
    	
    	if (interstitial.isLoaded() 
    			&& (mCurScreen != gameFinishedNoScreen)
    			&& ((new Random()).nextDouble() > 1 - rate)) {
    		interstitial.show();
    		return true;
    	}
    	return false;
    }
 // Request a new interstitial.
    private void requestNewInterstitial() {
        // With a null request no new ad is loaded, and displayInterstitial keeps returning false
        // until one is.
        AdRequest ad = ConsentUtils.getAdRequest(this);
        if(ad != null)
            interstitial.loadAd(ad);

      }
    /**
     * The wait screen covers the time StartGameTask needs to build the puzzle. From Honeycomb on,
     * the thread-pool executor lets the task run in parallel with other AsyncTasks.
     */
    private void SwitchToGameScreen(){
    	switchToScreen(R.id.screen_wait);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new StartGameTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new StartGameTask().execute();
		}
    	
    }
    /**
     * Setting gameFinishedNoScreen stops displayInterstitial from showing while the activity is
     * stopped; RemoveHandler detaches the running GameView.
     */
    @Override
    public void onStop()
    {
    	stopKeepingScreenOn();
    	mCurScreen = gameFinishedNoScreen;
    	if(gView != null)
    		gView.RemoveHandler();
    	super.onStop();
    }
    /**
     * The menu is rebuilt on every start, so coming back to the activity shows the menu, or the
     * held-back result.
     */
    @Override
    public void onStart()
    {
    	switchToScreen(R.id.screen_wait);
        super.onStart();
        InitMainView();
    }
    public void onConnected(Bundle connectionHint)
    {
    	
    }
    @Override
    public void onBackPressed() {
        
        // In a game, confirming returns to the menu and asks for an interstitial with rate 1.
        if(mCurScreen == gameScreenId)
        {
       	 new AlertDialog.Builder(this)
    	    .setIcon(android.R.drawable.ic_dialog_alert)
    	    .setTitle(getString(R.string.exit))
    	    .setMessage(getString(R.string.exit_game_message))
    	    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
        
    	        public void onClick(DialogInterface dialog, int which) 
    	        {
    	        	if(gView != null)
		        		gView.RemoveHandler();
		        	gView = null;
		        	
		        	InitMainView();
        	        displayInterstitial(1);
    	        }

    	    })
    	    .setNegativeButton(getString(R.string.no), null)
    	    .show(); 
        }
        else if(mCurScreen == resultScreenId)
        {
        	InitMainView();
        }
        else 
        {
        	// Without a network or a built message dialog, the plain exit confirmation is used
        	// instead.
        	if(Utils.haveNetworkConnection(this) && telvevoMessageDialog != null)
        	{
        		// The turn cycles 0,1,2,3 over back presses from the menu: 0 shows the message
        		// dialog, 2 the rating dialog, and 1 and 3 quit at once.
        		int messageTurn = getAndUpdateMessageTurn();
        		if(messageTurn == 0)
        		{
        			ShowTelvevoMessageDialog();
        		}
        		else
        		{
        			if(messageTurn == 2)
        				ShowRatingDialog();
        			else finish();
        		}
        		
        	}
        	else
        	{
        		new AlertDialog.Builder(this)
        			    .setIcon(android.R.drawable.ic_dialog_alert)
        			    .setTitle(getString(R.string.exit))
        			    .setMessage(getString(R.string.exit_game_message))
        			    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() 
        			    {
        			        public void onClick(DialogInterface dialog, int which) 
        			        {
        			        	finish();
        			        }

        			    })
        			    .setNegativeButton(getString(R.string.no), null)
        			    .show(); 
        	}
        }
    }
   
    
    /**
     * Hides every SCREENS view except screenId. The null check covers content such as a GameView
     * that lacks these views.
     */
    void switchToScreen(int screenId) {
       for (int id : SCREENS) {
          if( findViewById(id) != null)
            findViewById(id).setVisibility(screenId == id ? View.VISIBLE : View.GONE);
       }
       mCurScreen = screenId;
    }
    /**
     * Unlike switchToScreen, this sets mainScreenId, which is not in SCREENS, and only hides the
     * wait view.
     */
    void switchToMainScreen() {
    	mCurScreen = mainScreenId;
    	findViewById(R.id.screen_wait).setVisibility(View.GONE);
    	findViewById(R.id.button_start).setVisibility(View.VISIBLE);
    	findViewById(R.id.button_high_score).setVisibility(View.VISIBLE);
    }
    
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
	
	    case R.id.button_start:
	    	
	    	SwitchToGameScreen();
	        break;
	    case R.id.btn_result_follow_us:
	    	OpenTwitter();
	    	break;
	    case R.id.btn_result_rate_app:
	    case R.id.button_rate_app:
	    	ShowRateApp();
	        break;
	    case R.id.button_ad_prefs:
	    		consentUtils.showRevokeDialog();
	    	break;
	    case R.id.button_high_score:
	    	showLeaderboards();
	        break;
	    case R.id.btn_result_main_menu:
	    	InitMainView();
		    break;
	    case R.id.btn_result_new_game:
	    	// InitMainView restores the menu layout first, so the wait screen exists when
	    	// SwitchToGameScreen shows it.
	    	InitMainView();
	    	SwitchToGameScreen();
		    break;
		}
		
	}
	private void ShowRateApp()
	{
    	if(Utils.haveNetworkConnection(this))
    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    	else Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
	}
	private void OpenTwitter()
	{
		Intent intent = null;
        try {
            // get the Twitter app if possible
            this.getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=USER_ID"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            // no Twitter app, revert to browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/PROFILENAME"));
        }
        this.startActivity(intent);
	}
	public boolean isPremium()
   	{
   		return false;
   	}
	/**
	 * Submits the score and keeps it in latest_point and latest_time. Online, it sets the flag and
	 * tries an interstitial: if none shows, the result appears now; otherwise InitMainView shows
	 * it when onStart runs again. Offline, the result shows directly.
	 */
	public void SwitchToResultScreen(int point, String str_time)
	{
		
		submitScore(point,getResources().getString(R.string.leaderboard_id));
		latest_point = point;
		latest_time = str_time;
		if(Utils.haveNetworkConnection(this))
	    {
	    	gameResultDisplayAfterAdRequired = true;
	    	if(!displayInterstitial(1))
	    	{
	    		SwitchToResultScreenAfterAdDisplay(point,str_time);
	    	}
	    }
	    else
	    {
	    	SwitchToResultScreenAfterAdDisplay(point,str_time);
	    }
		
	}
	public void SwitchToResultScreenAfterAdDisplay(int point, String str_time)
	{
		// Cleared first so a later InitMainView does not show this result a second time.
		gameResultDisplayAfterAdRequired = false;
		setContentView(R.layout.result_view);
		 for (int clickable : RESULT_CLICKABLES) {
	            findViewById(clickable).setOnClickListener(this);
	        }
		 for (int textview : RESULT_TEXTVIEWS) {
		        ((TextView)findViewById(textview)).setTypeface(GameColors.GetFont(this));
		    }
		
		((TextView)findViewById(R.id.text_time)).setText(str_time);
		((TextView)findViewById(R.id.text_point)).setText(point + "");
		
		// Lets onBackPressed send this layout back to the menu.
		mCurScreen = resultScreenId;
	}
	
	
	private class StartGameTask extends AsyncTask<Void, Integer, WordSearchPuzzle> {

		
		@Override
		protected WordSearchPuzzle doInBackground(Void... arg0) {
			
				
			// The two 10s match the 10 by 10 size handed to GameView in onPostExecute.
			WordSearchGenerator gen = new WordSearchGenerator(10,10,4,9,12,langCode);
			return gen.GeneratePuzzle();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(WordSearchPuzzle wsp) {

		

			// Skipped when a game already runs, so a second finished task does not replace that
			// game.
			if (mCurScreen != gameScreenId)
			{
			for (int id : SCREENS) {
		           findViewById(id).setVisibility(View.GONE);
		        }
		        mCurScreen = gameScreenId;
		        
		        // GameView replaces the whole content, so the SCREENS views are gone until
		        // InitMainView runs.
		        gView = new GameView(MainActivity.this, wsp.Puzzle, 10, 10,wsp.Words,getLocale());
		        setContentView(gView);
			}
			
		}
	}
	void stopKeepingScreenOn() {
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Stays null until createTelvevoMessageDialog builds it; onBackPressed tests it to choose the
	 * exit path.
	 */
	AlertDialog telvevoMessageDialog;
	/**
	 * Config is a comma-separated "title,imageUrl,url" string. An empty config, one with fewer
	 * than three fields or a missing receiver leaves the dialog null, and back presses then use
	 * the plain exit dialog. Choosing No closes the app.
	 */
	public void createTelvevoMessageDialog()
	{
		if(Utils.haveNetworkConnection(this))
		{
			if(telvevoMessageReceiver == null)
				return;
			String config = telvevoMessageReceiver.getConfig();
			if(config.equals(""))
				return;
			String [] messageConfigs = config.split(",");
			if(messageConfigs.length < 3)
				return;
			String title = messageConfigs[0];
			String imageUrl = messageConfigs[1];
			String url = messageConfigs[2];
			LayoutInflater inflater = getLayoutInflater();
			View dialoglayout = inflater.inflate(R.layout.md_dialog, null);
			telvevoMessageDialog = new AlertDialog.Builder(this)
			.setView(dialoglayout).setCancelable(false).create();
			WebCachedImageView imagePromo = dialoglayout.findViewById(R.id.imgPromo);
			imagePromo.setImageUrl(imageUrl);
			((TextView)dialoglayout.findViewById(R.id.title)).setText(title);
			Button btnYes = dialoglayout.findViewById(R.id.btnyes);
			btnYes.setText(getString(R.string.yes).toUpperCase());
			Button btnno = dialoglayout.findViewById(R.id.btnno);
			btnno.setText(getString(R.string.no).toUpperCase());
			btnno.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
				telvevoMessageDialog.cancel();
				finish();
				}
			});
			
			btnYes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Yes opens the link in a browsable app and leaves this activity running.
					telvevoMessageDialog.cancel();
					if(Utils.haveNetworkConnection(MainActivity.this))
					{
						Intent playStoreIntent = new Intent();  
					playStoreIntent.setAction(Intent.ACTION_VIEW);  
			        playStoreIntent.addCategory(Intent.CATEGORY_BROWSABLE);  
					playStoreIntent.setData(Uri.parse(url));  
			      
					startActivity(playStoreIntent);
					}
					
				}
			});
			
				
		}
	}
	public void ShowTelvevoMessageDialog()
	{
		if(telvevoMessageDialog != null)
			telvevoMessageDialog.show();
	}
	public void ShowRatingDialog()
	{
		// One of four titles is picked at random on each call. No quits the app; Yes opens the
		// store page when online.
		String [] rndTitle = new String[] { getString(R.string.exit_rate_title1),
				getString(R.string.exit_rate_title2),
				getString(R.string.exit_rate_title3),
				getString(R.string.exit_rate_title4),
				};
		Random rnd = new Random();
		final String title = rndTitle[rnd.nextInt(rndTitle.length)];
		new AlertDialog.Builder(this).setIcon(android.R.drawable.star_on)
		.setTitle(title).setMessage(getString(R.string.exit_rate_message))
		.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			arg0.cancel();
			if(Utils.haveNetworkConnection(MainActivity.this))
			{
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getPackageName())));
			}
			
		}}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.cancel();
				finish();
				
			}
		}).
		show();
			
	}

	/**
	 * Reads the stored turn, saves (turn+1)%4 with a synchronous commit and returns the old value:
	 * a stored 3 returns 3 and saves 0. A missing key counts as 0.
	 */
	public int getAndUpdateMessageTurn()
	{
		SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		int turn = prefs.getInt("message_turn", 0);
		prefs.edit().putInt("message_turn", (turn + 1) % 4).commit();
		return turn;
	}

}
