/*
 * Binds the activity's listView field to the required view with id listview, and reset clears it.
 */
package com.braneza.ecmobile.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

public class ManageAddressActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, ManageAddressActivity target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = ((ListView)view);
  }

  public static void reset(ManageAddressActivity target)
  {
    // Later reads of listView see null until inject runs again.
    target.listView = null;
  }
}
