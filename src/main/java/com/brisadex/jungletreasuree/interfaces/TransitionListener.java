/*
 * Callback for the end of a screen transition, receiving an int preScreen.
 */
package com.brisadex.jungletreasuree.interfaces;

public interface TransitionListener{
    void transitionDone(int preScreen);
}
