/*
 * Activity base that keeps a SavedItem list as one Gson JSON string under "KEY" in the default
 * preferences through DefaultPrefs, and formats the current date and time. prefs is made in
 * onCreate, so saveList, getSavedList and saveDate work only after onCreate has run.
 */
package jaldavio.education.videostatus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DataStoreActivity extends AppCompatActivity {

    DefaultPrefs prefs ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new DefaultPrefs(this);
    }

    public void saveList(ArrayList<SavedItem> data) {

        com.google.gson.Gson gson = new com.google.gson.Gson();

        String jsonString = gson.toJson(data);

        prefs.putString("KEY", jsonString);
    }


    public ArrayList<SavedItem> getSavedList() {
        ArrayList<SavedItem> list ;

        com.google.gson.Gson gson = new com.google.gson.Gson();
        // A missing key gives the empty string, which Gson parses to null, as it does a stored
        // "null"; both end as an empty list below.
        String fileResponse = prefs.getString("KEY");

        // The anonymous TypeToken keeps the element type, so Gson builds SavedItem objects rather
        // than maps.
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<SavedItem>>() {}.getType();
        list = gson.fromJson(fileResponse, listType);

        if(list == null){
            list = new ArrayList<>();
        }

        return list;
    }


    public String saveDate(){

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy / MM / dd ");
        String date = simpleDateFormat.format(calendar.getTime());

        prefs.putString("date",date);
        return date;
    }

    public String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();

        // hh is the 12-hour clock and no AM/PM marker is printed, so morning and evening times
        // read alike.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss");
        String currentTime = dateFormat.format(date);
        return currentTime;
    }


}
