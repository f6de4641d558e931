/*
 * A thrown stone that starts with a horizontal speed of direction*60, falls under gravity, slows
 * by friction and fades out once it is more than 200 units from where it was created. update runs
 * move, the distance check and the fade in that order, skipping all three while flying or frozen.
 * The fade clears active when alpha reaches zero.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.math.Circle;

public class Stone extends DynamicEnemy {
	private float alpha;
	private float origX, origY;

	public Stone(Game game, float x, float y, float direction) {
		super(game, false);

		boundingCircle = new Circle();

		// The radius is a sixth of the bullet texture's width; the circle starts 10 units above y,
		// while origX/origY keep the unshifted point for the distance check.
		boundingCircle.set(x, y+10, assets.getTextureWidth(assets.bulletR)/6);
		velocityX = direction*60;
		this.alpha = 1;
		this.origX = x;
		this.origY = y;
	}

	@Override
	public void draw() {
		if(skipDraw())
			return;

		batch.setColor(1, 1, 1, alpha);
		// A negative x scale when velocityX is zero or positive mirrors the sprite so it faces its
		// travel.
		batch.draw(assets.stoneR,
				this.boundingCircle.x-assets.getTextureWidth(assets.stoneR)/2, 
				this.boundingCircle.y - assets.getTextureHeight(assets.stoneR)/2,
				assets.getTextureWidth(assets.stoneR)/2, 
				assets.getTextureHeight(assets.stoneR)/2,
				assets.getTextureWidth(assets.stoneR), 
				assets.getTextureHeight(assets.stoneR),
				velocityX < 0 ?  0.35f : - 0.35f, 
				0.35f,
				0);
		batch.setColor(1, 1, 1, 1);
	}

	private void move() {
		// Adjust gravity
		velocityY -= this.delta*20*25;

		// Friction
		velocityX -= delta*20*(velocityX > 0 ? 1 : -1);

		// Update position with speed
		this.boundingCircle.y += velocityY*this.delta;
		this.boundingCircle.x += velocityX*this.delta;
	}

	@Override
	public void drawDebug() {
		debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if(this.flying)
			return;
		
		if(this.freeze())
			return;

		this.move();

		this.checkDistanceTraveled();

		this.updateAlpha();
	}

	private void updateAlpha() {
		if(fadeOut) {
			// At 5 per second, a full fade from alpha 1 takes 0.2 seconds.
			alpha-=5*delta;
			if(alpha<0) {
				alpha = 0;
				this.active = false;
			}
		}
	}

	private boolean fadeOut;

	private void checkDistanceTraveled() {
		if(this.distance(this.boundingCircle.x, this.boundingCircle.y, this.origX, this.origY)>200) {
			fadeOut = true;
		}
	}

	private float distance(float fromX, float fromY, float toX, float toY) {
		float vectorX = fromX - toX;
		float vectorY = fromY - toY;

		return (float)Math.sqrt(vectorX * vectorX + vectorY * vectorY);
	}
}
