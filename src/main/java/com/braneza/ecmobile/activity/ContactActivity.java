/*
 * Puts AboutFragment into the sites layout's fragment container under its own title.
 */
package com.braneza.ecmobile.activity;

import android.os.Bundle;

import com.braneza.ecmobile.fragment.AboutFragment;
import com.jalranex.activity.DrawerActivity;
import com.xiuyi.haitao.R;

/**
 * Contact us: hosts AboutFragment, the way SitesActivity hosts NavFragment.
 */
public class ContactActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sites layout supplies R.id.fragment_container, which the transaction below fills.
        setContentView(R.layout.sites_activity);

        setTitle("联系我们");

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new AboutFragment())
                .commit();
    }
}
