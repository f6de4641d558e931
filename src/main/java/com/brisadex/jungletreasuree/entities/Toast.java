package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

/**
 * A launch pad placed from a rectangle map object, with a fixed 70×35 box and a public force read
 * from the map's "force" property. hit starts a one-shot animation that update advances by
 * counting updates rather than time, ending back on frame 0.
 */
public class Toast extends DynamicObject {
	float delta;
	public float force;
	public Rectangle boundingBox;
	private boolean activated;
	private int frame;
	private int ticks;
	private TextureRegion[] texture;

	public Toast(Game game, MapObject obj, TextureRegion[] textures) {
		super(game);
		
		boundingBox = new Rectangle();
		
		Rectangle rect = ((RectangleMapObject)obj).getRectangle();
		boundingBox.set(rect.x, rect.y, 70, 35);

		this.force = Float.parseFloat(obj.getProperties().get("force", String.class));

		this.texture = textures;
		this.frame = 0;
	}

	@Override
	public void draw() {
		if(skipDraw(boundingBox))
			return;
		
		batch.draw(texture[this.frame],
				boundingBox.x,
				boundingBox.y,
				assets.getTextureWidth(texture[this.frame]),
				assets.getTextureHeight(texture[this.frame]));
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	@Override
	public void update(float delta) {
		this.delta = delta;

		this.updateAnimation();
	}

	public void hit() {
		this.activated = true;
	}

	private void updateAnimation() {
		if(activated) {
			// Once activated, a frame changes every fourth update: frames 1, 2 and 3, then back to
			// 0 with activated cleared, so texture needs at least four regions. Calling hit
			// mid-animation does not restart it.
			if(this.ticks>=3) {
				if(frame<3)
					this.frame++;
				else {
					this.frame = 0;
					activated = false;
				}

				ticks = 0;
			} else
				this.ticks++;
		}
	}
}
