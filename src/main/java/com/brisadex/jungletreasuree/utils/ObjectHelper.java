/*
 * Finds a rectangle on a stored map layer by object name and by the string value of one property.
 * setLayer must be called first.
 */
package com.brisadex.jungletreasuree.utils;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

public class ObjectHelper {
	
	MapLayer layer;
	
	/**
	 * Stores the layer; it must be called before getObject.
	 */
	public void setLayer(MapLayer layer){
		this.layer = layer;
	}
	
	public Rectangle getObject(String objectName, String property, String value) {
		RectangleMapObject rectObject;
		Rectangle rect = null;
		// The loop does not stop at a match, so the last matching rectangle is returned, or null
		// if none matches.
		for (MapObject object : layer.getObjects()) {
			if (object instanceof RectangleMapObject) {
				rectObject = (RectangleMapObject) object;
				if (object.getName().equals(objectName)) {
					if(rectObject.getProperties().containsKey(property) && rectObject.getProperties().get(property).equals(value)){
						rect = rectObject.getRectangle();
					}
				}
			}
		}
		return rect;
	}
}
