/*
 * Shows a titled screen whose content area holds a new NavFragment, placed into fragment_container
 * by a replace transaction. The layout is set first so that the container exists when the
 * transaction commits.
 */
package com.jalranex.activity;

import android.os.Bundle;

import com.braneza.ecmobile.fragment.NavFragment;
import com.xiuyi.haitao.R;

@SuppressWarnings("ALL")
public class SitesActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sites_activity);

        setTitle("海淘导航");

        NavFragment fragment = new NavFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
