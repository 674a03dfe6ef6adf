package com.fennora.sdk.sen.video;

public class PlayerInfo {
}
