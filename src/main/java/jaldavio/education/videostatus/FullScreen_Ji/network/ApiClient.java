package jaldavio.education.videostatus.FullScreen_Ji.network;

import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppSettings;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The REST client on AppSettings "baseUrl". */
public class ApiClient {
    private static Retrofit retrofit;

    /** Built again when "baseUrl" has changed since the last call. */
    public static Retrofit getClient() {
        String baseUrl = AppSettings.getInstance().getString("baseUrl", "");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
