package jaldavio.education.videostatus;

/**
 * The Bhojpuri tab: the language list screen of VideoListFragment, on the Bhojpuri list.
 */
public class BhojpuriVideoFragment extends VideoListFragment {

    /**
     * Only the list address differs from VideoListFragment.
     */
    public BhojpuriVideoFragment() {
        videoUrl = "https://www.videos-host.example/app/Video%20Category/Bhojpuri%20Video/Bhojpuri%20FullScreen%20Video.json";
    }
}
