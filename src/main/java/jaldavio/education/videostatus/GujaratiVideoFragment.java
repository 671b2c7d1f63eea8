/*
 * Loads the Gujarati video list over the network with Volley and fills a two-column grid with it.
 * onCreateView puts up a non-dismissable progress dialog, inflates the layout, looks up the
 * RecyclerView and starts loadVideos. The response listener parses the "array" in the JSON body
 * into VideoItem objects carrying Name, Video and Image, then attaches a new VideoAdapter. The
 * dialog is closed by whichever listener runs, and any failure is reported in a toast.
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

public class GujaratiVideoFragment extends androidx.fragment.app.Fragment {

    RecyclerView recyclerView;
    List<VideoItem> videoItems;
    /**
     * Passed through AppUtils.videoListUrl; the string that call returns is the address of the
     * POST request.
     */
    private String jsonUrl ="https://www.videos-host.example/app/Video%20Category/Gujarati%20Video/Gujarati%20FullScreen%20Video.json";
    ProgressDialog progressDialog;
    VideoAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is shown before the request is queued and cannot be dismissed by touching
        // outside, so the response and error listeners close it.
        progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("LOADING");
        progressDialog.show();
        View view =inflater.inflate(R.layout.fragment_hindi,container,false);

        // Must be set before loadVideos, because the response listener later writes its layout
        // manager and adapter into this field.
        recyclerView = view.findViewById(R.id.recylerview);

        loadVideos();
        return view;
    }

    private void loadVideos() {
        // Volley invokes the listener or the error listener on the main thread once the request
        // completes, so UI work inside them needs no thread switch.
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST,AppUtils.videoListUrl(jsonUrl),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Once the fragment has left its screen there is nothing to show.
                        if (getContext() == null) {
                            return;
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Replaced on every response, so a reload never appends to older
                            // items; the adapter only receives the list once the loop has
                            // finished.
                            videoItems = new ArrayList<>();


                            JSONArray jsonArray = jsonObject.getJSONArray("array");

                            // One missing key in any entry throws JSONException and skips the
                            // rest, so either every entry is shown or none is; an empty array
                            // produces an empty grid.
                            for (int i = 0; i < jsonArray.length();i++){
                                VideoItem videoItem = new VideoItem();
                                JSONObject videoJson = jsonArray.getJSONObject(i);

                                videoItem.setName(videoJson.getString("Name"));
                                videoItem.setVideo(videoJson.getString("Video"));
                                videoItem.setImage(videoJson.getString("Image"));

                                videoItems.add(videoItem);

                            }


                            // Vertical grid of two columns: for example, seven items make four
                            // rows, with one cell in the last.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(),2);
                            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            // Each successful load builds a new adapter instead of changing an
                            // existing one.
                            adapter = new VideoAdapter(videoItems,requireContext());
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            // Runs when the body is not a JSON object or a key is missing; since
                            // the dialog was dismissed before parsing, only the toast signals the
                            // failure, and the grid keeps any previous adapter.
                            e.printStackTrace();
                            Toast.makeText(requireContext(),e.toString(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {

                // Runs on request failure; the toast names the error (a server error has no message).
                if (getContext() == null) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(requireContext(),error.toString(),Toast.LENGTH_SHORT).show();
            }
        });

        // Every load creates its own request queue; requireContext is called while onCreateView
        // runs with the fragment attached, so it returns a context rather than throwing.
        com.android.volley.toolbox.Volley.newRequestQueue(requireContext()).add(stringRequest);



    }
}
