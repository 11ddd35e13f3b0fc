/*
 * Holds one e-book row. Only id, name and image can be read back, while category, course and
 * status are stored through setters that have no getter.
 */
package com.weltanex.models;

public class ModelEbooks {
    /**
     * All fields start null until set.
     */
    private String id, name, image, category, course, status;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
