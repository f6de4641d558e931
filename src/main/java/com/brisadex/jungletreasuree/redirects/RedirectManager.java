/*
 * Manages a modal promo popup built from an image the Downloader fetches. show centres the image,
 * moves the close button to its corner, disables the menu and tweens the popup's scale from 0 to
 * 1. update then reads taps: a tap on the image records the package in preferences and opens its
 * store page, and a tap on the close button tweens the popup away before handing control back to
 * the menu. draw dims the screen and scales the image and close button by the same tween value,
 * and isReady decides whether the popup may be shown.
 */
package com.brisadex.jungletreasuree.redirects;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;

import com.brisadex.jungletreasuree.Main;
import com.brisadex.jungletreasuree.utils.BaseClass;
import com.brisadex.jungletreasuree.utils.Tweenable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;

public class RedirectManager extends BaseClass {
    public boolean active;
    /**
     * Hit area of the promo image, recomputed in show from the size of the downloaded region.
     */
    private Rectangle customAdRect = new Rectangle();
    private Circle customAdClose = new Circle();
    private boolean redirectReady;
    private boolean hasShownRedirect;
    public Downloader downloader;
    private Tweenable tween;
    public final static boolean PORTRAIT = false;

    public RedirectManager(Main main){
        super(main);

        downloader = new Downloader(main, this);

        // The radius of 40 stays fixed; show moves the centre to the image's top-right corner.
        customAdClose.set(674, 402, 40);

        tween = new Tweenable();
    }

    public void update(){
        if(!redirectReady || !active)
            return;

        if(Gdx.input.justTouched()) {
            // ignore touches while the popup is still animating
            if (tween.getX() != 1)
                return;

            if (customAdRect.contains(main.x, main.y) && !customAdClose.contains(main.x, main.y)) {
                // Storing the package name as a key makes isReady return false for this package
                // from then on.
                prefs.putBoolean(downloader.packageName, true);
                active = false;
                main.menu.active = true;
                communicator.openAdURL("market://details?id=" + downloader.packageName);
            } else if (customAdClose.contains(main.x, main.y)) {
                // Shrinks the popup back to 0 with Back.IN easing, and returns input to the menu
                // only when the tween ends.
                Tween.to(tween, 0, 0.4f).target(0).delay(0).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        active = false;
                        main.menu.active = true;
                    }
                }).ease(Back.IN).start(main.tweenManager);
            }
        }
    }

    public void show(){
        TextureRegion region = downloader.customAdR;

        // Centred on an 800x480 screen: a 500x300 image gives a rect at (150, 90), and the close
        // circle's centre lands at (610, 350), inset by its radius from the top-right corner.
        customAdRect.set(400-region.getRegionWidth()/2, 240-region.getRegionHeight()/2, region.getRegionWidth(), region.getRegionHeight());
        customAdClose.setPosition(customAdRect.x + customAdRect.width - customAdClose.radius, customAdRect.y + customAdRect.height - customAdClose.radius);

        active = true;
        main.menu.active = false;
        hasShownRedirect = true;

        // Starting from 0 lets the popup grow with Back.OUT, which overshoots past 1 before
        // settling.
        tween.setX(0);

        Tween.to(tween, 0, 0.4f).target(1).delay(0).ease(Back.OUT).start(main.tweenManager);
    }

    public void draw(){
        if(!active || !redirectReady)
            return;

        batch.begin();
            // The backdrop darkens to at most 0.7 opacity, and the min on the image keeps its
            // alpha at 1 while the scale overshoots.
            batch.setColor(1, 1, 1, Math.min(tween.getX(), 0.7f));
            batch.draw(assets.blackR, 0, 0, 800, 480);
            batch.setColor(1, 1, 1, Math.min(tween.getX(), 1));
            // The origin is at half the region's size, so the image and the close button scale
            // about their centres.
            batch.draw(downloader.customAdR, customAdRect.x, customAdRect.y, downloader.customAdR.getRegionWidth()/2, downloader.customAdR.getRegionHeight()/2, downloader.customAdR.getRegionWidth(), downloader.customAdR.getRegionHeight(), tween.getX(), tween.getX(), 0);
            batch.draw(assets.shopBtnBackR, customAdClose.x - assets.shopBtnBackR.getRegionWidth()/2, customAdClose.y - assets.shopBtnBackR.getRegionHeight()/2, assets.shopBtnBackR.getRegionWidth()/2, assets.shopBtnBackR.getRegionHeight()/2, assets.shopBtnBackR.getRegionWidth(), assets.shopBtnBackR.getRegionHeight(), tween.getX(), tween.getX(), 0);
        batch.end();
    }

    public void setRedirectReady(boolean ready){
        redirectReady = ready;
    }

    public boolean isReady() {
        // The popup shows at most once per run, and never for a package the player has already
        // tapped through.
        return redirectReady && !hasShownRedirect && !prefs.contains(downloader.packageName);
    }
}
