/*
 * Shows one video's details by downloading the latest videos again and picking the one whose id
 * equals SharedState.currentVideoId, so that field must be set before this screen starts. onCreate
 * inflates the layout, FetchVideoTask runs ApiClient.getResponse off the main thread, and
 * onPostExecute fills four text views on the main thread.
 */
package com.cyvemex.aria.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvemex.aria.R;
import com.cyvemex.aria.utils.ApiClient;
import com.cyvemex.aria.utils.SharedState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Shows the video whose id is in SharedState.currentVideoId. */
public class ActivityVideoDetail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // A video that is not among the 50 returned leaves the text views as the layout set them.
        new FetchVideoTask().execute(new String[]{"http://media-backend.example/videos/admin_panel//api.php?latest=50"});
    }

    private class FetchVideoTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return ApiClient.getResponse(((String[]) params)[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            String result = (String) o;
            // A null result means getResponse failed, and an empty body is treated the same way.
            if (result == null || result.length() == 0) {
                Toast.makeText(ActivityVideoDetail.this, "Failed Connect to Network!!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONArray jsonArray = new JSONObject(result).getJSONArray("YourVideosChannel");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject video = jsonArray.getJSONObject(i);
                    // The loop does not stop at a match, so a repeated id would let the later
                    // entry's values win.
                    if (video.getString("id").equals(SharedState.currentVideoId)) {
                        show(R.id.video_title, video.getString("video_title"));
                        show(R.id.video_category, video.getString("category_name"));
                        show(R.id.video_duration, video.getString("video_duration"));
                        show(R.id.video_description, video.getString("video_description"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void show(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }
}
