package com.brisadex.jungletreasuree.utils;

import com.brisadex.jungletreasuree.Main;
import com.brisadex.jungletreasuree.interfaces.Communicator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Shared base that caches the batch, assets, communicator and preferences from Main; m must
 * already have them set when this is constructed.
 */
public class BaseClass {
	protected SpriteBatch b;
    protected Assets a;
    protected Main m;
    protected Communicator com_2;
    protected Preferences prefs;

    protected BaseClass(Main m) {
	this.m = m;
	b = m.b;
	a = m.a;
	com_2 = m.com_2;
	prefs = m.prefs;
    }
}
