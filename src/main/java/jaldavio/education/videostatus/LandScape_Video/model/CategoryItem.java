package jaldavio.education.videostatus.LandScape_Video.model;

/**
 * A tile of a CategoriesFragment page (id, title, image), or its header row by viewType.
 */
public class CategoryItem {
    private int id;
    private String title;
    private String image;
    /**
     * Stays 0 for a tile unless set. CategoryAdapter.TYPE_HEADER (1) marks the ad row.
     */
    private int viewType;

    public CategoryItem() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
