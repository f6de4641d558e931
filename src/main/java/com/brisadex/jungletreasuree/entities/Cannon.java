/*
 * Stationary turret enemy on a Spine skeleton that charges up, plays a shoot animation and
 * launches CanonBall projectiles at the player. update aims the turret, runs the cooldown and
 * builds up fireballAcc. Once that charge passes 1300 it switches to the non-looping "shoot"
 * animation and sets aim. The animation's "fire" event, delivered through listener, calls
 * shootFireball, which spawns the ball and resets the charge and cooldown; the "idle" event
 * restores the idle loop and clears aim. fireballRot and fireballAcc are shared across these steps
 * and handed to the ball.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.HorizontalEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.brisadex.jungletreasuree.utils.AnimListener;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

public class Cannon extends HorizontalEnemy {

	boolean aim;
	float fireballAcc, fireballRot, cooldown, cooldownT;
	boolean fireAnimationStarted;
	boolean right;
	Bone turret;

	float WIDTH = 35, HEIGHT = 48;

	static final int RIGHT = 0, UP = 1, LEFT = 2;

	AnimationState state; 
	AnimationStateData animData;

	public Cannon(Game game, MapObject object) {
		super(game, object);
		Rectangle rect = ((RectangleMapObject) object).getRectangle();

		// Centers the 35-wide box horizontally on the map tile and rests it on the object's bottom
		// edge.
		boundingBox.set(rect.x+game.mapLayer.getTileWidth()/2 -WIDTH/2, rect.y, WIDTH, HEIGHT);
		// Speed grows by 3 per level and is capped at 300; level 10 gives 250, while level 30
		// would give 310 and is clamped to 300.
		speed = 220 + game.level*3;
		if (speed > 300){
			speed = 300;
		}
		// Cooldown is the map's "cooldown" value, plus a random jitter in [-0.2, 0.4], minus 0.1
		// per level, with a floor of 1.2 seconds; for example, 3 at level 10 with zero jitter
		// gives 2.0.
		cooldown = Float.parseFloat(object.getProperties().get("cooldown", String.class))+MathUtils.random(-.2f, .4f)-game.level*0.1f;
		if (cooldown < 1.2f) cooldown = 1.2f;

		setSkel(new Skeleton(assets.shooterData));
		skel.setSlotsToSetupPose();
		skel.setX(boundingBox.x+WIDTH/2);
		skel.setY(boundingBox.y);
		skel.setSkin(game.levelType+"");

		animData = new AnimationStateData(assets.shooterData);
		animData.setMix("shoot", "idle", 0.1f);
		animData.setMix("idle", "shoot", 0.1f);
		state = new AnimationState(animData);
		state.setAnimation(0, "idle", true);
		// listener is a field initializer, so it already exists here, because instance
		// initializers run after super() and before the rest of the constructor body.
		state.addListener(listener);
		
		solid = true;
		
		turret = skel.findBone("bn_turret");
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if (skipDraw())return;
		// Angle in degrees from the cannon's corner to the player's corner; it is only copied into
		// fireballRot while a shot is being aimed.
		float angle = (float)Math.atan2(game.player.boundingBox.y-boundingBox.y, game.player.boundingBox.x-boundingBox.x)*MathUtils.radDeg;

		if (aim){
			fireballRot = angle;
		}

		// While frozen, the turret is aligned with its parent's world rotation, and no aiming,
		// animation or charging happens.
		if (freeze()){
			turret.setRotation(turret.getParent().getWorldRotationX());
			return;
		}

		turret.setRotation(turret.getRotation()-90+angle);
		state.update(delta);

		if (!flying){
			actualSpeed = (moveUp ? 1:-1)*MathUtils.ceil(speed*delta);
			if (cooldownT > 0){
				cooldownT -= delta;
			} 
			if (cooldownT <= 0){
				float difficulty = 1+(game.level*.07f);
				if (difficulty > 2.5f) difficulty = 2.5f;
				// Charge grows at 650 per second times a difficulty of 1 + 0.07 per level, capped
				// at 2.5; reaching 1300 takes 2 seconds at level 0 and 0.8 seconds at the cap.
				fireballAcc += (650*difficulty)*delta;
			}
			// fireAnimationStarted keeps the shoot animation from restarting every frame while the
			// charge stays above 1300.
			if (fireballAcc > 1300 && !fireAnimationStarted){
				fireAnimationStarted = true;
				aim = true;
				state.setAnimation(0, "shoot", false);
			}
		}
	}

	private void shootFireball() {
		OrthographicCamera cam = game.camHandler.getCam();
		Rectangle rect = boundingBox;

		// only fire while the cannon is on screen
		if ((rect.x+rect.width >= cam.position.x - cam.viewportWidth/2 && rect.x <= cam.position.x + cam.viewportWidth/2)
				&& (rect.y <= cam.position.y + cam.viewportHeight/2 && rect.y+rect.height >= cam.position.y - cam.viewportHeight/2)){
		} else {
			// Off screen no ball is spawned, but the charge is still cleared and the cooldown
			// restarted, so a full charge is not kept waiting for the cannon to reappear.
			fireballAcc = 0;
			fireAnimationStarted = false;
			cooldownT = cooldown;
			return;
		}
		// The ball spawns at the horizontal center, at height/1.4 (about 34 of 48). Its heading is
		// the player-to-cannon angle plus 180, which points at the player, and the charge is
		// passed as its spin rate.
		game.objects.add(new CanonBall(game,boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/1.4f, speed, fireballRot, fireballAcc, 
				MathUtils.atan2(boundingBox.y-game.player.boundingBox.y, boundingBox.x-game.player.boundingBox.x)*MathUtils.radDeg+180));
		game.playSound(assets.cannonS, 1);
		fireballAcc = 0;
		cooldownT = cooldown;
		fireAnimationStarted = false;
	}

	@Override
	public void destroyed(float force, float hitX) {
		super.destroyed(force, hitX);
		game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 50);
		game.playSound(assets.enemy_throwS, 1);
		// Clearing aim makes any later "fire" event from a shoot animation still in progress do
		// nothing.
		aim = false;
	}

	/**
	 * Routes Spine animation events: "fire" shoots only while aim is set, and "idle" returns to
	 * the looping idle animation.
	 */
	AnimListener listener = new AnimListener(new AnimListener.OnEventListener() {
		@Override
		public void event(int trackIndex, Event event) {
			if (event.getData().getName().equals("fire")){
				if (!aim) return;
				shootFireball();
			}
			if (event.getData().getName().equals("idle")){
				state.setAnimation(0, "idle", true);
				aim = false;
			}
		}
	});
	

	@Override
	public void draw() {
		if (skipDraw())return;
		skel.setFlipX(right);
		if (rotation > 0)skel.findBone("root").setRotation(rotation);
		if (cooldownT <= 1){
			if (!flying){
				if (cooldownT > 0){
					batch.setColor(1,1,1, 1-cooldownT);
				}
				batch.setColor(1,1,1,1);
			}
		}
		// The skeleton is re-anchored to the box on every draw so the drawing follows any movement
		// of boundingBox.
		skel.setX(boundingBox.x+WIDTH/2);
		skel.setY(boundingBox.y);
		skel.updateWorldTransform();
		state.apply(skel);
		game.main.renderer.draw(batch, skel);
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
}
