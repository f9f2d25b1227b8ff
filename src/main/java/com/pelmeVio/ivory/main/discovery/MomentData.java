package com.pelmeVio.ivory.main.discovery;

/**
 * A goods item linked to a moment being published: id, name and picture.
 */
public class MomentData {
    private String id;
    private String name;
    private String showImageUri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowImageUri() {
        return showImageUri;
    }

    public void setShowImageUri(String showImageUri) {
        this.showImageUri = showImageUri;
    }
}
