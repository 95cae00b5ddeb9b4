/* Stand-in for dkplayer's PlayerFactory: a plain stand-in; there is no decoder to choose, so a factory is a token. */
package com.dueeeke.videoplayer.player;

public abstract class PlayerFactory {
}
