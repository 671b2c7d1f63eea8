package jaldavio.education.videostatus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a two-column grid of videos read from a second fixed JSON list. onCreateView shows a
 * LOADING dialog, inflates the shared list layout and sends the request. Its callbacks dismiss the
 * dialog, then either bind a VideoAdapter over the parsed entries or toast the error. The URL goes
 * through AppUtils.videoListUrl, so a host override applies here too, and a fragment that has lost
 * its context ignores the reply.
 */
public class PunjabiVideoFragment extends Fragment {

    RecyclerView recyclerView;
    VideoAdapter adapter;

    /**
     * The path is already %20-escaped, and videoListUrl keeps that encoded path as it is.
     */
    private String videoUrl = "https://www.media-host.example/app/Video%20Category/Punjabi%20Video/Punjabi%20FullScreen%20Video.json";

    List<VideoItem> videoList;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tied to the host activity; it ignores outside touches but can still be cancelled with
        // back.
        progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("LOADING");
        progressDialog.show();
        // Shares the fragment_hindi layout, so that layout needs a RecyclerView with id
        // recylerview.
        View view =inflater.inflate(R.layout.fragment_hindi, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recylerview);

        // Runs after recyclerView is looked up, since the callbacks fill it.
        loadVideos();

        return view;
    }


    /**
     * Queues one string request; parsing and all view changes happen only in its callbacks.
     */
    private void loadVideos() {

        // The URL is fetched with this request method on every view creation.
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, AppUtils.videoListUrl(videoUrl),

                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Once the fragment has left its screen there is nothing to show.
                        if (getContext() == null) {
                            return;
                        }
                        // Closing the dialog before parsing means a JSON error still clears it.
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        try {
                            // The response must be an object with an "array" of entries, each
                            // holding string fields Name, Video and Image; a missing field throws
                            // before any grid is set.
                            JSONObject jsonObject = new JSONObject(response);
                            videoList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("array");

                            // Zero entries still give an adapter and an empty grid.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                VideoItem videoItem = new VideoItem();
                                JSONObject o = jsonArray.getJSONObject(i);

                                videoItem.setName(o.getString("Name"));
                                videoItem.setVideo(o.getString("Video"));
                                videoItem.setImage(o.getString("Image"));

                                videoList.add(videoItem);
                            }

                            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 2);
                            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(gridLayoutManager);

                            // requireContext won't throw here, because getContext() was checked
                            // above.
                            adapter = new VideoAdapter(videoList, requireContext());
                            recyclerView.setAdapter(adapter);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The toast text is the JSONException message, for example the key
                            // that was missing.
                            Toast.makeText(requireContext(), e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {

                // A network or server failure closes the progress dialog and names the error in a
                // toast.
                if (getContext() == null) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(requireContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // Each load creates its own request queue, and Volley runs both callbacks on the main
        // thread.
        com.android.volley.toolbox.Volley.newRequestQueue(requireContext()).add(request);


    }
}
