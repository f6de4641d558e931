/*
 * Shows a fading alert bubble with a map object's text beside the player: hit starts a two-second
 * showing, update counts it down, fades it and follows the player, and draw renders the bubble and
 * wrapped text only while the timer runs.
 */
package com.brisadex.jungletreasuree.utils;

import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

public class PlayerAlert extends DynamicObject {
	public float posX, posY;
	boolean flipped;
	private float timer;
	public Rectangle boundingBox;
	public float alpha;
	String msg;

	public PlayerAlert(Game game, MapObject mo) {
		super(game);
		boundingBox = new Rectangle();
		alpha = 0f;
		msg = mo.getProperties().get("text").toString();
		Rectangle r = ((RectangleMapObject) mo).getRectangle();
		boundingBox.set(r.x, r.y, r.width, r.height);
	}

	@Override
	public void update(float dt) {
		if (timer > 0) {
			timer -= dt;

			// Fading starts once 0.4 s remain; starting from 0.8, alpha reaches zero after about
			// 0.32 s and is clamped there.
			if (timer <= 0.4f) {
				alpha -= dt / 0.4f;
			}

			if (timer <= 0)
				timer = 0;

			if (alpha < 0)
				alpha = 0;

			Rectangle playerRect = game.player.boundingBox;
			flipped = game.player.skel.getFlipX();
			// When flipped, the bubble sits 200 units right of the player's centre, otherwise 200
			// units left, and always 20 units above the player's top.
			posX = playerRect.x + playerRect.width / 2 + (flipped ? 200 : -200);
			posY = playerRect.y + playerRect.height + 20;
		}
	}

	public void hit(Rectangle r) {
		// A new hit is ignored until the current showing is within its last half second.
		if (timer > 0.5f)
			return;

		alpha = 0.8f;
		timer = 2f;
	}

	@Override
	public void draw() {
		if (timer <= 0)
			return;

		batch.setColor(1, 1, 1, alpha);
		// A negative width mirrors the texture to match the player's facing.
		batch.draw(assets.playerAlertR, posX, posY, assets.getTextureWidth(assets.playerAlertR) * (flipped ? -1 : 1),
				assets.getTextureHeight(assets.playerAlertR));
		assets.font.getData().setScale(0.4f);
		assets.font.setColor(1, 1, 1, alpha);
		assets.font.draw(batch, msg, posX + 10 - (flipped ? assets.getTextureWidth(assets.playerAlertR) : 0f),
				posY + assets.getTextureHeight(assets.playerAlertR), assets.getTextureWidth(assets.playerAlertR) - 20, 1, true);
		assets.font.setColor(1, 1, 1, 1);
	}

	@Override
	public void drawDebug() {
	}

}
