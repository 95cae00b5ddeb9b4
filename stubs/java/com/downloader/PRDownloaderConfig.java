/* Stand-in for PRDownloader's PRDownloaderConfig: the settings of the small working downloader stand-in. */
package com.downloader;

public class PRDownloaderConfig {
    private final boolean databaseEnabled;
    private final int readTimeout;
    private final int connectTimeout;

    private PRDownloaderConfig(Builder builder) {
        databaseEnabled = builder.databaseEnabled;
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isDatabaseEnabled() {
        return databaseEnabled;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Unlike the library's builder, this one has no user-agent or HTTP-client setting; its
     * 20-second timeout defaults and disabled database match the library's.
     */
    public static class Builder {
        private boolean databaseEnabled;
        private int readTimeout = 20000;
        private int connectTimeout = 20000;

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            this.databaseEnabled = databaseEnabled;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
