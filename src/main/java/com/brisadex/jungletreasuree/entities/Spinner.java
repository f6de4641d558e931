/*
 * Moves a solid spinning hazard built from a Tiled map object, either from vertex to vertex around
 * a polygon or around an ellipse's outline. The constructor picks the mode from the object's
 * shape. For a polygon it stores the vertex list and the current target; for an ellipse it stores
 * the centre, the radii and the angle step for each update. update then calls moveInLine or
 * moveEllipse and spins the sprite. draw shows an animated flame when the "type" property is
 * "fire" and a saw otherwise, and destroyed awards 150 points.
 */
package com.brisadex.jungletreasuree.entities;

import com.brisadex.jungletreasuree.blueprints.DynamicEnemy;
import com.brisadex.jungletreasuree.screens.Game;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.MathUtils;

public class Spinner extends DynamicEnemy {
	private boolean moving;

	private float angle, angleStep;
	private float centerX, centerY, radX, radY;

	float WIDTH = 70;
	/**
	 * Index of the x coordinate of the vertex being approached; always even, with point[target+1]
	 * as its y.
	 */
	private int target;
	private float[] point;
	private float endX, endY;
	private float startX, startY;
	private float distance, directionX, directionY;
	private boolean poly;
	private String type;
	
	public Spinner(Game game, MapObject obj) {
		super(game, false);

		if(obj instanceof PolygonMapObject) {
			poly = true;
			
			point = ((PolygonMapObject)obj).getPolygon().getTransformedVertices();
			
			target = 0;

			this.boundingCircle.set(point[target], point[target+1], WIDTH/2);
			// Called after placing the circle on vertex 0, so the first leg runs from vertex 0 to
			// vertex 1.
			newPoint();
		} else {
			Ellipse ell = ((EllipseMapObject)obj).getEllipse();
			centerX = ell.x + ell.width/2;
			centerY = ell.y + ell.height/2;
			
			// Radius
			radX = ell.width/2;
			radY = ell.height/2;
	
			// Angle step per update, signed by direction
			if(obj.getProperties().containsKey("clockwise")) {
				Boolean clockwise = obj.getProperties().get("clockwise", Boolean.class);
				// A 10-unit arc step divided by the circumference, so circumference 628 gives
				// about 0.0159; moveEllipse subtracts it, so its sign sets the direction of
				// travel.
				angleStep = (10.0f/ell.circumference())*(clockwise ? +1 : -1);
			} else {
				angleStep = 10.0f/ell.circumference();
			}
	
			this.boundingCircle.set(ell.x, centerY, WIDTH/2);
			poly = false;
		}

		
		//Speeds
		this.speed = Float.parseFloat(obj.getProperties().get("speed", String.class));
		// Speed is clamped to 50..300, so "400" becomes 300 and "20" becomes 50.
		if(this.speed>300)
			this.speed = 300;
		else if(this.speed<50)
			this.speed = 50;

		
		solid = true;

		type = obj.getProperties().get("type", String.class);

		drawOrder = -1;
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		if(this.freeze())
			return;

		// Move rotating
		if(!flying) {
			if(poly)
				moveInLine();
			else 
				moveEllipse();
			
			// Spin scales with speed: at speed 100 and delta 0.016 the sprite turns 3.2 degrees.
			this.rotation-=delta*speed*2;
		}
	}

	private void newPoint() {
		// Increase target
		target += target >= point.length - 2 ? 2 - point.length : 2;
		startX = boundingCircle.x;
		startY = boundingCircle.y;
		endX = point[target];
		endY = point[target+1];
		distance = (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));
		directionX = (endX - startX)/ distance;
		directionY = (endY - startY)/ distance;
		moving = true;
	}

	private void moveInLine() {
		if (moving) {
			boundingCircle.x += directionX * speed * delta;
			boundingCircle.y += directionY * speed * delta;
			double len = Math.sqrt(Math.pow(boundingCircle.x - startX, 2) + Math.pow(boundingCircle.y - startY, 2));
			// Once the distance from the leg start reaches the leg length, the circle snaps
			// exactly onto the vertex before the next leg starts, so overshoot never carries into
			// the next leg.
			if (len >= distance) {
				boundingCircle.x = endX;
				boundingCircle.y = endY;
				moving = false;
				newPoint();
			}
		}
	}

	private void moveEllipse() {
		// Update angle
		angle -= Math.toRadians(speed)*angleStep;
		
		// Update position
		this.boundingCircle.x = centerX + radX*MathUtils.cos(angle);
		this.boundingCircle.y = centerY + radY*MathUtils.sin(angle);
	}

	@Override
	public void destroyed(float force, float hitX) {
		super.destroyed(force, hitX);

		this.game.addScore(boundingCircle.x + boundingCircle.radius / 2, boundingCircle.y + boundingCircle.radius / 2, 150);
		this.game.playSound(assets.enemy_throwS, 1.0f);
	}

	@Override
	public void draw() {
		if(this.skipDraw())
			return;
		Circle circle = boundingCircle;

		if(type.equals("fire")) {
			if(this.frameT>0)
				this.frameT-=delta;
			else {
				// Advances one flame frame every 0.05 seconds, wrapping at the end of
				// circleFlameR.
				this.frameT = 0.05f;
				
				this.frame++;
				if(this.frame>=assets.circleFlameR.length) {
					this.frame=0;
				}
			}
			
			float w = assets.getTextureWidth(assets.circleFlameR[this.frame]);
			float h = assets.getTextureHeight(assets.circleFlameR[this.frame]);
			batch.setColor(1, 1, 1, 1);
			batch.draw(assets.circleFlameR[this.frame],
					circle.x - WIDTH, circle.y-WIDTH,
					w / 2, h / 2,
					w, h,
					game.freezeScale*0.8f, game.freezeScale*0.8f,
					rotation);
			return;
		}
		
		float w = assets.getTextureWidth(assets.circleSawR);
		float h = assets.getTextureHeight(assets.circleSawR);
		batch.draw(assets.circleSawR,
				circle.x - WIDTH, circle.y-WIDTH,
				w / 2, h / 2,
				w, h,
				game.freezeScale*0.7f, game.freezeScale*0.7f,
				rotation);
	}

	@Override
	public void drawDebug() {

		debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
	}
}
