package jaldavio.education.videostatus.FullScreen_Ji.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The REST calls of the popular feeds. Every answer is {"status": bool, "message": text, "data": …}
 * (ResponseParser). orientation is 0 for landscape videos, 1 for portrait; language is a
 * comma-separated list of language ids, empty or 0 for all; page counts from 1; sort is 1 newest,
 * 2 oldest, 3 most viewed.
 */
public interface ApiService {

    /** data: AppVersion, with the server's image and video base URLs. */
    @GET("feeds/app-version")
    Call<JsonObject> getAppVersion();

    /**
     * data: the language list, read by ResponseParser.parseLanguageList.
     */
    @GET("feeds/languages")
    Call<JsonObject> getLanguages();

    /**
     * data: the category list, read by ResponseParser.parseCategoryList.
     */
    @GET("feeds/categories")
    Call<JsonObject> getCategories();

    /** Latest videos, newest first. */
    @GET("feeds/videos")
    Call<JsonObject> getVideos(@Query("page") Integer page, @Query("limit") Integer limit,
                               @Query("orientation") Integer orientation, @Query("language") String language);

    /** Most viewed first. */
    @GET("feeds/videos/popular")
    Call<JsonObject> getPopularVideos(@Query("page") Integer page, @Query("limit") Integer limit,
                                      @Query("orientation") Integer orientation, @Query("language") String language);

    /** Videos whose title holds query. */
    @GET("feeds/videos/search")
    Call<JsonObject> searchVideos(@Query("page") Integer page, @Query("limit") int limit, @Query("query") String query,
                                  @Query("language") String language, @Query("orientation") int orientation,
                                  @Query("sort") int sort);

    /**
     * Videos of the given languages in the sort order. page is an Integer, and Retrofit leaves a
     * null query value out of the URL.
     */
    @GET("feeds/videos/language")
    Call<JsonObject> getVideosByLanguage(@Query("page") Integer page, @Query("limit") int limit,
                                         @Query("language") String language, @Query("orientation") int orientation,
                                         @Query("sort") int sort);

    /**
     * Videos of category, filtered by language, in the sort order. category is sent as text, like
     * language.
     */
    @GET("feeds/videos/category")
    Call<JsonObject> getVideosByCategory(@Query("page") Integer page, @Query("limit") int limit,
                                         @Query("category") String category, @Query("language") String language,
                                         @Query("orientation") int orientation, @Query("sort") int sort);

    /** Related videos: same language and category, without the video being played. */
    @GET("feeds/videos/related")
    Call<JsonObject> getVideos(@Query("page") Integer page, @Query("limit") int limit, @Query("language") String language,
                               @Query("exclude") int exclude, @Query("category") String category,
                               @Query("orientation") int orientation);

    /** data: the video. */
    @GET("feeds/video")
    Call<JsonObject> getVideo(@Query("id") int id);

    /** Adds value to the video's column: views, likes, downloads or share. */
    @FormUrlEncoded
    @POST("feeds/counter")
    Call<JsonObject> updateCounter(@Field("id") Integer id, @Field("value") Integer value, @Field("column") String column);
}
