/*
 * Cannon projectile that starts 50 units out along its heading and moves in a straight line at
 * constant speed. Once it is 400 units from that start it fades out over 0.2 seconds and becomes
 * inactive. While flying is set it does not move; it only spins its heading by rotationSpd per
 * second.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.math.MathUtils;

public class CanonBall extends DynamicEnemy {

	float angle;
	float delta, speed;
	private float alpha, rotationSpd;
	float rotation;
	private float origX, origY;
	
	private boolean fadeOut;
	boolean flying;

	CanonBall(Game game, float x, float y, float speed, float rotation, float rotationSpd, float angle) {
		super(game, false);
		this.speed = speed;
		this.rotation = rotation;
		this.rotationSpd = rotationSpd;
		this.angle = angle;
		
		alpha = 1;
		origX = x+MathUtils.cosDeg(angle)*50;
		origY = y+MathUtils.sinDeg(angle)*50;
		// Collision radius is a sixth of the texture width, slightly smaller than the drawn
		// half-size of a fifth.
		boundingCircle.set(origX, origY, assets.getTextureWidth(assets.bulletR)/6f);
		
		solid = true;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		this.delta = delta;

		if (flying){
			// The heading changes by rotationSpd degrees per second, and the early return skips
			// the freeze check, movement and fading.
			angle += rotationSpd*delta;
			return;
		}

		if (freeze())return;

		move();
		checkDistanceTraveled();
		updateAlpha();
	}

	private void updateAlpha() {
		if (fadeOut){
			alpha -= 5*delta;
			if (alpha < 0){
				alpha = 0;
				active = false;
			}
		}
	}

	private void checkDistanceTraveled() {
		// At speed 250 the 400-unit limit is reached after 1.6 seconds.
		if (distance(boundingCircle.x, boundingCircle.y, origX, origY) > 400f){
			fadeOut = true;
		}
	}

	private float distance(float x, float y, float x2, float y2){
		float dx = x-x2;
		float dy = y-y2;
		return (float)Math.sqrt((dx*dx+dy*dy));
	}

	private void move() {
		boundingCircle.x += MathUtils.cosDeg(angle)*speed*delta;
		boundingCircle.y += MathUtils.sinDeg(angle)*speed*delta;
	}

	@Override
	public void draw() {
		if (skipDraw())return;
		batch.setColor(1,1,1,alpha);
		// An origin of w/5 and a size of w/2.5 center the sprite on the circle.
		batch.draw(assets.bulletR, boundingCircle.x-assets.getTextureWidth(assets.bulletR)/5f, boundingCircle.y-assets.getTextureHeight(assets.bulletR)/5f,assets.getTextureWidth(assets.bulletR)/5f, assets.getTextureHeight(assets.bulletR)/5f, assets.getTextureWidth(assets.bulletR)/2.5f, assets.getTextureHeight(assets.bulletR)/2.5f, 1, 1, 0);
		batch.setColor(1,1,1,1);
	}

	@Override
	public void drawDebug() {
		debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
	}
}
