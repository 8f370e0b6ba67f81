package com.brataren.pubbenefit.cmmon;

/**
 * A title with its subtitle, e.g. a channel's name and its category id.
 */
public class Pair {

    private String title;
    private String subtitle;

    public Pair(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
