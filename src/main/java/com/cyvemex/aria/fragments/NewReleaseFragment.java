/*
 * Shows a list of videos loaded as JSON from a fixed URL, with pull-to-refresh and a title search
 * in the options menu. onCreateView starts FetchVideosTask, which fetches on a worker thread and
 * parses on the UI thread. Parsing turns each JSON entry into a VideoItem in videos, copies its
 * fields into nine parallel lists and arrays, and lets populateList bind a fresh adapter. A swipe,
 * allowed only while the list sits at its top, waits three seconds and runs RefreshVideosTask,
 * which parses the same way. The search rebuilds videos from the arrays, so the arrays keep the
 * full loaded set while videos holds what is on screen.
 */
package com.cyvemex.aria.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Toast;

import com.cyvemex.aria.R;
import com.cyvemex.aria.activities.ActivityVideoDetail;
import com.cyvemex.aria.adapters.VideoListAdapter;
import com.cyvemex.aria.models.VideoItem;
import com.cyvemex.aria.utils.ApiClient;
import com.cyvemex.aria.utils.SharedState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewReleaseFragment extends Fragment {
    /**
     * Backs the adapter: each load appends parsed items here, and each search keystroke empties it
     * and refills it with the matches, so it may hold fewer items than the arrays.
     */
    List<VideoItem> videos;
    /**
     * Scratch reference reused by the load loops and the item click handler; its value carries no
     * meaning between those calls.
     */
    private VideoItem currentVideo;
    ListView videoList;
    /**
     * These nine lists and the nine arrays below are parallel: index i in each describes the same
     * video, in load order. The lists collect values, and the arrays are their snapshots that the
     * search reads by index.
     */
    ArrayList<String> videoIds;
    ArrayList<String> categoryNames;
    ArrayList<String> ids;
    ArrayList<String> catIds;
    ArrayList<String> urls;
    ArrayList<String> titles;
    ArrayList<String> durations;
    ArrayList<String> descriptions;
    ArrayList<String> thumbnails;
    String[] videoIdArray;
    String[] categoryNameArray;
    String[] idArray;
    String[] catIdArray;
    String[] urlArray;
    String[] titleArray;
    String[] durationArray;
    String[] descriptionArray;
    String[] thumbnailArray;
    VideoListAdapter adapter;
    /**
     * Private and never assigned in this class, so populateList always passes the int default 0 to
     * the adapter.
     */
    private int listMode;
    /**
     * Shown during a swipe refresh; the first load uses a modal dialog instead.
     */
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_new_release, container,
                false);
        // Without this, onCreateOptionsMenu is not called and the search box never appears.
        setHasOptionsMenu(true);
        progressBar = v
                .findViewById(R.id.progressBar);


        swipeLayout = v
                .findViewById(R.id.swipeRefreshLayout);

        swipeLayout.setColorSchemeResources(R.color.orange,
                R.color.green, R.color.blue, R.color.red);



        videoList = v.findViewById(R.id.lsv_latest);


        videos = new ArrayList<VideoItem>();
        videoIds = new ArrayList<String>();
        categoryNames = new ArrayList<String>();
        catIds = new ArrayList<String>();
        ids = new ArrayList<String>();
        titles = new ArrayList<String>();
        urls = new ArrayList<String>();
        durations = new ArrayList<String>();
        descriptions = new ArrayList<String>();
        thumbnails = new ArrayList<String>();
        // The arrays start with length zero, so a search before the first load matches nothing,
        // and the first toArray call on each array must allocate a new one of the right size.
        videoIdArray = new String[videoIds.size()];
        categoryNameArray = new String[categoryNames.size()];
        idArray = new String[ids.size()];
        catIdArray = new String[catIds.size()];
        urlArray = new String[urls.size()];
        titleArray = new String[titles.size()];
        durationArray = new String[durations.size()];
        descriptionArray = new String[descriptions.size()];
        thumbnailArray = new String[thumbnails.size()];

        apiClient = new ApiClient(getActivity());
        // When offline, only a toast appears; no load is attempted and no retry is scheduled here.
        if (ApiClient.isOnline(getActivity())) {
            new FetchVideosTask().execute(new String[]{"http://media-backend.example/videos/admin_panel//api.php?latest=50"});
        } else {
            Toast.makeText(getActivity(), "Failed Connect to Network!!", Toast.LENGTH_SHORT).show();
        }

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler binds to the looper of the thread running onRefresh, so the delayed
                // block runs on the UI thread. The spinner is stopped before the new request
                // because RefreshVideosTask shows its own progress bar.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        adapter.clear();
                        new RefreshVideosTask().execute(new String[]{"http://media-backend.example/videos/admin_panel//api.php?latest=50"});
                    }
                }, 3000);
            }
        });
        videoList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Without this check a downward drag anywhere in the list would start a refresh.
                // Refresh is enabled only when position 0 is first and its top edge sits at y=0,
                // so a pull mid-list scrolls up instead. With no child views, as before any data
                // arrives, refresh stays disabled.
                boolean enable = false;
                if(videoList != null && videoList.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = videoList.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = videoList.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeLayout.setEnabled(enable);
            }


        });
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {

                // position indexes videos directly, which matches the list on screen because
                // populateList always builds the adapter over this same list, including after a
                // search has replaced its contents.
                currentVideo = videos.get(position);
                // Integer.parseInt throws NumberFormatException if the id is not a decimal int, so
                // the detail screen opens only for numeric ids. The same id goes out twice: as an
                // int extra named POSITION and as a string in SharedState.
                int videoToPlay = Integer.parseInt(currentVideo.getId());
                Intent intent = new Intent(getActivity(), ActivityVideoDetail.class);
                intent.putExtra("POSITION", videoToPlay);
                SharedState.currentVideoId = currentVideo.getId();
                startActivity(intent);

            }
        });
        return v;
    }
    /**
     * Builds a new adapter over videos on each call instead of notifying the old one; the field is
     * overwritten, so the refresh handler clears whichever adapter was set last.
     */
    public void populateList() {
        adapter = new VideoListAdapter(getActivity(),
                R.layout.lsv_item_model_list_video, videos,
                listMode);
       videoList.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        final MenuItem searchItem = menu.findItem(R.id.search);


        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus closes the search and resets the query to empty. That text change
                // reaches onQueryTextChange with an empty string, which shows every loaded item
                // again.
                if (!hasFocus) {
                    searchItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Nothing further happens on submit, since filtering already ran on each change;
                // returning true marks the event as handled.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                queryLength=s.length();
                videos.clear();

                // Scans the full arrays, not videos, since videos was just emptied. A title
                // shorter than the query cannot contain it, so the length test only skips the
                // contains call. Example: query "ab" over titles "Cab" and "A" keeps "Cab", as
                // "cab" contains "ab", and skips "A" by length. An empty query keeps every title
                // because contains("") is true.
                for (int i = 0; i < titleArray.length; i++) {
                    if (queryLength <= titleArray[i].length()) {
                        if (titleArray[i].toLowerCase().contains(
                                s.toLowerCase())) {
                            VideoItem video = new VideoItem();
                            video.setId(idArray[i]);
                            video.setCatId(catIdArray[i]);
                            video
                                    .setCategoryName(categoryNameArray[i]);
                            video
                                    .setVideoDescription(descriptionArray[i]);
                            video
                                    .setVideoDuration(durationArray[i]);
                            video.setVideoId(videoIdArray[i]);
                            video.setVideoTitle(titleArray[i]);
                            video.setVideoUrl(urlArray[i]);
                            video
                                    .setVideoThumbnail(thumbnailArray[i]);
                            videos.add(video);
                        }
                    }
                }
                // Returning false lets the SearchView carry on with its default handling of the
                // change.
                populateList();
                return false;
            }
        });
   	}

    ApiClient apiClient;
    /**
     * Holds the length of the latest query, read only by the title-length test in
     * onQueryTextChange.
     */
    int queryLength=0;

    /**
     * Loads the first batch behind a non-cancelable dialog. With the raw AsyncTask type, execute
     * receives the String[] itself as its varargs array, so the cast in doInBackground holds.
     */
    private class FetchVideosTask extends AsyncTask {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a worker thread; only the network call happens here, and all list and view
            // changes wait for onPostExecute on the UI thread.
            return fetchJson((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            parseResponse((String) o);
        }

        protected String fetchJson(String... url) {
            // Only the first URL is used; any further arguments are ignored.
            return ApiClient.getResponse(url[0]);
        }

        protected void parseResponse(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing so the dialog closes on both success and failure.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null or empty response counts as a failure: the network toast appears and neither
            // the lists nor the adapter change.
            if (result != null && result.length() != 0) {
                try {
                    // Expects a top-level object holding the array YourVideosChannel, each element
                    // carrying nine string fields. A missing key makes getString throw, which ends
                    // the loop; items parsed before the bad element stay in videos.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject
                            .getJSONArray("YourVideosChannel");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonChildObject = jsonArray.getJSONObject(i);
                        VideoItem videoItem = new VideoItem();
                        videoItem.setId(jsonChildObject.getString("id"));
                        videoItem.setCatId(jsonChildObject.getString("cat_id"));
                        videoItem.setCategoryName(jsonChildObject.getString("category_name"));
                        videoItem.setVideoUrl(jsonChildObject.getString("video_url"));
                        videoItem.setVideoId(jsonChildObject.getString("video_id"));
                        videoItem.setVideoTitle(jsonChildObject.getString("video_title"));
                        videoItem.setVideoDuration(jsonChildObject
                                .getString("video_duration"));
                        videoItem.setVideoDescription(jsonChildObject
                                .getString("video_description"));
                        videoItem.setVideoThumbnail(jsonChildObject
                                .getString("video_thumbnail"));
                        videos.add(videoItem);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }

                // Copies each item of videos into the parallel lists, which start empty because
                // onCreateView creates them just before this task runs. Each toArray call gets an
                // array one shorter than its list, so it returns a new array sized to the list;
                // after n items every array has length n, and index i matches index i of videos.
                for (int i = 0; i < videos.size(); i++) {
                    currentVideo = videos.get(i);
                    videoIds.add(currentVideo.getVideoId());
                    videoIdArray = videoIds.toArray(videoIdArray);
                    categoryNames.add(currentVideo.getCategoryName());
                    categoryNameArray = categoryNames
                            .toArray(categoryNameArray);

                    ids.add(String.valueOf(currentVideo.getId()));
                    idArray = ids.toArray(idArray);

                    catIds.add(String.valueOf(currentVideo
                            .getCatId()));
                    catIdArray = catIds
                            .toArray(catIdArray);

                    urls.add(String.valueOf(currentVideo
                            .getVideoUrl()));
                    urlArray = urls.toArray(urlArray);

                    titles.add(String.valueOf(currentVideo
                            .getVideoTitle()));
                    titleArray = titles
                            .toArray(titleArray);

                    durations
                            .add(String.valueOf(currentVideo
                                    .getVideoDuration()));
                    durationArray = durations
                            .toArray(durationArray);

                    descriptions.add(currentVideo
                            .getVideoDescription());
                    descriptionArray = descriptions
                            .toArray(descriptionArray);

                    thumbnails.add(currentVideo
                            .getVideoThumbnail());
                    thumbnailArray = thumbnails
                            .toArray(thumbnailArray);
                }
                // Runs even when parsing failed, binding whatever videos holds, possibly nothing.
                populateList();
            } else {
                Toast.makeText(getActivity(), "Failed Connect to Network!!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Assigned in onCreateView before the refresh and scroll listeners that read it are attached.
     */
    SwipeRefreshLayout swipeLayout = null;
    /**
     * Same fetch and parse as FetchVideosTask, but it shows the inline progress bar and rebuilds
     * the parallel lists from empty, so they match videos after each refresh.
     */
    private class RefreshVideosTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchJson((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            parseResponse((String) o);

        }

        protected String fetchJson(String... params) {
            return ApiClient.getResponse(params[0]);
        }

        protected void parseResponse(String string) {
            super.onPostExecute(string);
            // Hidden before parsing so the bar also clears on failure.
            progressBar.setVisibility(View.GONE);
            if (string != null && string.length() != 0) {
                try {

                    // Appends to whatever videos holds at this point; the JSON format and the
                    // partial-failure behaviour match the first load.
                    JSONObject jsonObject = new JSONObject(string);
                    JSONArray jsonArray = jsonObject
                            .getJSONArray("YourVideosChannel");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonChildObject = jsonArray.getJSONObject(i);
                        VideoItem videoItem = new VideoItem();
                        videoItem.setId(jsonChildObject.getString("id"));
                        videoItem.setCatId(jsonChildObject.getString("cat_id"));
                        videoItem.setCategoryName(jsonChildObject.getString("category_name"));
                        videoItem.setVideoUrl(jsonChildObject.getString("video_url"));
                        videoItem.setVideoId(jsonChildObject.getString("video_id"));
                        videoItem.setVideoTitle(jsonChildObject.getString("video_title"));
                        videoItem.setVideoDuration(jsonChildObject
                                .getString("video_duration"));
                        videoItem.setVideoDescription(jsonChildObject
                                .getString("video_description"));
                        videoItem.setVideoThumbnail(jsonChildObject
                                .getString("video_thumbnail"));

                        videos.add(videoItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Follows the same parallel-list rule as the initial load: one entry per list for
                // each video, at matching indexes, so the lists and arrays are emptied first.
                videoIds.clear();
                categoryNames.clear();
                ids.clear();
                catIds.clear();
                urls.clear();
                titles.clear();
                durations.clear();
                descriptions.clear();
                thumbnails.clear();
                // All nine fields share one zero-length array. This is harmless because toArray
                // never writes into an array shorter than the list and returns a fresh one
                // instead, so the first pass of the loop below replaces each of them.
                videoIdArray = categoryNameArray = idArray = catIdArray = urlArray = titleArray
                        = durationArray = descriptionArray = thumbnailArray = new String[0];
                // Same per-item copying as the initial load; after n items every array has length
                // n, in the order of videos.
                for (int i = 0; i < videos.size(); i++) {

                    currentVideo = videos.get(i);
                    videoIds.add(currentVideo.getVideoId());
                    videoIdArray = videoIds.toArray(videoIdArray);
                    categoryNames.add(currentVideo.getCategoryName());
                    categoryNameArray = categoryNames
                            .toArray(categoryNameArray);

                    ids.add(String.valueOf(currentVideo.getId()));
                    idArray = ids.toArray(idArray);

                    catIds.add(String.valueOf(currentVideo
                            .getCatId()));
                    catIdArray = catIds
                            .toArray(catIdArray);

                    urls.add(String.valueOf(currentVideo
                            .getVideoUrl()));
                    urlArray = urls.toArray(urlArray);

                    titles.add(String.valueOf(currentVideo
                            .getVideoTitle()));
                    titleArray = titles
                            .toArray(titleArray);

                    durations
                            .add(String.valueOf(currentVideo
                                    .getVideoDuration()));
                    durationArray = durations
                            .toArray(durationArray);

                    descriptions.add(currentVideo
                            .getVideoDescription());
                    descriptionArray = descriptions
                            .toArray(descriptionArray);

                    thumbnails.add(currentVideo
                            .getVideoThumbnail());
                    thumbnailArray = thumbnails
                            .toArray(thumbnailArray);
                }
                // Binds a new adapter, replacing the one the swipe handler cleared.
                populateList();
            } else {
                // The progress bar is already hidden at this point, so the toast is the only sign
                // of the failure.
                Toast.makeText(getActivity(), "Failed Connect to Network!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
