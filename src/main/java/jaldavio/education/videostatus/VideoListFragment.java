/*
 * Loads a list of videos from a remote JSON document and shows them in a two-column grid.
 * onCreateView shows a progress dialog and starts a Volley POST request. The response is parsed
 * into VideoItem objects from the Name, Video and Image fields of each element of its "array"
 * member, and only then are the layout manager and VideoAdapter attached. A parsing or network
 * failure ends in a short toast with the error text.
 */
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

public class VideoListFragment extends androidx.fragment.app.Fragment {
    RecyclerView recyclerView;
    /**
     * Replaced with a new list on each successful response.
     */
    List<VideoItem> videos;
    VideoAdapter adapter;
    ProgressDialog progressDialog;

    /**
     * Passed through AppUtils.videoListUrl to build the request address.
     */
    String videoUrl = "http://www.clips.example/app/Video%20Category/Tamil%20Video/Tamil%20FullScreen%20Video.json";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is shown before the request and dismissed in the response callback, before
        // parsing, or in the error callback.
        progressDialog = new ProgressDialog(requireActivity());
        // Touches outside the dialog do not close it; only the callbacks below dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("LOADING");
        progressDialog.show();

        View mainView = inflater.inflate(R.layout.fragment_hindi, container, false);

        recyclerView =(RecyclerView) mainView.findViewById(R.id.recylerview);
        // A request starts each time the view is created, so recreating the view fetches the list
        // again.
        loadVideos();

        return mainView;
    }

    private void loadVideos() {
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, AppUtils.videoListUrl(videoUrl), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Once the fragment has left its screen there is nothing to show.
                if (getContext() == null) {
                    return;
                }
                if (progressDialog !=null){
                    progressDialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);


                    videos  = new ArrayList<>();
                    // A missing "array" member or a missing field in any element throws, and the
                    // catch then skips showing the list, so one bad element hides them all.
                    JSONArray jsonArray = jsonObject.getJSONArray("array");
                    for (int i=0 ; i<  jsonArray.length();i ++){
                        VideoItem video = new VideoItem();

                        JSONObject json = jsonArray.getJSONObject(i);

                        video.setName(json.getString("Name"));

                        video.setVideo(json.getString("Video"));
                        video.setImage(json.getString("Image"));

                        videos.add(video);
                    }
                    // The layout manager is set only once data arrives, so the grid stays empty
                    // until then.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 2);
                    gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);

                    adapter = new VideoAdapter(videos, requireContext());
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(requireContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (getContext() == null) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(requireContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        });

        // A new request queue is created for each load.
        com.android.volley.toolbox.Volley.newRequestQueue(requireContext()).add(request);

    }

}
