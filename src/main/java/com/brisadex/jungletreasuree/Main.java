/*
 * Runs the libGDX game loop on an 800 by 480 virtual screen: it loads assets, then moves between
 * the level select menu and the game through a fade to black. Each frame, render clamps the time
 * step and maps touch into virtual coordinates. It then fades the music, advances the transition
 * and updates and draws the active screen, with either the dialog or the tweens and redirects on
 * top. postConstruct finishes startup once assets are loaded. Score and settings persist in libGDX
 * preferences and are saved on pause, and rewarded videos go through the Communicator and report
 * back via RewardCallback.
 */
package com.brisadex.jungletreasuree;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.brisadex.jungletreasuree.entities.Hero;
import com.brisadex.jungletreasuree.interfaces.Communicator;
import com.brisadex.jungletreasuree.redirects.RedirectManager;
import com.brisadex.jungletreasuree.screens.Game;
import com.brisadex.jungletreasuree.screens.Select;
import com.brisadex.jungletreasuree.utils.Assets;
import com.brisadex.jungletreasuree.utils.CamHandler;
import com.brisadex.jungletreasuree.utils.Dialog;
import com.brisadex.jungletreasuree.utils.Tweenable;
import com.brisadex.jungletreasuree.utils.TweenableAccessor;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Locale;
import java.util.Random;

public class Main extends ApplicationAdapter {


    public Random gen;
    public Communicator communicator;

    public boolean install;

    private boolean initializationDone;
    private boolean skipUpdate = false;

    public Preferences prefs;

    public TweenManager tweenManager;
    public TweenManager tweenDialog;
    public SpriteBatch batch;
    public ShapeRenderer debug;
    public Select menu;
    public CamHandler camHandler;
    public Game game;
    public Hero player;
    public SkeletonRenderer renderer;
    public Assets assets;
    public float x, y;
    public boolean justTouched;
    public boolean isTouched;
    /**
     * Time spent fully black before the pending screen is applied.
     */
    private float blackTimer;

    /**
     * Overlay alpha and its target, which is 0 or 1; the alpha moves toward the target at 2 per
     * second.
     */
    private float transitionAlpha, transitionTarAlpha;
    public int screen;

    /**
     * Codes for screen and newScreen. GAME_FROM_VICTORY is only ever a requested value and becomes
     * GAME when applied.
     */
    private final static int LOADING = 0, GAME = 1;
    public final static int MENU = 2;
    private final static int LEVEL_TO_TEST = 0;
    private final static boolean TEST_LEVEL = false;
    private int newScreen;
    private static final int GAME_FROM_VICTORY = 4;

    /**
     * Counts down on every frame the back key is not held.
     */
    public float backDelay;
    public float musicVolume = .5f;

    private boolean gameLoaded = false;
    /**
     * Seconds until a rate prompt may show again; it only counts down while the app is not rated.
     */
    private float rateTimer;
    public boolean rewardLife;

    private Dialog dialog;
    public static final boolean REDIRECTS_ACTIVE = true;

    /**
     * Example: with rateTimer at -0.01 this returns true and sets the next wait to 200 to 499
     * seconds. Otherwise it returns false and changes nothing.
     */
    public boolean showRatePrompt()
    {
        if (rateTimer < 0)
        {
            rateTimer = gen.nextInt(300) + 200;
            return true;
        }
        return false;
    }

    RedirectManager redirects;

    public Main(Communicator communicator) {
        this.communicator = communicator;
        gen = new Random();
        // The first rate prompt can appear after 200 seconds of unrated running time.
        rateTimer = 200;
    }

    @Override
    public void create() {

        renderer = new SkeletonRenderer();
        prefs = Gdx.app.getPreferences("mysuperplatformer");



        batch = new SpriteBatch();
        // Drawing uses a fixed 800x480 space whatever the device resolution, matching the camera
        // and the touch mapping in render.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, 800f, 480f);
        // Assets takes the batch, so it is built after it.
        assets = new Assets(batch);


        debug = new ShapeRenderer();

        redirects = new RedirectManager(this);

        // Registers the accessor so the tween engine can animate any Tweenable. Two managers let
        // dialog tweens run while game tweens are frozen behind a dialog.
        Tween.registerAccessor(Tweenable.class, new TweenableAccessor());
        tweenManager = new TweenManager();
        tweenDialog = new TweenManager();

        OrthographicCamera cam = new OrthographicCamera();
        cam.setToOrtho(false, 800f, 480f);
        camHandler = new CamHandler(cam);
        cam.zoom = 1;

        // Game and Select receive this after the batch, renderers, tween managers and camera are
        // assigned. Their postConstruct runs later, once assets are loaded.
        game = new Game(this);
        menu = new Select(this);

        // Catching the back and menu keys stops Android from acting on them, so the game reads
        // them through Input; resume sets them again.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);

        dialog = new Dialog(this, batch);
    }

    // Abbreviates values of 1000 and more with a K/M/G/T/P/E suffix
    public String convertScore(long value) {
        if (value < 1000) {
            return "" + value;
        }
        // exp is the power of 1000 at or below value: 1500 gives exp 1 and "1.5K". 999960 also
        // gives exp 1, but 999.96 reaches 999.95, so it moves to exp 2 and prints "1.0M".
        int exp = (int) (Math.log(value) / Math.log(1000));
        // A value that rounds up to 1000.0 takes the next suffix instead
        if (value / Math.pow(1000, exp) >= 999.95) exp++;
        // The decimal separator follows the default locale.
        return String.format(Locale.getDefault(), "%.1f%c", value / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * Applies the pending screen while the overlay is fully black, returning early when the
     * requested screen is already active.
     */
    private void setNewScreen() {
        if (screen == newScreen)
            return;

        // Returning to the game after a victory keeps the loaded level and only resets the
        // player's size to 1. newScreen is left at this value.
        if(newScreen == GAME_FROM_VICTORY){
            player.setSize(1);

            screen = GAME;
            return;
        }

        screen = newScreen;
        switch (screen) {
            case GAME:
                // Loads the level chosen in the menu and clears the menu's loading flag.
                game.loadLevel(menu.levelToLoad);
                menu.loadingWorld = false;
                break;
            case MENU:
                menu.load();
                break;

        }
    }

    /**
     * Runs when the overlay turns fully black, so the menu is disposed while hidden; leaving the
     * game disposes nothing.
     */
    private void disposeLastScreen() {
        switch (screen) {

            case MENU:
                menu.dispose();
                break;
        }
    }

    private void updateTransitions(float delta) {
        if (transitionAlpha < transitionTarAlpha) {
            // At 2 per second a full fade takes 0.5 seconds, and reaching the target of 1 disposes
            // the outgoing screen.
            transitionAlpha += 2f * delta;
            if (transitionAlpha >= transitionTarAlpha) {
                transitionAlpha = transitionTarAlpha;
                disposeLastScreen();
            }
        } else if (transitionAlpha > transitionTarAlpha) {
            transitionAlpha -= 2f * delta;
            if (transitionAlpha <= transitionTarAlpha) {
                transitionAlpha = transitionTarAlpha;

            }
        }
        // Example: after the fade in, 0.1 seconds of black pass, then the new screen is applied
        // and the target drops to 0, so the next frames fade out.
        if (transitionAlpha == 1) {
            blackTimer += delta;
            if (blackTimer >= .1f) {
                setNewScreen();
                transitionTarAlpha = 0;
            }
        }
    }

    private float redirectT;

    @Override
    public void render() {
        // Clamping to 1/30 second keeps a long frame, such as the first after a resume, from
        // advancing anything by more than one 30 fps step.
        float delta = Math.min(1 / 30f, Gdx.graphics.getDeltaTime());
        // Touch is scaled to 800x480 with y flipped to bottom-up. On a 1600x960 display, a touch
        // at (800, 240) maps to (400, 360).
        x = Gdx.input.getX() * 800f / Gdx.graphics.getWidth();
        y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 480f / Gdx.graphics.getHeight();
        justTouched = Gdx.input.justTouched();
        isTouched = Gdx.input.isTouched();
        if (!Gdx.input.isKeyPressed(Input.Keys.BACK)) {
           backDelay -= delta;
        }


        Gdx.gl.glClearColor(0f, 0, 0, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (assets.activeMusic != null) {
            // Volume moves toward musicVolume by 0.25 per second and is clamped on arrival, so
            // going from 0 to the default 0.5 takes 2 seconds.
            if (menu.musicOn) {
                if (assets.activeMusic.getVolume() < musicVolume) {
                    assets.activeMusic.setVolume(assets.activeMusic.getVolume() + delta / 4f);
                    if (assets.activeMusic.getVolume() > musicVolume) {
                        assets.activeMusic.setVolume(musicVolume);
                    }
                } else if (assets.activeMusic.getVolume() > musicVolume) {
                    assets.activeMusic.setVolume(assets.activeMusic.getVolume() - delta / 4f);
                    if (assets.activeMusic.getVolume() < musicVolume) {
                        assets.activeMusic.setVolume(musicVolume);
                    }
                }

            }
            // Playback follows the menu's music switch every frame.
            boolean playing = assets.activeMusic.isPlaying();
            if (menu.musicOn && !playing) {
                assets.activeMusic.play();
            }
            if (!menu.musicOn && playing) {
                assets.activeMusic.pause();
            }

        }
        // skipUpdate freezes transitions and screen updates, while the drawing below still runs.
        if (!skipUpdate) {
            updateTransitions(delta);

        }
        if(screen!=LOADING){
            // Redirects may show once 1.5 seconds have built up outside the loading screen and the
            // manager reports it is ready.
            redirectT += delta;
            if(redirectT > 1.5f && REDIRECTS_ACTIVE && redirects.isReady()){
                redirects.show();
            }
        }

        switch (screen) {
            case LOADING:
                assets.update(delta);
                if (assets.done) {
                    // Setting both screen and newScreen to MENU leaves no pending change for the
                    // transition code, and postConstruct then starts a fade in from black.
                    newScreen = MENU;
                    screen = MENU;
                    initializationDone = true;

                    postConstruct();
                }
                break;
            case GAME:

                // The game updates only when nothing blocks it and the player has a bounding box.
                // It is drawn regardless, so it stays visible behind dialogs and redirects.
                if (!skipUpdate && !dialog.hasDialog() && !redirects.active && gameLoaded && player.boundingBox!=null) {
                    game.update(delta);
                }
                game.draw();
                break;
            case MENU:

                if (!skipUpdate && !dialog.hasDialog() && !redirects.active) {
                    menu.update(delta);
                }
                menu.draw();
                break;
        }
        // The overlay is drawn after the screen so that it covers it.
        if (transitionAlpha > 0)
            drawTransitionOverlay();

        // While a dialog is open, game tweens and redirects pause and only the dialog's tween
        // manager runs.
        if (!dialog.hasDialog()) {
            tweenManager.update(delta);
            if(REDIRECTS_ACTIVE) {
                redirects.update();
                redirects.draw();
            }
        } else {
            tweenDialog.update(delta);
            dialog.update(delta);
            dialog.draw();
        }

        if (!game.ratedApp)
            rateTimer -= delta;

    }

    private void drawTransitionOverlay() {
        // The projection is set to 800x480 before the full-screen black texture is drawn at the
        // current alpha.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, 800f, 480f);
        batch.begin();
        batch.setColor(1, 1, 1, transitionAlpha);
        batch.draw(assets.blackR, 0, 0, 800f, 480f);
        batch.end();
    }

    /**
     * Starts a transition: the overlay fades to black, the current screen is disposed, and after
     * 0.1 seconds of black the next screen is applied.
     */
    public void chgScreen(int next) {
        newScreen = next;
        blackTimer = 0;
        transitionTarAlpha = 1;
    }

    /**
     * Runs once, when assets are loaded. The score is read before the screens' postConstruct, and
     * the overlay starts fully black so the menu fades in. gameLoaded then enables game updates
     * and saving on pause.
     */
    private void postConstruct() {
        loadScore();

        player = new Hero(this);

        dialog.postConstruct();
        game.postConstruct();
        menu.postConstruct();

        transitionAlpha = 1;
        transitionTarAlpha = 0;
        gameLoaded = true;
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
        // The downloader is only touched once loading has finished.
        if(gameLoaded && REDIRECTS_ACTIVE){
            redirects.downloader.onResume();
        }
    }

    @Override
    public void pause() {
        // Saving waits for gameLoaded, so a pause during loading cannot write a score before
        // loadScore has read the stored one.
        if (gameLoaded) {
            if(REDIRECTS_ACTIVE){
                redirects.downloader.onPause();
            }


            saveScores();
            menu.saveData();
            prefs.flush();
        }
    }

    private void saveScores() {
        prefs.putInteger("score", game.score);
        prefs.flush();
    }

    private void loadScore() {
        // getInteger gives 0 when no score is stored yet.
        game.score = prefs.getInteger("score");
        game.scoreString = convertScore(game.score);
    }

    private RewardCallback rewardCall;

    public interface RewardCallback {
        void onReward();
        void onFailed();
    }

    /**
     * Routes the result to the RewardCallback stored by the last showRewardVideo call, which must
     * have happened first.
     */
    public void postReward(boolean failed, boolean life){
        if(failed){
            rewardCall.onFailed();
        }else{
            rewardCall.onReward();
        }
    }


    /**
     * Shows a video at once if the Communicator has one, otherwise waits for one behind a dialog
     * the player can cancel.
     */
    public void showRewardVideo(final boolean life, RewardCallback rewardCall){
        this.rewardCall = rewardCall;
        if(communicator.hasReward()){
            communicator.showRewardVideo(life);
        }else{
            searchReward(life);
        }
    }

    /**
     * Asks the Communicator to show the next video that loads. Confirming the abort dialog
     * withdraws that request and reports failure.
     */
    private void searchReward(final boolean life){
        communicator.showRewardVideoOnLoad(true, life);
        showDialog("Wait", "Searching for movie ...", new Dialog.DialogListener()
        {
            @Override
            public void confirm()
            {
                communicator.showRewardVideoOnLoad(false, life);
                rewardCall.onFailed();
            }
        }, Dialog.ABORT);
    }

    public void rewardFound(boolean hasReward){
        // Only a negative result is handled; true does nothing here.
        if(!hasReward){
            showDialog("Error", "Please check your network connection!", null, Dialog.ALERT);
            rewardCall.onFailed();
        }
    }

    /**
     * Adds v to the score and rebuilds its display string: 1200 plus 300 shows "1.5K".
     */
    public void addCoins( int v){
        game.score += v;
        game.scoreString = convertScore(game.score);
        playSound(assets.purchaseS, 1f);
    }

    /**
     * Does nothing for a null sound or when sound is off in the menu.
     */
    public void playSound(Sound sound, float volume) {
        if (sound != null && menu.soundOn) {
            sound.play(volume);
        }
    }

    @Override
    public void dispose() {
        // assets is null-checked, while batch and debug are disposed unconditionally.
        if (assets != null)
            assets.dispose();
        batch.dispose();
        debug.dispose();
    }

    public void skipUpdate(boolean b) {
        skipUpdate = b;
    }

    public void showDialog(String title, String message, Dialog.DialogListener listener, int type) {
        dialog.showDialog(title, message, listener, type);
    }

    public void hideDialog() {
        dialog.hide(true);
    }

    public void setDisclaimer(boolean b) {
        // Stored in the menu and flushed at once, separately from the save on pause.
        menu.userAgreement = b;
        prefs.putBoolean("disclaimer", b);
        prefs.flush();
    }

    public void log(String s) {
        Gdx.app.log("log", "@@ " + s);
    }


}
