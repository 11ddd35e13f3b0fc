/*
 * Carries one course row from the course lists. CoursesActivity.getCourses fills every field from
 * the JSON reply, and subclasses for bought courses, package courses and recent views add their
 * own extras.
 */
package com.weltanex.models;

/** A course of the store; buy_status "1" when the user bought it. */
public class ModelCourses {
    /**
     * Every value, price included, is kept as the text the server sent; nothing is parsed or
     * checked here.
     */
    private String id, name, description, category, price, image, priority, validity, status, created_at, buy_status;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Returns the raw status string. No default is set, so it stays null until setBuy_status runs.
     */
    public String getBuy_status() {
        return buy_status;
    }

    public void setBuy_status(String buy_status) {
        this.buy_status = buy_status;
    }
}
