/*
 * A collectible placed at a tile position, whose "treasure" property sets its score value and
 * sprite. Each update checks overlap with the player's box. The first overlap marks it collected,
 * plays a sound and adds the value as score. Later overlaps do nothing, and the object stays
 * active, drawn in its collected form.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class Treasure extends DynamicObject {
	private int type;
	private int value;
	private float delta;
	private float rot;
	private float glowRot;
	private float deg;
	private boolean collected;
	
	Rectangle boundingBox;
	
	public Treasure(Game game, MapProperties props, float x, float y) {
		super(game);

		this.active = true;

		boundingBox = new Rectangle();
		
		// Tile coordinates become the pixel centre of that tile, truncated to int; the 70×70 box
		// is centred on that point.
		x = (int)(x * game.mapLayer.getTileWidth() + game.mapLayer.getTileWidth() / 2f);
		y = (int)(y * game.mapLayer.getTileHeight() + game.mapLayer.getTileHeight() / 2f);
		this.boundingBox.set(x-35,y-35, 70, 70);
		
		value = Integer.parseInt(props.get("treasure", String.class));
		// Values under 300 use sprite 1, all others sprite 0.
		if(value<300)
			type = 1;
		else 
			type = 0;
	}

	@Override
	public void draw() {
		float x = boundingBox.x + boundingBox.width/2;
		float y = boundingBox.y + boundingBox.height/2;
		
		float w = assets.getTextureWidth(assets.treasureR[this.type]);
		float h = assets.getTextureHeight(assets.treasureR[this.type]);
		
		if(!this.collected) {
			this.batch.setColor(1, 1, 1, 1);
			this.batch.draw(assets.powerGlowR, x - assets.getTextureWidth(assets.powerGlowR)/2, y - assets.getTextureHeight(assets.powerGlowR)/2,
				assets.getTextureWidth(assets.powerGlowR)/2, assets.getTextureHeight(assets.powerGlowR)/2,
				assets.getTextureWidth(assets.powerGlowR), assets.getTextureHeight(assets.powerGlowR), 1, 1, glowRot);
			
			batch.draw(assets.treasureR[this.type], x - w/2, y - h/2,
				w/2, h/2,
				w, h,
				1, 1, rot);
		} else {
			// Collected sprites sit two slots after the uncollected ones, so treasureR needs four
			// entries.
			batch.draw(assets.treasureR[this.type+2], x - w/2, y - h/2,
					w/2, h/2,
					w, h,
					1, 1, rot);
		}
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	@Override
	public void update(float delta) {
		this.delta = delta;

		this.updateAnimation();
		
		if(Intersector.overlaps(boundingBox, this.game.player.boundingBox)) {
			if(!this.collected) {
				this.collected = true;
				this.game.playSound(assets.treasureS, 1f);
				
				this.game.addScore(boundingBox.x, boundingBox.y, value);
			}
		}
	}

	private void updateAnimation() {
		// The wobble is skipped off-screen. The phase advances 460 degrees per second and rot is
		// rounded into -9..3; the glow turns 1 degree per update regardless of delta.
		if(skipDraw(boundingBox))
			return;
		
		if(!this.collected) {
			this.deg+=this.delta*460;
			rot = MathUtils.round(MathUtils.sinDeg(deg)*6 - 3);

			this.glowRot-=1;
		} else 
			rot = 0;
	}
}
