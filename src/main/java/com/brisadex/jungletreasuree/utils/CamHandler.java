/*
 * Eases a game camera toward a target point, keeps its view inside level bounds, and moves a
 * second 800x480 camera by 0.8 of each step for parallax. setValues snaps everything to a point,
 * setTarget moves the goal, and update is called once per frame. The bounds stay at zero until
 * setScreenLimits is called.
 */
package com.brisadex.jungletreasuree.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class CamHandler {

	private OrthographicCamera cam, pCam;
	private float camDeltaX, camDeltaY, prevCamX, prevCamY, camOffsetX, camOffsetY;
	private float minX, maxX, minY, maxY;

	Vector2 lerp, lerpZoom, lerpTarget, lerpZoomTarget, pCamTarget;

	public CamHandler(OrthographicCamera cam) {
		lerp = new Vector2();
		lerpZoom = new Vector2();
		lerpTarget = new Vector2();
		lerpZoomTarget = new Vector2();
		pCamTarget = new Vector2();
		this.cam = cam;
		this.pCam = new OrthographicCamera();
		pCam.setToOrtho(false, 800f, 480f);
		// A 1280-wide screen gives 1280 % 800 / 800 = 0.6, which is subtracted after each integer
		// truncation of a position.
		camOffsetX = Gdx.graphics.getWidth() % 800f / 800f;
		camOffsetY = Gdx.graphics.getHeight() % 480f / 480f;
	}

	public void setValues(float x, float y, float zoom) {
		cam.position.x = prevCamX = x;
		cam.position.y = prevCamY = y;
		camDeltaY = camDeltaX = 0f;
		pCam.position.set(cam.position.x, cam.position.y, 0);
		pCamTarget.set(pCam.position.x, pCam.position.y);

		lerp.x = lerpTarget.x = x;
		lerp.y = lerpTarget.y = y;
		lerpZoom.x = lerpZoomTarget.x = cam.zoom;
	}

	public void setScreenLimits(float minX, float maxX, float minY, float maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}

	public void setTarget(float x, float y, float zoom) {
		lerpTarget.x = x;
		lerpTarget.y = y;
		lerpZoomTarget.x = zoom;
	}

	public OrthographicCamera getCam() {
		return cam;
	}

	public OrthographicCamera getParallaxCam() {
		return pCam;
	}

	void updateParallax() {
		// The delta is taken after limits(), so the parallax camera moves only as far as the
		// clamped camera moved and stops at the level edges too.
		camDeltaX = cam.position.x - prevCamX;
		camDeltaY = cam.position.y - prevCamY;
		prevCamX = cam.position.x;
		prevCamY = cam.position.y;

		pCamTarget.x += (camDeltaX * 0.8f);
		pCamTarget.y += (camDeltaY * 0.8f);
		pCam.position.x = (int) pCamTarget.x - camOffsetX;
		pCam.position.y = (int) pCamTarget.y - camOffsetY;

		pCam.update();
	}

	public float getMove() {
		return camDeltaX;
	}

	public boolean moveRight() {
		return camDeltaX > 0;
	}

	public void update() {
		// Each call covers 6.5% of the remaining distance, so a move from 0 toward 100 reads 6.5
		// and then about 12.6; the rate is per call, not per second.
		lerp.lerp(lerpTarget, 0.065f);
		lerpZoom.lerp(lerpZoomTarget, 0.065f);

		cam.position.x = (int) lerp.x - camOffsetX;
		cam.position.y = (int) lerp.y - camOffsetY;

		limits();
		updateParallax();
		cam.update();
	}
	
	void limits(){
		// With an 800-wide viewport at zoom 1, hw is 400, so the camera x cannot go below minX +
		// 401 - camOffsetX.
		float hw = cam.viewportWidth / 2 * cam.zoom;
		float hh = cam.viewportHeight / 2 * cam.zoom;
		cam.position.x = MathUtils.clamp(cam.position.x, minX + hw - camOffsetX + 1, maxX - hw - camOffsetX);
		cam.position.y = MathUtils.clamp(cam.position.y, minY + hh - camOffsetY + 1, maxY - hh - camOffsetY);
	}
}
