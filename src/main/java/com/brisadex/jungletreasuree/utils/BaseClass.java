package com.brisadex.jungletreasuree.utils;

import com.brisadex.jungletreasuree.Main;
import com.brisadex.jungletreasuree.interfaces.Communicator;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Shared base that caches the batch, assets, communicator and preferences from Main; main must
 * already have them set when this is constructed.
 */
public class BaseClass {
	protected SpriteBatch batch;
    protected Assets assets;
    protected Main main;
    protected Communicator communicator;
    protected Preferences prefs;

    protected BaseClass(Main main) {
	this.main = main;
	batch = main.batch;
	assets = main.assets;
	communicator = main.communicator;
	prefs = main.prefs;
    }
}
