/*
 * Holds one category row as ViewAllCategoriesActivity parses it; every field stays the server's
 * string, and only id, name and image have getters.
 */
package com.weltanex.models;

public class ModelCategories {
    /**
     * All values are copied straight from the JSON row with getString, so numeric fields such as
     * priority arrive as text.
     */
    private String id, name, description, image, priority, status, created_at;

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

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
