// Stand-in for the image selector's list screen: lists the images under external storage and returns the chosen paths.
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ISListActivity extends Activity {
    private ISListConfig config;
    private final ArrayList<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // needCamera, needCrop, rememberSelected and backResId are never read in this stub,
        // whereas the library's list screen uses them to show a camera tile, crop a single pick
        // and keep earlier selections.
        config = (ISListConfig) getIntent().getSerializableExtra("config");
        getWindow().setStatusBarColor(config.statusBarColor);
        size = (int) (64 * getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(config.titleBgColor);
        TextView title = new TextView(this);
        title.setText(config.title);
        title.setTextColor(config.titleColor);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        Button confirm = new Button(this);
        confirm.setTag("is_confirm");
        confirm.setText(config.btnText);
        confirm.setTextColor(config.btnTextColor);
        confirm.setBackgroundColor(config.btnBgColor);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        bar.addView(confirm);

        // Images come from a recursive walk of external storage, sorted by file name at each
        // level, unlike the library, which queries the MediaStore image table.
        findImages(Environment.getExternalStorageDirectory());
        ListView list = new ListView(this);
        list.setTag("is_list");
        adapter = new ArrayAdapter<String>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(images.get(position));
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(images.get(position));
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }

    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                findImages(f);
            } else if (f.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|webp)")) {
                images.add(f.getAbsolutePath());
            }
        }
    }

    private View row(String path) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ISNav.getInstance().getImageLoader().displayImage(this, path, image);
        row.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(this);
        name.setText(new File(path).getName());
        row.addView(name, new LinearLayout.LayoutParams(0, -2, 1));
        if (config.multiSelect) {
            CheckBox check = new CheckBox(this);
            check.setClickable(false);
            check.setFocusable(false);
            check.setChecked(selected.contains(path));
            row.addView(check);
        }
        return row;
    }

    private void pick(String path) {
        if (!config.multiSelect) {
            selected.add(path);
            done();
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < config.maxNum) {
            selected.add(path);
        } else {
            Toast.makeText(this, "最多选择" + config.maxNum + "张图片", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }

    private void done() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", selected));
        finish();
    }
}
