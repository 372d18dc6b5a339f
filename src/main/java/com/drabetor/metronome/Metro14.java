/*
 * Plays an endlessly looping clip for whichever numbered tile is tapped and swaps a display image
 * to match; it also has two store-link buttons and a policy dialog shown until the user
 * acknowledges it. onCreate only sets the layout; onStart does the rest each time the activity
 * becomes visible: the dialog check, button wiring, building a fresh single-stream SoundPool,
 * loading every clip, and registering this activity as the click listener of each tile. onClick
 * maps the tapped view's ID to a loaded sound ID and a drawable. Because the pool holds one
 * stream, each new loop displaces the previous one, and this is how the stop tile silences
 * playback. onPause pauses whatever is playing, and the sound ID fields are only meaningful
 * together with the pool in mySound that issued them.
 */
package com.drabetor.metronome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One onClick serves every tile through the View.OnClickListener interface; the two buttons use
 * their own anonymous listeners instead.
 */
public class Metro14 extends Activity implements View.OnClickListener {
	/**
	 * Receives the selected tile's drawable in onClick; it is looked up in onStart, so it stays
	 * null until onStart has run.
	 */
	ImageView display;
    /**
     * Replaced on every onStart, and onPause pauses it; the activity lifecycle runs onStart before
     * onPause, so it is set by then.
     */
    private SoundPool mySound;
    /**
     * Each of these fields holds the ID returned by SoundPool.load for the clip in its name; an ID
     * is only valid for the pool that issued it, which is why all of them are reassigned whenever
     * mySound is rebuilt.
     */
    private int metro_14_100ID;
    private int metro_14_104ID;
    private int metro_14_108ID;
    private int metro_14_112ID;
    private int metro_14_116ID;
    private int metro_14_120ID;
    private int metro_14_126ID;
    private int metro_14_132ID;
    private int metro_14_138ID;
    private int metro_14_144ID;
    private int metro_14_152ID;
    private int metro_14_160ID;
    private int metro_14_168ID;
    private int metro_14_176ID;
    private int metro_14_184ID;
    private int metro_14_192ID;
    private int metro_14_200ID;
    private int metro_14_208ID;
    private int metro_14_40ID;
    private int metro_14_42ID;
    private int metro_14_44ID;
    private int metro_14_46ID;
    private int metro_14_48ID;
    private int metro_14_50ID;
    private int metro_14_52ID;
    private int metro_14_54ID;
    private int metro_14_56ID;
    private int metro_14_58ID;
    private int metro_14_60ID;
    private int metro_14_63ID;
    private int metro_14_66ID;
    private int metro_14_69ID;
    private int metro_14_72ID;
    private int metro_14_76ID;
    private int metro_14_80ID;
    private int metro_14_84ID;
    private int metro_14_88ID;
    private int metro_14_92ID;
    private int metro_14_96ID;
    /**
     * Clip played by the stop tile; playing it takes over the pool's single stream, which ends the
     * current loop.
     */
    private int nosoundID;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one afterwards
        // throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.metro_14);
    } 
    
    @Override
	public void onStart() {
        super.onStart();
        
	// Private preferences file; in this code it holds only the isFirstRun flag.
	final SharedPreferences settings = getSharedPreferences("localPreferences", MODE_PRIVATE);
	
	// The default of true makes the dialog appear on a fresh install; the flag becomes false only
	// when OK is pressed.
	if(settings.getBoolean("isFirstRun", true)){
	    
	    // With setCancelable(true) the dialog can be dismissed with Back without running the OK
	    // handler, so the flag stays true and the dialog shows again on the next onStart.
	    AlertDialog.Builder builder = new AlertDialog.Builder(this); builder.setTitle("Privacy/Cookie Policy") .setMessage(R.string.link_text_cookies) 
	    .setCancelable(true).setNegativeButton("OK", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	       // commit() writes to storage synchronously on the UI thread; its boolean success result
	       // is ignored.
	       settings.edit().putBoolean("isFirstRun", false).commit();
	    }} );
	    AlertDialog welcomeAlert = builder.create(); 
	    welcomeAlert.show(); 
	    // The message TextView exists only after show() has built the dialog, so this lookup
	    // must stay after welcomeAlert.show().
	    TextView disclaimer = (TextView) welcomeAlert.findViewById(android.R.id.message) ; disclaimer.setTextSize(12);
        // LinkMovementMethod makes links inside the string resource tappable, and setTextSize(12)
        // is read as scaled pixels.
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
	}
        // These lookups run on every onStart; setOnClickListener replaces any earlier listener, so
        // repeated starts do not stack handlers.
        Button BtnMore = (Button) findViewById(R.id.button1);
		BtnMore.setOnClickListener(new View.OnClickListener()
		{
		    @Override
		    public void onClick(View v) 
		    {
		        // market: URIs need an app that handles them. If none is installed, startActivity
		        // throws ActivityNotFoundException, which is caught and shown to the user.
		        Uri uri = Uri.parse("market://search?q=pub:SamplePublisher");		      
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);		        
		        try { startActivity(intent); } catch (ActivityNotFoundException e) {
		            Toast.makeText(Metro14.this, "No app found to open the store", Toast.LENGTH_SHORT).show();
		        }
		    }
		}); 
        Button BtnRate = (Button) findViewById(R.id.button2);
		BtnRate.setOnClickListener(new View.OnClickListener()
		{

		    @Override
		    public void onClick(View v) 
		    {
		        // Opens this app's own details page by package name, with the same fallback toast
		        // as the first button when no app handles market: URIs.
		        Uri uri = Uri.parse("market://details?id=com.drabetor.metronome");		      
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);		        
		        try { startActivity(intent); } catch (ActivityNotFoundException e) {
		            Toast.makeText(Metro14.this, "No app found to open the store", Toast.LENGTH_SHORT).show();
		        }
		    }
		});
		// The pool from the last start is released first, so pools do not pile up.
		if (mySound != null) mySound.release();
		// The arguments are a maximum of one concurrent stream, the music stream, and srcQuality
		// 0. Every play uses priority 1, so when a new play hits the one-stream limit the pool
		// stops the oldest stream. That is what makes taps replace each other instead of layering.
		mySound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// load() returns at once and decodes in the background; a tap that arrives before a clip
		// has finished loading plays nothing. Load order does not matter, because each ID goes
		// into its own field.
		metro_14_40ID = mySound.load(this, R.raw.metro_14_40, 0);
		metro_14_42ID = mySound.load(this, R.raw.metro_14_42, 0);
		metro_14_44ID = mySound.load(this, R.raw.metro_14_44, 0);
		metro_14_46ID = mySound.load(this, R.raw.metro_14_46, 0);
		metro_14_48ID = mySound.load(this, R.raw.metro_14_48, 0);
		metro_14_50ID = mySound.load(this, R.raw.metro_14_50, 0);
		metro_14_52ID = mySound.load(this, R.raw.metro_14_52, 0);
		metro_14_54ID = mySound.load(this, R.raw.metro_14_54, 0);
		metro_14_56ID = mySound.load(this, R.raw.metro_14_56, 0);
		metro_14_58ID = mySound.load(this, R.raw.metro_14_58, 0);
		metro_14_60ID = mySound.load(this, R.raw.metro_14_60, 0);
		metro_14_63ID = mySound.load(this, R.raw.metro_14_63, 0);
		metro_14_66ID = mySound.load(this, R.raw.metro_14_66, 0);
		metro_14_69ID = mySound.load(this, R.raw.metro_14_69, 0);
		metro_14_72ID = mySound.load(this, R.raw.metro_14_72, 0);
		metro_14_76ID = mySound.load(this, R.raw.metro_14_76, 0);
		metro_14_80ID = mySound.load(this, R.raw.metro_14_80, 0);
		metro_14_84ID = mySound.load(this, R.raw.metro_14_84, 0);
		metro_14_88ID = mySound.load(this, R.raw.metro_14_88, 0);
		metro_14_92ID = mySound.load(this, R.raw.metro_14_92, 0);
		metro_14_96ID = mySound.load(this, R.raw.metro_14_96, 0);
		metro_14_100ID = mySound.load(this, R.raw.metro_14_100, 0);
		metro_14_104ID = mySound.load(this, R.raw.metro_14_104, 0);
		metro_14_108ID = mySound.load(this, R.raw.metro_14_108, 0);
		metro_14_112ID = mySound.load(this, R.raw.metro_14_112, 0);
		metro_14_116ID = mySound.load(this, R.raw.metro_14_116, 0);
		metro_14_120ID = mySound.load(this, R.raw.metro_14_120, 0);
		metro_14_126ID = mySound.load(this, R.raw.metro_14_126, 0);
		metro_14_132ID = mySound.load(this, R.raw.metro_14_132, 0);
		metro_14_138ID = mySound.load(this, R.raw.metro_14_138, 0);
		metro_14_144ID = mySound.load(this, R.raw.metro_14_144, 0);
		metro_14_152ID = mySound.load(this, R.raw.metro_14_152, 0);
		metro_14_160ID = mySound.load(this, R.raw.metro_14_160, 0);
		metro_14_168ID = mySound.load(this, R.raw.metro_14_168, 0);
		metro_14_176ID = mySound.load(this, R.raw.metro_14_176, 0);
		metro_14_184ID = mySound.load(this, R.raw.metro_14_184, 0);
		metro_14_192ID = mySound.load(this, R.raw.metro_14_192, 0);
		metro_14_200ID = mySound.load(this, R.raw.metro_14_200, 0);
		metro_14_208ID = mySound.load(this, R.raw.metro_14_208, 0);
		// Loaded into the same pool, so the stop tile can displace a running loop the same way a
		// tempo tile does.
		nosoundID = mySound.load(this, R.raw.nosound, 0);
		// Looked up again on each start, along with the tiles, and then used by onClick.
		display = (ImageView) findViewById(R.id.IVDisplay);
		// Tiles are kept in locals because they are only needed for listener registration. Each ID
		// must exist in layout metro_14, or findViewById returns null and the setOnClickListener
		// call below throws a NullPointerException.
		ImageView bpm40 = (ImageView) findViewById(R.id.IVimage40);
		ImageView bpm42 = (ImageView) findViewById(R.id.IVimage42);
		ImageView bpm44 = (ImageView) findViewById(R.id.IVimage44);
		ImageView bpm46 = (ImageView) findViewById(R.id.IVimage46);
		ImageView bpm48 = (ImageView) findViewById(R.id.IVimage48);
		ImageView bpm50 = (ImageView) findViewById(R.id.IVimage50);
		ImageView bpm52 = (ImageView) findViewById(R.id.IVimage52);
		ImageView bpm54 = (ImageView) findViewById(R.id.IVimage54);
		ImageView bpm56 = (ImageView) findViewById(R.id.IVimage56);
		ImageView bpm58 = (ImageView) findViewById(R.id.IVimage58);
		ImageView bpm60 = (ImageView) findViewById(R.id.IVimage60);
		ImageView bpm63 = (ImageView) findViewById(R.id.IVimage63);
		ImageView bpm66 = (ImageView) findViewById(R.id.IVimage66);
		ImageView bpm69 = (ImageView) findViewById(R.id.IVimage69);
		ImageView bpm72 = (ImageView) findViewById(R.id.IVimage72);
		ImageView bpm76 = (ImageView) findViewById(R.id.IVimage76);
		ImageView bpm80 = (ImageView) findViewById(R.id.IVimage80);
		ImageView bpm84 = (ImageView) findViewById(R.id.IVimage84);
		ImageView bpm88 = (ImageView) findViewById(R.id.IVimage88);
		ImageView bpm92 = (ImageView) findViewById(R.id.IVimage92);
		ImageView bpm96 = (ImageView) findViewById(R.id.IVimage96);
		ImageView bpm100 = (ImageView) findViewById(R.id.IVimage100);
		ImageView bpm104 = (ImageView) findViewById(R.id.IVimage104);
		ImageView bpm108 = (ImageView) findViewById(R.id.IVimage108);
		ImageView bpm112 = (ImageView) findViewById(R.id.IVimage112);
		ImageView bpm116 = (ImageView) findViewById(R.id.IVimage116);
		ImageView bpm120 = (ImageView) findViewById(R.id.IVimage120);
		ImageView bpm126 = (ImageView) findViewById(R.id.IVimage126);
		ImageView bpm132 = (ImageView) findViewById(R.id.IVimage132);
		ImageView bpm138 = (ImageView) findViewById(R.id.IVimage138);
		ImageView bpm144 = (ImageView) findViewById(R.id.IVimage144);
		ImageView bpm152 = (ImageView) findViewById(R.id.IVimage152);
		ImageView bpm160 = (ImageView) findViewById(R.id.IVimage160);
		ImageView bpm168 = (ImageView) findViewById(R.id.IVimage168);
		ImageView bpm176 = (ImageView) findViewById(R.id.IVimage176);
		ImageView bpm184 = (ImageView) findViewById(R.id.IVimage184);
		ImageView bpm192 = (ImageView) findViewById(R.id.IVimage192);
		ImageView bpm200 = (ImageView) findViewById(R.id.IVimage200);
		ImageView bpm208 = (ImageView) findViewById(R.id.IVimage208);
		// This view acts as the stop tile: onClick pairs its ID with nosoundID and image555 rather
		// than with a metro_14 clip.
		ImageView stopTile = (ImageView) findViewById(R.id.IVimage210);

		// Registering this activity routes every tile to onClick. A new tile needs both a
		// registration here and a matching case there; without the case, a tap does nothing.
		bpm40.setOnClickListener(this);
		bpm42.setOnClickListener(this);
		bpm44.setOnClickListener(this);
		bpm46.setOnClickListener(this);
		bpm48.setOnClickListener(this);
		bpm50.setOnClickListener(this);
		bpm52.setOnClickListener(this);
		bpm54.setOnClickListener(this);
		bpm56.setOnClickListener(this);
		bpm58.setOnClickListener(this);
		bpm60.setOnClickListener(this);
		bpm63.setOnClickListener(this);
		bpm66.setOnClickListener(this);
		bpm69.setOnClickListener(this);
		bpm72.setOnClickListener(this);
		bpm76.setOnClickListener(this);
		bpm80.setOnClickListener(this);
		bpm84.setOnClickListener(this);
		bpm88.setOnClickListener(this);
		bpm92.setOnClickListener(this);
		bpm96.setOnClickListener(this);
		bpm100.setOnClickListener(this);
		bpm104.setOnClickListener(this);
		bpm108.setOnClickListener(this);
		bpm112.setOnClickListener(this);
		bpm116.setOnClickListener(this);
		bpm120.setOnClickListener(this);
		bpm126.setOnClickListener(this);
		bpm132.setOnClickListener(this);
		bpm138.setOnClickListener(this);
		bpm144.setOnClickListener(this);
		bpm152.setOnClickListener(this);
		bpm160.setOnClickListener(this);
		bpm168.setOnClickListener(this);
		bpm176.setOnClickListener(this);
		bpm184.setOnClickListener(this);
		bpm192.setOnClickListener(this);
		bpm200.setOnClickListener(this);
		bpm208.setOnClickListener(this);
		stopTile.setOnClickListener(this);
    }
	/**
	 * Picks the action by view ID. Each case calls play with full left and right volume, priority
	 * 1, loop -1 (repeat until stopped or displaced) and rate 1.0, then shows the tile's drawable.
	 * IDs with no case fall through silently, and the order of the cases has no effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IVimage40:
			// Example: tapping IVimage40 starts metro_14_40ID looping and shows bpm40. Tapping
			// IVimage42 next hits the one-stream limit at equal priority, so the 40 loop stops and
			// the 42 loop takes its place.
			mySound.play(metro_14_40ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm40);
			break;
		case R.id.IVimage42:
			mySound.play(metro_14_42ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm42);
			break;
		case R.id.IVimage44:
			mySound.play(metro_14_44ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm44);
			break;

		case R.id.IVimage46:
			mySound.play(metro_14_46ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm46);
			break;
		case R.id.IVimage48:
			mySound.play(metro_14_48ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm48);
			break;
		case R.id.IVimage50:
			mySound.play(metro_14_50ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm50);
			break;

		case R.id.IVimage52:
			mySound.play(metro_14_52ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm52);
			break;
		case R.id.IVimage54:
			mySound.play(metro_14_54ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm54);
			break;
		case R.id.IVimage56:
			mySound.play(metro_14_56ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm56);
			break;

		case R.id.IVimage58:
			mySound.play(metro_14_58ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm58);
			break;
		case R.id.IVimage60:
			mySound.play(metro_14_60ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm60);
			break;
		case R.id.IVimage63:
			mySound.play(metro_14_63ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm63);
			break;
			
		case R.id.IVimage66:
			mySound.play(metro_14_66ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm66);
			break;
		case R.id.IVimage69:
			mySound.play(metro_14_69ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm69);
			break;
		case R.id.IVimage72:
			mySound.play(metro_14_72ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm72);
			break;
		case R.id.IVimage80:
			mySound.play(metro_14_80ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm80);
			break;
		case R.id.IVimage84:
			mySound.play(metro_14_84ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm84);
			break;

		// This case sits after 84 rather than before 80; placement inside a switch does not change
		// which case runs.
		case R.id.IVimage76:
			mySound.play(metro_14_76ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm76);
			break;
		case R.id.IVimage88:
			mySound.play(metro_14_88ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm88);
			break;
		case R.id.IVimage92:
			mySound.play(metro_14_92ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm92);
			break;
		case R.id.IVimage96:
			mySound.play(metro_14_96ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm96);
			break;
		case R.id.IVimage100:
			mySound.play(metro_14_100ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm100);
			break;
		case R.id.IVimage104:
			mySound.play(metro_14_104ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm104);
			break;
			
		case R.id.IVimage108:
			mySound.play(metro_14_108ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm108);
			break;
		case R.id.IVimage112:
			mySound.play(metro_14_112ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm112);
			break;
		case R.id.IVimage116:
			mySound.play(metro_14_116ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm116);
			break;

		case R.id.IVimage120:
			mySound.play(metro_14_120ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm120);
			break;
		case R.id.IVimage126:
			mySound.play(metro_14_126ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm126);
			break;
		case R.id.IVimage132:
			mySound.play(metro_14_132ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm132);
			break;
		case R.id.IVimage138:
			mySound.play(metro_14_138ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm138);
			break;
		case R.id.IVimage144:
			mySound.play(metro_14_144ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm144);
			break;
		case R.id.IVimage152:
			mySound.play(metro_14_152ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm152);
			break;

			
		case R.id.IVimage160:
			mySound.play(metro_14_160ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm160);
			break;
		case R.id.IVimage168:
			mySound.play(metro_14_168ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm168);
			break;
		case R.id.IVimage176:
			mySound.play(metro_14_176ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm176);
			break;
		case R.id.IVimage184:
			mySound.play(metro_14_184ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm184);
			break;
		case R.id.IVimage192:
			mySound.play(metro_14_192ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm192);
			break;
		case R.id.IVimage200:
			mySound.play(metro_14_200ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm200);
			break;
		case R.id.IVimage208:
			mySound.play(metro_14_208ID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.bpm208);
			break;
		case R.id.IVimage210:
			// Stopping works by displacement: the nosound clip replaces the current loop and, with
			// loop -1, itself keeps repeating in the single stream until another tile is tapped.
			mySound.play(nosoundID, 1.0f, 1.0f, 1, -1, 1.0f);
			display.setImageResource(R.drawable.image555);
			break;
		}
	}
   @Override
    protected void onPause() {
   	   super.onPause();
   	   // autoPause pauses every active stream in this pool. Nothing here calls autoResume; the
   	   // next onStart releases this pool and builds a new one, so sound starts again only after a
   	   // tile is tapped.
   	   mySound.autoPause();
    }
}
