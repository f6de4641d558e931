/*
 * Drives the level-select menu: it reads progress and settings from Preferences, lays out 32 level
 * buttons on four 800-wide pages of eight, and scrolls and snaps those pages from fling and pan
 * gestures. Taps become toggles, dialogs or a level start. The constructor reads saved state, and
 * load installs the class's own GestureDetector and starts the intro tweens. Each frame, update
 * must run before draw, because update moves the hit shapes that draw paints at. When screen is
 * not WORLD, update and draw defer to the Upgrade shop. A tapped level must pass a star-total gate
 * for its page before a zoom tween switches main to the GAME screen.
 */
package com.brisadex.jungletreasuree.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Bounce;
import aurelienribon.tweenengine.equations.Quad;

import com.brisadex.jungletreasuree.Main;
import com.brisadex.jungletreasuree.utils.Assets;
import com.brisadex.jungletreasuree.utils.Dialog;
import com.brisadex.jungletreasuree.utils.Tweenable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

/**
 * The detector built in the constructor sends tap, touchDown, fling and pan here once load has
 * made it the input processor. Hit tests read main.x and main.y rather than the gesture's own
 * coordinates.
 */
public class Select extends GestureDetector.GestureAdapter {

	//--- Constants var
	protected final static int totalLevel = 32;

	public final static int FLASH = 0;
	public final static int WEAPON = 1;
	public final static int SHIELD = 2;
	public final static int SWORD = 3;
	public final static int MAGNET = 4;
	public final static int FREEZE = 5;

	/**
	 * Screen codes: update, draw and tap compare screen with WORLD, fling and pan test for SHOP,
	 * and GAME is the value passed to main.chgScreen when a level starts.
	 */
	private final static int WORLD = 0;
	private final static int GAME = 1;
	private final static int SHOP = 2;
	/**
	 * load resets this to WORLD. Any other value sends update and draw to the shop.
	 */
	public int screen;

	//--- level var
	/**
	 * to scroll the menu left n right
	 */
	private int distance;

	/**
	 * to zoom btn scale
	 */
	private float worldScale[];

	/**
	 * level unlocked status
	 */
	public boolean levelUnlocked[];

	/**
	 * stars collected per level (0 to 3)
	 */
	public int starsCollected[];

	/**
	 * To shift left to right
	 */
	float menuPos;

	/**
	 * update level rect along with fling
	 */
	private Rectangle scrollableArea;
	/**
	 * fling and pan reach the shop only when the touch point lies in this band, 300 tall starting
	 * at y 80 in 800x480 design units.
	 */
	Rectangle shopScrollableRect;

	/**
	 * Standard ratio
	 */
	protected final static float Sx = Gdx.graphics.getWidth() / 800f;
	/**
	 * Actual pixels per design unit, read once when the class loads, so Gdx.graphics must exist by
	 * then. For example, on a 1600-wide screen Sx is 2, and a 100-pixel pan moves menuPos by 50.
	 */
	protected final static float Sy = Gdx.graphics.getHeight() / 480f;

	Vector2 lerp, lerpTarget;

	//--- Button Rect
	Circle shopCir, rateCir, soundCir, musicCir, notifCir, fbCir, optionCir;

	/**
	 * One 112x112 hit box per level. moveLevelBtn rewrites every position on each swipe update,
	 * and draw and guiClick both read these boxes.
	 */
	private Rectangle levelRect[];
	/**
	 * Arrow boxes at the page edges. A tap sets flingVel to +60 or -60 instead of jumping a whole
	 * page.
	 */
	private Rectangle prevRect, nextRect;

	//--- btn animation
	Tweenable iconTween, starTween, worldTween, btnTween; 

	//--- misc
	private GestureDetector detector;

	//--- main var
	public boolean userAgreement;
	/**
	 * active gates every gesture callback: load sets it true and dispose sets it false.
	 * loadingWorld stays true while a level's zoom or lock-bounce tween runs; during that time
	 * swiping stops and draw scales the tapped button by worldTween.
	 */
	public boolean active, soundOn, musicOn, notifOn, loadingWorld;
	/**
	 * Zero-based index of the chosen level, set only after the star gate passes.
	 */
	public int levelToLoad;

	Main main;
	SpriteBatch batch;
	Assets assets;
	ShapeRenderer debug;
	Preferences prefs;
	Upgrade shop;
	/**
	 * The last frame time stored by update, so that updateSwipe can make its snap speed
	 * independent of frame rate.
	 */
	float delta;

	//--- Item
	private final boolean UNLOCK_MENU = false;
	int itemCost[][];		// Shop item cost per upgrade level
	public float itemQuant[];	// Shop quant based on 0,1,2,3,4: 0,25,50,75,100
	/**
	 * Six entries, saved as itemUnlock0 to itemUnlock5, all zero on a first run.
	 */
	public int itemUnlock[];
	public String itemType[];

	/**
	 * Despite its name, this holds the index (0 to 31) of the last tapped level button; draw uses
	 * it to pick the one button scaled by worldTween.
	 */
	private int currentWorld;

	public static String messageReview[] = { "Does controller smooth?", "Did you find a bug?", "Getting stuck at Level?", "Would you like to rate?" };
	
	/**
	 * Design units added to menuPos each frame while its size is above 23.5. It decays by 5% per
	 * frame, and it comes either from fling or from the arrow taps.
	 */
	float flingVel;

	/**
	 * main must already provide batch, assets, debug, prefs and game, because loadData writes
	 * main.game flags. Every hit shape is built in 800x480 design coordinates.
	 */
	public Select (final Main main) {
		super();
		this.main = main;
		batch = main.batch;
		assets = main.assets;
		debug = main.debug;
		prefs = main.prefs;
		shop = new Upgrade (main);

		// Page width: both the worldScale falloff and the snap target are measured in multiples of
		// this value.
		distance = 800;
		worldScale = new float[4];
		levelUnlocked = new boolean[totalLevel];
		starsCollected = new int[totalLevel];

		scrollableArea = new Rectangle (0, 80, 800, 302);
		shopScrollableRect = new Rectangle (0, 80, 800, 300);
		lerp = new Vector2();
		lerpTarget = new Vector2();

		// The sound, music, notif and rate circles are moved every frame by updateZone, so their
		// positions here apply only until the first update.
		shopCir =  new Circle (170, 55, 35);
		rateCir = new Circle (45, 80-8, 35);
		soundCir = new Circle (45, 180+72, 35);
		musicCir = new Circle (45, 180+162, 35);
		notifCir = new Circle (45, 162, 35);
		fbCir =  new Circle (740, 50, 35);
		optionCir = new Circle (60, 55, 35);

		levelRect = new Rectangle[totalLevel];
		prevRect = new Rectangle (30, 200, 87, 116);
		nextRect = new Rectangle (683, 200, 87, 116);

		iconTween = new Tweenable();
		starTween = new Tweenable();
		worldTween = new Tweenable();
		btnTween = new Tweenable();

		detector = new GestureDetector ( this ); 

		// These boxes sit at the origin until moveLevelBtn first places them.
		for (int i = 0; i < levelRect.length; i++) {
			levelRect[i] = new Rectangle (0, 0, 112, 112);
		}

		itemCost = new int[][] {{ 10, 30, 50, 70}, { 15, 35, 55, 75}, { 20, 40, 60, 80}, { 25, 45, 65, 85}, { 30, 50, 70, 90}, { 100, 200, 300, 400}};
		itemUnlock = new int[ 6];
		itemType = new String[] { "Flash", "Frezz'em", "Shield", "Magnet", "Weapon", "Goods" };
		// Five fill levels in quarters, from 0 to 1.
		itemQuant = new float[] { 0f, 0.25f, 0.50f, 0.75f, 1f };

		// This runs last, so any saved values replace the defaults set above.
		loadData();
	}

	/**
	 * Runs load once construction is complete; load needs the shop and saved state the constructor
	 * prepared.
	 */
	public void postConstruct () {
		load();
	}
	/**
	 * Makes every gesture callback a no-op and unloads the menu assets. The detector stays
	 * installed as the input processor.
	 */
	public void dispose () {
		active = false;
		assets.loadMenu( false);
	}

	/**
	 * The camera is reset to zoom 1 at the origin so the design coordinates map straight onto the
	 * screen before the menu assets load.
	 */
	public void load () {
		main.camHandler.getCam().zoom = 1f;
		main.camHandler.setValues( 0, 0, 1f);
		main.camHandler.update();

		active = true;
		screen = WORLD;
		assets.loadMenu( true);

		Gdx.input.setInputProcessor ( detector);

		//current world & level directed to menu		
		iconTween.setX(0);
		starTween.setX(0);
		// worldTween starts at 1 so a tapped button first draws at normal size. btnTween 0 keeps
		// the side buttons slid off screen.
		worldTween.setX(1f);
		btnTween.setX( 0f);
		// Over one second each, the buttons pop in after 0.5 s and the stars after 1.5 s. Back
		// easing overshoots past 1 before settling.
		Tween.to ( iconTween, 0, 1f).target(1f).delay( 0.5f).ease( TweenEquations.easeOutBack).start( main.tweenManager);
		Tween.to ( starTween, 0, 1f).target(1f).delay( 1.5f).ease( TweenEquations.easeOutBack).start( main.tweenManager);

		assets.loadMusic( 0);
		main.musicVolume = 0.5f;
		
		// userAgreement comes from the "disclaimer" preference. Until it is true, only the privacy
		// dialog is shown and no gift or rate prompt is offered.
		if( userAgreement) {
			// The gift is (nextInt(5) + 1) * 10000, so it ranges from 10,000 to 50,000; a draw of
			// 2 gives 30,000. This if/else chain shows at most one dialog per load.
			if( main.communicator.dailyCoins()) {
				//give away daily coins
				final int gift = (main.gen.nextInt(5) + 1) * 10000;
				main.showDialog( "Free Coins", "You've got daily gift of " + String.valueOf( gift) + " Coins", null, Dialog.ALERT);
				main.addCoins( gift);
				// Flushed at once so that getLastOpen and the daily check see the new time even if
				// saveData never runs.
				prefs.putInteger( "lastOpen", main.communicator.currentTime());
				prefs.flush();
			} else if( main.showRatePrompt() && !main.game.ratedApp) { // after Daily gift - display rate prompt
				main.showDialog( "Free Coins", "Rate this game and unlock 200,000 Coins!", new Dialog.DialogListener() {
					@Override
					public void confirm() {
						showRateDialog(); }}, Dialog.DEFAULT);
			} else if( main.game.ratedApp && !main.game.ratedBonus) { // bonus after rated 
				main.showDialog( "Bonus!", "You've unlock 200,000 Coins", new Dialog.DialogListener() {
					@Override
					public void confirm() {
						main.game.ratedBonus = true;
						main.addCoins(200000); 
						main.playSound( assets.treasureS, 1);
					}}, Dialog.ALERT);
			}
		} else {
			//show disclaimer dialog
			main.communicator.showPrivacyDialog();
		}
	}

	/**
	 * Uses the same keys loadData reads. ratedBonus is stored under "ratedCoin", and the keys for
	 * arrays are the base name plus the index, such as levelUnlocked5.
	 */
	public void saveData () {
		prefs.putBoolean( "soundOn", soundOn);
		prefs.putBoolean( "musicOn", musicOn);
		prefs.putBoolean( "notifOn", notifOn);
		prefs.putBoolean( "ratedApp", main.game.ratedApp);
		prefs.putBoolean( "ratedCoin", main.game.ratedBonus);

		for( int a = 0; a < starsCollected.length; a++) {
			prefs.putInteger( "starsCollected" + a, starsCollected[a]);
		}
		for( int a = 0; a < levelUnlocked.length; a++) {
			prefs.putBoolean( "levelUnlocked" + a, levelUnlocked[a]);
		}
		for( int a = 0; a < itemUnlock.length; a++) {
			prefs.putInteger( "itemUnlock" + a, itemUnlock[a]);
		}
	}
	/**
	 * The presence of "soundOn" marks an earlier save. Without it, sound, music and notifications
	 * default on, only level 0 is unlocked, every star count stays 0, and userAgreement stays
	 * false, so load shows the privacy dialog.
	 */
	private void loadData () {
		if( prefs.contains( "soundOn")) {
			userAgreement = prefs.getBoolean( "disclaimer");
			soundOn = prefs.getBoolean( "soundOn");
			musicOn = prefs.getBoolean( "musicOn");
			notifOn = prefs.getBoolean( "notifOn");
			main.game.ratedApp = prefs.getBoolean( "ratedApp");
			main.game.ratedBonus = prefs.getBoolean( "ratedCoin");

			for( int a = 0; a < starsCollected.length; a++) {
				starsCollected[a] = prefs.getInteger( "starsCollected" + a);
			}
			for( int a = 0; a < levelUnlocked.length; a++) {
				levelUnlocked[a] = prefs.getBoolean( "levelUnlocked" + a);
			}
			for( int a = 0; a < itemUnlock.length; a++) {
				itemUnlock[a] = prefs.getInteger( "itemUnlock" + a);
			}
		} else {
			soundOn = true;
			musicOn = true;
			notifOn = true;

			levelUnlocked[0] = true;
			for( int a = 0; a < itemUnlock.length; a++) {
				itemUnlock[a] = 0;
			}
		}
	}

	/**
	 * Returns 0 when no daily gift has ever been stored.
	 */
	public int getLastOpen() {
		return prefs.getInteger("lastOpen", 0);
	}
	/**
	 * confirm sets ratedApp before opening the store page, so a later load takes the bonus branch
	 * instead of repeating this prompt.
	 */
	private void showRateDialog () {
		main.showDialog( "Give Star", "Rate and Review us on Playstore?", new Dialog.DialogListener() {
			@Override
			public void confirm() {
				main.game.ratedApp = true;
				main.communicator.openRateURL();
			}
		}, Dialog.DEFAULT);
	}

	//---Engine
	float btnEffect, btnEffectF;
	/**
	 * The swipe and snap run only on the WORLD screen; otherwise the shop updates with the same
	 * delta.
	 */
	public void update (final float delta) {
		this.delta = delta;

		if( screen == WORLD) {
			updateZone();
		} else {
			shop.update( delta);
		}

		//--- Animate pulsing btn
		btnEffectF += delta * 300;
		// The phase advances 300 degrees per second. Rounding to whole steps of 0.025 keeps
		// btnEffect between 0.875 and 1.125; for example, a sine of 1 gives 45 * 0.025 = 1.125.
		btnEffect = MathUtils.round ((40 + 5*MathUtils.sinDeg( btnEffectF))) * 0.025f;
	}
	public void draw () {
		assets.font.setColor( Color.WHITE);
		batch.setColor( Color.WHITE);
		batch.begin();

		// The background fills the whole 800x480 view, so it is drawn without blending and
		// blending is switched back on for the sprites.
		batch.disableBlending();
		batch.draw( assets.menuBgR, 0, 0, 800, 480);
		batch.enableBlending();

		if( screen == WORLD) {
			for( int a =0; a < totalLevel; a++) {
				// Buttons wholly left of x 0 or right of x 800 are skipped.
				if( levelRect[a].x + levelRect[a].width > 0 && levelRect[a].x < 800) {
					// While a level transition runs, only the tapped button is drawn with
					// worldTween's scale; every other button keeps iconTween's scale.
					if( loadingWorld) {
						if( a == currentWorld) {
							batch.draw( assets.levelBtnR, levelRect[currentWorld].x, levelRect[currentWorld].y, assets.getTextureWidth(assets.levelBtnR)/2, assets.getTextureHeight(assets.levelBtnR)/2, assets.getTextureWidth(assets.levelBtnR), assets.getTextureHeight(assets.levelBtnR), worldTween.getX(), worldTween.getX(), 0);
							if( levelUnlocked[a]) {
								// Keeps the font scale above zero, which BitmapFont's data
								// rejects, since the tweens start at 0.
								assets.font.getData().setScale(Math.max(0.01f, 0.86f * worldTween.getX())); 
								// The label rises with scale: at scale 1 it sits 80 above the
								// button's y, and at 0.5 it sits 60 above.
								assets.font.draw( batch, Integer.toString( a + 1), levelRect[a].x + 2, levelRect[a].y + 40 + worldTween.getX() * 40, 100, Align.center, true);

								// The stars fill slots left, right, then middle. starsCollected[a]
								// must stay within 0 to 3, because it indexes this table.
								int starPos[] = { 0,2,1};
								for( int s = 0; s < starsCollected[a]; s++) {
									// At worldTween 1 both the x and y terms reduce to the
									// unanimated star position used below; other scales pull the
									// stars toward the button as it grows or shrinks.
									batch.draw(assets.starCollectedR[starPos[s]], levelRect[a].x - 18 + starPos[s] * assets.getTextureWidth(assets.starCollectedR[starPos[s]])/2*worldTween.getX() - assets.getTextureWidth(assets.starCollectedR[starPos[s]])/2*worldTween.getX()+ assets.getTextureWidth(assets.starCollectedR[starPos[s]])/2, levelRect[a].y + 80 + worldTween.getX() * 80 - 80, assets.getTextureWidth(assets.starCollectedR[s])/2, assets.getTextureHeight(assets.starCollectedR[s])/2, assets.getTextureWidth(assets.starCollectedR[s]), assets.getTextureHeight(assets.starCollectedR[s]), worldTween.getX(), worldTween.getX(), 0);
								}
							} else {
								batch.draw(assets.tinyLockR, levelRect[a].x + 20, levelRect[a].y + 30, assets.getTextureWidth(assets.tinyLockR)/2, assets.getTextureHeight(assets.tinyLockR)/2, assets.getTextureWidth(assets.tinyLockR), assets.getTextureHeight(assets.tinyLockR), worldTween.getX(), worldTween.getX(), 0);
							} 
						} else {
							batch.draw( assets.levelBtnR, levelRect[a].x, levelRect[a].y, assets.getTextureWidth(assets.levelBtnR)/2, assets.getTextureHeight(assets.levelBtnR)/2, assets.getTextureWidth(assets.levelBtnR), assets.getTextureHeight(assets.levelBtnR), iconTween.getX(), iconTween.getX(), 0);
							if( !levelUnlocked[a]) {
								batch.draw(assets.tinyLockR, levelRect[a].x + 20, levelRect[a].y + 30, assets.getTextureWidth(assets.tinyLockR)/2, assets.getTextureHeight(assets.tinyLockR)/2, assets.getTextureWidth(assets.tinyLockR), assets.getTextureHeight(assets.tinyLockR), iconTween.getX(), iconTween.getX(), 0);
							} else {
								int starPos[] = { 0,2,1};
								for( int s = 0; s < starsCollected[a]; s++) {
									// Stars scale with starTween, so they appear a second after
									// their buttons.
									batch.draw(assets.starCollectedR[starPos[s]], levelRect[a].x - 18 + starPos[s] * assets.getTextureWidth(assets.starCollectedR[starPos[s]])/2, levelRect[a].y + 80, assets.getTextureWidth(assets.starCollectedR[s])/2, assets.getTextureHeight(assets.starCollectedR[s])/2, assets.getTextureWidth(assets.starCollectedR[s]), assets.getTextureHeight(assets.starCollectedR[s]), starTween.getX(), starTween.getX(), 0);
								}
								assets.font.getData().setScale(Math.max(0.01f, 0.86f * iconTween.getX())); 
								assets.font.draw( batch, Integer.toString( a + 1), levelRect[a].x + 2, levelRect[a].y + 40 + iconTween.getX() * 40, 100, Align.center, true);
							}
						}
					} else {
						batch.draw( assets.levelBtnR, levelRect[a].x, levelRect[a].y, assets.getTextureWidth(assets.levelBtnR)/2, assets.getTextureHeight(assets.levelBtnR)/2, assets.getTextureWidth(assets.levelBtnR), assets.getTextureHeight(assets.levelBtnR), iconTween.getX(), iconTween.getX(), 0);
						if( !levelUnlocked[a]) {
							batch.draw(assets.tinyLockR, levelRect[a].x + 20, levelRect[a].y + 30, assets.getTextureWidth(assets.tinyLockR)/2, assets.getTextureHeight(assets.tinyLockR)/2, assets.getTextureWidth(assets.tinyLockR), assets.getTextureHeight(assets.tinyLockR), iconTween.getX(), iconTween.getX(), 0);
						} else {
							int starPos[] = { 0,2,1};
							for( int s = 0; s < starsCollected[a]; s++) {
								batch.draw(assets.starCollectedR[starPos[s]], levelRect[a].x - 18 + starPos[s] * assets.getTextureWidth(assets.starCollectedR[starPos[s]])/2, levelRect[a].y + 80, assets.getTextureWidth(assets.starCollectedR[s])/2, assets.getTextureHeight(assets.starCollectedR[s])/2, assets.getTextureWidth(assets.starCollectedR[s]), assets.getTextureHeight(assets.starCollectedR[s]), starTween.getX(), starTween.getX(), 0);
							}
							assets.font.getData().setScale(Math.max(0.01f, 0.86f * iconTween.getX())); 
							assets.font.draw( batch, Integer.toString( a + 1), levelRect[a].x + 2, levelRect[a].y + 40 + iconTween.getX() * 40, 100, Align.center, true);
						}
					}
				}
			}

			batch.draw( assets.levelPrevBtnR, prevRect.x, prevRect.y, assets.getTextureWidth( assets.levelPrevBtnR)/2, assets.getTextureHeight( assets.levelPrevBtnR)/2, assets.getTextureWidth( assets.levelPrevBtnR), assets.getTextureHeight( assets.levelPrevBtnR), iconTween.getX(), iconTween.getX(), 0);
			batch.draw( assets.levelNextBtnR, nextRect.x, nextRect.y, assets.getTextureWidth(assets.levelNextBtnR)/2, assets.getTextureHeight( assets.levelNextBtnR)/2, assets.getTextureWidth( assets.levelNextBtnR), assets.getTextureHeight( assets.levelNextBtnR), iconTween.getX(), iconTween.getX(), 0);

			//--- GUI BTN
			batch.setColor( 1, 1, 1, Math.min(btnTween.getX(), 1));
			// The side bar and the four buttons after it fade with btnTween, capped at 1 because
			// Back easing overshoots. The bar slides from x -54 when hidden to 26 when shown.
			batch.draw( assets.optBarR, optionCir.x-40 -74 + btnTween.getX() * 80, optionCir.y-5 + 55, assets.getTextureWidth(assets.optBarR)/2, assets.getTextureHeight(assets.optBarR)/2, assets.getTextureWidth(assets.optBarR), assets.getTextureHeight(assets.optBarR), iconTween.getX(), iconTween.getX(), 0);
			batch.draw( assets.rateBtnR, rateCir.x - assets.getTextureWidth(assets.rateBtnR)/2, rateCir.y - assets.getTextureHeight(assets.rateBtnR)/2, assets.getTextureWidth(assets.rateBtnR)/2, assets.getTextureHeight( assets.rateBtnR)/2, assets.getTextureWidth( assets.rateBtnR), assets.getTextureHeight( assets.rateBtnR), iconTween.getX(), iconTween.getX(), 0);
			batch.draw( notifOn ? assets.notifOnR : assets.notifOffR, notifCir.x - assets.getTextureWidth( assets.notifOnR)/2, notifCir.y - assets.getTextureHeight(assets.notifOnR)/2, assets.getTextureWidth(assets.notifOnR)/2, assets.getTextureHeight( assets.notifOnR)/2, assets.getTextureWidth( assets.notifOnR), assets.getTextureHeight( assets.notifOnR), iconTween.getX(), iconTween.getX(), 0);
			batch.draw( musicOn ? assets.musicOnR : assets.musicOffR, musicCir.x - assets.getTextureWidth( assets.musicOnR)/2, musicCir.y - assets.getTextureHeight(assets.musicOnR)/2, assets.getTextureWidth(assets.musicOnR)/2, assets.getTextureHeight( assets.musicOnR)/2, assets.getTextureWidth( assets.musicOnR), assets.getTextureHeight( assets.musicOnR), iconTween.getX(), iconTween.getX(), 0);
			batch.draw( soundOn ? assets.soundOnR : assets.soundOffR, soundCir.x - assets.getTextureWidth( assets.soundOnR)/2, soundCir.y - assets.getTextureHeight(assets.soundOnR)/2, assets.getTextureWidth(assets.soundOnR)/2, assets.getTextureHeight( assets.soundOnR)/2, assets.getTextureWidth( assets.soundOnR), assets.getTextureHeight( assets.soundOnR), iconTween.getX(), iconTween.getX(), 0);

			// The colour is reset so that the options, share and shop buttons stay opaque whatever
			// btnTween is.
			batch.setColor( Color.WHITE);
			batch.draw( assets.optBtnR, optionCir.x - assets.getTextureWidth(assets.optBtnR)/2, optionCir.y - assets.getTextureHeight(assets.optBtnR)/2, assets.getTextureWidth(assets.optBtnR)/2, assets.getTextureHeight( assets.optBtnR)/2, assets.getTextureWidth( assets.optBtnR), assets.getTextureHeight( assets.optBtnR), iconTween.getX(), iconTween.getX(), 0);
			batch.draw( assets.fbBtnR, fbCir.x - assets.getTextureWidth( assets.fbBtnR)/2, fbCir.y - assets.getTextureHeight(assets.fbBtnR)/2, assets.getTextureWidth(assets.fbBtnR)/2, assets.getTextureHeight( assets.fbBtnR)/2, assets.getTextureWidth( assets.fbBtnR), assets.getTextureHeight( assets.fbBtnR), iconTween.getX(), iconTween.getX(), 0);
			batch.draw( assets.shopBtnR, shopCir.x - assets.getTextureWidth( assets.shopBtnR)/2, shopCir.y - assets.getTextureHeight(assets.shopBtnR)/2, assets.getTextureWidth(assets.shopBtnR)/2, assets.getTextureHeight( assets.shopBtnR)/2, assets.getTextureWidth( assets.shopBtnR), assets.getTextureHeight( assets.shopBtnR), iconTween.getX(), iconTween.getX(), 0);

		} else {
			shop.draw();
		} 
		batch.end();
	}
	/**
	 * The first shape containing the touch wins, and level boxes are tested only when no GUI shape
	 * matched. Once hidden, the side circles sit at x -41 with radius 35, which is nearly all off
	 * screen.
	 */
	private void guiClick () {
		int selectedLevel = -1;
		if( optionCir.contains( main.x, main.y)) {
			main.playSound( assets.menu_pickS, 1);
			// The 0.5 threshold also decides the direction when the tap lands mid-animation.
			if ( btnTween.getX() > 0.5f) // GUI shows
				Tween.to( btnTween, 0, 0.3f).target( 0).ease( Back.IN).start(main.tweenManager);
			else
				Tween.to( btnTween, 0, 0.3f).target( 1).ease( Back.OUT).start(main.tweenManager);

		} else if( rateCir.contains( main.x, main.y)) {
			main.showDialog( "Rate Me", "Would you give 1 to 5 Star on Playstore?", new Dialog.DialogListener() {
				@Override
				public void confirm() {
					main.game.ratedApp = true;
					main.communicator.openRateURL();
				}
			}, Dialog.DEFAULT);
		} else if( soundCir.contains( main.x, main.y)) {
			// The pick sound is requested only when switching sound on, before the flag changes.
			if( soundOn == false) {
				main.playSound( assets.menu_pickS, 1);
				soundOn = true;
			} else {
				soundOn = false;
			}

		} else if( musicCir.contains( main.x, main.y)) {
			main.playSound( assets.menu_pickS, 1);
			musicOn = !musicOn;
		} else if( fbCir.contains( main.x, main.y)) {
			main.playSound( assets.menu_pickS, 1);
			main.communicator.share();
		} else if( shopCir.contains( main.x, main.y)) {
			main.playSound( assets.menu_pickS, 1);
			shop.setScreen( true);
		} else if( notifCir.contains( main.x, main.y)) {
			main.playSound( assets.menu_pickS, 1);
			notifOn = !notifOn;
		} else if( prevRect.contains( main.x, main.y)) {
			// A tap is ignored while a rightward fling of 20 or more is still running. From 60,
			// the motion lasts 19 frames and covers about 747 units, close to one page; the snap
			// finishes the rest.
			if( flingVel < 20)
				flingVel = 60;
		} else if( nextRect.contains( main.x, main.y)) {
			if( flingVel > -20)
				flingVel = -60;
		} else {
			for( int a = 0; a < levelRect.length; a++ ) {
				if( levelRect[a].contains ( main.x, main.y)) {
					selectedLevel = a;
				}
			}
		}
		if( selectedLevel < 0) 
			return;

		currentWorld = selectedLevel;
		// Locked level: a short bounce from 0.8 to 1. loadingWorld halts swiping until the
		// callback clears it.
		if( !levelUnlocked[selectedLevel]) {
			main.playSound( assets.menu_noS, 1);
			loadingWorld = true;
			worldTween.setX( 0.8f);
			Tween.to( worldTween, 0, 0.2f).target( 1).ease( Bounce.INOUT).start( main.tweenManager).setCallback ( new TweenCallback () {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					loadingWorld = false;
				} 
			}); 
		} else {
			//Check if world is unlock
			int stars = 0;
			for( int a : starsCollected) {
				stars+=a;
			}

			// unlockedZone counts 7, 15 and 23 below the index: levels 0-7 need 0 stars, 8-15 need
			// 18, 16-23 need 36 and 24-31 need 54. For example, index 16 with 20 stars in total
			// asks for 16 more.
			final int starRequired[] = {0, 9 * 2, 9 * 4, 9 * 6};
			int unlockedZone = 0;
			for( int a = 7; a < selectedLevel; a+=8) {
				unlockedZone++;
			}

			if( stars < starRequired[unlockedZone]) {
				int needMoreStar = ( starRequired[unlockedZone]-stars);
				main.showDialog( "Feedback", "You need " + needMoreStar + " more Star to continue", null, Dialog.DEFAULT);
				return;
			}

			// The music is muted and the tapped button zooms to 1.5 over half a second. The
			// callback then switches to GAME and removes the input processor, so the menu gets no
			// further gestures.
			levelToLoad = selectedLevel;
			loadingWorld = true;
			main.playSound( assets.levelS, 1);
			main.musicVolume = 0;
			worldTween.setX( 1);
			Tween.to( worldTween, 0, 0.5f).target( 1.5f).ease( Quad.INOUT).start( main.tweenManager).setCallback( new TweenCallback () {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					main.chgScreen( GAME); 
					Gdx.input.setInputProcessor( null);
				}
			});
		}	
	}

	private void updateZone () {
		// The dialog needs backDelay below zero, and opening it sets backDelay to 0.5, so a held
		// key does not reopen it on every frame while that delay stays positive.
		if( Gdx.input.isKeyPressed( Keys.BACK) && main.backDelay < 0) {
			main.backDelay = 0.5f;
			main.showDialog( "Exit", "Feel tired?", new Dialog.DialogListener() {
				@Override
				public void confirm() {
					main.communicator.exitapp();
				}
			}, Dialog.DEFAULT);
		}

		// While the shop is up or a level is loading, menuPos and the level boxes stay where they
		// are.
		if( !shop.onScreen() && !loadingWorld) {
			updateSwipe ();
		}

		//--- Update pos for hidden menu GUI (might better to update only when GUI hide/show
		soundCir.setPosition( -40-1+btnTween.getX()*80, 180+180);
		musicCir.setPosition( -40-1+btnTween.getX()*80, 110+180);
		notifCir.setPosition( -40-1+btnTween.getX()*80, 40+180);
		rateCir.setPosition( -40-1+btnTween.getX()*80, -30+180);
	}

	private void updateSwipe() {
		// Below 23.5 the velocity keeps decaying but no longer moves the menu, which lets the snap
		// below take over.
		if( flingVel > 23.5f || flingVel < -23.5f) {
			menuPos += flingVel;
		}
		flingVel = flingVel * 0.95f;

		// Pages sit at 0, -800, -1600 and -2400, so the clamp allows up to 400 of overscroll at
		// either end.
		if( menuPos > 400) {
			menuPos = 400;
			flingVel = 0;
		}
		if( menuPos < -2800) {
			menuPos = -2800;
			flingVel = 0;
		}

		/** WORLD SCALING */
		float maxScale = -1;
		int selectedZone = -1;
		// Each page scores iconTween minus 0.9 per page-width of distance from view. With menuPos
		// at -800 and iconTween at 1, the scores are 0.1, 1, 0.1 and -0.8.
		for( int a = 0; a < worldScale.length; a++) {			
			//Screen scrolling
			worldScale[a] = 1 * iconTween.getX() - ( 0.9f * (Math.abs( 0  - (distance * a) - menuPos)/distance));
		}

		/** WORLD MOVING */
		float scrollingTarget = 0;
		// Snapping waits until the finger lifts and any fling has slowed. The first page with the
		// highest score becomes the target.
		if( !main.isTouched && flingVel >= -23.5f && flingVel <= 23.5f) {
			for( int a = 0; a < worldScale.length; a++) {
				if( worldScale[a] > maxScale) {
					maxScale = worldScale[a];
					selectedZone = a;		
				}				
			}
			//--- move to the page of the largest world
			scrollingTarget = selectedZone * -distance;

			// The speed grows with distance: 400 units away at 60 fps gives about 4.83 * 20.1,
			// roughly 97 units per frame, and any overshoot is clamped to the target.
			float scrollingSmooth = Math.abs( scrollingTarget - menuPos) / 20;

			//--- keep screen on left or LERP towards right screen
			if( menuPos > scrollingTarget) {
				menuPos -= delta * 290 * (0.1f + scrollingSmooth);
				if( menuPos < scrollingTarget ) 
					menuPos = scrollingTarget;
			} else if( menuPos < scrollingTarget) {
				menuPos += delta * 290 * (0.1f + scrollingSmooth);
				if( menuPos > scrollingTarget) 
					menuPos = scrollingTarget;
			}
		}
		//--- LEVEL POSITION
		moveLevelBtn ();
	}

	/**
	 * Lays out 4 worlds of 8 levels, each as 2 rows of 4 buttons. The buttons are 130 apart, and
	 * each world starts 800 further right, offset by menuPos.
	 */
	private void moveLevelBtn () {
		int a = 0;
		int worldPos = 0;
		int btnIndex = 0;
		// Each pass places eight boxes and advances btnIndex and worldPos. totalLevel / 8 must
		// therefore not exceed worldScale's four entries.
		while ( a < levelRect.length ) {
			int levelsPerWorld = 8;
			int worldOffsetX = worldPos * 800;

			for( int b = 0; b < 2; b++) {
				// On page 0 with menuPos 0, x runs 149, 279, 409 and 539. At scale 1 the rows sit
				// at y 285 and 115.
				for( int c= 0; c < 4; c++) {
					// top row above, bottom row below y = 200, spread apart as the world shrinks
					levelRect[btnIndex].setPosition( 40+109 + c * 130 + worldOffsetX + menuPos, (float) ((1.5 - worldScale[worldPos]) * 170 * (b < 1 ? 1 : -1) + 200));
					btnIndex++;
				}
			}
			a+= levelsPerWorld;
			worldPos++;
		}
	}

	/**
	 * Returns false in every case, so the detector's handling of the tap continues.
	 */
	@Override
	public boolean tap(float x, float y, int count, int button) {
		if( active) {
			if( screen == WORLD) {
				guiClick();
			} else {
				if( shop.onScreen()) {
					shop.shopTap();
				}
			}
		}
		return false;
	}

	/**
	 * Changes no field and returns false.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		if( active) { 
			if( screen == WORLD) {
				scrollableArea.contains( main.x, main.y);
			}
		}
		return false;
	}

	/**
	 * Converts pixels per second into design units per frame. For example, 2100 px/s on an
	 * 800-wide screen gives 60, the same as an arrow tap.
	 */
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		if( active) {
			if( screen == WORLD) {
				flingVel = velocityX / 35f / Sx;
			} else {
				if( screen == SHOP) {
					if( shopScrollableRect.contains( main.x, main.y)) {
						shop.shopFlingVel( velocityX / 35f / Sx);
					}
				}
			}
		}
		return false;
	}

	/**
	 * A drag moves the pages one for one in design units. The GUI hides only when btnTween is
	 * exactly 1, so a pan during its animation does not restart the tween.
	 */
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		if( active) {
			if( screen == WORLD) {
				menuPos += deltaX / Sx;
				if( btnTween.getX() == 1) { // hide GUI
					Tween.to( btnTween, 0, 0.3f).target(0).ease(Back.IN).start( main.tweenManager);
				}
			} else {
				if( screen == SHOP) {
					if( shopScrollableRect.contains( main.x, main.y)) {
						shop.shopPos( deltaX/Sx);
					}
				}
			}
		}
		return false;
	}
}
