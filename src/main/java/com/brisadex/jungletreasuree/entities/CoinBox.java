/*
 * Question-block style box that holds two to four random items and releases one BoxCoin each time
 * it is hit, bouncing up when struck. hit also scores and plays a sound. While the player has the
 * magnet power, update instead releases the remaining items one at a time every 0.4 seconds while
 * the box is on screen. Items are handed out from the last array slot down, and the depleted
 * texture is drawn once value reaches zero.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicObject;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.math.Rectangle;

public class CoinBox extends DynamicObject {

	private boolean depleted;
	private int value;
	public Rectangle boundingBox;

	private int[] item;
	private int[] tileIds;
	float delta;

	/**
	 * itemPool and tilePool are parallel arrays: an index picks both the item type and its tile id.
	 * Index 0 is never drawn, because r starts at 1.
	 */
	int[] itemPool = {1,2,3,4,5,6,7,8,9,10,11,12,17};
	int[] tilePool = {0,0,189,190,191,0,0,0,193,194,195,196,0};

	private int frame = 5;
	private float frameCD, frameT;
	private float offsetY, velocity;
	
	private float magnetD;
	
	public CoinBox(Game game, float x, float y) {
		super(game);
		boundingBox = new Rectangle();
		// x and y arrive in tile units and are scaled to world coordinates.
		x *= game.mapLayer.getTileWidth();
		y *= game.mapLayer.getTileHeight();
		boundingBox.set(x, y, 70, 70);
		value = game.main.gen.nextInt(3)+2;
		depleted = false;
		
		item = new int[value];
		tileIds = new int[value];
		
		for (int i = 0; i < item.length; i++){
			// r ranges over 1..12, so each item is paired with the tile id at the same index.
			int r = game.main.gen.nextInt(itemPool.length-1)+1;
			item[i] = itemPool[r];
			tileIds[i] = tilePool[r];
		}
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		animate();
		updateFrame();
		if (game.player.powerMagnet()) magneted();
	}
	
	/**
	 * Steps frame every 0.08 seconds through 0 to 5, then holds for 2 seconds before cycling
	 * again.
	 */
	private void updateFrame() {
		frameCD -= delta;
		if (frameCD < 0){
			frameT -= delta;
			if (frameT < 0){
				frame++;
				frameT = .08f;
				if (frame == 5)frameCD = 2;
				if (frame > 5){
					frame = 0;
				}
			}
		}
	}

	private void animate() {
		offsetY += velocity*delta;
		// Gravity is 1500 units per second squared, so the 200 bounce from hit peaks near 13 units
		// (200² / 3000).
		velocity -= 25*60*delta;
		if (offsetY < 0){
			offsetY = 0;
		}
	}

	public void hit(){
		// offsetY <= 0 means the box is resting, so hits during a bounce are ignored; with value 3
		// the items go out as indexes 2, 1, 0.
		if (value > 0 && offsetY <= 0){
			value--;
			if (value <= 0){
				depleted = true;
			}
			float x = boundingBox.x+boundingBox.width/2;
			game.objects.add(new BoxCoin(game, x, boundingBox.y+boundingBox.height/2, item[value], tileIds[value], false));
			game.addScore(x, boundingBox.y+boundingBox.height+40, 100);
			game.playSound(assets.coinBoxS, 1);
			velocity = 200;
		}
	}
	
	private void magneted() {
		// Waits until 0.4 seconds have built up between releases; magnetD resets only after an
		// item is released.
		if (magnetD < .4f && !depleted) {
			magnetD += delta;
			return;
		}
		if (value > 0 && !outCam()){
			value--;
			if (value <= 0){
				depleted = true;
			}
			float x = boundingBox.x+boundingBox.width/2;
			game.objects.add(new BoxCoin(game, x, boundingBox.y+boundingBox.height/2, item[value], tileIds[value], true));
			magnetD = 0;
		}
	}
	
	private boolean outCam() {
		// True when the box lies wholly outside the view horizontally, or vertically with a
		// 20-unit inset at the top and bottom.
		return boundingBox.x+boundingBox.width < game.camHandler.getCam().position.x-game.camHandler.getCam().viewportWidth/2 || 
				boundingBox.x > game.camHandler.getCam().position.x+game.camHandler.getCam().viewportWidth/2 || 
				boundingBox.y > game.camHandler.getCam().position.y+game.camHandler.getCam().viewportHeight/2-20 || 
				boundingBox.y+boundingBox.height < game.camHandler.getCam().position.y-game.camHandler.getCam().viewportHeight/2+20;
	}
	
	@Override
	public void draw() {
		if (skipDraw(boundingBox))return;
		
		batch.setColor(1,1,1,1);
		if (depleted){
			batch.draw(game.coinBoxDepletedR, boundingBox.x, boundingBox.y+offsetY);
		} else {
			batch.draw(game.coinBoxR, boundingBox.x, boundingBox.y+offsetY);
		}
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

}
