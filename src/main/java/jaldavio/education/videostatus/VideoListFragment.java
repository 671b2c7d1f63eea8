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

public class VideoListFragment extends androidx.fragment.app.d_2 {
    RecyclerView recyclerView;
    List<VideoItem> videos;
    VideoAdapter adapter;
    ProgressDialog progressDialog;

    private String videoUrl = "http://www.clips.example/app/Video%20Category/Tamil%20Video/Tamil%20FullScreen%20Video.json";

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is shown before the request and dismissed in the response callback, before
        // parsing.
        progressDialog = new ProgressDialog(p());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("LOADING");
        progressDialog.show();

        View mainView = inflater.inflate(R.layout.fragment_hindi, container, false);

        recyclerView =(RecyclerView) mainView.findViewById(R.id.recylerview);
        loadVideos();

        return mainView;
    }

    private void loadVideos() {
        // The first callback receives the response body as a String, and the second receives
        // request errors.
        com.b.a.a.l request = new com.b.a.a.l(1, videoUrl, new com.b.a.o.b_2<String>() {
            @Override
            public void a(String response) {
                if (progressDialog !=null){
                    progressDialog.dismiss();
                }

                try {
                    // Expects a top-level object with key "array" whose elements each hold string
                    // fields Name, Video and Image. Any missing key throws JSONException, which
                    // abandons the whole list, so no adapter is set.
                    JSONObject jsonObject = new JSONObject(response);


                    // Each response builds a fresh list.
                    videos  = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("array");
                    for (int i=0 ; i<  jsonArray.length();i ++){
                        VideoItem video = new VideoItem();

                        JSONObject json = jsonArray.getJSONObject(i);

                        video.setName(json.getString("Name"));

                        video.setVideo(json.getString("Video"));
                        video.setImage(json.getString("Image"));

                        videos.add(video);
                    }
                    // The two-column grid and the adapter are attached only after the whole array
                    // has parsed.
                    GridLayoutManager mLayoutManager = new GridLayoutManager(n(), 2);
                    mLayoutManager.b(GridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(mLayoutManager);

                    adapter = new VideoAdapter(videos, n());
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.b.a.o.a_2() {
            @Override
            public void a(com.b.a.t error) {
                Toast.makeText(n(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // The request is queued here; the callbacks above run when it completes.
        com.b.a.a.m.a(n()).a(request);

    }

}
