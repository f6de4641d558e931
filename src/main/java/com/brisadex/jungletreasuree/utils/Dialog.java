/*
 * Runs one modal dialog at a time over an 800x480 screen, with a single tween value driving its
 * fade and scale. The DEFAULT, ALERT, ABORT and PRIVACY types draw textured buttons and test taps
 * against fixed rectangles. VICTORY, GAMEOVER and PAUSE draw a Spine skeleton and test taps
 * against boxes centred on its bones. showDialog opens a dialog, update handles taps and the back
 * key, and hide tweens it away before tweenBack clears the state and calls the listener.
 * postConstruct must run before any dialog is shown, because it creates the skeleton and its
 * animation state.
 */
package com.brisadex.jungletreasuree.utils;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;

import com.brisadex.jungletreasuree.Main;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

public class Dialog {

	private Main main;
	private SpriteBatch batch;
	private Assets assets;
	private Rectangle closeRect, confirmRect, neutralRect;
	private DialogListener callback;
	private String message, title;
	private Tweenable dialogTween;
	private boolean dialogActive, confirm, closing;
	/**
	 * star is set only when a VICTORY dialog opens and picks its win and idle animations; type
	 * selects both the drawing branch and the tap handling.
	 */
	private int star, type;
	private Skeleton dialogSkel;
	/**
	 * Skeleton Y for the current type: -150 for VICTORY, -320 for GAMEOVER and 200 for PAUSE.
	 */
	private float posY;

	private AnimationState dialogAnimState;
	/**
	 * When an animation fires the "idle" event, track 0 switches to a looping "idle" plus star
	 * animation, so a two-star victory loops "idle2" after "win2".
	 */
	private AnimListener listener = new AnimListener(new AnimListener.OnEventListener() {
		@Override
		public void event(int trackIndex, Event event) {
			if (event.getData().getName().equals("idle"))
				setAnim(0, "idle" + String.valueOf(star), true);
		}
	});

	public static final int DEFAULT = 0;
	public static final int VICTORY = 1;
	public static final int GAMEOVER = 2;
	public static final int PAUSE = 3;
	public static final int ALERT = 4;
	public static final int ABORT = 5;
	public static final int PRIVACY = 6;

	public Dialog(Main main, SpriteBatch batch) {
		this.main = main;
		this.batch = batch;
		this.assets = main.assets;
		dialogTween = new Tweenable();
		// Button hit boxes in 800x480 coordinates. The close and confirm boxes sit side by side,
		// and the neutral box is centred between them.
		closeRect = new Rectangle(250, 100, 142, 61);
		confirmRect = new Rectangle(408, 100, 142, 61);
		neutralRect = new Rectangle(329, 100, 142, 61);
	}

	/**
	 * Reads assets.dialogData, so those assets must be loaded first; the skeleton is centred
	 * horizontally at x 400.
	 */
	public void postConstruct() {
		dialogSkel = new Skeleton(assets.dialogData);
		dialogAnimState = new AnimationState(new AnimationStateData(assets.dialogData));
		dialogSkel.setX(400f);

		dialogAnimState.addListener(listener);
	}

	public void update(float dt) {
		if (!dialogActive)
			return;

		// Taps are ignored while the close tween runs, so a second tap cannot start a second hide.
		if (main.justTouched && !closing)
			tap();
		// hide sets backDelay to 0.5, and this check needs it below zero. Back cancels an ABORT
		// dialog through its confirm path, declines every other type, and does nothing on PRIVACY.
		if (Gdx.input.isKeyPressed(Keys.BACK) && main.backDelay < 0 && type != PRIVACY) {
			if (type == ABORT)
				hide(true);
			else
				hide(false);

			// For VICTORY and GAMEOVER this switches to the menu screen; for the other types it
			// resets the skeleton slots and shows the banner ad.
			show(false);
		}

		dialogAnimState.update(dt);
	}

	private void tap() {
		// A DEFAULT dialog confirms only when it has a callback, matching draw, which shows the
		// yes button only then. PRIVACY declines through the same close box and also calls
		// privacy().
		if (type == DEFAULT) {
			if (closeRect.contains(main.x, main.y))
				hide(false);
			else if (confirmRect.contains(main.x, main.y) && callback != null)
				hide(true);
		} else if (type == ALERT) {
			if (neutralRect.contains(main.x, main.y))
				hide(true);
		} else if (type == ABORT) {
			if (neutralRect.contains(main.x, main.y))
				hide(true);
		} else if (type == PRIVACY) {
			if (closeRect.contains(main.x, main.y))
				hide(false);
			else if (confirmRect.contains(main.x, main.y))
				hide(true);
		} else
			onTapping();
	}

	/**
	 * The tween value runs from 0.1 or 0 up to 1. It serves as alpha and as scale, and the
	 * backdrop alpha is capped at 0.7.
	 */
	public void draw() {
		if (hasDialog()) {
			batch.begin();
			batch.setColor(1, 1, 1, Math.min(dialogTween.getX(), 0.7f));
			batch.draw(assets.blackR, 0, 0, 800f, 480f);
			batch.setColor(1, 1, 1, Math.min(dialogTween.getX(), 1));
			if (type != VICTORY && type != PAUSE && type != GAMEOVER) {
				batch.draw(assets.dialogBgR, 400f - assets.getTextureWidth(assets.dialogBgR) / 2,
						240f - assets.getTextureHeight(assets.dialogBgR) / 2,
						assets.getTextureWidth(assets.dialogBgR) / 2, assets.getTextureHeight(assets.dialogBgR) / 2,
						assets.getTextureWidth(assets.dialogBgR), assets.getTextureHeight(assets.dialogBgR),
						dialogTween.getX(), dialogTween.getX(), 0);

				assets.font.setColor(1, 1, 1, Math.min(dialogTween.getX(), 1f));
				// The font scale never drops below 0.01, so it is not set to zero at the end of
				// the close tween. A null title or message prints as "null" through
				// String.valueOf.
				assets.font.getData().setScale(Math.max(0.01f, dialogTween.getX() * 0.56f));
				assets.font.draw(batch, String.valueOf(title), 400f - dialogTween.getX() * 115,
						415f, dialogTween.getX() * 230, 1, true);
				assets.font.draw(batch, String.valueOf(message), 400f - dialogTween.getX() * 160,
						300f, dialogTween.getX() * 320, 1, true);
			}

			if (type == DEFAULT) {
				// Buttons are centred in their hit rectangles and scaled about their own centre,
				// so they grow in place as the dialog opens.
				batch.draw(assets.noBtnR,
						closeRect.x + closeRect.width / 2 - assets.getTextureWidth(assets.noBtnR) / 2,
						closeRect.y + closeRect.height / 2 - assets.getTextureHeight(assets.noBtnR) / 2,
						assets.getTextureWidth(assets.noBtnR)/2, assets.getTextureHeight(assets.noBtnR)/2,
						assets.getTextureWidth(assets.noBtnR), assets.getTextureHeight(assets.noBtnR), dialogTween.getX(),
						dialogTween.getX(), 0);
				if (callback != null)
					batch.draw(assets.yesBtnR,
							confirmRect.x + confirmRect.width / 2 - assets.getTextureWidth(assets.yesBtnR) / 2,
							confirmRect.y + confirmRect.height / 2 - assets.getTextureHeight(assets.yesBtnR) / 2,
							assets.getTextureWidth(assets.yesBtnR)/2, assets.getTextureHeight(assets.yesBtnR)/2,
							assets.getTextureWidth(assets.yesBtnR), assets.getTextureHeight(assets.yesBtnR),
							dialogTween.getX(), dialogTween.getX(), 0);
			} else if (type == ALERT) {
				batch.draw(assets.neutralBtnR,
						neutralRect.x + neutralRect.width / 2 - assets.getTextureWidth(assets.neutralBtnR) / 2,
						neutralRect.y + neutralRect.height / 2 - assets.getTextureHeight(assets.neutralBtnR) / 2,
						assets.getTextureWidth(assets.neutralBtnR)/2, assets.getTextureHeight(assets.neutralBtnR)/2,
						assets.getTextureWidth(assets.neutralBtnR), assets.getTextureHeight(assets.neutralBtnR),
						dialogTween.getX(), dialogTween.getX(), 0);
			} else if (type == ABORT) {
				batch.draw(assets.cancelBtnR,
						neutralRect.x + neutralRect.width / 2 - assets.getTextureWidth(assets.cancelBtnR) / 2,
						neutralRect.y + neutralRect.height / 2 - assets.getTextureHeight(assets.cancelBtnR) / 2,
						assets.getTextureWidth(assets.cancelBtnR)/2, assets.getTextureHeight(assets.cancelBtnR)/2,
						assets.getTextureWidth(assets.cancelBtnR), assets.getTextureHeight(assets.cancelBtnR),
						dialogTween.getX(), dialogTween.getX(), 0);
			} else if (type == PRIVACY) {
				batch.draw(assets.noBtnR,
						closeRect.x + closeRect.width / 2 - assets.getTextureWidth(assets.noBtnR) / 2,
						closeRect.y + closeRect.height / 2 - assets.getTextureHeight(assets.noBtnR) / 2,
						assets.getTextureWidth(assets.noBtnR)/2, assets.getTextureHeight(assets.noBtnR)/2,
						assets.getTextureWidth(assets.noBtnR), assets.getTextureHeight(assets.noBtnR), dialogTween.getX(),
						dialogTween.getX(), 0);
				batch.draw(assets.yesBtnR,
						confirmRect.x + confirmRect.width / 2 - assets.getTextureWidth(assets.yesBtnR) / 2,
						confirmRect.y + confirmRect.height / 2 - assets.getTextureHeight(assets.yesBtnR) / 2,
						assets.getTextureWidth(assets.yesBtnR)/2, assets.getTextureHeight(assets.yesBtnR)/2,
						assets.getTextureWidth(assets.yesBtnR), assets.getTextureHeight(assets.yesBtnR),
						dialogTween.getX(), dialogTween.getX(), 0);
			} else {
				// The root bone is scaled by the tween, so skeleton dialogs scale as the textured
				// ones do.
				dialogSkel.setY(posY);
				dialogSkel.findBone("root").setScale(dialogTween.getX());
				dialogAnimState.apply(dialogSkel);
				dialogSkel.updateWorldTransform();
				main.renderer.draw(batch, dialogSkel);

				if (type == VICTORY) {
					Skeleton s = dialogSkel;
					assets.font.getData().setScale(0.45f);
					// The time and score text takes the victory panel slot's alpha and is placed
					// relative to the BONE_VICTORY bone, so it follows the panel animation.
					assets.font.setColor(1, 1, 1, s.findSlot("vic_panel").getColor().a);
					assets.font.draw(batch, main.game.timerString, s.findBone("BONE_VICTORY").getWorldX() - 20,
							165 + s.findBone("BONE_VICTORY").getWorldY(), 150, 1, true);
					assets.font.draw(batch, main.game.currentScoreStr, s.findBone("BONE_VICTORY").getWorldX() - 20,
							112 + s.findBone("BONE_VICTORY").getWorldY(), 150, 1, true);
				}
			}

			batch.end();
		}
	}

	/**
	 * Title, message, callback and type are replaced even when a dialog is already open. In that
	 * case only the content changes, with no new open tween or sound, as when PAUSE swaps itself
	 * for a DEFAULT confirmation.
	 */
	public void showDialog(String title, String message, DialogListener callback, int type) {
		this.callback = callback;
		this.type = type;
		this.message = message;
		this.title = title;
		if (!dialogActive) {
			main.playSound(assets.messageS, 1);
			main.menu.active = false;

			dialogActive = true;
			closing = false;
			// Starting at 0.1 rather than 0 makes the dialog visible at once, at a small scale.
			dialogTween.setX(0.1f);
			main.musicVolume = 0.1f;
			show(true);
		}
	}

	/**
	 * confirm is stored for tweenBack, which calls the listener only after the 0.4-second Back.IN
	 * shrink ends; until then dialogActive stays true and closing blocks taps.
	 */
	public void hide(boolean confirm) {
		main.musicVolume = 0.5f;
		this.confirm = confirm;
		closing = true;
		main.backDelay = 0.5f;
		main.playSound(assets.messageS, 1);
		Tween.to(dialogTween, 0, 0.4f).target(0f).delay(0).setCallback(tweenBack).ease(Back.IN).start(main.tweenDialog);
	}

	private void show(boolean open) {
		if (open) {
			Tween.to(dialogTween, 0, 0.4f).target(1f).delay(0).setCallback(tweenAd).ease(Back.OUT)
					.start(main.tweenDialog);
			// Clearing the tracks drops the animations of the previous skeleton dialog before the
			// switch below sets new ones.
			dialogAnimState.clearTracks();
		}

		switch (type) {
		case VICTORY:
			if (open) {
				posY = -150;
				star = main.game.starsCollected;
				setAnim(0, "win" + String.valueOf(star), false);
				dialogSkel.setSkin("victory");
			}else
				main.chgScreen(Main.MENU);
			break;
		case GAMEOVER:
			if (open) {
				posY = -320;
				setAnim(0, "gameover", true);
				dialogSkel.setSkin("gameover");
				// Track 2 runs alongside the main animation on track 0 and shows the reward button
				// animation only when a reward is available.
				if (main.communicator.hasReward())
					setAnim(2, "tv_anim", true);
				else
					setAnim(2, "retry_anim", true);
			}else
				main.chgScreen(Main.MENU);
			break;
		case PAUSE:
			if (open) {
				posY = 200;
				setAnim(0, "pause", true);
				dialogSkel.setSkin("pause");
			}
			break;
		}
		
		// Resets slot attachments and colours after the skin change.
		dialogSkel.setSlotsToSetupPose();
		if (open && type == VICTORY && main.game.level == 31)
			dialogSkel.findSlot("btn_next").setAttachment(null);
		
		// Runs on both open and close, so a banner is requested for every type except VICTORY.
		if(type != Dialog.VICTORY)
			main.communicator.showBannerAd(true);
	}

	private void setAnim(int track, String animation, boolean loop) {
		dialogAnimState.setAnimation(track, animation, loop);
	}

	public boolean hasDialog() {
		return dialogActive;
	}

	/**
	 * Hit boxes are centred on each bone's world position, so they follow the animated buttons.
	 */
	private void onTapping() {
		switch (type) {
		case GAMEOVER:
			if (skeletonClick("bn_g_menu", 68, 69)) {
				hide(false);
				main.chgScreen(Main.MENU);
			} else if (skeletonClick("bn_g_retry", 68, 69)) {
				hide(false);
				main.game.overlay.start(Game.RESTART);
			} else if (skeletonClick("bn_tv", 72, 70)) {
				showRewardVideo();
			}
			break;
		case VICTORY:
			if (skeletonClick("bn_sharefb", 68, 69)) {
				main.communicator.share(String.valueOf(main.game.level));
			} else if (skeletonClick("bn_vic_menu", 68, 69)) {
				hide(false);
				main.chgScreen(Main.MENU);
			} else if (skeletonClick("bn_vic_next", 68, 69)) {
				hide(false);
				main.game.overlay.start(Game.VICTORY_NEXT);
			} else if (skeletonClick("bn_vic_retry", 68, 69)) {
				hide(false);
				main.game.overlay.start(Game.RESTART);
			}
			break;
		case PAUSE:
			if (skeletonClick("bn_p_play", 68, 69)) {
				hide(false);
			} else if (skeletonClick("bn_p_retry", 68, 69)) {
				// With no score to lose, restart and menu act at once; otherwise the pause dialog
				// becomes a DEFAULT confirmation in place, and declining it just closes the
				// dialog.
				if (main.game.currentScore <= 0) {
					hide(false);
					main.game.overlay.start(Game.RESTART);
				} else {
					showDialog("Restart", "Your current score will be lost.", new DialogListener() {
						@Override
						public void confirm() {
							main.game.overlay.start(Game.RESTART);
						}
					}, Dialog.DEFAULT);
				}
			} else if (skeletonClick("bn_p_menu", 68, 69)) {
				if (main.game.currentScore <= 0) {
					hide(false);
					main.chgScreen(Main.MENU);
				} else {
					showDialog("Quit", "Your current score will be lost.", new DialogListener() {
						@Override
						public void confirm() {
							main.chgScreen(Main.MENU);
						}
					}, Dialog.DEFAULT);
				}
			}
			break;
		}
	}

	/**
	 * Shrinks this dialog without tweenBack, so no listener runs and the menu is not re-enabled
	 * here.
	 */
	private void showRewardVideo() {
		main.playSound(assets.messageS, 1);
		closing = true;
		Tween.to(dialogTween, 0, 0.4f).target(0f).delay(0).setCallback(new TweenCallback() {

			@Override
			public void onEvent(int eventType, BaseTween<?> source) {
				// dialogActive is cleared before main.showDialog so that the "Ads" dialog goes
				// through the full opening path. Watching the video, the video failing, and
				// declining lead to a revive or a restart.
				dialogActive = false;
				main.showDialog("Ads", "Watch movie for free life", new DialogListener() {

					@Override
					public void confirm() {
						main.showRewardVideo(true, new Main.RewardCallback() {

							@Override
							public void onReward() {
								main.player.reincarnate();
							}

							@Override
							public void onFailed() {
								main.game.overlay.start(Game.RESTART);
							}
						});
					}

					@Override
					public void decline() {
						main.game.overlay.start(Game.RESTART);
					}
				}, Dialog.DEFAULT);
			}
		}).ease(Back.IN).start(main.tweenDialog);
	}

	/**
	 * Builds a w by h box centred on the named bone's world position and tests the last touch
	 * point against it.
	 */
	private Boolean skeletonClick(String boneName, float w, float h) {
		float x = dialogSkel.findBone(boneName).getWorldX();
		float y = dialogSkel.findBone(boneName).getWorldY();
		return new Rectangle(x - w / 2, y - h / 2, w, h).contains(main.x, main.y);
	}

	private TweenCallback tweenBack = new TweenCallback() {

		@Override
		public void onEvent(int eventType, BaseTween<?> source) {
			// The dialog is marked inactive before the listener runs, so a listener that opens a
			// new dialog gets a full open.
			dialogActive = false;
			main.menu.active = true;
			main.communicator.showBannerAd(false);
			if (callback != null) {
				if (confirm)
					callback.confirm();
				else {
					// A declined PRIVACY dialog calls privacy() before decline().
					if (type == PRIVACY)
						callback.privacy();

					callback.decline();
				}
			}
		}
	};

	/**
	 * Runs when the open tween ends, so the interstitial is requested only after a VICTORY or
	 * GAMEOVER dialog has fully opened.
	 */
	private TweenCallback tweenAd = new TweenCallback() {

		@Override
		public void onEvent(int eventType, BaseTween<?> source) {
			if (type == VICTORY || type == GAMEOVER)
				main.communicator.showInterstitial();
		}
	};

	/**
	 * Changes the text of the dialog shown now without reopening it or changing its type.
	 */
	public void setText(String title, String message) {
		this.title = title;
		this.message = message;
	}

	/**
	 * Empty defaults let callers override only the events they handle.
	 */
	public static abstract class DialogListener implements OnEventListener {
		@Override
		public void decline() {
		}

		@Override
		public void confirm() {
		}

		@Override
		public void privacy() {
		}
	}

	private interface OnEventListener {
		public void confirm();

		public void decline();

		public void privacy();
	}
}
