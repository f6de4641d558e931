/*
 * A turtle enemy driven by a Spine skeleton that patrols its map rectangle; hit cycles it from
 * walking to a stopped shell, to a sliding shell, and back to a stopped shell. While sliding it
 * moves by its own tile checks and gravity. When falling, it knocks over the first solid
 * horizontal enemy it overlaps, or destroys itself together with another turtle. Any hit sets
 * stomp, and update deactivates a stomped turtle once skipDraw reports it off-screen.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.HorizontalEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.brisadex.jungletreasuree.utils.TiledHelper;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

public class Turtulie extends HorizontalEnemy {
	AnimationState state;
	private TiledHelper th;
	private boolean stomp;
	float WIDTH, HEIGHT;

	public Turtulie(Game game, MapObject obj) {
		super(game, obj);

		th = game.th;
		WIDTH = 50;HEIGHT = 45;
		
		Rectangle rect = ((RectangleMapObject)obj).getRectangle();

		this.setSkel(new Skeleton(assets.turtleData));
		skel.setSlotsToSetupPose();
		this.skel.setSkin(String.valueOf(this.game.levelType));
		
		AnimationStateData data = new AnimationStateData(assets.turtleData);
		data.setMix("shell", "slide", 0.2f);
		data.setMix("slide", "shell", 0.2f);
		this.state = new AnimationState(data);
		state.setAnimation(0, "walk", true);

		this.startPoint = rect.x;
		// The patrol ends WIDTH before the rectangle's right edge, so the whole box stays inside
		// it.
		this.endPoint = rect.x + rect.width - WIDTH;

		boundingBox.set(rect.x, rect.y, WIDTH, HEIGHT);
		
		this.speed = Float.parseFloat(obj.getProperties().get("speed", String.class));
		// Speed gets ±5 random jitter plus 2 per level, capped at 200.
		this.speed += MathUtils.random(-5f, 5f)+this.game.level*2;
		if(this.speed > 200)
			this.speed = 200;
		
		skel.setX(this.boundingBox.x + this.boundingBox.width/2);
		skel.setY(this.boundingBox.y);

		this.solid = true;
		
		this.slide = false;
	}

	@Override
	public void hit() {
		this.stomp = true;

		Rectangle playerBox = this.game.player.boundingBox;
		game.playSound(assets.enemy_hitS, 1f);

		// hit turtle shell when sliding
		if(slide) {
			slide = false;
			state.setAnimation(0, "shell", false);
			speed = 0;

			return;
		}

		// hit turtle shell when on shell
		if(shell) {
			slide = true;
			state.setAnimation(0, "slide", true);
			
			// Slides away from the player: if the player's centre is right of the turtle's centre,
			// it moves left.
			this.moveRight = playerBox.x + playerBox.width/2 > boundingBox.x + boundingBox.width/2 ? false : true;
			speed = 200;
			
			return;
		}

		// hit turtle on walk
		this.speed = 0;
		state.setAnimation(0, "shell", false);
		
		this.shell = true;
		// Only the first hit, on a walking turtle, scores 50.
		this.game.addScore(boundingBox.x + this.boundingBox.width / 2, boundingBox.y + this.boundingBox.height, 50);
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		// die when shell disappear
		if(stomp)
			if(this.skipDraw())
				active = false;

		if(freeze())
			return;

		// move when shell
		if(!shell)
			moveHorizontal();
		else 
			updateSlide();

		// update animation
		if(Math.abs(actualSpeed) > 0)
			state.update(Math.abs(actualSpeed)*delta*0.50f);
		else 
			state.update(delta);

		// check slide
		if(!this.solid && !this.flying)
			this.updateDeathAnimation();
	}

	private void updateSlide() {
		if(flying)
			return;

		// slide by Y
		float y = boundingBox.y;
		int tileY = th.getTileY(y);
		// If any of three probes along the bottom edge (the centre and 10 units in from each side)
		// is in a blocked tile, the box is lifted onto the top of that tile row and the fall
		// stops.
		if(th.tileContainsProperty(boundingBox.x + boundingBox.width/2, y, "blocked") ||
				th.tileContainsProperty(boundingBox.x + 10, y, "blocked") ||
				th.tileContainsProperty(boundingBox.x + boundingBox.width - 10, y, "blocked")) {
			boundingBox.y = tileY * this.game.mapLayer.getTileHeight() + this.game.mapLayer.getTileHeight();

			this.velocityY = 0;
		}

		// slide by X
		if(moveRight) {
			// The same actualSpeed step is added in both branches; moveRight only picks which edge
			// is probed 5 units inside for a wall.
			boundingBox.x += actualSpeed;

			if(th.tileContainsProperty(boundingBox.x + boundingBox.width - 5, boundingBox.y, "blocked"))
				moveRight = false;
		} else {
			boundingBox.x += actualSpeed;

			if(th.tileContainsProperty(boundingBox.x + 5, boundingBox.y, "blocked"))
				moveRight = true;
		}


		// apply gravity to actor
		if(this.velocityY > -500)
			this.velocityY -= delta*60*25;

		// update actor position
		boundingBox.y += delta*velocityY;

		// check actor collision
		if(velocityY < 0 && slide)
			verticalCollision();
	}

	private void verticalCollision() {
		HorizontalEnemy hitEnemy = null;
		Turtulie otherTurtle = null;

		Rectangle box = boundingBox;
		// The scan stops at the first match of either kind, so at most one of hitEnemy and
		// otherTurtle is set; this turtle matches itself and is skipped.
		for(Object object : this.game.objects) {
			if(object instanceof HorizontalEnemy) {
				if(object instanceof Turtulie) {
					HorizontalEnemy bb = (HorizontalEnemy)object;

					if(Intersector.overlaps(bb.boundingBox, box) && bb.solid) {
						if(object.equals(this))
							continue;

						otherTurtle = (Turtulie) object;
						break;
					}
				} else {
					HorizontalEnemy bb = (HorizontalEnemy)object;

					if(Intersector.overlaps(box, bb.boundingBox) && bb.solid) {
						hitEnemy = bb;
						break;
					}
				}
			}
		}

		if(hitEnemy != null)
			hitEnemy.destroyed(0.3f, boundingBox.x + boundingBox.width/2);

		if(otherTurtle != null) {
			this.destroyed(0.5f, otherTurtle.boundingBox.x);
			otherTurtle.destroyed(0.5f, boundingBox.x);
		}
	}

	@Override
	public void updateDeathAnimation() {
		// After being knocked out the turtle gains 900 units per second of downward speed each
		// second, and it deactivates below y = -200.
		this.velocityY -= delta*60*15;
		boundingBox.y += this.velocityY*delta;
		
		if(boundingBox.y<-200)
			this.active = false;
	}

	@Override
	public void destroyed(float force, float hitX) {
		super.destroyed(force, hitX);

		this.game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 100);
		this.game.playSound(assets.enemy_throwS, 1.0f);
	}

	@Override
	public void draw() {
		if(this.skipDraw())
			return;
		
		skel.setX(this.boundingBox.x + this.boundingBox.width/2);
		skel.setY(this.boundingBox.y);
		
		skel.setFlipX(this.moveRight);
		
		// The rotation is applied to the root bone only when it is positive.
		if(this.rotation>0)
			skel.findBone("root").setRotation(this.rotation);

		state.apply(skel);
		skel.updateWorldTransform();
		this.game.main.renderer.draw(this.batch, skel);
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
}
