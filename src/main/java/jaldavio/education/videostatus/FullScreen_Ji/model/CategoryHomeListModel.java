package jaldavio.education.videostatus.FullScreen_Ji.model;

import java.util.List;

/** The saved form of the home category strip. */
public class CategoryHomeListModel {
    /**
     * Null when the saved JSON has no categoryList.
     */
    private List<Category> categoryList;

    public List<Category> getCategoryList() { return categoryList; }
    public void setCategoryList(List<Category> categoryList) { this.categoryList = categoryList; }
}
