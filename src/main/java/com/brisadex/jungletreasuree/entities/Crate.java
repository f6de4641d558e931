/*
 * Treasure chest that loops a Spine "idle" animation. On the first overlap with the player it
 * awards 500 points, plays a sound and switches to the one-shot "take" animation, and collected
 * keeps it from scoring again.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

public class Crate extends DynamicObject {

	public boolean collected;

	Rectangle boundingBox;
	float WIDTH, HEIGHT;

	Skeleton skel;
	AnimationState state;

	int outfit;
	
	public Crate(Game game, MapObject object) {
		super(game);
		boundingBox = new Rectangle();

		Rectangle rect = ((RectangleMapObject) object).getRectangle();

		WIDTH = 60;
		HEIGHT = 60;

		skel = new Skeleton(assets.treasureData);
		state = new AnimationState(new AnimationStateData(assets.treasureData));
		state.setAnimation(0, "idle", true);
		skel.setX(rect.x+game.mapLayer.getTileWidth()/2);
		skel.setY(rect.y);

		// The 60x60 box is centered on the tile and moved down by HEIGHT minus the tile height
		// plus 5; with a 70-unit tile it sits 5 units above the object's y.
		boundingBox.set(rect.x+game.mapLayer.getTileWidth()/2 - WIDTH/2, rect.y-(HEIGHT-game.mapLayer.getTileHeight())-5, WIDTH, HEIGHT);
	}

	@Override
	public void update(float delta) {
		// The animation advances even off screen; only drawing is skipped.
		state.update(delta);
		checkPlayerCollision();
	}

	public void checkPlayerCollision() {
		if (Intersector.overlaps(boundingBox, game.player.boundingBox)
				&& !collected){
			game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height, 500);
			collected = true;
			state.setAnimation(0, "take", false);
			game.playSound(assets.treasureS, 1);
		}
	}

	@Override
	public void draw() {
		if (skipDraw(boundingBox))return;
		// The vertical position is taken from the box plus 22 on each draw, overriding the y set
		// in the constructor.
		skel.setY(boundingBox.y+22);
		state.apply(skel);
		skel.updateWorldTransform();
		game.main.renderer.draw(batch, skel);
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
}
