/*
 * Contact page where each row either opens another app or copies contact text to the clipboard.
 * onCreateView first records, for four package names, the launcher activity each has installed (or
 * null), then routes row clicks through onClick. The QQ and Weixin dialogs read those recorded
 * class names to choose between launching the app and just dismissing. Mail goes to any
 * ACTION_SENDTO handler, falling back to copying the address.
 */
package com.braneza.ecmobile.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiuyi.haitao.R;

import java.util.List;

public class AboutFragment extends Fragment implements View.OnClickListener {
    private ClipboardManager cbm;
    private PackageManager pm;
    private Resources res;
    /**
     * Launcher activity list, queried once per fragment instance and reused by every later
     * checkClient call, even after the view is recreated.
     */
    private List <ResolveInfo> mAllApps = null;
    private String wbPackageName = "com.sina.weibo";
    private String wxPackageName = "com.tencent.mm";
    private String qqPackageName = "com.tencent.mobileqq";
    private String qqLitePackageName = "com.tencent.qqlite";
    /**
     * Each class-name field holds the launcher activity found for its matching package, or null
     * when that package has none.
     */
    private String qqClassName;
    private String qqLiteClassName;
    private String wbClassName;
    private String wxClassName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.contact, container, false);

        cbm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        pm = this.getActivity().getPackageManager();
        res = this.getResources();

        // Resolved here, before any click, because startQQ and startWeixin read these fields when
        // building their dialogs.
        qqClassName = checkClient(qqPackageName);
        qqLiteClassName = checkClient(qqLitePackageName);
        wbClassName = checkClient(wbPackageName);
        wxClassName = checkClient(wxPackageName);

        View mail = v.findViewById(R.id.contact_mail);
        mail.setOnClickListener(this);
        View qq1 = v.findViewById(R.id.contact_qq1);
        qq1.setOnClickListener(this);
        View weibo = v.findViewById(R.id.contact_weibo);
        weibo.setOnClickListener(this);
        View weixin = v.findViewById(R.id.contact_weixin);
        weixin.setOnClickListener(this);

        return v;
    }

    private String checkClient(String name) {
        String mainClass = null;

        // Lazy fill: the first call pays for the package query, and apps installed afterwards are
        // not seen while this fragment instance lives.
        if (mAllApps == null) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            mAllApps = this.getActivity().getPackageManager().queryIntentActivities(mainIntent, 0);
        }

        // Only the first launcher activity of a matching package is kept; no match returns null.
        for(ResolveInfo info : mAllApps) {
            String packageName = info.activityInfo.packageName;
            if (name.equals(packageName)) {
                mainClass = info.activityInfo.name;
                break;
            }
        }

        return mainClass;
    }

    private void startQQ(final String qq) {
        String msg = "QQ号已复制，点击确定打开QQ添加好友吧^_^";
        // With neither QQ client found, the shorter copy-only message is used and the OK button
        // below just dismisses.
        if (qqClassName == null && qqLiteClassName == null) {
            msg = "QQ号已复制";
        }

        // The number is copied before the dialog appears, so it is on the clipboard whichever
        // button is pressed.
        cbm.setText(qq);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (qqClassName == null && qqLiteClassName == null) {
                    dialogInterface.dismiss();
                }
                else {
                    Intent it = new Intent();
                    // NEW_TASK starts the client in its own task rather than on top of this one.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The full client wins when both are found; for example, with only the lite
                    // client installed qqClassName is null, so the component becomes
                    // qqLitePackageName with qqLiteClassName.
                    String packageName = qqClassName == null ? qqLitePackageName : qqPackageName;
                    String className = qqClassName == null ? qqLiteClassName : qqClassName;
                    it.setComponent(new ComponentName(packageName, className));
                    startActivity(it);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void startWeibo() {
        // The weibo_url string resource is opened with ACTION_VIEW, leaving the choice of handler
        // to the system.
        Uri uri = Uri.parse(res.getString(R.string.weibo_url));
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    private void startWeixin() {
        String msg = "微信号已复制，点击确定打开微信添加朋友吧^_^";
        // Same scheme as startQQ with a single package: wxClassName decides both the message and
        // what OK does.
        if (wxClassName == null) {
            msg = "微信号已复制";
        }

        cbm.setText(res.getString(R.string.weixin_id));
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (wxClassName == null) {
                    dialogInterface.dismiss();
                }
                else {
                    Intent it = new Intent();
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.setComponent(new ComponentName(wxPackageName, wxClassName));
                    startActivity(it);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact_mail:
                Intent m = new Intent(Intent.ACTION_SENDTO);
                m.setData(Uri.parse("mailto:" + res.getString(R.string.contact_mail)));
                // A mail handler is looked up first; without one the address is copied and a
                // one-button dialog tells the user.
                if (m.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(m);
                }
                else {
                    cbm.setText(res.getString(R.string.contact_mail));
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                    builder.setMessage("邮箱地址已复制到剪贴板");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }

                break;

            case R.id.contact_weibo:
                startWeibo();
                break;

            case R.id.contact_weixin:
                startWeixin();
                break;

            case R.id.contact_qq1:
                // The QQ row passes the contact_qyqq string resource as the number to copy.
                startQQ(res.getString(R.string.contact_qyqq));
                break;
            default:
                break;
        }
    }
}
