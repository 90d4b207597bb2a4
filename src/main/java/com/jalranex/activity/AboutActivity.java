/*
 * Shows the about page inside the drawer layout by placing an AboutFragment in the shared fragment
 * container.
 */
package com.jalranex.activity;

import android.os.Bundle;

import com.braneza.ecmobile.fragment.AboutFragment;
import com.xiuyi.haitao.R;

/**
 * About: hosts AboutFragment, the way SitesActivity hosts NavFragment.
 */
public class AboutActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sites layout supplies fragment_container, which the transaction below fills.
        setContentView(R.layout.sites_activity);

        setTitle("关于我们");

        // replace, not add, so whatever fragment is already in the container is removed first,
        // including one restored after a recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new AboutFragment())
                .commit();
    }
}
