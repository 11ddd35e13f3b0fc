package com.weltanex.models;

/** A course of a package, with its category's name and whether the package is purchased. */
public class ModelPackageCourses extends ModelCourses {
    private String category_name, purchasedStatus;

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getPurchasedStatus() {
        return purchasedStatus;
    }

    public void setPurchasedStatus(String purchasedStatus) {
        this.purchasedStatus = purchasedStatus;
    }
}
