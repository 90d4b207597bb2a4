/*
 * Fills a row holder's eight view fields from a row view, looking each one up by id, and reset
 * sets them all back to null. The name, idcard, address and phone fields are cast to TextView,
 * while the others stay plain View. A matching view that is not a TextView therefore fails with a
 * ClassCastException at its cast.
 */
package com.braneza.ecmobile.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

public class ManageAddressActivity$ViewHolder$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, ManageAddressActivity.ViewHolder target, Object source)
  {
    // Every lookup is required, so a row layout that lacks one of these ids stops binding at that
    // lookup.
    View nameView = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = ((TextView)nameView);
    View deleteView = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = deleteView;
    View isDefaultView = finder.findRequiredView(source, R.id.is_default, "field 'is_default'");
    target.is_default = isDefaultView;
    View editView = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = editView;
    View idcardView = finder.findRequiredView(source, R.id.idcard, "field 'idcard'");
    target.idcard = ((TextView)idcardView);
    View mainView = finder.findRequiredView(source, R.id.main, "field 'main'");
    target.main = mainView;
    View addressView = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = ((TextView)addressView);
    View phoneView = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = ((TextView)phoneView);
  }

  public static void reset(ManageAddressActivity.ViewHolder target)
  {
    target.name = null;
    target.delete = null;
    target.is_default = null;
    target.edit = null;
    target.idcard = null;
    target.main = null;
    target.address = null;
    target.phone = null;
  }
}
