/*
 * Shows one category's items in a two-column grid, fetched through VideoApiClient for the id
 * stored in the fragment's arguments. onCreateView inflates the layout, binds views in initViews,
 * then calls loadData, which swipe-to-refresh and the retry card also trigger. Results refill the
 * items list, which both the adapter and the span-size lookup read, and a full-width header entry
 * is slotted in after the sixth result. Vertical scroll is summed in scrolly and reported to the
 * hosting activity as scrolled or at top.
 */
package jaldavio.education.videostatus.LandScape_Video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wang.avi.AVLoadingIndicatorView;

import jaldavio.education.videostatus.LandScape_Video.adapter.CategoryAdapter;
import jaldavio.education.videostatus.LandScape_Video.api.VideoApiClient;
import jaldavio.education.videostatus.LandScape_Video.model.CategoryItem;
import jaldavio.education.videostatus.LandScape_Video.utils.NetworkUtils;
import jaldavio.education.videostatus.R;

import java.util.ArrayList;

public class CategoriesFragment extends androidx.fragment.app.Fragment {

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    /**
     * Passed to the adapter and read by the span-size lookup; loadData clears and refills this
     * same instance rather than assigning a new list.
     */
    private ArrayList<CategoryItem> items = new ArrayList<>();
    /**
     * Overwritten from the "cat_id" argument in onCreateView before initViews passes it to the
     * adapter.
     */
    private int categoryId = 0;
    private SwipeRefreshLayout swipeRefresh;
    private AVLoadingIndicatorView loadingIndicator;
    private TextView errorText;
    private CardView retryCard;
    private ImageView errorImage;
    private View rootView;

    /**
     * showbar controls only the loading indicator: swipe refresh passes false because its own
     * spinner already shows progress. Error views are hidden up front and shown again only by
     * onError.
     */
    private void loadData(boolean showbar) {
        if (showbar) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        errorText.setVisibility(View.GONE);
        retryCard.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);

        VideoApiClient.getInstance().loadCategories(categoryId, new VideoApiClient.ResultCallback() {
            @Override
            public void onError(String errormsg) {
                // Error views appear only when nothing is loaded yet, so a failed refresh leaves
                // earlier items on screen; the message text is updated either way.
                if (items.size() <= 0) {
                    errorText.setVisibility(View.VISIBLE);
                    retryCard.setVisibility(View.VISIBLE);
                    errorImage.setVisibility(View.VISIBLE);
                }
                // When offline, the fixed "No internet" text replaces the client's message.
                if (NetworkUtils.isOnline())
                    errorText.setText(errormsg);
                else
                    errorText.setText("No internet");
                loadingIndicator.setVisibility(View.GONE);
                // Stops the swipe spinner whether or not this load came from a swipe.
                if (swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(ArrayList result) {
                // Posting to the RecyclerView runs the list change and adapter refresh on the
                // view's UI thread.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {

                        loadingIndicator.setVisibility(View.GONE);

                        // Contents are replaced, not appended, so a refresh yields exactly the
                        // fetched items plus the header slot.
                        items.clear();
                        items.addAll(result);

                        // With more than six results a TYPE_HEADER placeholder goes in at index 6,
                        // after three full rows of the grid; e.g. 10 results become 11 entries,
                        // header at position 6, results 7 to 10 after it. Six or fewer results get
                        // no header.
                        if (items.size() > 6) {
                            CategoryItem item = new CategoryItem();
                            item.setViewType(CategoryAdapter.TYPE_HEADER);
                            items.add(6, item);
                        }

                        adapter.refresh();

                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);
                    }
                });

            }
        });
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerCategories);

        adapter = new CategoryAdapter(categoryId, getActivity(), items);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);

        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header entries take both columns so they sit on a row of their own; every other
                // entry takes one. Looks items up by adapter position, so it depends on the
                // inserted header being in this same list.
                return (items.get(position).getViewType() == CategoryAdapter.TYPE_HEADER) ? 2 : 1;
            }
        });

        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.avLoadData);
        loadingIndicator.setVisibility(View.GONE);
        errorText = (TextView) rootView.findViewById(R.id.txtError);
        errorText.setVisibility(View.GONE);
        retryCard = (CardView) rootView.findViewById(R.id.btnRetry);
        retryCard.setVisibility(View.GONE);
        errorImage = (ImageView) rootView.findViewById(R.id.imgError);
        errorImage.setVisibility(View.GONE);

    }

    /**
     * categoryId is also kept in the arguments, so a fragment the system recreates loads the same
     * category.
     */
    public static CategoriesFragment newInstance(int cat_id) {
        CategoriesFragment fragment = new CategoriesFragment();
        fragment.categoryId = cat_id;
        Bundle args = new Bundle();
        args.putInt("cat_id", cat_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Running sum of vertical scroll deltas since the last refresh; a positive value means the
     * list is scrolled away from the top.
     */
    private int scrolly = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        // Requires arguments holding "cat_id", as newInstance sets; without arguments
        // getArguments() returns null and this line throws.
        categoryId = getArguments().getInt("cat_id");
        initViews();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Zeroed because a refreshed list starts at the top; the host only hears of it on
                // the next scroll event.
                scrolly = 0;
                loadData(false);
            }
        });

        loadData(true);

        retryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: scrolling down 300 px then up 300 px brings the sum back to 0 and the
                // host gets onTop; any net downward scroll gives onScrolled.
                scrolly += dy;
                notifyHost();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return rootView;
    }

    private void notifyHost() {
        try {
            // If the activity is not a VideoHost the cast throws ClassCastException, and if the
            // fragment is detached host is null and the call throws; either way the exception is
            // only logged.
            VideoHost host = ((VideoHost) getActivity());
            if (scrolly > 0) {
                host.onScrolled();
            } else {
                host.onTop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
