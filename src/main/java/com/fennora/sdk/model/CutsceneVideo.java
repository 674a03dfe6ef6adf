package com.fennora.sdk.model;

/**
 * A cutscene (loading) video of the server config: orientation 1 is portrait and 2 is landscape.
 */
public class CutsceneVideo {
    private int orientation;
    private String videoUrl;
    private String videoMd5;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoMd5() {
        return videoMd5;
    }

    public void setVideoMd5(String videoMd5) {
        this.videoMd5 = videoMd5;
    }
}
