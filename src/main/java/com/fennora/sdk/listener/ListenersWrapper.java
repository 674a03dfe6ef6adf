package com.fennora.sdk.listener;

public class ListenersWrapper implements RewardedAdListener, AdWallListener, PlayIconAdListener, BgameAdListener, ConfigInitializerListener {
}
