package com.jalranex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalranex.model.UserInterestData;
import com.jalranex.model.UserInterestData.InterestTag;
import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of interest tags that the user toggles; confirm submits the chosen tag ids. The "mode"
 * extra defaults to MODE_NORMAL, which hides the ignore button. MODE_NEW_USER keeps the button.
 */
public class InterestChooserActivity extends DrawerActivity {

    public static final int MODE_NEW_USER = 0;
    public static final int MODE_NORMAL = 1;

    private int mode;

    private UserInterestData interestData;

    @InjectView(R.id.gridView)
    GridView gridView;

    @InjectView(R.id.ignore)
    View ignoreBtn;

    private InterestAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.interest_chooser_activity);
        setDrawerEnable(false);

        mode = getIntent().getIntExtra("mode", MODE_NORMAL);
        // This is the default title. Normal mode replaces it just below.
        setTitle("请选择您的兴趣");

        if (mode == MODE_NORMAL) {
            setTitle("我的兴趣");
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            ignoreBtn.setVisibility(View.INVISIBLE);
        }

        interestData = new UserInterestData(this);
        // The adapter is set only after the list loads. Until then the grid has no adapter and
        // stays empty.
        interestData.list(new UserInterestData.UserInterestDataCallback() {
            @Override
            public void onSuccess() {
                adapter = new InterestAdapter();
                gridView.setAdapter(adapter);
            }
        });
    }

    private class InterestAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return interestData.interestTags.size();
        }

        @Override
        public InterestTag getItem(int position) {
            return interestData.interestTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup root) {

            ViewHolder holder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.interest_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final InterestTag item = getItem(position);
            holder.img.setImageWithURL(InterestChooserActivity.this, item.image, R.drawable.default_image_small);
            holder.name.setText(item.tag_name);

            // This is a final copy so the anonymous listener can capture the holder.
            final ViewHolder clickHolder = holder;

            // Clicking an item toggles its selection
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection lives on the InterestTag (1 = selected, any other value = not),
                    // not on the view. Recycled rows read it back when they are bound.
                    if (item.tagged == 1) {
                        item.tagged = 0;
                    } else {
                        item.tagged = 1;
                    }

                    if (item.tagged == 1) {
                        clickHolder.selectedFlag.setVisibility(View.VISIBLE);
                    } else {
                        clickHolder.selectedFlag.setVisibility(View.GONE);
                    }
                }
            });

            // This must be set on every bind, because a recycled view may still show the flag of
            // another item.
            if (item.tagged == 1) {
                holder.selectedFlag.setVisibility(View.VISIBLE);
            } else {
                holder.selectedFlag.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    static class ViewHolder {
        @InjectView(R.id.img)
        WebImageView img;

        @InjectView(R.id.name)
        TextView name;

        @InjectView(R.id.selected)
        View selectedFlag;

        public ViewHolder(View root) {
            ButterKnife.inject(this, root);
        }
    }

    @OnClick(R.id.confirm)
    void confirm() {
        final List<Integer> selectedTags = new ArrayList<>();
        for (InterestTag tag : interestData.interestTags) {
            if (tag.tagged == 1) {
                selectedTags.add(tag.tag_id);
            }
        }

        // At least 3 interests have to be chosen
        if (selectedTags.size() < 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setMessage("为了给您提供更好的服务体验，请至少选择3个分类 ^_^");
            builder.create().show();
        } else {
            // RESULT_OK is set only from the success callback. Until that callback runs, the
            // activity stays open.
            interestData.submit(selectedTags, new UserInterestData.UserInterestDataCallback() {
                @Override
                public void onSuccess() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @OnClick(R.id.ignore)
    void ignore() {
        // Skipping reports RESULT_OK too, so HomeActivity treats it like a confirmed choice.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED, so HomeActivity requests no refresh.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
