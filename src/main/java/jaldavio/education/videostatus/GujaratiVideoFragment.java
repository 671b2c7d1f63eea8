package jaldavio.education.videostatus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GujaratiVideoFragment extends androidx.fragment.app.d_2 {

    RecyclerView recyclerView;
    List<VideoItem> videoItems;
    private String jsonUrl ="https://www.videos-host.example/app/Video%20Category/Gujarati%20Video/Gujarati%20FullScreen%20Video.json";
    ProgressDialog progressDialog;
    VideoAdapter adapter;
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is shown before the request is queued and cannot be dismissed by touching
        // outside, so only the response listener closes it.
        progressDialog = new ProgressDialog(p());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("LOADING");
        progressDialog.show();
        // Inflates the same layout as the Hindi screen, relying on its recylerview id.
        View view =inflater.inflate(R.layout.fragment_hindi,container,false);

        recyclerView = view.findViewById(R.id.recylerview);

        loadVideos();
        return view;
    }

    private void loadVideos() {
        // 1 is the POST request method
        com.b.a.a.l stringRequest = new com.b.a.a.l(1,jsonUrl,
                new com.b.a.o.b_2<String>() {
                    @Override
                    public void a(String response) {
                        // The error listener never dismisses the dialog, so a failed request
                        // leaves it on screen.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The list is rebuilt on every response, so a repeated load replaces
                            // the items rather than appending to them.
                            videoItems = new ArrayList<>();


                            JSONArray jsonArray = jsonObject.getJSONArray("array");

                            // Each entry must carry Name, Video and Image strings; one missing key
                            // throws JSONException and aborts the whole list, leaving no adapter
                            // set.
                            for (int i = 0; i < jsonArray.length();i++){
                                VideoItem videoItem = new VideoItem();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                videoItem.setName(jsonObject1.getString("Name"));
                                videoItem.setVideo(jsonObject1.getString("Video"));
                                videoItem.setImage(jsonObject1.getString("Image"));

                                videoItems.add(videoItem);

                            }


                            // Two columns laid out vertically; an empty array still installs an
                            // adapter with no items.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(n(),2);
                            gridLayoutManager.b(RecyclerView.VERTICAL);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            adapter = new VideoAdapter(videoItems,n());
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.b.a.o.a_2() {
            @Override
            public void a(com.b.a.t error) {

                // Runs on request failure; the toast text comes from the error and may be null.
                Toast.makeText(n(),error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

        com.b.a.a.m.a(n()).a(stringRequest);



    }
}
