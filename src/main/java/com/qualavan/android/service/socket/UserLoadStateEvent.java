/*
 * Wraps one State. The LoadState constructor converts by constant name, so both enums must keep
 * the same names, or valueOf throws IllegalArgumentException.
 */
package com.qualavan.android.service.socket;

/**
 * Posted while the cached users (names, avatars) are loaded: START, then SUCCESED or FAILED;
 * SUCCESED_PARTIALLY after each batch that changed some users.
 */
public class UserLoadStateEvent {

    public enum State {
        START, SUCCESED, SUCCESED_PARTIALLY, FAILED
    }

    /** The same states under the name some posters use. */
    public enum LoadState {
        START, SUCCESED, SUCCESED_PARTIALLY, FAILED
    }

    public final State state;

    public UserLoadStateEvent(State state) {
        this.state = state;
    }

    public UserLoadStateEvent(LoadState state) {
        this.state = State.valueOf(state.name());
    }
}
