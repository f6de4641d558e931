/*
 * Map pickup (star, hammer, life, coin, power-up or key) that wobbles in place, homes in on the
 * player under the magnet power, and applies its reward once on contact. Its object category
 * (POWERUP, GOODS or KEY) picks the reward path, and type picks the item within it and its
 * texture. After collection it spawns five Effect particles, waits 0.3 seconds, fades them out and
 * then deactivates itself. All update logic is skipped while the item is off screen.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class Collectible extends DynamicObject {

	private Circle bounds;

	private float deg, rot, glowRot;
	private int type, object;
	private int worth;
	private float delta;

	private boolean collected;
	private float miniAlpha;

	private boolean magnet;
	int coinF;
	float coinT, speed, yAcc;

	private float radius, miniT, offDel;

	private Array<Effect> effect;

	static final int STAR = 0, HAMMER = 1, LIFE = 2;
	static final int COIN_GOLD = 3, COIN_SILVER = 4, COIN_BRONZE = 5;
	static final int FLASH = 6, SHIELD = 7, MAGNET = 8;
	static final int LEMON = 9, APPLE = 10, WATERMELON = 11, MEAT = 12;
	static final int KEY_BLUE = 13, KEY_GREEN = 14, KEY_RED = 15, KEY_YELLOW = 16;
	static final int FREEZE = 17;

	static final int GOODS = 102, POWERUP = 100, KEY = 101;

	public Collectible(Game game, MapProperties mp, float x, float y, boolean hiddenItem) {
		super(game);
		bounds = new Circle();
		effect = new Array<Effect>();
		active = true;

		miniAlpha = 1;

		// Converts tile coordinates to the tile's center, truncated to whole units.
		x = (int) (x*game.mapLayer.getTileWidth()+game.mapLayer.getTileWidth()/2);
		y = (int) (y*game.mapLayer.getTileHeight()+game.mapLayer.getTileHeight()/2);

		if (!hiddenItem){
			// Map-placed items read "collectible" and "object" and get a random 0 to 1 second
			// delay before wobbling; worth stays 0 when "worth" is absent.
			type = Integer.parseInt(mp.get("collectible", String.class));
			object = Integer.parseInt(mp.get("object", String.class));
			offDel = MathUtils.random(0, 1f);
			if (mp.containsKey("worth")){
				worth = Integer.parseInt(mp.get("worth", String.class));
			}

		} else {
			// Hidden items read "item" and "blocked" instead and start wobbling at once.
			type = Integer.parseInt(mp.get("item", String.class));
			object = Integer.parseInt(mp.get("blocked", String.class));
		}

		bounds.set(x, y, 30);
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		if (skipDraw(bounds))return;

		updateAnimation();

		if (Intersector.overlaps(bounds, game.player.boundingBox)
				&& !collected){

			for (int i = 0; i < 5; i++){
				effect.add(new Effect(bounds));
			}

			collected = true;
			if (object == POWERUP){
				// Types shield, flash, magnet and freeze map to power-up ids 2 to 5; any other
				// type in this category grants nothing.
				if (type == SHIELD)game.player.getPowerUp(2);
				else if (type == FLASH)game.player.getPowerUp(3);
				else if (type == MAGNET)game.player.getPowerUp(4);
				else if (type == FREEZE)game.player.getPowerUp(5);
			}
			if (object == GOODS){
				if (type == HAMMER){
					game.playSound(assets.axeS, 1);
					game.player.addPowerUp(1, false);
				} else if (type == STAR){
					game.playSound(assets.starS, 1);
					game.starsCollected++;
				} else if (type == LIFE){
					game.playSound(assets.lifeS, 1);
					game.player.lives++;
					game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, "1 Life");
				} else {
					game.playSound(assets.coinS, 1);
					// Coin score is worth plus worth times the upgrade value, truncated; for
					// example, worth 10 with a value of 0.5 gives 15.
					game.addScore(bounds.x, bounds.y, worth+(int)(game.main.menu.itemQuant[game.main.menu.itemUnlock[5]]*worth));
				}
			}
			if (object == KEY){
				// Key types index keyObtained from 0 (blue) to 3 (yellow).
				game.player.keyObtained[type - KEY_BLUE]++;
				game.playSound(assets.keyS, 1);
			}
		}

		if (collected){
			miniT += delta;
			// Fading starts 0.3 seconds after pickup and takes about 0.33 seconds at 3 per second.
			if (miniT > .3f){
				miniAlpha -= 3*delta;
				if (miniAlpha < 0){
					miniAlpha = 0;
					effect.clear();
					this.active = false;
				}
			}
			for (Effect e : effect){
				e.update(delta, miniAlpha);
			}
		}
	}

	private void updateAnimation() {		
		// Once set, magnet stays on even if the power ends, so the item keeps homing.
		if (game.player.powerMagnet() && !magnet && !skipDraw(bounds)){
			magnet = true;
		}
		if (magnet){
			// speed accumulates elapsed seconds, so the pull reaches 400 units per second after
			// one second and keeps rising.
			speed += delta;
			float angle = MathUtils.atan2((game.player.boundingBox.y+game.player.boundingBox.height/2)-(bounds.y+bounds.radius/2), game.player.boundingBox.x+game
					.player.boundingBox.width/2-(bounds.x+bounds.radius/2));
			bounds.x += 400*speed*delta*MathUtils.cos(angle);
			bounds.y += 400*speed*delta*MathUtils.sin(angle);
		} else {
			if (offDel > 0){
				offDel -= delta;
				return;
			}

			deg += delta*460;
			// The wobble angle follows a sine at 460 degrees per second, rounded, and ranges from
			// -9 to 3 degrees.
			rot = MathUtils.round(MathUtils.sinDeg(deg)*6-3);
			// glowRot drops by one degree per update regardless of delta.
			glowRot -= 1;
		}
	}

	@Override
	public void draw() {
		if (skipDraw(bounds))return;

		if (!collected){
			batch.setColor(1,1,1,1);
			// Power-ups, stars and lives get a rotating glow behind the sprite.
			if (object == POWERUP || type == STAR || type == LIFE){
				batch.draw(assets.powerGlowR, bounds.x-assets.getTextureWidth(assets.powerGlowR)/2, bounds.y-assets.getTextureHeight(assets.powerGlowR)/2, assets.getTextureWidth(assets.powerGlowR)/2, assets.getTextureHeight(assets.powerGlowR)/2, assets.getTextureWidth(assets.powerGlowR), assets.getTextureHeight(assets.powerGlowR), 1, 1, glowRot);
			}
			batch.draw(assets.collectibleR[type],  bounds.x-bounds.radius, bounds.y-bounds.radius, bounds.radius, bounds.radius, bounds.radius*2, bounds.radius*2, 1, 1, rot);
		} else {
			for (Effect e : effect){
				e.draw(batch, assets.collectibleR[type]);
			}
		}
	}

	@Override
	public void drawDebug() {
		debug.circle(bounds.x, bounds.y, bounds.radius);
	}
}
