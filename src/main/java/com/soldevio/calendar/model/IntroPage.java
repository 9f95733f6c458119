/*
 * Holds the title, description, image location and image scale for one intro page; the values are
 * set in the constructor and only read afterwards.
 */
package com.soldevio.calendar.model;

public class IntroPage {
    private String title;
    private String description;
    private String imageUrl;
    /**
     * Stored without any range check.
     */
    private float imageScale;

    public IntroPage(String title, String description, String imageUrl, float imageScale) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.imageScale = imageScale;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getImageScale() {
        return imageScale;
    }
}
