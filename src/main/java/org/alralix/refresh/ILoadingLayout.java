package org.alralix.refresh;

/**
 * Contract for a pull-to-refresh header or footer: it reports and accepts a State, reacts to pull
 * progress, and exposes the size of its content.
 */
public interface ILoadingLayout {

    public enum State {
        /**
         * Initial state
         */
        NONE,

        /**
         * When the UI is in a state which means that user is not interacting
         * with the Pull-to-Refresh function.
         */
        RESET,

        /**
         * When the UI is in a state which means that the user has begun to pull
         * to refresh, and if they release here then refresh will start.
         */
        PULL_TO_REFRESH,

        /**
         * When the UI is currently in the Pull-to-refresh state, but the user
         * has pulled enough for this to be recognized as a refresh when
         * released
         */
        RELEASE_TO_REFRESH,

        /**
         * When the UI is currently refreshing, caused by a pull gesture.
         */
        REFRESHING,

        /**
         * When the UI is currently refreshing, caused by a call to
         * setRefreshingInternal
         */
        @Deprecated
        LOADING,
    	/**
    	 * Used when the list has nothing further to load, so a pull should not start another
    	 * refresh.
    	 */
    	NO_MORE_DATA;
    };

    /**
     * @return The state of this header/footer
     */
    State getState();


    void setState(State state);

    /**
     * Called repeatedly while the user drags; the argument is the pull distance scaled against the
     * layout.
     */
    void onPull(float scaleOfLayout);

    /**
     * The size of the visible content, which callers can use to judge how far a pull must go.
     */
    int getContentSize();
}
