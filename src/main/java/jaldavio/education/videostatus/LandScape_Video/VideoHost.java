package jaldavio.education.videostatus.LandScape_Video;

/**
 * Implemented by the activity that hosts CategoriesFragment; told when the fragment's list leaves
 * or returns to the top.
 */
public interface VideoHost {
    /**
     * Called once the list has scrolled away from the top; onTop is called when it is back.
     */
    void onScrolled();

    void onTop();
}
