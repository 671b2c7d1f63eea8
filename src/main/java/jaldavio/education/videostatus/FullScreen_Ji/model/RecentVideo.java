package jaldavio.education.videostatus.FullScreen_Ji.model;

import java.io.Serializable;

/**
 * The parts a Video is joined to: its thumbnail (a path under AppSettings "baseUrlImage") and its
 * category and language rows.
 */
public class RecentVideo {

    /**
     * These types are Serializable because Video holds them and is put into intents as a
     * Serializable extra, which needs the whole graph to be serializable.
     */
    public static class MediaTable implements Serializable {
        private String url;

        public String getUrl() { return url; }
    }

    public static class VideosCategory implements Serializable {
        private int categoryId;
        private Category categoryTable;

        public int getCategoryId() { return categoryId; }
        public Category getCategoryTable() { return categoryTable; }
    }

    public static class VideosLanguage implements Serializable {
        private int languageId;
        private Language languageTable;

        public int getLanguageId() { return languageId; }
        public Language getLanguageTable() { return languageTable; }
    }
}
