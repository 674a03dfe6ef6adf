/*
 * Holds start-up timing values and two flags for one client as plain mutable fields, with no logic
 * beyond reading and writing them. Every long starts at 0 and each flag at false, so a reader sees
 * 0 for any step whose time was never recorded. Nothing here checks that an end time comes after
 * its begin time, or that the values belong together.
 */
package com.fennora.sdk.events;

/**
 * Timestamps (epoch milliseconds) of the H5 engine's start-up on this client: when the WebViews
 * were created and loaded their page (primary "h51", secondary "h52"), and the click, view and
 * websdk init/start times sent with the ad show event.
 */
public class IgeClientInfo {
    private long click_offer;
    private long view_appear;
    /**
     * The time the WebView was created; the page loads below are timed separately from it.
     */
    private long create_webview;
    /**
     * The primary page's load time comes from this begin and end pair, for example 1000 and 1350
     * give 350 ms, but only once both are set, since an unset end reads as 0.
     */
    private long load_h51_begin;
    private long load_h51_end;
    private long load_h52_begin;
    private long load_h52_end;
    private long init_websdk_begin;
    private long init_websdk_end;
    /**
     * Records whether websdk init ran at all, apart from its times; false until
     * setInit_websdk_called(true).
     */
    private boolean init_websdk_called;
    private long start_websdk_begin;
    private long start_websdk_end;
    /**
     * Records whether websdk start ran at all, apart from its times; false until
     * setStart_websdk_called(true).
     */
    private boolean start_websdk_called;

    public long getClick_offer() {
        return click_offer;
    }

    public void setClick_offer(long click_offer) {
        this.click_offer = click_offer;
    }

    public long getView_appear() {
        return view_appear;
    }

    public void setView_appear(long view_appear) {
        this.view_appear = view_appear;
    }

    public long getCreate_webview() {
        return create_webview;
    }

    public void setCreate_webview(long create_webview) {
        this.create_webview = create_webview;
    }

    public long getLoad_h51_begin() {
        return load_h51_begin;
    }

    public void setLoad_h51_begin(long load_h51_begin) {
        this.load_h51_begin = load_h51_begin;
    }

    public long getLoad_h51_end() {
        return load_h51_end;
    }

    public void setLoad_h51_end(long load_h51_end) {
        this.load_h51_end = load_h51_end;
    }

    public long getLoad_h52_begin() {
        return load_h52_begin;
    }

    public void setLoad_h52_begin(long load_h52_begin) {
        this.load_h52_begin = load_h52_begin;
    }

    public long getLoad_h52_end() {
        return load_h52_end;
    }

    public void setLoad_h52_end(long load_h52_end) {
        this.load_h52_end = load_h52_end;
    }

    public long getInit_websdk_begin() {
        return init_websdk_begin;
    }

    public long getInit_websdk_end() {
        return init_websdk_end;
    }

    public void setInit_websdk_end(long init_websdk_end) {
        this.init_websdk_end = init_websdk_end;
    }

    public boolean getInit_websdk_called() {
        return init_websdk_called;
    }

    public void setInit_websdk_called(boolean init_websdk_called) {
        this.init_websdk_called = init_websdk_called;
    }

    public long getStart_websdk_begin() {
        return start_websdk_begin;
    }

    public void setStart_websdk_begin(long start_websdk_begin) {
        this.start_websdk_begin = start_websdk_begin;
    }

    public long getStart_websdk_end() {
        return start_websdk_end;
    }

    public void setStart_websdk_end(long start_websdk_end) {
        this.start_websdk_end = start_websdk_end;
    }

    public boolean getStart_websdk_called() {
        return start_websdk_called;
    }

    public void setStart_websdk_called(boolean start_websdk_called) {
        this.start_websdk_called = start_websdk_called;
    }
}
