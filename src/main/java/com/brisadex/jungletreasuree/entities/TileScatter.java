/*
 * A tile fragment thrown upward with random speed and spin, pulled down by Physics.OBJ_GRAVITY,
 * that starts fading after half a second and then deactivates; it has no collision and draws
 * nothing for debug.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.screens.Game;
import com.brisadex.jungletreasuree.values.Physics;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class TileScatter extends DynamicObject {
	int id;
	TextureRegion[] texture;
	Vector2 position;
	float velX, velY;
	float rotVel, rotation;
	float accY;
	float alpha;
	float timeAlive;
	
	public TileScatter(Game game, int id, float x, float y, TextureRegion[] texture, float vel) {
		super(game);
		
		this.position = new Vector2();
		this.texture = texture;
		this.id = id;
		
		this.position.set(x, y);
		
		this.alpha = 1;
		
		// Base vertical speed is 250..550, scaled by vel.
		float rndVelY = MathUtils.random(300)+250;
		this.velY = rndVelY*vel;
		
		float rndVelX = MathUtils.random()*250;
		// A horizontal speed of ±0..250 shifted by +100 gives -150..350 before scaling by vel; the
		// spin below likewise falls in -150..250.
		this.velX = (MathUtils.randomBoolean() ? +1 : -1) * rndVelX + 100;
		this.velX *= vel;
		
		float rv = MathUtils.random()*200;
		this.rotVel = (MathUtils.randomBoolean() ? +1 : -1) * rv + 50;
		this.rotVel *= vel;
	}

	@Override
	public void draw() {
		batch.setColor(1, 1, 1, alpha);
		batch.draw(texture[id], this.position.x, this.position.y,
				assets.getTextureWidth(texture[id])/2,
				assets.getTextureHeight(texture[id])/2,
				assets.getTextureWidth(texture[id]),
				assets.getTextureHeight(texture[id]),
				1, 1, rotation);
		
		batch.setColor(1, 1, 1, 1);
	}

	@Override
	public void drawDebug() {
	}

	@Override
	public void update(float delta) {
		this.position.x += velX*delta;
		this.velY -= Physics.OBJ_GRAVITY*delta*60;
		this.position.y += velY*delta;
		
		rotation+=rotVel*delta;
		
		this.timeAlive+=delta;
		// Alpha falls by 1 per second after 0.5 s, so the fragment is gone about 1.5 s after
		// creation.
		if(this.timeAlive>0.5f) {
			alpha-=delta;
			if(alpha<0) {
				alpha = 0;
				this.active = false;
			}
		}
	}

}
