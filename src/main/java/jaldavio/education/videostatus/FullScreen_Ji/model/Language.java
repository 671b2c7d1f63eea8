/*
 * One video language read by Gson from the server. It is Serializable because Video holds it
 * through VideosLanguage, and its selected flag starts false on every new object.
 */
package jaldavio.education.videostatus.FullScreen_Ji.model;

import java.io.Serializable;

/** A video language; selected is the picker's state (LanguageAdapter2). */
public class Language implements Serializable {
    /**
     * A boxed Integer, so it stays null when the JSON has no id, while the setter takes a plain
     * int.
     */
    private Integer id;
    private String language;
    private boolean selected;

    public Integer getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
