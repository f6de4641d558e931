/*
 * Runs one play session of a tile-map platformer level. loadLevel takes a map from Assets, works
 * out the level type from the level id, cuts tile textures and calls reset, which rebuilds the
 * objects list from the map's object, enemy and message layers and from tile properties. update
 * advances the player, objects, floating texts, camera and timer string. draw renders the
 * background, the map layers and the objects in depth order, then the screen-space HUD and the
 * transition overlay. postConstruct must run before loadLevel because both loadLevel and reset use
 * player, and the overlay reports back through transitionDone to restart the level or load the
 * next one.
 */
package com.brisadex.jungletreasuree.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.brisadex.jungletreasuree.Main;
import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.entities.Bees;
import com.brisadex.jungletreasuree.entities.Birdie;
import com.brisadex.jungletreasuree.entities.Cactus;
import com.brisadex.jungletreasuree.entities.Cannon;
import com.brisadex.jungletreasuree.entities.CoinBox;
import com.brisadex.jungletreasuree.entities.Collectible;
import com.brisadex.jungletreasuree.entities.Crate;
import com.brisadex.jungletreasuree.entities.Crocos;
import com.brisadex.jungletreasuree.entities.Eater;
import com.brisadex.jungletreasuree.entities.Hero;
import com.brisadex.jungletreasuree.entities.Lava;
import com.brisadex.jungletreasuree.entities.Pipe;
import com.brisadex.jungletreasuree.entities.Platform;
import com.brisadex.jungletreasuree.entities.PlatformDynamic;
import com.brisadex.jungletreasuree.entities.Spider;
import com.brisadex.jungletreasuree.entities.Spike;
import com.brisadex.jungletreasuree.entities.Spinner;
import com.brisadex.jungletreasuree.entities.TileScatter;
import com.brisadex.jungletreasuree.entities.Toast;
import com.brisadex.jungletreasuree.entities.Treasure;
import com.brisadex.jungletreasuree.entities.Turtulie;
import com.brisadex.jungletreasuree.entities.Wormie;
import com.brisadex.jungletreasuree.interfaces.TransitionListener;
import com.brisadex.jungletreasuree.utils.Assets;
import com.brisadex.jungletreasuree.utils.CamHandler;
import com.brisadex.jungletreasuree.utils.FloatingText;
import com.brisadex.jungletreasuree.utils.Dialog;
import com.brisadex.jungletreasuree.utils.PlayerAlert;
import com.brisadex.jungletreasuree.utils.RadialProgress;
import com.brisadex.jungletreasuree.utils.RemovedTile;
import com.brisadex.jungletreasuree.utils.TiledHelper;
import com.brisadex.jungletreasuree.utils.Transition;
import com.brisadex.jungletreasuree.utils.Tweenable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.CircleMapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Locale;
import java.util.Random;

/**
 * Implements TransitionListener so the overlay built in the constructor can report finished
 * transitions through transitionDone.
 */
public class Game implements TransitionListener {

	// ------------------------------------------------------------------------
	// constants
	// ------------------------------------------------------------------------

	private static final int BTN_HIT = 5;

	/**
	 * Indices into buttonAlpha and buttonTarAlpha; updateButtonAlpha fades BTN_UP and BTN_DOWN
	 * twice as fast as the other indices.
	 */
	public static final int BTN_LEFT = 0;
	public static final int BTN_RIGHT = 1;
	public static final int BTN_DOWN = 2;
	public static final int BTN_UP = 3;

	/**
	 * Shares shootBtnRect with index 5; draw shows the bullet count only while this index has an
	 * alpha above zero.
	 */
	public static final int BTN_SHOT = 4;

	/**
	 * The power-up indices are consecutive, so BTN_PWR0 + id maps power-up id 0..3 to alpha
	 * indices 6..9, which is why the alpha arrays have 10 entries.
	 */
	public static final int BTN_PWR0 = 6;
	public static final int BTN_PWR1 = 7;
	public static final int BTN_PWR2 = 8;
	public static final int BTN_PWR3 = 9;

	//debug
	private static final boolean DEBUG_ENABLE = false;
	public static final int LEVEL_TO_PLAY = 0;
	private static final boolean DEMO = false;
	private static final boolean START_MENU = true;

	public static boolean INVINSIBLE;

	// ------------------------------------------------------------------------
	// constants
	// ------------------------------------------------------------------------

	public static final int RESTART = 0;
	/**
	 * Transition ids handled in transitionDone, with RESTART being 0.
	 */
	public static final int VICTORY_NEXT = 1;
	public static final int VICTORY_MENU = 2;

	/**
	 * A destroyed block splits into a 3 by 3 grid of 23-pixel fragments, 9 pieces in all, which
	 * matches the 9-entry scatter region arrays.
	 */
	private static final int SCATTER_FRG = 3;

	/**
	 * Indexed by levelType (0 grass, 1 desert, 2 dungeon, 3 ice) to pick the track passed to
	 * assets.loadMusic.
	 */
	public static final int[] MUSIC_BY_LEVEL_TYPE = { 1, 2, 3, 4 };

	// ------------------------------------------------------------------------
	// variables
	// ------------------------------------------------------------------------

	//main objects
	public Main main;
	public SpriteBatch batch;
	public Assets assets;
	public CamHandler camHandler;

	/**
	 * Touch position copied from main at the start of each update.
	 */
	float x;
	float y;

	public Hero player;

	/**
	 * Source of the random camera offsets while a rumble is active.
	 */
	Random gen = new Random();

	/**
	 * Built on the first loadLevel, then pointed at each new map with setMap.
	 */
	OrthogonalTiledMapRenderer mapRenderer;

	/**
	 * Id actually loaded, as returned by assets.loadLevel; it indexes the menu's star and unlock
	 * arrays in levelCompleted.
	 */
	public int level;
	/**
	 * 0 grass, 1 desert, 2 dungeon, 3 ice; selects gamebgR and the music track.
	 */
	public int levelType;

	//level ids per level type
	int[] grassLevel = { 0, 1, 2, 3, 4, 5, 6, 7 };
	/**
	 * Together with grassLevel, the four tables cover ids 0 to 31, eight per type, which is why
	 * loadNextLevel wraps at 32.
	 */
	int[] desertLevel = { 8, 9, 10, 11, 12, 13, 14, 15 };
	int[] dungeonLevel = { 16, 17, 18, 19, 20, 21, 22, 23 };
	int[] iceLevel = { 24, 25, 26, 27, 28, 29, 30, 31 };

	//ui
	boolean justTouched;
	boolean isTouched;
	/**
	 * Sets whether the camera leads the player by +100 or -100 pixels on x.
	 */
	public boolean lastMovedRight = true;

	/**
	 * Current alpha of each on-screen button; each update moves it toward the matching
	 * buttonTarAlpha entry.
	 */
	public float[] buttonAlpha = new float[10];
	public float[] buttonTarAlpha = new float[10];

	public Rectangle leftBtnRect = new Rectangle();
	public Rectangle rightBtnRect = new Rectangle();
	public Rectangle upBtnRect = new Rectangle();
	public Rectangle downBtnRect = new Rectangle();
	public Rectangle shootBtnRect = new Rectangle();
	/**
	 * Four power-up slots, built in the constructor and laid out 70 pixels apart.
	 */
	public Rectangle[] powerUpBtnRect = new Rectangle[4];

	float instrAlpha;
	boolean instructions;

	public float fallSpd;
	/**
	 * Set back to 1 by reset and when power-up 3 runs out.
	 */
	public float freezeScale;
	public float freezeDeg;
	public float gameTime;
	/**
	 * Last zoom handed to tweenCam; the live zoom is camTween's x value.
	 */
	public float targetZoom;

	/**
	 * Viewport size read once in the constructor; it sizes the background quad in draw.
	 */
	float camW;
	float camH;

	//entity fields
	public TextureRegion[] boxScatterR = new TextureRegion[9];
	public TextureRegion[] weakScatterR = new TextureRegion[9];
	public TextureRegion coinBoxR;
	public TextureRegion coinBoxDepletedR;
	float coinBoxOffsetY;
	float coinBoxVelocity;

	ParticleEffectPool fxPool;

	/**
	 * Holds every live level object; update and draw cast each entry to DynamicObject, so only
	 * DynamicObject subclasses may be added.
	 */
	public Array<Object> objects = new Array<Object>();

	/**
	 * Slots 0-3 depend on the level type; slots 4-11 are the same for all types.
	 */
	TextureRegion[] platformTextureR = new TextureRegion[12];
	TextureRegion[] spikeTextureR = new TextureRegion[4];
	TextureRegion[] cactusTextureR = new TextureRegion[8];
	TextureRegion[] springTextureR = new TextureRegion[4];

	/**
	 * FloatingText entries; update removes one once its alpha reaches 0.
	 */
	Array<Object> texts = new Array<Object>();

	/**
	 * The world layer is the only tile layer loadLevel and reset use without a null check, so a
	 * map without it fails at setOpacity.
	 */
	public TiledMapTileLayer mapLayer;
	public TiledMapTileLayer waterLayer;
	public TiledMapTileLayer grassLayer;
	private TiledMapTileLayer backgroundLayer;
	public TiledMapTileLayer undergroundLayer;
	public TiledMapTileLayer hideLayer;

	//water animation
	float waterAccum;
	/**
	 * waterAccum collects fractional pixels so the horizontal water offset moves in whole steps;
	 * waterDeg is the phase of the vertical bob.
	 */
	float waterDeg;
	float waterXOffset;
	float waterYOffset;

	/**
	 * Counts down by delta each update; while above 0 it is the alpha of the red screen-edge
	 * strips.
	 */
	public float redOverlayT;

	MapLayer objectLayer;
	MapLayer enemiesLayer;
	MapLayer alertLayer;

	/**
	 * Cells cleared since the last reset, stored with their tile so reset(true) can put them back.
	 */
	Array<RemovedTile> removedTiles = new Array<RemovedTile>();

	// tween
	Tweenable iconTween;
	public Tweenable saveMeTween;
	/**
	 * Its x value is used as the camera zoom in draw; tweenCam animates it.
	 */
	public Tweenable camTween;

	// overlay
	public Transition overlay;

	/**
	 * Frame time stored by update and read by animateFluids, camUpdate, updatePowerUps,
	 * updateButtonAlpha and the player draw calls.
	 */
	private float delta;

	boolean started;

	float time;

	public TiledHelper th;
	public ShapeRenderer debug;

	public boolean victoryScreen;
	float victoryAlpha;
	float gameOverT;

	/**
	 * rumbleT counts down from totalRumbleT; the shake amplitude is rumblePower scaled by the
	 * fraction of time left.
	 */
	private float rumblePower;
	private float rumbleT;
	private float totalRumbleT;

	/**
	 * Wall-clock start, so timerString follows real time rather than summed delta.
	 */
	private long levelStartMillis;
	/**
	 * Score of the current attempt; it is added to score only by levelCompleted.
	 */
	public int currentScore;
	public String currentScoreStr;

	public int starsCollected;

	public String scoreString;
	/**
	 * Running total across levels; purchases (negative addScore values) are applied straight to
	 * it.
	 */
	public int score;
	public boolean ratedApp;
	public boolean ratedBonus;

	public String timerString;
	public RadialProgress[] powerTimer;
	/**
	 * Remaining time per power-up; pwrUpTarT holds the full duration so draw can show the fraction
	 * left.
	 */
	public float[] pwrUpT;
	public float[] pwrUpTarT;
	/**
	 * Count of each power-up held; reset sets all four to zero.
	 */
	public int[] powerUpGained;

	// ------------------------------------------------------------------------
	// construction
	// ------------------------------------------------------------------------

	public Game(Main main) {
		// Shares main's batch, assets and camera; player is taken later, in postConstruct.
		this.main = main;
		this.batch = main.batch;
		this.assets = main.assets;
		this.camHandler = main.camHandler;
		camW = camHandler.getCam().viewportWidth;
		camH = camHandler.getCam().viewportHeight;

		iconTween = new Tweenable();
		saveMeTween = new Tweenable();
		camTween = new Tweenable();

		overlay = new Transition(main);
		overlay.setSpeed(2);
		overlay.setBlackoutTime(0.1f);
		// Finished transitions come back to transitionDone through this listener.
		overlay.addListener(this);

		th = new TiledHelper();

		debug = main.debug;

		// Rectangles are in the fixed 800x480 space draw uses for the HUD: left and right side by
		// side from x=0, down at 568, up right after it at 684, and shoot stacked above up at
		// y=121.
		leftBtnRect.set(0, 0, 116, 121);
		rightBtnRect.set(leftBtnRect.x + leftBtnRect.width, 0, 116, 121);
		downBtnRect.set(568, 0, 116, 121);
		upBtnRect.set(downBtnRect.x + downBtnRect.width, 0, 116, 121);
		shootBtnRect.set(upBtnRect.x, upBtnRect.y + 121, 116, 121);

		powerTimer = new RadialProgress[4];

		pwrUpT = new float[4];
		pwrUpTarT = new float[4];
		powerUpGained = new int[4];

		for (int i = 0; i < powerUpBtnRect.length; i++) {
			// Slot i starts at x = 270 + 70i, so slots sit at 270, 340, 410 and 480, each 68 wide
			// with a 2-pixel gap.
			powerUpBtnRect[i] = new Rectangle(270 + (i * 70), 15, 68, 63);
		}
	}

	/**
	 * Adds or removes one held unit of power-up id (0-3); only a gain raises that slot's target
	 * alpha to 0.6, a loss leaves the alpha unchanged.
	 */
	public void getPowerUp(int id, boolean gain) {
		powerUpGained[id] += gain ? 1 : -1;
		if (gain) {
			buttonTarAlpha[BTN_PWR0 + id] = 0.6f;
		}
	}

	/**
	 * Stores the cell's current tile before clearing it so reset(true) can restore it; the cell at
	 * (x, y) must exist in mapLayer.
	 */
	public void removeTile(int x, int y) {
		removedTiles.add(new RemovedTile(x, y, mapLayer.getCell(x, y).getTile()));
		mapLayer.getCell(x, y).setTile(null);
	}

	/**
	 * Spawns the item block's collectible first, then clears the tile and emits nine fragments,
	 * all while the cell still holds its tile for the property lookup.
	 */
	public void destroyBlock(int x, int y, TextureRegion[] scatterR, float speed) {
		//if this block is an itemblock, throw the coin
		if (th.getProp(x, y) != null) {
			if (th.getProp(x, y).containsKey("itemblock")) {
				itemBlock(th.getProp(x, y), x, y);
			}
		}

		removeTile(x, y);

		//spawn scatter
		int frag = 0;
		// Fragments sit on a 23-pixel grid from the tile's bottom-left; with tile size w by h,
		// fragment i=2, j=1 of tile (3, 4) starts at (3w+23, 4h+46), and frag runs 0..8 to index
		// scatterR.
		for (int i = 0; i < SCATTER_FRG; i++) {
			for (int j = 0; j < SCATTER_FRG; j++) {
				objects.add(new TileScatter(this, frag, (int) ((x * mapLayer.getTileWidth()) + j * 23), (int) ((y * mapLayer.getTileHeight()) + i * 23), scatterR, speed));
				frag++;
			}
		}
	}

	/**
	 * Passes true, while reset passes false for collectibles it builds from tile properties.
	 */
	private void itemBlock(MapProperties p, float x, float y) {
		objects.add(new Collectible(this, p, x, y, true));
	}

	/**
	 * Linear search used to sort a level id into one of the four level-type tables.
	 */
	private boolean arrayContainsValue(int[] array, int val) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == val) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Must run once main.player exists and before loadLevel; builds one radial timer per power-up
	 * slot at that slot's position.
	 */
	public void postConstruct() {
		player = main.player;

		//power up positions
		for (int i = 0; i < powerUpBtnRect.length; i++) {
			powerTimer[i] = new RadialProgress(assets.powerTimerR[i], powerUpBtnRect[i].x, powerUpBtnRect[i].y,
					assets.getTextureWidth(assets.powerTimerR[i]), assets.getTextureHeight(assets.powerTimerR[i]), false);
			assets.powerTimerR[i].flip(false, true);
		}
	}

	public void loadLevel(int level) {
		//init level data
		// The level id actually loaded is whatever assets.loadLevel returns, and everything below uses
		// that value.
		this.level = assets.loadLevel(level);

		player.handleMultiTouch();
		main.player.setSize(1);

		//init map and tile layers
		if (mapRenderer == null) {
			mapRenderer = new OrthogonalTiledMapRenderer(assets.map);
		} else {
			mapRenderer.setMap(assets.map);
		}

		// Only world, objects and enemies are used unguarded; the other tile layers and the
		// messages layer may be absent.
		mapLayer = (TiledMapTileLayer) assets.map.getLayers().get("world");
		waterLayer = (TiledMapTileLayer) assets.map.getLayers().get("water");
		grassLayer = (TiledMapTileLayer) assets.map.getLayers().get("grass");
		backgroundLayer = (TiledMapTileLayer) assets.map.getLayers().get("background");
		undergroundLayer = (TiledMapTileLayer) assets.map.getLayers().get("underground");
		hideLayer = (TiledMapTileLayer) assets.map.getLayers().get("hidden");

		objectLayer = assets.map.getLayers().get("objects");
		enemiesLayer = assets.map.getLayers().get("enemies");
		alertLayer = assets.map.getLayers().get("messages");

		mapLayer.setOpacity(1.0f);

		if (waterLayer != null)
			waterLayer.setOpacity(1.0f);

		if (grassLayer != null)
			grassLayer.setOpacity(1.0f);

		if (hideLayer != null)
			hideLayer.setOpacity(1.0f);

		// The background layer is drawn slightly see-through at 0.9 opacity.
		if (backgroundLayer != null)
			backgroundLayer.setOpacity(0.9f);

		th.setMapLayer(mapLayer);

		// Regions are fetched by fixed tile ids, so every map's tilesets must contain these ids.
		coinBoxR = assets.map.getTileSets().getTile(20).getTextureRegion();
		coinBoxDepletedR = assets.map.getTileSets().getTile(21).getTextureRegion();

		// Grass, dungeon and ice are tested before desert; an id in none of the tables leaves
		// levelType and platform slots 0-3 as the previous level set them.
		if (arrayContainsValue(grassLevel, this.level)) {
			levelType = 0;
			for (int i = 0; i < 4; i++)
				platformTextureR[i] = assets.map.getTileSets().getTile(25 + i).getTextureRegion();
		} else if (arrayContainsValue(dungeonLevel, this.level)) {
			levelType = 2;
			platformTextureR[0] = assets.map.getTileSets().getTile(15).getTextureRegion();
			platformTextureR[1] = assets.map.getTileSets().getTile(15).getTextureRegion();
			platformTextureR[2] = assets.map.getTileSets().getTile(23).getTextureRegion();
			platformTextureR[3] = assets.map.getTileSets().getTile(16).getTextureRegion();
		} else if (arrayContainsValue(iceLevel, this.level)) {
			levelType = 3;
			for (int i = 0; i < 4; i++)
				platformTextureR[i] = assets.map.getTileSets().getTile(50 + i).getTextureRegion();
		} else if (arrayContainsValue(desertLevel, this.level)) {
			levelType = 1;
			for (int i = 0; i < 4; i++)
				platformTextureR[i] = assets.map.getTileSets().getTile(56 + i).getTextureRegion();
		}

		// Shared platform slots, loaded for every level type.
		platformTextureR[4] = assets.map.getTileSets().getTile(223).getTextureRegion();
		platformTextureR[5] = assets.map.getTileSets().getTile(224).getTextureRegion();
		platformTextureR[6] = assets.map.getTileSets().getTile(259).getTextureRegion();
		platformTextureR[7] = assets.map.getTileSets().getTile(260).getTextureRegion();
		platformTextureR[8] = assets.map.getTileSets().getTile(261).getTextureRegion();
		platformTextureR[9] = assets.map.getTileSets().getTile(256).getTextureRegion();
		platformTextureR[10] = assets.map.getTileSets().getTile(257).getTextureRegion();
		platformTextureR[11] = assets.map.getTileSets().getTile(258).getTextureRegion();

		spikeTextureR[0] = assets.map.getTileSets().getTile(273).getTextureRegion();
		spikeTextureR[1] = assets.map.getTileSets().getTile(274).getTextureRegion();
		spikeTextureR[2] = assets.map.getTileSets().getTile(287).getTextureRegion();
		spikeTextureR[3] = assets.map.getTileSets().getTile(288).getTextureRegion();

		cactusTextureR[0] = assets.map.getTileSets().getTile(205).getTextureRegion();
		cactusTextureR[1] = assets.map.getTileSets().getTile(206).getTextureRegion();
		cactusTextureR[2] = assets.map.getTileSets().getTile(219).getTextureRegion();
		cactusTextureR[3] = assets.map.getTileSets().getTile(220).getTextureRegion();
		cactusTextureR[4] = assets.map.getTileSets().getTile(203).getTextureRegion();
		cactusTextureR[5] = assets.map.getTileSets().getTile(204).getTextureRegion();
		cactusTextureR[6] = assets.map.getTileSets().getTile(217).getTextureRegion();
		cactusTextureR[7] = assets.map.getTileSets().getTile(218).getTextureRegion();

		springTextureR[0] = assets.map.getTileSets().getTile(207).getTextureRegion();
		springTextureR[1] = assets.map.getTileSets().getTile(208).getTextureRegion();
		springTextureR[2] = assets.map.getTileSets().getTile(209).getTextureRegion();
		springTextureR[3] = assets.map.getTileSets().getTile(210).getTextureRegion();

		//destructible
		TextureRegion tex = assets.map.getTileSets().getTile(19).getTextureRegion();
		int fragment = 0;
		for (int i = SCATTER_FRG - 1; i >= 0; i--) {
			for (int j = 0; j < SCATTER_FRG; j++) {
				boxScatterR[fragment] = new TextureRegion(tex, j * 23, i * 23, 23, 23);
				fragment++;
			}
		}

		//weak
		tex = assets.map.getTileSets().getTile(22).getTextureRegion();
		fragment = 0;
		for (int i = SCATTER_FRG - 1; i >= 0; i--) {
			for (int j = 0; j < SCATTER_FRG; j++) {
				weakScatterR[fragment] = new TextureRegion(tex, j * 23, i * 23, 23, 23);
				fragment++;
			}
		}

		assets.loadMusic(MUSIC_BY_LEVEL_TYPE[levelType]);
		main.musicVolume = 0.5f;
		// false because a new map was loaded, so removed tiles are dropped instead of restored.
		reset(false);
	}

	/**
	 * restart is true only on restart. In that case destroyed tiles are restored on the same map;
	 * otherwise the list is just cleared because a new map was loaded.
	 */
	private void reset(boolean restart) {
		// Restarts the clock, the attempt score and the power-up counts for both a new level and a
		// restart.
		levelStartMillis = System.currentTimeMillis();
		currentScore = 0;
		currentScoreStr = "0";

		// Starts a 2-second zoom tween to 1.
		tweenCam(1, 2);

		for (int i = 0; i < powerUpGained.length; i++) {
			powerUpGained[i] = 0;
		}

		freezeScale = 1.0f;

		victoryScreen = false;
		victoryAlpha = 0;
		redOverlayT = 0;

		starsCollected = 0;

		time = 0;
		rumbleT = 0;

		// Objects are rebuilt from the map below, so all earlier objects are discarded.
		objects.clear();

		player.gameOver = false;

		//recover any destroyed tiles on restart
		if (restart) {
			// Must happen before the tile scan below, so restored collectible, treasure and
			// coin-box tiles are found again and turned back into objects.
			for (RemovedTile tile : removedTiles) {
				mapLayer.getCell(tile.tileX, tile.tileY).setTile(tile.tile);
			}
			main.musicVolume = 0.5f;
		}
		removedTiles.clear();

		//load objects from object layer
		for (MapObject obj : objectLayer.getObjects()) {
			if (obj instanceof RectangleMapObject) {
				switch (obj.getName()) {
				case "pipe":
					objects.add(new Pipe(this, obj));
					break;
				case "platform":
					objects.add(new Platform(this, obj, platformTextureR));
					break;
				// spawn makes no object; with type player it centres the player's box on the
				// rectangle's centre x, standing on its bottom edge, e.g. rect x 100, width 70 and
				// box width 30 give x = 120.
				case "spawn":
					if (obj.getProperties().containsKey("type")) {
						if (obj.getProperties().get("type").equals("player")) {
							Rectangle rect = ((RectangleMapObject) obj).getRectangle();
							player.boundingBox.setPosition(rect.x + rect.width / 2 - player.boundingBox.width / 2, rect.y);
						}
					}
					break;
				case "spring":
					objects.add(new Toast(this, obj, springTextureR));
					break;
				case "treasure":
					objects.add(new Crate(this, obj));
					break;
				default:
					break;
				}
			} else if (obj instanceof PolygonMapObject) {
				if (obj.getName().equals("platform")) {
					objects.add(new PlatformDynamic(this, obj, platformTextureR));
				}
			} else if (obj instanceof CircleMapObject) {
				if (obj.getName().equals("platform")) {
					objects.add(new PlatformDynamic(this, obj, platformTextureR));
				}
			}
		}

		//load objects from enemies layer
		for (MapObject obj : enemiesLayer.getObjects()) {
			if (obj instanceof RectangleMapObject) {
				switch (obj.getName()) {
				case "bees":
					objects.add(new Bees(this, obj));
					break;
				case "birdie":
					// The flag passed to Birdie and Spider is false for rectangle objects and true
					// for polygon objects.
					objects.add(new Birdie(this, obj, false));
					break;
				case "cannon":
					objects.add(new Cannon(this, obj));
					break;
				case "eater":
					objects.add(new Eater(this, obj));
					break;
				case "fishie":
					objects.add(new Crocos(this, obj));
					break;
				case "lava":
					objects.add(new Lava(this, obj));
					break;
				case "spider":
					objects.add(new Spider(this, obj, false));
					break;
				case "turtulie":
					objects.add(new Turtulie(this, obj));
					break;
				case "wormie":
					objects.add(new Wormie(this, obj));
					break;
				default:
					break;
				}
			} else if (obj instanceof PolygonMapObject) {
				switch (obj.getName()) {
				case "birdie":
					objects.add(new Birdie(this, obj, true));
					break;
				case "spider":
					objects.add(new Spider(this, obj, true));
					break;
				case "spinner":
					objects.add(new Spinner(this, obj));
					break;
				}
			} else if (obj instanceof EllipseMapObject) {
				switch (obj.getName()) {
				case "spinner":
					objects.add(new Spinner(this, obj));
					break;
				}
			}
		}

		//warnings
		if (alertLayer != null) {
			for (MapObject obj : alertLayer.getObjects()) {
				if (obj instanceof RectangleMapObject) {
					if (obj.getName().equals("alert")) {
						objects.add(new PlayerAlert(this, obj));
					}
				}
			}
		}

		//load objects from tile properties
		TiledMapTileLayer layer = mapLayer;
		for (int y = 0; y < layer.getHeight(); y++) {
			for (int x = 0; x < layer.getWidth(); x++) {
				if (layer.getCell(x, y) == null)
					continue;
				MapProperties p = layer.getCell(x, y).getTile().getProperties();
				if (p.containsKey("spike")) {
					// The spike value is parsed as an index into spikeTextureR (0-3); a
					// non-numeric value throws NumberFormatException.
					int id = Integer.parseInt(String.valueOf(p.get("spike")));
					objects.add(new Spike(this, x, y, id, spikeTextureR[id]));
				} else if (p.containsKey("cactus")) {
					// A cactus property with no text removes the tile and creates nothing;
					// otherwise its text is parsed as the big flag, and any text other than true,
					// in any case, gives false.
					if (!p.get("cactus").equals("")) {
						boolean big = Boolean.parseBoolean(p.get("cactus", String.class));
						objects.add(new Cactus(this, x, y, cactusTextureR, big));
					} else {
						removeTile(x, y);
					}
				} else if (p.containsKey("collectible")) {
					objects.add(new Collectible(this, p, x, y, false));
					removeTile(x, y);
				} else if (p.containsKey("treasure")) {
					objects.add(new Treasure(this, p, x, y));
					removeTile(x, y);
				} else if (p.containsKey("itemblock")) {
					// Item blocks keep their cell but switch to assets.destructibleR; destroyBlock
					// later spawns their collectible.
					layer.getCell(x, y).getTile().setTextureRegion(assets.destructibleR);
				} else if (p.containsKey("coinBox")) {
					objects.add(new CoinBox(this, x, y));
					removeTile(x, y);
				}
			}
		}

		waterXOffset = 0;

		// Puts the camera on the same lead point camUpdate computes, then bounds it to the map
		// size in pixels (cell count times tile size on each axis).
		player.reset();
		camHandler.setValues(player.boundingBox.x + player.boundingBox.width / 2
				+ (lastMovedRight ? 100 : -100), player.boundingBox.y + 40, 1);
		camHandler.setScreenLimits(0, mapLayer.getWidth() * mapLayer.getTileWidth(), 0,
				mapLayer.getHeight() * mapLayer.getTileHeight());
	}

	/**
	 * Scrolls water right one pixel per 1/40 s, wrapping every 70 pixels, and bobs it vertically.
	 */
	private void animateFluids() {
		//water
		waterAccum += delta * 40;
		// Only one pixel is added per call: with delta 0.05, waterAccum gains 2 but drops to 1,
		// and the extra carries over to later frames.
		if (waterAccum >= 1) {
			waterAccum -= 1;
			waterXOffset += 1;
			if (waterXOffset >= 70) {
				waterXOffset -= 70;
			}
		}

		waterDeg += delta * 160;
		// sin*3-3 ranges from -6 to 0, so the water only dips below its rest position.
		waterYOffset = MathUtils.round((MathUtils.sinDeg(waterDeg) * 3 - 3));

		// The phase counters advance even when the map has no water layer.
		if (waterLayer == null)
			return;
		for (int y = 0; y < waterLayer.getHeight(); y++) {
			for (int x = 0; x < waterLayer.getWidth(); x++) {
				TiledMapTileLayer.Cell cell = waterLayer.getCell(x, y);
				if (cell != null && cell.getTile() != null) {
					cell.getTile().setOffsetX(waterXOffset);
					cell.getTile().setOffsetY(waterYOffset);
				}
			}
		}
	}

	/**
	 * Copies input from main, eases button alphas and advances the overlay every frame; the player
	 * and back key are handled only off the victory screen, and the world only while the player is
	 * alive.
	 */
	public void update(float delta) {
		this.delta = delta;

		x = main.x;
		y = main.y;

		justTouched = main.justTouched;
		isTouched = main.isTouched;

		updateButtonAlpha();

		overlay.update(delta);
		// redOverlayT may go below zero; draw uses it only while it is above 0.
		redOverlayT -= delta;

		if (!victoryScreen) {
			player.update(delta);

			// Setting backDelay to 0.5 means this branch needs backDelay to fall below 0 again
			// before it can open another pause dialog.
			if (Gdx.input.isKeyPressed(Keys.BACK) && main.backDelay < 0) {
				main.backDelay = 0.5f;
				main.showDialog("", "", null, Dialog.PAUSE);
			}
		}

		if (player.alive && !victoryScreen) {
			//water
			animateFluids();

			//level objects
			for (int i = objects.size - 1; i >= 0; i--) {
				DynamicObject o = (DynamicObject) objects.get(i);
				o.update(delta);
				//remove inactive objects
				if (!o.active)
					objects.removeIndex(i);
			}

			for (int i = texts.size - 1; i >= 0; i--) {
				FloatingText o = (FloatingText) texts.get(i);
				o.update(delta);

				if (o.alpha <= 0)
					texts.removeIndex(i);
			}

			//update camera
			camUpdate();

			//update clock string
			long secPassed = (System.currentTimeMillis() - levelStartMillis) / 1000;
			int hours = (int) (secPassed / 3600);
			int minutes = (int) ((secPassed % 3600) / 60);
			int seconds = (int) (secPassed % 60);

			timerString = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
		}
	}

	/**
	 * Target is the player's centre x plus the 100-pixel lead toward the facing side, and 40
	 * pixels above the box bottom.
	 */
	private void camUpdate() {
		float camX = player.boundingBox.x + player.boundingBox.width / 2
				+ (lastMovedRight ? 100 : -100);
		float camY = player.boundingBox.y + 40;

		// After a wormhole the camera is set straight to the target and the zoom re-tweened to 1
		// over 1 s; clearing the flag makes this run once per wormhole.
		if (player.wormHole) {
			camHandler.setValues(camX, camY, 0.2f);
			player.wormHole = false;

			tweenCam(1, 1);
		}

		//shake the camera while a rumble is active
		if (rumbleT > 0) {
			// Amplitude decays linearly: with power 20 and half the time left, each axis gets a
			// random offset in -10..10.
			float power = rumblePower * (rumbleT / totalRumbleT);
			float x = (gen.nextFloat() - 0.5f) * 2 * power;
			float y = (gen.nextFloat() - 0.5f) * 2 * power;
			camHandler.setTarget(camX + x, camY + y, 1);

			rumbleT -= delta;
		} else {
			camHandler.setTarget(camX, camY, 0.2f);
		}

		camHandler.update();
	}

	/**
	 * Counts down each running power-up timer by the last update's delta and removes the matching
	 * Hero power when it crosses zero: slot 0 magnet, 1 shield, 2 speed, 3 freeze.
	 */
	public void updatePowerUps() {
		if (!player.playerAlive())
			return;
		if (pwrUpT[1] > 0) {
			pwrUpT[1] -= delta;
			if (pwrUpT[1] <= 0) {
				player.removePower(Hero.ANIM_SHIELD, 1);
			}
		}
		if (pwrUpT[2] > 0) {
			pwrUpT[2] -= delta;
			if (pwrUpT[2] <= 0) {
				player.removePower(Hero.ANIM_SPEED, 2);
			}
		}
		if (pwrUpT[0] > 0) {
			pwrUpT[0] -= delta;
			if (pwrUpT[0] <= 0) {
				player.removePower(Hero.ANIM_MAGNET, 0);
			}
		}
		if (pwrUpT[3] > 0) {
			pwrUpT[3] -= delta;
			//harmonics
			freezeDeg += delta * 500;
			// The freeze factor oscillates by rounding sin*10+200 into 190..210 and then scaling
			// by 0.005, so freezeScale stays between 0.95 and 1.05 until the power runs out and it is
			// set back to 1.
			freezeScale = MathUtils.round(MathUtils.sinDeg(freezeDeg) * 10 + 200) * 0.005f;
			if (pwrUpT[3] <= 0) {
				freezeScale = 1;
				player.removePower(Hero.ANIM_FREEZE, 3);
			}
		}
	}

	/**
	 * A new rumble replaces the current one only if it lasts at least as long as the time still
	 * left; with 0.8 s left, a 0.5 s request is ignored.
	 */
	public void rumbleScreen(float time, float power) {
		if (time >= rumbleT) {
			rumblePower = power;
			totalRumbleT = time;
			rumbleT = totalRumbleT;
		}
	}

	// ------------------------------------------------------------------------
	// public - draw
	// ------------------------------------------------------------------------

	public void playSound(Sound sound, float vol) {
		main.playSound(sound, vol);
	}

	public void levelCompleted() {
		//prevent duplicate prompts
		if (!victoryScreen) {
			victoryScreen = true;

			playSound(assets.victoryS, 1);
			main.musicVolume = 0;

			// Keeps the best star count per level in the menu's array, then unlocks the next id if
			// the array has one.
			if (starsCollected > main.menu.starsCollected[level]) {
				main.menu.starsCollected[level] = starsCollected;
			}

			if (level + 1 < main.menu.levelUnlocked.length) {
				main.menu.levelUnlocked[level + 1] = true;
			}

			// currentScore reaches the lifetime score only here; reset clears it for the next
			// attempt.
			score += currentScore;

			scoreString = main.convertScore(score);

			main.showDialog("", "", null, Dialog.VICTORY);
		}
	}

	/**
	 * Wraps from 31 back to 0, matching the 32 ids in the level tables.
	 */
	private void loadNextLevel() {
		level++;

		if (level >= 32) {
			level = 0;
		}
		loadLevel(level);
	}

	/** Renders the Game **/
	@SuppressWarnings("unchecked")
	public void draw() {
		Gdx.gl.glClearColor(194 / 255f, 225 / 255f, 247 / 255f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		//draw background
		batch.setProjectionMatrix(camHandler.getCam().combined);
		batch.setColor(1, 1, 1, 1);
		// Blending is off for the opaque full-screen background and turned back on for everything
		// drawn later.
		batch.disableBlending();

		batch.begin();
		// The background quad is sized to the unzoomed viewport and centred on the camera.
		batch.draw(assets.gamebgR[levelType], camHandler.getCam().position.x - camW / 2, camHandler.getCam().position.y
				- camH / 2, camW / 2, camH / 2, camW, camH, 1, 1, 0);
		batch.end();

		//draw map
		camHandler.getCam().zoom = camTween.getX() + 0.2f;
		mapRenderer.setView(camHandler.getCam());
		camHandler.getCam().zoom = camTween.getX();

		mapRenderer.getBatch().enableBlending();
		mapRenderer.getBatch().begin();
		if (backgroundLayer != null) {
			// The background layer is drawn through the parallax camera, and the main view is
			// restored the same way afterwards.
			mapRenderer.setView(camHandler.getParallaxCam());
			mapRenderer.renderTileLayer(backgroundLayer);
			//reset map again
			camHandler.getCam().zoom = camTween.getX() + 0.2f;
			mapRenderer.setView(camHandler.getCam());
			camHandler.getCam().zoom = camTween.getX();
		}
		if (undergroundLayer != null)
			mapRenderer.renderTileLayer(undergroundLayer);
		mapRenderer.getBatch().end();

		//draw bottom layer objects and bottom depth objects
		batch.enableBlending();
		batch.begin();
		for (DynamicObject o : (Array<DynamicObject>) (Array) objects) {
			if (o.drawOrder == -1)
				o.draw();
		}
		batch.end();

		if (player.drawBehind()) {
			batch.begin();
			// The player is drawn at its box's bottom centre, 21 pixels up.
			main.player.draw(player.boundingBox.x + player.boundingBox.width / 2, player.boundingBox.y + 21, delta);
			batch.end();
		}

		//draw world
		mapRenderer.getBatch().begin();
		if (waterLayer != null)
			mapRenderer.renderTileLayer(waterLayer);
		mapRenderer.renderTileLayer(mapLayer);
		if (grassLayer != null)
			mapRenderer.renderTileLayer(grassLayer);
		mapRenderer.getBatch().end();
		
		//draw middle layer objects and middle depth objects
		batch.begin();
		for (DynamicObject o : (Array<DynamicObject>) (Array) objects) {
			if (o.drawOrder == 0)
				o.draw();
		}
		if (!player.drawBehind()) {
			main.player.draw(player.boundingBox.x + player.boundingBox.width / 2, player.boundingBox.y + 21, delta);
		}
		batch.end();
		
		drawDebug();

		//draw top layers of map
		mapRenderer.getBatch().begin();
		if (hideLayer != null)
			mapRenderer.renderTileLayer(hideLayer);
		mapRenderer.getBatch().end();

		//draw decal objects
		batch.begin();
		for (FloatingText o : (Array<FloatingText>) (Array) texts) {
			o.draw();
		}
		batch.end();

		//draw ui
		batch.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
		batch.begin();
		if (!victoryScreen) {
			// Obtained keys are packed left to right from x=180, 30 pixels per obtained key before
			// each one; with keys 0 and 2 held, key 2 draws at 210.
			for (int i = 0; i < player.keyObtained.length; i++) {
				float trans = 0;
				for (int j = 0; j < i; j++) {
					trans += player.keyObtained[j] > 0 ? 30 : 0;
				}

				if (player.keyObtained[i] > 0)
					batch.draw(assets.keyR[i], 180 + trans, 435);
			}

			//coin counter
			batch.setColor(1, 1, 1, 1);

			batch.draw(assets.coinBarR, 733 - assets.getTextureWidth(assets.coinBarR) / 2, 457
					- assets.getTextureHeight(assets.coinBarR) / 2, assets.getTextureWidth(assets.coinBarR),
					assets.getTextureHeight(assets.coinBarR));

			//time label
			batch.draw(assets.timeBarR, 600 - assets.getTextureWidth(assets.timeBarR) / 2, 457
					- assets.getTextureHeight(assets.timeBarR) / 2, assets.getTextureWidth(assets.timeBarR),
					assets.getTextureHeight(assets.timeBarR));

			batch.draw(assets.starBarR, 44 - assets.getTextureWidth(assets.starBarR) / 2, 457
					- assets.getTextureHeight(assets.starBarR) / 2, assets.getTextureWidth(assets.starBarR),
					assets.getTextureHeight(assets.starBarR));

			assets.font.setColor(1, 1, 1, 1);
			assets.font.getData().setScale(0.35f);
			assets.font.draw(batch, "Level " + (level + 1), 350, 468, 100, Align.center, true);
			assets.font.draw(batch, timerString, 550, 468, 130, Align.center, true);
			assets.font.draw(batch, currentScoreStr, 680, 468, 120, Align.center, true);
			assets.font.draw(batch, Integer.toString(starsCollected), 54, 468, 10, Align.center, true);

			// The life icon and count take the player's skeleton alpha, so they fade with it.
			batch.setColor(1, 1, 1, player.skel.getColor().a);
			batch.draw(assets.lifeBarR, 129 - assets.getTextureWidth(assets.lifeBarR) / 2, 457
					- assets.getTextureHeight(assets.lifeBarR) / 2, assets.getTextureWidth(assets.lifeBarR),
					assets.getTextureHeight(assets.lifeBarR));

			assets.font.setColor(1, 1, 1, player.skel.getColor().a);
			assets.font.draw(batch, Integer.toString(player.lives), 137, 468, 10, Align.center, true);

			//draw power ups
			for (int i = 0; i < 4; i++) {
				batch.setColor(1, 1, 1, buttonAlpha[BTN_PWR0 + i]);
				batch.draw(assets.powerBtnBaseR, powerUpBtnRect[i].x, powerUpBtnRect[i].y);
				// While a power-up runs, its radial timer shows pwrUpT/pwrUpTarT; otherwise the
				// slot shows its own region if at least one is held, or region 4 if none.
				if (pwrUpT[i] > 0) {
					powerTimer[i].setPercent(pwrUpT[i] / pwrUpTarT[i]);
					powerTimer[i].draw(batch);
				} else {
					batch.draw(powerUpGained[i] > 0 ? assets.powerTimerR[i] : assets.powerTimerR[4],
							powerUpBtnRect[i].x, powerUpBtnRect[i].y);
				}
				batch.draw(assets.powerUpR[i], powerUpBtnRect[i].x, powerUpBtnRect[i].y);

				assets.font.setColor(1, 1, 1, buttonAlpha[BTN_PWR0 + i]);
				assets.font.getData().setScale(0.3f);
				assets.font.draw(batch, Integer.toString(powerUpGained[i]), powerUpBtnRect[i].x + 40, powerUpBtnRect[i].y
						+ 25, 50, Align.left, true);
			}

			//draw buttons, if active
			batch.setColor(1, 1, 1, buttonAlpha[BTN_LEFT]);
			batch.draw(assets.arrowLeftR, leftBtnRect.x + (leftBtnRect.width / 2)
					- (assets.getTextureWidth(assets.arrowLeftR) / 2), leftBtnRect.y + (leftBtnRect.height / 2)
					- (assets.getTextureHeight(assets.arrowLeftR) / 2));

			batch.setColor(1, 1, 1, buttonAlpha[BTN_RIGHT]);
			batch.draw(assets.arrowRightR, rightBtnRect.x + (rightBtnRect.width / 2)
					- (assets.getTextureWidth(assets.arrowRightR) / 2), rightBtnRect.y + (rightBtnRect.height / 2)
					- (assets.getTextureHeight(assets.arrowRightR) / 2));

			batch.setColor(1, 1, 1, buttonAlpha[BTN_UP]);
			batch.draw(assets.arrowUpR, upBtnRect.x + (upBtnRect.width / 2) - (assets.getTextureWidth(assets.arrowUpR) / 2),
					upBtnRect.y + (upBtnRect.height / 2) - (assets.getTextureHeight(assets.arrowUpR) / 2));

			// Down, hit and shot are skipped at zero alpha, while left, right and up are always
			// drawn.
			if (buttonAlpha[BTN_DOWN] > 0) {
				batch.setColor(1, 1, 1, buttonAlpha[BTN_DOWN]);
				batch.draw(assets.arrowDownR, downBtnRect.x + (downBtnRect.width / 2)
						- (assets.getTextureWidth(assets.arrowDownR) / 2), downBtnRect.y + (downBtnRect.height / 2)
						- (assets.getTextureHeight(assets.arrowDownR) / 2));
			}

			if (buttonAlpha[BTN_HIT] > 0) {
				batch.setColor(1, 1, 1, buttonAlpha[BTN_HIT]);
				batch.draw(assets.buttonShootR, shootBtnRect.x + (shootBtnRect.width / 2)
						- (assets.getTextureWidth(assets.buttonShootR) / 2),
						shootBtnRect.y + (shootBtnRect.height / 2) - (assets.getTextureHeight(assets.buttonShootR) / 2));
			}
			if (buttonAlpha[BTN_SHOT] > 0) {
				batch.setColor(1, 1, 1, buttonAlpha[BTN_SHOT]);
				batch.draw(assets.buttonShootR, shootBtnRect.x + (shootBtnRect.width / 2)
						- (assets.getTextureWidth(assets.buttonShootR) / 2),
						shootBtnRect.y + (shootBtnRect.height / 2) - (assets.getTextureHeight(assets.buttonShootR) / 2));
				//draw bullet count
				assets.font.setColor(1, 1, 1, buttonAlpha[BTN_SHOT]);
				assets.font.getData().setScale(0.3f);
				assets.font.draw(batch, String.valueOf(player.bullets), shootBtnRect.x + shootBtnRect.width / 4, shootBtnRect.y
						+ shootBtnRect.height / 4, 20, Align.left, true);
			}

			//reset batch color
			batch.setColor(1, 1, 1, 1);
		}

		// Four 50-pixel edge strips; the negative width or height mirrors the right and top
		// strips.
		if (redOverlayT > 0) {
			batch.setColor(1, 1, 1, redOverlayT);
			batch.draw(assets.overlayVerticalR, 0, 0, 50, 480);
			batch.draw(assets.overlayVerticalR, 800, 0, -50, 480);
			batch.draw(assets.overlayHorizontalR, 50, 0, 700, 50);
			batch.draw(assets.overlayHorizontalR, 50, 480, 700, -50);
			batch.setColor(1, 1, 1, 1);
		}

		batch.end();

		//draw overlay
		overlay.draw();
	}

	/**
	 * Moves each alpha toward its target at 1.5 per second (3 for up and down) and clamps it so it
	 * never overshoots; from 0 to 0.6 a normal button takes 0.4 s.
	 */
	private void updateButtonAlpha() {
		//button alpha
		for (int i = 0; i < buttonAlpha.length; i++) {
			if (buttonAlpha[i] < buttonTarAlpha[i]) {
				buttonAlpha[i] += (i == BTN_UP || i == BTN_DOWN) ? delta * 1.5f * 2 : delta * 1.5f;
				if (buttonAlpha[i] > buttonTarAlpha[i])
					buttonAlpha[i] = buttonTarAlpha[i];
			} else if (buttonAlpha[i] > buttonTarAlpha[i]) {
				buttonAlpha[i] -= (i == BTN_UP || i == BTN_DOWN) ? delta * 1.5f * 2 : delta * 1.5f;
				if (buttonAlpha[i] < buttonTarAlpha[i])
					buttonAlpha[i] = buttonTarAlpha[i];
			}
		}
	}

	/**
	 * Negative scores are purchases: they play a sound and go straight into the lifetime score,
	 * with no floating text and no change to currentScore.
	 */
	public void addScore(float x, float y, int score) {
		//purchases
		if (score < 0) {

			playSound(assets.purchaseS, 1);

			//apply score for purchasing item
			this.score += score;
			return;
		}

		currentScore += score;
		texts.add(new FloatingText(main, x, y, Integer.toString(score), 0.7f));
		// Grouped with commas, so 12345 shows as 12,345.
		currentScoreStr = String.format(Locale.ENGLISH, "%,d", currentScore);
	}

	/**
	 * Same as a score popup, but passes 1.7 instead of 0.7 as the last FloatingText argument.
	 */
	public void floatText(float x, float y, String text) {
		texts.add(new FloatingText(main, x, y, text, 1.7f));
	}

	// ------------------------------------------------------------------------
	// private - draw
	// ------------------------------------------------------------------------

	void drawDebug() {
	}

	// ------------------------------------------------------------------------
	// callbacks - overlay
	// ------------------------------------------------------------------------

	@Override
	public void transitionDone(int id) {
		// RESTART keeps the map and restores removed tiles, VICTORY_NEXT loads the following id,
		// and VICTORY_MENU does nothing here.
		switch (id) {
		case Game.RESTART:
			reset(true);
			break;
		case Game.VICTORY_NEXT:
			loadNextLevel();
			break;
		case Game.VICTORY_MENU:
			break;
		default:
			break;
		}
	}

	/**
	 * Animates camTween's x to zoom linearly over duration seconds on main's tween manager; draw
	 * reads that value each frame as the camera zoom.
	 */
	public void tweenCam(float zoom, float duration) {
		targetZoom = zoom;

		Tween.to(camTween, 0, duration).target(zoom).ease(TweenEquations.easeNone).start(main.tweenManager);
	}
}
