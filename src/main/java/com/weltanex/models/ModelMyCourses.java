/*
 * Extends the course row with the buyer's id, the purchase's transaction id and its start and end
 * dates, all kept as server strings.
 */
package com.weltanex.models;

/** A course that the user bought, with the purchase's dates. */
public class ModelMyCourses extends ModelCourses {
    private String user_id, trasaction_id, start_date, end_date;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTrasaction_id(String trasaction_id) {
        this.trasaction_id = trasaction_id;
    }

    /**
     * Only the two dates can be read back; the user id and transaction id have setters only.
     */
    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
