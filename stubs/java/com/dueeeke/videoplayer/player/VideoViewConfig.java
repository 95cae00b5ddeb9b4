/* Stand-in for dkplayer's VideoViewConfig: a plain stand-in that holds the settings the app passes. */
package com.dueeeke.videoplayer.player;

/**
 * Copies the builder's settings into private final fields on build(); this stub offers no way to
 * read them back.
 */
public class VideoViewConfig {
    private final boolean mIsEnableLog;
    private final PlayerFactory mPlayerFactory;
    private final boolean mEnableParallelPlay;

    private VideoViewConfig(Builder builder) {
        mIsEnableLog = builder.mIsEnableLog;
        mPlayerFactory = builder.mPlayerFactory;
        mEnableParallelPlay = builder.mEnableParallelPlay;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean mIsEnableLog;
        private PlayerFactory mPlayerFactory;
        private boolean mEnableParallelPlay;

        public Builder setLogEnabled(boolean enabled) {
            mIsEnableLog = enabled;
            return this;
        }

        public Builder setPlayerFactory(PlayerFactory playerFactory) {
            mPlayerFactory = playerFactory;
            return this;
        }

        public Builder setEnableParallelPlay(boolean enable) {
            mEnableParallelPlay = enable;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
