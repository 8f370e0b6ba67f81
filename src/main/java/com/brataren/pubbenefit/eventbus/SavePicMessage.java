package com.brataren.pubbenefit.eventbus;

/**
 * Asks the screen showing a picture to save it.
 */
public class SavePicMessage {

    private final String url;

    public SavePicMessage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
