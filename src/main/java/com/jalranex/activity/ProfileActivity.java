/*
 * Shows the personal centre inside the drawer layout by placing a ProfileFragment in the shared
 * fragment container.
 */
package com.jalranex.activity;

import android.os.Bundle;

import com.braneza.ecmobile.fragment.ProfileFragment;
import com.xiuyi.haitao.R;

/**
 * The personal centre: hosts ProfileFragment, the way SitesActivity hosts NavFragment.
 */
public class ProfileActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sites layout supplies fragment_container, which the transaction below fills.
        setContentView(R.layout.sites_activity);

        setTitle("个人中心");

        // This runs on every onCreate, so after a recreation the restored fragment is replaced by
        // a new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new ProfileFragment())
                .commit();
    }
}
