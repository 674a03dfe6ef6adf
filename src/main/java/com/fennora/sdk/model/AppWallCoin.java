package com.fennora.sdk.model;

/**
 * One ad wall coin animation of the server config ("appwall_ani"): the h5 zip that draws it and
 * its MD5, keyed by its animation type.
 */
public class AppWallCoin {
    private int animationType;
    private String coinUrl;
    private String coinMd5;

    public int getAnimationType() {
        return animationType;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    public String getCoinUrl() {
        return coinUrl;
    }

    public void setCoinUrl(String coinUrl) {
        this.coinUrl = coinUrl;
    }

    public String getCoinMd5() {
        return coinMd5;
    }

    public void setCoinMd5(String coinMd5) {
        this.coinMd5 = coinMd5;
    }
}
