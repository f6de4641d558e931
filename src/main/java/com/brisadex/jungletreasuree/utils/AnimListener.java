/*
 * Adapts Spine's animation state listener to a single callback: start, end, dispose, complete and
 * interrupt do nothing, and only keyed animation events are forwarded, reduced to the track index
 * and the event.
 */
package com.brisadex.jungletreasuree.utils;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class AnimListener implements AnimationState.AnimationStateListener {
    private OnEventListener callback;
    public AnimListener(OnEventListener callback) { this.callback = callback; }
    public interface OnEventListener {
        public void event(int trackIndex, Event event);

    }

    @Override
    public void start(AnimationState.TrackEntry entry) {

    }

    @Override
    public void end(AnimationState.TrackEntry entry) {

    }

    @Override
    public void dispose(AnimationState.TrackEntry entry) {

    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {

    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        // A null callback from the constructor is only dereferenced here, on the first event.
        callback.event(entry.getTrackIndex(), event);
    }

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {

    }
}
