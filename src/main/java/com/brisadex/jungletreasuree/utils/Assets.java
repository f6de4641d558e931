/*
 * Loads and holds the game's images, sounds, music, Spine skeletons and tile maps, and draws a
 * fading splash screen while they load. The constructor loads the splash, font, backgrounds and
 * demo tile map at once and queues the rest in an AssetManager. update must then run every frame;
 * once the queue finishes it fades the splash out, fills the public fields through createTextures
 * and sets done. loadLevel reads a level into map, and loadMusic and loadMenu swap music and menu
 * background on demand.
 */
package com.brisadex.jungletreasuree.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SerializationException;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class Assets {
	
	public TextureRegion loadingScreenR;	
	Texture loadingScreenT;

	/**
	 * Set by update after loading, the fade and createTextures finish; until then most public
	 * asset fields are unset.
	 */
	public boolean done;
	SpriteBatch batch;
	AssetManager manager;	
	public BitmapFont font;
		
	public TextureRegion blackR, lifeBarR, coinBarR, starBarR, optBarR, 
	shopBtnR, shopBtnBuyR, shopBtnFullR, overlayHorizontalR, overlayVerticalR, 
	shopR,levelBtnR, shopBtnBackR, levelNextBtnR, levelPrevBtnR, 
	tinyLockR, yesBtnR, timeBarR, optBtnR, rateBtnR, 
	noBtnR, cancelBtnR, musicOnR, 
	musicOffR, notifOnR, notifOffR, moreBtnR, shopCoinBarR, arrowLeftR, 
	arrowRightR, arrowUpR, bulletR, ballR, circleSawR, stoneR, 
	arrowDownR, fbBtnR, soundOnR, soundOffR;
	
	public TextureRegion[] gamebgR = new TextureRegion[4], lavaR = new TextureRegion[6], shopIconR = new TextureRegion[6];
	
	TextureAtlas items;
	
	Texture[] gamebgT;
	Texture shopT;
	public Texture menuBgT;
	
	public TextureRegion shopEmptyR, shopFilledR, shopItemBgR,shopRewardOnR, powerBtnBaseR,
	 menuBgR, neutralBtnR, levelLockedR, buttonShootR, shopPanelR, powerGlowR, dialogBgR;
	
	public TextureRegion [] puffR = new TextureRegion[9], expR = new TextureRegion[12],
	starCollectedR = new TextureRegion[3], nativeAdR = new TextureRegion[2];
	
	/**
	 * Parallel 32-entry coordinate arrays: entry i of pLX pairs with entry i of pLY, whose values
	 * the constructor flips against a height of 480.
	 */
	public float []pLX, pLY;

	public TextureRegion playerAlertR;
	
	/**
	 * Its length of 5 sets how many tracks are queued and fetched, music0.ogg to music4.ogg, and
	 * the valid track range for loadMusic.
	 */
	Music[] music = new Music[5];
	/**
	 * -1 matches no index, so the first loadMusic call always switches.
	 */
	private int currentTrack = -1;
	public Music activeMusic;
	public Sound axeS, blockS,coinS, coinBoxS, jumpS,trampolineS,keyS,hurtS,
	starS, treasureS, cannonS, splashS, gameoverS, victoryS, 
	lockS, purchaseS, power_takeS, power_stateS,	breakWeakS, enemy_hitS, menu_pickS, menu_noS,
	messageS, lifeS, inletS, outletS, throwAxeS, enemy_throwS,levelS;
	
	public TextureRegion[] keyR = new TextureRegion[4], circleFlameR = new TextureRegion[3], treasureR, collectibleR,
	powerUpR = new TextureRegion[4], powerTimerR = new TextureRegion[5];
	
	public SkeletonData shooterData, playerData, treasureData, 
	dialogData, spiderData, turtleData, venusData,
	birdData, ghostData, crabData, crocData;

	public TiledMap map, tiles;

	public TextureRegion springR,springBoardR;

	public TextureRegion destructibleR;

	/**
	 * Opacity of the splash and its text; at exactly 1 the splash is drawn without blending.
	 */
	float alpha = 1;
	/**
	 * Delay before the fade; at 0 the fade starts on the first update after the queue finishes.
	 */
	float alphaCD = 0;
	
	public Assets (SpriteBatch batch) {
		this.batch = batch;
		manager = new AssetManager();
				
		loadingScreenT = new  Texture (Gdx.files.internal("splash.png"));
		loadingScreenT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		loadingScreenR = new TextureRegion (loadingScreenT, 800, 480);
				
		Texture fontTex = new Texture (Gdx.files.internal("font.png"));
		fontTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear); 
		TextureRegion fontTR = new TextureRegion (fontTex, 0,0,512,512);
		// The font draws from the texture built above instead of loading the page named in
		// font.fnt, so it keeps this linear filter.
		font = new BitmapFont (Gdx.files.internal("font.fnt"), fontTR, false);
		
		gamebgT = new Texture[4];
		
		// Queuing loads nothing yet; createTextures later fetches each asset by these exact paths,
		// so a path changed here must change there too.
		manager.load("items.atlas",TextureAtlas.class);	
		manager.load("font.png", Texture.class);		
		manager.load("player/skeleton.atlas", TextureAtlas.class);	
		manager.load("venus/skeleton.atlas", TextureAtlas.class);
		manager.load("cannon/skeleton.atlas", TextureAtlas.class);
		manager.load("crab/skeleton.atlas", TextureAtlas.class);
		manager.load("ghost/skeleton.atlas", TextureAtlas.class);
		manager.load("turtle/skeleton.atlas", TextureAtlas.class);
		manager.load("bird/skeleton.atlas", TextureAtlas.class);
		manager.load("spider/skeleton.atlas", TextureAtlas.class);
		manager.load("treasure/skeleton.atlas", TextureAtlas.class);
		manager.load("croc/skeleton.atlas", TextureAtlas.class);
		manager.load("dialog/skeleton.atlas", TextureAtlas.class);
		
		manager.load("sounds/trampoline.ogg", Sound.class);
		manager.load("sounds/jump.ogg", Sound.class);
		manager.load("sounds/coin.ogg", Sound.class);
		manager.load("sounds/coinBox.ogg", Sound.class);
		manager.load("sounds/block.ogg", Sound.class);
		manager.load("sounds/key.ogg", Sound.class);
		manager.load("sounds/weak.ogg", Sound.class);
		manager.load("sounds/splash.ogg", Sound.class);
		manager.load("sounds/hurt.ogg", Sound.class);
		manager.load("sounds/treasure.ogg", Sound.class);
		manager.load("sounds/cannon.ogg", Sound.class);
		manager.load("sounds/lock.ogg", Sound.class);
		manager.load("sounds/gameover.ogg", Sound.class);
		manager.load("sounds/star.ogg", Sound.class);
		manager.load("sounds/levelup.ogg", Sound.class);
		manager.load("sounds/purchase.ogg", Sound.class);
		manager.load("sounds/axe.ogg", Sound.class);
		manager.load("sounds/power_take.ogg", Sound.class);
		manager.load("sounds/power_state.ogg", Sound.class);
		manager.load("sounds/enemy_hit.ogg", Sound.class);
		manager.load("sounds/menu_pick.ogg", Sound.class);
		manager.load("sounds/menu_no.ogg", Sound.class);
		manager.load("sounds/message.ogg", Sound.class);
		manager.load("sounds/inlet.ogg", Sound.class);
		manager.load("sounds/outlet.ogg", Sound.class);
		manager.load("sounds/life.ogg", Sound.class);
		manager.load("sounds/throw.ogg", Sound.class);
		manager.load("sounds/enemy_throw.ogg", Sound.class);
		manager.load("sounds/level_click.ogg", Sound.class);
		
		for (int i = 0; i  < music.length; i ++) 
		manager.load("music/music"+i+".ogg", Music.class);
		
		for (int i = 0; i  < gamebgT.length; i ++) {
		gamebgT[i] = new Texture (Gdx.files.internal("background/"+i+".png")); 
		gamebgT[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		pLX = new float[] {
		369,541,677,773,892,1108,1197,1447,
		1773,1945,1992,2148,2291,2500,2578,2833,
		3199,3341,3512,3706,3708,3942,4024,4206,
		4598,4741,4918,5048,5155,5360,5534,5630
		};
		
		
		pLY = new float[] {
		222,325,171,396,219,148,341,254,
		238,325,142,372,227,137,320,310,
		296,264,265,313,145,183,365,327,
		280,151,289,433,127,256,418,229
		};
		
		// convert to bottom-left origin
		for (int i = 0; i  < pLY.length; i ++) 
		pLY[i] = 480-pLY[i];
		
		// Sized for the fixed slots 0 to 17 and 0 to 3 that loadTileTexture fills.
		collectibleR = new TextureRegion[18];
		
		treasureR = new TextureRegion[4];
		
		// tiles must exist before any loadLevel call, because tile regions come from this map
		// rather than the level map.
		loadTiles();
	}
	
	/**
	 * Called every frame: advances the queue, draws the splash at the current alpha and, once
	 * everything is loaded, fades it. At 60 frames per second alpha falls 0.02 a frame and drops
	 * below 0 after about 50 frames. Stop calling it once done is true, since draw uses the
	 * texture disposeLoading frees.
	 */
	public void update(float delta) {		
		manager.update();
		draw();	

		if (manager.update()) {
			alphaCD -= delta;
			if (alphaCD <= 0) {
				alpha-=(delta*1.2f);
				if (alpha < 0) {
					alpha = 0;				
					// Runs only after the whole queue is loaded, as it fetches every asset by
					// path; done follows it, so done true means all its fields are set.
					createTextures();				
					done = true;
					disposeLoading ();
				}	
			}		
		}
		
	}
	
	/**
	 * Returns the level number actually loaded, which differs from levelNo when that file fails to
	 * parse; e.g. level31.tmx failing makes 31 become 32, wrap to 0, and level0.tmx is tried next.
	 */
	public int loadLevel(int levelNo) {
		boolean loaded = false;
		while (!loaded) {
		loaded = getLevel (levelNo);
		if (!loaded)
			if(++levelNo>=32) 
				levelNo=0;			
		}
		
		loadTileTexture();
		return levelNo;
		
	}
	
	/**
	 * Maps fixed tile ids of the demo map to region slots; the loops put ids 189 to 191 in slots 3
	 * to 5, 193 to 196 in 9 to 12, and 40 to 43 in 13 to 16. Every slot is rewritten on each call.
	 */
	private void loadTileTexture () {
		destructibleR = getTileTextureRegion(19);
		
		collectibleR[0] = getTileTextureRegion(157);
		collectibleR[1] = getTileTextureRegion(103);
		collectibleR[2] = getTileTextureRegion(115);
		
		
		for (int i = 3; i < 6; i++) {
			collectibleR[i] = getTileTextureRegion(i+186);
			
		}
		
		collectibleR[6] = getTileTextureRegion(192);
		
		for (int i = 9; i < 13; i++) {
			collectibleR[i] = getTileTextureRegion(i+184);
			
		}
		collectibleR[7]= getTileTextureRegion(176);
		collectibleR[8]= getTileTextureRegion(177);
		
		for (int i = 13; i < 17; i++) {
			collectibleR[i] = getTileTextureRegion(i+27);
			
		}
		
		collectibleR[17] = getTileTextureRegion(320);
		
		treasureR[0] = getTileTextureRegion(199);
		treasureR[1] = getTileTextureRegion(200);
		treasureR[2] = getTileTextureRegion(213);
		treasureR[3] = getTileTextureRegion(214);
		
	}

	/**
	 * Replaces map with the parsed level; a SerializationException from parsing becomes false so
	 * loadLevel tries the next number, while other exceptions propagate.
	 */
	private boolean getLevel(int levelNo) {		
		try {
			TmxMapLoader.Parameters parameters = new TmxMapLoader.Parameters ();
			parameters.generateMipMaps = true;
			parameters.textureMinFilter = Texture.TextureFilter.MipMapLinearNearest;
			parameters.textureMagFilter = Texture.TextureFilter.Nearest;
			
			map = new TmxMapLoader().load ("levels/level"+levelNo+".tmx");
			return true;
		}catch (SerializationException e) {
			return false;
		}
	}
	
	/**
	 * Loads the demo map once, from the constructor, with linear filtering and mipmaps; if parsing
	 * throws a SerializationException it is swallowed and tiles stays null.
	 */
	private void loadTiles () {
		try {	
			
			TmxMapLoader.Parameters parameters = new TmxMapLoader.Parameters ();
			parameters.generateMipMaps = true;
			parameters.textureMinFilter = Texture.TextureFilter.Linear;
			parameters.textureMagFilter = Texture.TextureFilter.Linear;
			
			tiles = new TmxMapLoader().load ("levels/demo.tmx", parameters);			
		}catch (SerializationException e) {
		}
	}
	
	/**
	 * true builds the menu background texture and region; false disposes the texture the last true
	 * created, after which menuBgR must not be drawn.
	 */
	public void loadMenu (boolean load) {
		if (load) {
			menuBgT = new Texture (Gdx.files.internal("home.png")); 
			menuBgT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			menuBgR = new TextureRegion (menuBgT, 800, 480);
		} else {
			menuBgT.dispose();
		}
		
	}
		
	/**
	 * Opens and closes the batch itself, so it must not be called between another begin and end.
	 */
	public void draw() {
		batch.begin();
		
		// Only this if/else depends on alpha; despite the indentation, every line below it runs
		// each frame.
		if (alpha == 1)
			batch.disableBlending();
		else
			batch.setColor(1, 1, 1,alpha);
			
			batch.draw(loadingScreenR, 0,0);
			batch.enableBlending();
		
			batch.setColor(1, 1, 1,alpha);
			font.setColor(1,1,1,alpha); font.getData().setScale(0.6f);
			// Progress 0 to 1 becomes a truncated percentage, e.g. 0.457 prints 45%; the text is
			// centred in a 400-wide box from x 200, so around x 400.
			font.draw(batch,"Please wait... "+(int)(manager.getProgress()*100)+"%", 200,100,400, Align.center, true);
			font.setColor(1,1,1,1);
		batch.end();		
	}
	
	/**
	 * Every get here needs its path queued in the constructor and fully loaded; findRegion returns
	 * null for a name absent from the atlas.
	 */
	private void createTextures  () {		
		items = manager.get("items.atlas",TextureAtlas.class);
		bulletR = manager.get("cannon/skeleton.atlas",TextureAtlas.class).findRegion("ball");
		stoneR = manager.get("bird/skeleton.atlas",TextureAtlas.class).findRegion("Layer_11");
		springR = items.findRegion("spring");
		springBoardR = items.findRegion("springBoard");
		lifeBarR = items.findRegion("lifeBar");
		coinBarR = items.findRegion("coinBar");
		timeBarR = items.findRegion("timeBar");
		starBarR = items.findRegion("starBar");
		
		soundOnR = items.findRegion("soundOn");
		soundOffR = items.findRegion("soundOff");
		musicOnR = items.findRegion("musicOn");
		notifOnR = items.findRegion("notifOn");
		notifOffR = items.findRegion("notifOff");
		musicOffR = items.findRegion("musicOff");
		
		levelBtnR = items.findRegion("levelBtn");
		tinyLockR = items.findRegion("levelLock");
		levelPrevBtnR = items.findRegion("levelPrev");
		levelNextBtnR = items.findRegion("levelNext");
		rateBtnR = items.findRegion("rateBtn");
		optBtnR = items.findRegion("optionBtn");
		optBarR = items.findRegion("optionBar");
		fbBtnR = items.findRegion("fbBtn");
		
		levelLockedR = items.findRegion("levelLocked");
		noBtnR = items.findRegion("noBtn");
		yesBtnR = items.findRegion("yesBtn");
		neutralBtnR = items.findRegion("okBtn");
		cancelBtnR = items.findRegion("cancelBtn");
		
		overlayHorizontalR = items.findRegion("overlayHorizontal");
		overlayVerticalR = items.findRegion("overlayVertical");
		// Flipping turns the horizontal overlay upside down and mirrors the vertical one, changing
		// these regions for all later draws.
		overlayHorizontalR.flip(false, true);
		overlayVerticalR.flip(true, false);
		arrowLeftR = items.findRegion("arrowLeft");
		arrowRightR = items.findRegion("arrowRight");
		arrowUpR = items.findRegion("arrowUp");
		arrowDownR = items.findRegion("arrowDown");
		
		
		moreBtnR = items.findRegion("gameBtn");
		shopBtnR = items.findRegion("shopBtn");
		powerGlowR = items.findRegion("powerGlow");
		
		buttonShootR= items.findRegion("buttonShoot");
		ballR = items.findRegion("ball");
		circleSawR = items.findRegion("saw");
		playerAlertR = items.findRegion("alert_player");
		
		powerBtnBaseR = items.findRegion("power_timer_base");
		dialogBgR = items.findRegion("dialog_panel");
		shopPanelR = items.findRegion("shop_panel");
		shopItemBgR = items.findRegion("shop_itemBg");
		shopFilledR = items.findRegion("shop_filled");
		shopEmptyR = items.findRegion("shop_empty");
		shopBtnBuyR = items.findRegion("shop_btnBuy");
		shopBtnFullR = items.findRegion("shop_btnFull");
		shopCoinBarR = items.findRegion("shop_coinBar");
		shopRewardOnR = items.findRegion("shop_btnTv1");
		shopBtnBackR = items.findRegion("shop_btnBack");
		
		// A 2 by 2 region of black.png, loaded directly rather than through the manager.
		blackR = new TextureRegion	(new Texture(Gdx.files.internal("black.png")),0,0,2,2);
		
		// Each array's length sets how many numbered regions are read, e.g. keyR of 4 reads key0
		// to key3.
		loadArray (keyR , "key");
		loadArray (puffR , "poff");
		loadArray (circleFlameR , "fireDemon");
		loadArray (expR , "explode");
		loadArray (lavaR , "lava");
		loadArray (starCollectedR , "levelStar");
		loadArray (shopIconR, "icon");
		loadArray (powerUpR, "powerUp");
		
		
		// The scale multiplies skeleton coordinates as the JSON is read, fixing each creature's
		// size here; treasure and dialog keep their authored size.
		crabData = getSpineData("crab", 0.35f);
		venusData = getSpineData("venus", 0.45f);
		crocData = getSpineData("croc", 0.65f);
		playerData = getSpineData("player", 0.45f);
		shooterData = getSpineData("cannon", 0.4f);
		ghostData = getSpineData("ghost", 0.4f);
		turtleData = getSpineData("turtle", 0.35f);
		birdData = getSpineData("bird", 0.4f);
		spiderData = getSpineData("spider", 0.4f);
		treasureData = getSpineData("treasure", 1);
		dialogData = getSpineData("dialog", 1);
				
		axeS= manager.get("sounds/axe.ogg", Sound.class);
		blockS= manager.get("sounds/block.ogg", Sound.class);
		trampolineS = manager.get("sounds/trampoline.ogg", Sound.class);
		jumpS = manager.get("sounds/jump.ogg", Sound.class);
		coinS = manager.get("sounds/coin.ogg", Sound.class);
		coinBoxS = manager.get("sounds/coinBox.ogg", Sound.class);
		keyS = manager.get("sounds/key.ogg", Sound.class);
		breakWeakS = manager.get("sounds/weak.ogg", Sound.class);
		splashS = manager.get("sounds/splash.ogg", Sound.class);
		hurtS = manager.get("sounds/hurt.ogg", Sound.class);
		treasureS = manager.get("sounds/treasure.ogg", Sound.class);
		cannonS = manager.get("sounds/cannon.ogg", Sound.class);
		lockS = manager.get("sounds/lock.ogg", Sound.class);
		gameoverS= manager.get("sounds/gameover.ogg", Sound.class);
		starS= manager.get("sounds/star.ogg", Sound.class);
		victoryS= manager.get("sounds/levelup.ogg", Sound.class);
		purchaseS= manager.get("sounds/purchase.ogg", Sound.class);
		power_takeS= manager.get("sounds/power_take.ogg", Sound.class);
		power_stateS= manager.get("sounds/power_state.ogg", Sound.class);
		throwAxeS= manager.get("sounds/throw.ogg", Sound.class);
		enemy_hitS= manager.get("sounds/enemy_hit.ogg", Sound.class);
		enemy_throwS = manager.get("sounds/enemy_throw.ogg", Sound.class);
		
		menu_pickS= manager.get("sounds/menu_pick.ogg", Sound.class);
		menu_noS= manager.get("sounds/menu_no.ogg", Sound.class);
		messageS= manager.get("sounds/message.ogg", Sound.class);
		lifeS= manager.get("sounds/life.ogg", Sound.class);
		
		
		inletS= manager.get("sounds/inlet.ogg", Sound.class);
		outletS= manager.get("sounds/outlet.ogg", Sound.class);
		levelS= manager.get("sounds/level_click.ogg", Sound.class);
		
		for (int i = 0; i  < music.length; i ++) 
		music[i] = manager.get("music/music"+i+".ogg", Music.class);
		
		for (int i = 0; i  < gamebgR.length; i ++) {
		gamebgR[i] = new TextureRegion (gamebgT[i], 800, 480); 		
		}
		
		// Reads powerTimer0 to powerTimer4 and flips all but the last one vertically.
		for (int i = 0; i  < powerTimerR.length; i ++) {
			powerTimerR[i] = items.findRegion("powerTimer"+i);
			if (i != 4)			
				powerTimerR[i].flip(false, true);
		}
		
	}
	
	/**
	 * Pairs folder/skeleton.json with folder/skeleton.atlas from the manager, so it works only
	 * after that atlas has loaded.
	 */
	private SkeletonData getSpineData (String fileName, float scale) { 
		SkeletonJson json = new SkeletonJson(manager.get(fileName+"/skeleton.atlas",TextureAtlas.class));
		json.setScale(scale);
		return  json.readSkeletonData(Gdx.files.internal(fileName+"/skeleton.json"));
	}
	
	/**
	 * Selects a track without playing it: the previous one stops and the new one is left at volume
	 * 0 for the caller to play and raise. Passing the current track does nothing; track must be 0
	 * to 4.
	 */
	public void loadMusic (int track) {
		if (currentTrack != track)
		{
			currentTrack = track;
			if (activeMusic != null)
				activeMusic.stop();
			activeMusic = music[track];
			activeMusic.setVolume(0f);
		}
	}
	
	/**
	 * Fills each slot with the region named s plus its index; a missing name leaves that slot
	 * null.
	 */
	private void loadArray(TextureRegion[] regions, String s) {			
		for (int i = 0; i < regions.length; i++)
			regions[i] = items.findRegion(s+i);		
	}

	/**
	 * Looks the id up across the demo map's tile sets, never the current level map.
	 */
	private TextureRegion  getTileTextureRegion(int id) {
		return tiles.getTileSets().getTile(id).getTextureRegion();
	}
	
	public float getTextureWidth (TextureRegion textureRegion) {
        return textureRegion.getRegionWidth();
    }
    
    public float getTextureHeight (TextureRegion textureRegion) {
        return textureRegion.getRegionHeight();
    }
	
    
	/**
	 * Unloads only what the manager loaded; textures made with new Texture, such as the
	 * backgrounds, font image and black.png, are outside it.
	 */
	public void dispose() {
		manager.clear();
	}
	
	/**
	 * After this loadingScreenR points at a freed texture and must not be drawn.
	 */
	private void disposeLoading () {
		loadingScreenT.dispose();
	}
	
}
