package com.fennora.sdk.model;

/**
 * A user comment shown with an offer (name, text and avatar URL from the offer's "com_text"), or,
 * in the settings, the comment timings of the server config ("comments").
 */
public class CommentBean {
    private String com_name;
    private String com_talk;
    private String com_head_portrait;
    private String com_delay_time;
    private String com_show_time;
    private String com_switch_time;

    public String getCom_name() {
        return com_name;
    }

    public void setCom_name(String com_name) {
        this.com_name = com_name;
    }

    public String getCom_talk() {
        return com_talk;
    }

    public void setCom_talk(String com_talk) {
        this.com_talk = com_talk;
    }

    public String getCom_head_portrait() {
        return com_head_portrait;
    }

    public void setCom_head_portrait(String com_head_portrait) {
        this.com_head_portrait = com_head_portrait;
    }

    public String getCom_delay_time() {
        return com_delay_time;
    }

    public void setCom_delay_time(String com_delay_time) {
        this.com_delay_time = com_delay_time;
    }

    public String getCom_show_time() {
        return com_show_time;
    }

    public void setCom_show_time(String com_show_time) {
        this.com_show_time = com_show_time;
    }

    public String getCom_switch_time() {
        return com_switch_time;
    }

    public void setCom_switch_time(String com_switch_time) {
        this.com_switch_time = com_switch_time;
    }
}
