/*
 * Moves a line of text up at 100 units per second for the given time and fades it out over the
 * last 0.4 seconds. draw does not begin the batch, so main.batch must already be begun.
 */
package com.brisadex.jungletreasuree.utils;

import com.brisadex.jungletreasuree.Main;

public class FloatingText {

	String msg;
	public float alpha, posX, posY;
	Main main;
	// fade-out time at the end of the text's life
	private final float DURATION = 0.4f;
	private float timer;
	Assets assets;

	public FloatingText(Main main, float x, float y, String msg, float time) {
		this.main = main;
		this.assets = main.assets;
		this.msg = msg;
		posX = x;
		posY = y;
		alpha = 1f;
		timer = time;
	}

	public void update(float delta) {
		if (timer > 0) {
			timer -= delta;
			posY+=100*delta;
			// With a time of 1.0, alpha stays at 1 for 0.6 seconds and then drops by delta / 0.4
			// each update.
			if (timer <= DURATION)
				alpha -= (delta / DURATION);
			if(timer <= 0)
				timer = 0;
			if(alpha < 0)
				alpha = 0;
		}
	}

	public void draw() {
		assets.font.getData().setScale(0.5f);
		assets.font.setColor(1, 1, 1, alpha);
		assets.font.draw(main.batch, msg, posX-200, posY, 400, 1, true);
		assets.font.setColor(1, 1, 1, 1);
	}
}
