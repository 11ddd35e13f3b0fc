package com.weltanex.models;

/** A course that the user viewed lately. */
public class ModelRecentlyViewedCourses extends ModelCourses {
}
