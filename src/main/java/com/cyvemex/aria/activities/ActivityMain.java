package com.cyvemex.aria.activities;

import android.app.Activity;
import android.os.Bundle;

import com.cyvemex.aria.fragments.NewReleaseFragment;

/** The launcher: hosts the new releases list under the action bar. */
public class ActivityMain extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreation the restored fragment is already there, and
        // adding another would stack two lists.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new NewReleaseFragment()).commit();
        }
    }
}
