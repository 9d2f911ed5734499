package com.belnora.player.MoreApp;

/**
 * One app of the more-apps list: its name, the address of its logo and its link.
 */
public class MoreAppModal {
    private String app_name;
    private String app_logo_url;
    private String app_link;

    public MoreAppModal(String app_name, String app_logo_url, String app_link) {
        this.app_name = app_name;
        this.app_logo_url = app_logo_url;
        this.app_link = app_link;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_logo_url() {
        return app_logo_url;
    }

    public String getApp_link() {
        return app_link;
    }
}
