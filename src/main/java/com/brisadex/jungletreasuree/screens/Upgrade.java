/*
 * Runs a shop overlay where the player buys up to four upgrade levels for each of six items shown
 * in a horizontally swiped carousel. The caller feeds drag offsets and fling speed through shopPos
 * and shopFlingVel, and taps through shopTap. Each frame, update applies the fling and snapping,
 * handles the back key, the exit button and the reward-video button, and recomputes the per-item
 * scales and buy hit rectangles that draw then reuses, so update should run before draw. Item
 * levels, costs and the menu screen id live in main.menu and coins in main.game. setScreen
 * animates the overlay in and out, and onScreen gates both update and draw.
 */
package com.brisadex.jungletreasuree.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Linear;

import com.brisadex.jungletreasuree.Main;
import com.brisadex.jungletreasuree.utils.Assets;
import com.brisadex.jungletreasuree.utils.Dialog;
import com.brisadex.jungletreasuree.utils.Tweenable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;

public class Upgrade {
    
    /**
     * Menu screen id restored when the shop closes; opening sets the id to 2.
     */
    static final int WORLD = 0;

    Main main;
    SpriteBatch batch;
    Assets assets;

    /**
     * Horizontal spacing between carousel items in world units; item i sits centred when shopPos
     * equals -i * distance.
     */
    float distance = 200;
    Rectangle scissors;
    /**
     * World-space area the carousel is clipped to; it is turned into a screen scissor in draw.
     */
    Rectangle clipBounds;
    /**
     * Tap targets for the six buy buttons, resized every frame to match each item's scaled button.
     */
    Rectangle buyRect[];
    Circle exitCir, tvCir;
    
    Tweenable shopIconTween;
    Tweenable shopItemTween;
    /**
     * Drives the coin bar's sideways jiggle, with an offset of x * 20 px; at rest it holds 0.3, so
     * the bar sits 6 px to the right.
     */
    Tweenable coinShake;
    
    /**
     * Snap target, always a multiple of -distance, picked from the largest item.
     */
    float targetShopPos;
    float shopPos;
    float shopFlingVel;
    /**
     * Per-item scale, 1 for the centred item, dropping 0.2 for each slot of distance from the
     * centre.
     */
    float shopScale[];
    
    private boolean onScreen;
    
    public Upgrade(Main main) {
        this.main = main;
        this.batch = main.batch;
        this.assets = main.assets;
        
        scissors = new Rectangle();
        clipBounds = new Rectangle(120, 53, 560, 374);
        
        buyRect = new Rectangle[6];
        for (int i=0; i<6; i++) {
            buyRect[i] = new Rectangle();
        }
        
        exitCir = new Circle(162, 47, 40);
        tvCir = new Circle(595, 373, 50.5f);
        
        shopIconTween = new Tweenable();
        shopItemTween = new Tweenable();
        coinShake = new Tweenable();
        coinShake.setX(0.3f);
        
        shopScale = new float[6];
    }
    
    /**
     * Adds a drag delta to the carousel offset; limits are applied later in shopSwipe.
     */
    public void shopPos(float v) {
        shopPos += v;
    }
    public void shopFlingVel(float v) {
        shopFlingVel += v;
    }
    
    /**
     * Tests all six rectangles, so a point inside two overlapping rectangles would buy both items.
     */
    public void shopTap() {
        for (int i=0; i<6; i++) {
            if (buyRect[i].contains(main.x, main.y)) {
                buyItem(i);
            }
        }
    }
    
    private void updateShop(float deltaTime) {
        shopSwipe(deltaTime);
        
        // backDelay debounces the key: it is reset to 0.5 here, and the key is ignored again until
        // the value drops below zero.
        if (Gdx.input.isKeyPressed(Keys.BACK) && main.backDelay < 0) {
            main.backDelay = 0.5f;

            setScreen(false);
            main.playSound(assets.menu_pickS, 1f);
            
        }
        
        if (main.justTouched) {
            if (exitCir.contains(main.x, main.y)) {
                setScreen(false);
                
                main.playSound(assets.menu_pickS, 1f);
                
            }
            else {
                // The TV button offers 10,000 coins for a rewarded video; coins are added only in
                // onReward, after the video reports success.
                if (tvCir.contains(main.x, main.y)) {
                
                    main.showDialog("Ads!", "Watch Movie for free 10.000 coins", new Dialog.DialogListener() {

                        @Override
                        public void confirm() {
                            main.showRewardVideo(false, new Main.RewardCallback() {

                                @Override
                                public void onReward() {
                                    main.showDialog("Free Coins", "You've earn 10,000 coins", null, Dialog.ALERT);
                                    main.addCoins(10000);
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                        }
                    }, Dialog.DEFAULT);
                }
            }
        }
    }
    
    void buyItem(int item) {
        // Four is the top level; higher levels ignore further taps.
        if (main.menu.itemUnlock[item] >= 4) return;
        // Costs are stored in thousands; for example, itemCost 5 at the current level gives 5000
        // coins.
        int cost = main.menu.itemCost[item][main.menu.itemUnlock[item]]*1000;
        // Requires the score to be strictly greater than the cost, so with a cost of 5000 a score
        // of 5000 is refused and 5001 succeeds.
        if (cost < main.game.score) {
            main.menu.itemUnlock[item]++;
            main.game.score -= cost;
            // The cached score text is rebuilt so draw shows the new balance.
            main.game.scoreString = main.convertScore(main.game.score);
            main.playSound(assets.purchaseS, 1f);
            
        }
        else {
            // Starts from 0 and tweens to 0.3 in 0.1 s, repeated three more times, so the bar
            // snaps left and slides back to its resting offset.
            coinShake.setX(0);
            Tween.to(coinShake, 0, 0.1f)
                .target(0.3f)
                    .ease(Linear.INOUT)
                        .repeat(3, 0)
                            .start(main.tweenManager);
            
            main.playSound(assets.menu_noS, 1f);
            
        }
    }
    
    private void shopSwipe(float deltaTime) {
        if (shopFlingVel > 3.5f || shopFlingVel < -3.5f) {
            shopPos += shopFlingVel;
        }
        else {
            shopPos += shopFlingVel;
        }
        // Friction of 7% per frame; a speed of 10 falls to about 3.5 in 15 frames, where snapping
        // can take over.
        shopFlingVel *= 0.93f;

        // The range [-1200, 200] allows an overshoot of one slot past item 0 (offset 0) and item 5
        // (offset -1000).
        if (shopPos > 200) {
            shopPos = 200;
            shopFlingVel = 0;
        }
        if (shopPos < -1200) {
            shopPos = -1200;
            shopFlingVel = 0;
        }

        for (int i = 0; i < shopScale.length; i++) {
            // Scale is tween progress minus 0.2 per slot of distance; with shopPos -200 and tween
            // 1, item 1 gets 1.0, item 0 gets 0.8 and item 3 gets 0.6.
            shopScale[i] = shopItemTween.getX() *1f - (Math.abs((0 - (i * distance) - shopPos)/ distance) *0.2f);
        }

        // Once the fling has slowed and nothing is touched, snap to the largest (centred) item
        if (!main.isTouched && shopFlingVel >= -3.5f && shopFlingVel <= 3.5f) {
            float maxScale = -1;
            int maxIdx = -1;

            // Strict > keeps the first index on ties, so halfway between two items the snap goes
            // to the lower index.
            for (int i = 0; i < shopScale.length; i++) {
                if (shopScale[i] > maxScale) {
                    maxScale = shopScale[i];
                    maxIdx = i;
                }
            }
            targetShopPos = -maxIdx * distance;

            if (shopPos > targetShopPos) {
                // Moves a twentieth of the remaining gap per 60 fps frame, plus 0.1 so the motion
                // still reaches the target; the clamp below stops overshoot.
                shopPos -= deltaTime * 60 * ((Math.abs(targetShopPos - shopPos) / 20) + 0.1f);
                if (shopPos < targetShopPos) {
                    shopPos = targetShopPos;
                }
            }
            else if (shopPos < targetShopPos) {
                shopPos += deltaTime * 60 * ((Math.abs(targetShopPos - shopPos) / 20) + 0.1f);
                if (shopPos > targetShopPos) {
                    shopPos = targetShopPos;
                }
            }
        }

        for (int i = 0; i < buyRect.length; i++) {
            // The half of the width lost to scaling is added back so the shrunk button stays
            // centred on the unscaled button's centre.
            buyRect[i].setX(345 + (i * distance) + shopPos + ((assets.getTextureWidth(assets.shopBtnBuyR) - (assets.getTextureWidth(assets.shopBtnBuyR) *shopScale[i])) *0.5f));
            // Larger items push their button lower: at scale 1 the bottom sits at 125 - h/2, at
            // scale 0.8 at 141 - h/2.
            buyRect[i].setY(205 - (shopScale[i] * 80f) - (assets.getTextureHeight(assets.shopBtnBuyR) /2f));
            buyRect[i].setSize(assets.getTextureWidth(assets.shopBtnBuyR) *shopScale[i], assets.getTextureHeight(assets.shopBtnBuyR) *shopScale[i]);
        }
    }
    
    public void update(float deltaTime) {
        if (!onScreen) return;
        
        updateShop(deltaTime);
    }
    
    public void draw() {
        if (!onScreen) return;
        
        float shopItemScale[] = shopScale;
        
        // The dark backdrop fades in with the open tween but is capped at 70% opacity.
        batch.setColor(1, 1, 1, Math.min(shopIconTween.getX(), 0.7f));
        batch.draw(assets.blackR, 0, 0, 800, 480);
        batch.setColor(1, 1, 1, Math.min(shopIconTween.getX(), 1f));
        
        batch.draw(assets.shopPanelR, 400-(assets.getTextureWidth(assets.shopPanelR)/2), 240-(assets.getTextureHeight(assets.shopPanelR)/2),
                    assets.getTextureWidth(assets.shopPanelR)/2, assets.getTextureHeight(assets.shopPanelR)/2,
                    assets.getTextureWidth(assets.shopPanelR), assets.getTextureHeight(assets.shopPanelR),
                    shopIconTween.getX(), shopIconTween.getX(), 0);
        
        // Flushes what is already batched so the backdrop and panel are not clipped by the scissor
        // pushed next.
        batch.flush();

        // Projects clipBounds through the camera and batch transform into screen pixels for the GL
        // scissor test.
        ScissorStack.calculateScissors(main.camHandler.getCam(), batch.getTransformMatrix(), clipBounds, scissors);
        ScissorStack.pushScissors(scissors);
        
        for (int i = 0; i < 6; i++) {
            // Backgrounds use the same 400 + i * distance + shopPos centre that the snap target
            // assumes.
            batch.draw(assets.shopItemBgR, 400-(assets.getTextureWidth(assets.shopItemBgR)/2) + (i * distance) + shopPos, 
                        196-(assets.getTextureHeight(assets.shopItemBgR)/2), 
                        assets.getTextureWidth(assets.shopItemBgR)/2, assets.getTextureHeight(assets.shopItemBgR)/2, 
                        assets.getTextureWidth(assets.shopItemBgR), assets.getTextureHeight(assets.shopItemBgR), 
                        shopItemScale[i], shopItemScale[i], 0);
            
            // The floor of 0.01 keeps the font scale above zero while the open tween or the item
            // scale reaches or passes zero.
            assets.font.getData().setScale(Math.max(0.01f, shopIconTween.getX() *0.45f *shopItemScale[i]));
            assets.font.draw(batch, String.valueOf(main.menu.itemType[i]), 
                    (350-(assets.getTextureWidth(assets.shopBtnBuyR)/2) + (i *distance)) + shopPos, 180 + (shopItemScale[i] *120), 215, Align.center, true);
           
            batch.draw(assets.shopIconR[i], 400-(assets.getTextureWidth(assets.shopIconR[i])/2) + (i * distance) + shopPos, 
                185 + (shopItemScale[i]*40) - (assets.getTextureHeight(assets.shopIconR[i])/2),
                assets.getTextureWidth(assets.shopIconR[i])/2, assets.getTextureHeight(assets.shopIconR[i])/2,
                assets.getTextureWidth(assets.shopIconR[i]), assets.getTextureHeight(assets.shopIconR[i]),
                shopItemScale[i], shopItemScale[i], 0);

            // Draws five pips, filled when the level is at least j, so level 0 shows one filled
            // pip and level 4 shows all five; pips are spaced 23 px and shifted left 45 px, both
            // scaled.
            for (int j = 0; j < 5; j++) {
                if (main.menu.itemUnlock[i] < j) {
                    batch.draw(assets.shopEmptyR, 
                            400-(assets.getTextureWidth(assets.shopEmptyR)/2) + (i *distance) + shopPos + ((j*23) * shopItemScale[i]) - (shopItemScale[i] *45),
                            163-(shopItemScale[i]*10f),
                            assets.getTextureWidth(assets.shopEmptyR)/2, assets.getTextureHeight(assets.shopEmptyR)/2,
                            assets.getTextureWidth(assets.shopEmptyR), assets.getTextureHeight(assets.shopEmptyR),
                            shopItemScale[i], shopItemScale[i], 0);
                }
                else {
                    batch.draw(assets.shopFilledR, 
                            400-(assets.getTextureWidth(assets.shopFilledR)/2) + (i *distance) + shopPos + ((j*23) * shopItemScale[i]) - (shopItemScale[i] *45),
                            161.5f-(shopItemScale[i]*10f),
                            assets.getTextureWidth(assets.shopFilledR)/2, assets.getTextureHeight(assets.shopFilledR)/2,
                            assets.getTextureWidth(assets.shopFilledR), assets.getTextureHeight(assets.shopFilledR),
                            shopItemScale[i], shopItemScale[i], 0);
                }
            }
            
            Rectangle btn = buyRect[i];
            float btnW = assets.getTextureWidth(assets.shopBtnBuyR);
            float btnH = assets.getTextureHeight(assets.shopBtnBuyR);
            
            assets.font.getData().setScale(Math.max(0.01f, shopIconTween.getX() *0.4f *shopItemScale[i]));
            if (main.menu.itemUnlock[i] < 4) {
                // Drawn at buyRect's centre with the texture's full size scaled by the item scale,
                // so it exactly covers the tap rectangle computed in shopSwipe.
                batch.draw(assets.shopBtnBuyR, btn.x + (btn.width /2) - (btnW /2), btn.y + (btn.height /2) - (btnH /2), 
                    btnW /2, btnH /2, 
                    btnW, btnH, 
                    shopItemScale[i], shopItemScale[i], 0);
                                
                // Shows the raw table cost with "K", matching the ×1000 applied in buyItem.
                assets.font.draw(batch, String.valueOf(main.menu.itemCost[i][main.menu.itemUnlock[i]]) + "K", 410 - (btnW /2) + (i *distance) + shopPos, 180 - (shopItemScale[i]*40), 115, Align.center, true);
                assets.font.getData().setScale(Math.max(0.01f, shopIconTween.getX() *0.3f *shopItemScale[i]));
                // The bonus text is (level + 1) * 25, so level 0 shows +25% and level 3 shows
                // +100%.
                assets.font.draw(batch, "increase +"+((main.menu.itemUnlock[i] + 1) * 25)+"%",
                    380 - (btnW /2) + (i *distance) + shopPos, 175 + (shopItemScale[i] * 15), 155, Align.center, true);

            }
            else {
                // Maxed items show the full badge instead of a buy button; shopTap still tests
                // their rectangle, but buyItem returns at once.
                batch.draw(assets.shopBtnFullR, 400-(assets.getTextureWidth(assets.shopBtnFullR)/2) + (i * distance) + shopPos, 
                            194-(shopItemScale[i] * 70f) - (assets.getTextureHeight(assets.shopBtnBuyR)/2), 
                            assets.getTextureWidth(assets.shopBtnFullR)/2, assets.getTextureHeight(assets.shopBtnFullR)/2, 
                            assets.getTextureWidth(assets.shopBtnFullR), assets.getTextureHeight(assets.shopBtnFullR), 
                            shopItemScale[i], shopItemScale[i], 0);
            }
        }

        // Flushes the carousel while the scissor is still active; popping first would leave these
        // draws unclipped.
        batch.flush();

        ScissorStack.popScissors();

        batch.draw(assets.shopBtnBackR, exitCir.x - (assets.getTextureWidth(assets.shopBtnBackR) /2), exitCir.y - (assets.getTextureHeight(assets.shopBtnBackR)/2), 
                assets.getTextureWidth(assets.shopBtnBackR)/2, assets.getTextureHeight(assets.shopBtnBackR)/2, 
                assets.getTextureWidth(assets.shopBtnBackR), assets.getTextureHeight(assets.shopBtnBackR), 
                shopIconTween.getX(), shopIconTween.getX(), 0);

        // The coin bar moves sideways by coinShake * 20; the score text below uses the same offset
        // so they move together.
        batch.draw(assets.shopCoinBarR, 400-(assets.getTextureWidth(assets.shopCoinBarR)/2) + coinShake.getX() * 20, 365 - (assets.getTextureHeight(assets.shopCoinBarR)/2), 
                assets.getTextureWidth(assets.shopCoinBarR)/2, assets.getTextureHeight(assets.shopCoinBarR)/2, 
                assets.getTextureWidth(assets.shopCoinBarR), assets.getTextureHeight(assets.shopCoinBarR),
                shopIconTween.getX(), shopIconTween.getX(), 0);

        // The reward button's scale also follows main.menu.btnEffect, on top of the open tween.
        batch.draw(assets.shopRewardOnR, tvCir.x - (assets.getTextureWidth(assets.shopRewardOnR) /2), tvCir.y - (assets.getTextureHeight(assets.shopRewardOnR)/2),
                assets.getTextureWidth(assets.shopRewardOnR)/2, assets.getTextureHeight(assets.shopRewardOnR)/2,
                assets.getTextureWidth(assets.shopRewardOnR), assets.getTextureHeight(assets.shopRewardOnR),
                shopIconTween.getX()*main.menu.btnEffect, shopIconTween.getX()*main.menu.btnEffect, 0);

        assets.font.getData().setScale(Math.max(0.01f, shopIconTween.getX() *0.56f));
        assets.font.draw(batch, String.valueOf(main.game.scoreString), 215 + (coinShake.getX() * 20), 362 + (shopIconTween.getX()*20), 400, Align.center, true);
    }
    
    /**
     * Opening sets onScreen at once, while closing clears it only when the close tween completes,
     * so the shop keeps updating and drawing during its exit animation.
     */
    public void setScreen(final boolean on) {
        // Forces the start value so a reversal mid-animation restarts from fully closed or fully
        // open.
        shopIconTween.setX(on ? 0f : 1f);
        Tween.to(shopIconTween, 0, 0.5f)
            .target(on ? 1f : 0f)
                .delay(0f)
                    .ease(on ? TweenEquations.easeOutBack : Back.IN)
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int type, BaseTween<?> source) {
                                    // After closing, this returns to the world screen and replays
                                    // the menu icon and star pop-ins, staggered by 0.2 s and 0.5
                                    // s.
                                    if (!on) {
                                        onScreen = false;
                                        main.menu.screen = WORLD;
                                        main.menu.iconTween.setX(0);
                                        main.menu.starTween.setX(0);
                                        
                                        Tween.to(main.menu.iconTween, 0, 0.3f)
                                                .target(1).delay(0.2f).ease(TweenEquations.easeOutBack)
                                                        .start(main.tweenManager);
                                        
                                        Tween.to(main.menu.starTween, 0, 0.3f)
                                                .target(1).delay(0.5f).ease(TweenEquations.easeOutBack)
                                                        .start(main.tweenManager);

                                    }
                                }
                            })
                                .start(main.tweenManager);

        shopItemTween.setX(on ? 0f : 1f);
        // Items take 1 s to grow in but shrink in 0.5 s, matching the panel on close.
        Tween.to(shopItemTween, 0, on ? 1f : 0.5f)
            .target(on ? 1f : 0f)
                .delay(0f)
                    .ease(on ? TweenEquations.easeOutBack : Back.IN)
                            .start(main.tweenManager);
            
        if (on) {
            onScreen = true;
            main.menu.screen = 2;
            
        }
    }
    
    public boolean onScreen() {
        return onScreen;
    }

}
