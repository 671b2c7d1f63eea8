/*
 * Plain record of a title, a date and points, serialized by Gson inside DataStoreActivity's saved
 * list.
 */
package jaldavio.education.videostatus;

public class SavedItem {
    String title;
    String date;
    int points;


    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPoints(int points) {
        this.points = points;
    }


}
