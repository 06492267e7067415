// Stand-in for the file picker's screen: browses folders from external storage, checks files, returns them.
package me.rosuh.filepicker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import me.rosuh.filepicker.bean.FileItemBeanImpl;
import me.rosuh.filepicker.config.AbstractFileFilter;
import me.rosuh.filepicker.config.FilePickerManager;
import me.rosuh.filepicker.filetype.AudioFileType;
import me.rosuh.filepicker.filetype.FileType;
import me.rosuh.filepicker.filetype.UnknownFileType;

public class FilePickerActivity extends Activity {
    private static final FileType AUDIO = new AudioFileType();
    private static final FileType OTHER = new UnknownFileType();
    private final LinkedHashSet<String> checked = new LinkedHashSet<>();
    private File root;
    private File current;
    private ArrayAdapter<FileItemBeanImpl> adapter;

    /**
     * Builds its views in code and asks for no storage permission, while the library's screen
     * inflates its own layout and requests read access first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button confirm = new Button(this);
        confirm.setTag("fp_confirm");
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilePickerManager.INSTANCE.saveData(new ArrayList<>(checked));
                setResult(RESULT_OK);
                finish();
            }
        });

        ListView list = new ListView(this);
        list.setTag("fp_list");
        adapter = new ArrayAdapter<FileItemBeanImpl>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FileItemBeanImpl item = getItem(position);
                if (item.isDir()) {
                    TextView dir = new TextView(getContext());
                    dir.setText(item.getFileName() + "/");
                    return dir;
                }
                CheckBox file = new CheckBox(getContext());
                file.setClickable(false);
                file.setFocusable(false);
                file.setText(item.getFileName());
                file.setChecked(item.isChecked());
                return file;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileItemBeanImpl item = adapter.getItem(position);
                if (item.isDir()) {
                    show(new File(item.getFilePath()));
                    return;
                }
                item.setCheck(!item.isChecked());
                if (item.isChecked()) {
                    checked.add(item.getFilePath());
                } else {
                    checked.remove(item.getFilePath());
                }
                adapter.notifyDataSetChanged();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(confirm, new LinearLayout.LayoutParams(-1, -2));
        layout.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(layout);
        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    private void show(File dir) {
        current = dir;
        ArrayList<FileItemBeanImpl> items = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String path = f.getAbsolutePath();
                FileType type = f.isDirectory() ? null : AUDIO.verify(f.getName()) ? AUDIO : OTHER;
                items.add(new FileItemBeanImpl(f.getName(), path, f.isDirectory(), type, checked.contains(path)));
            }
        }
        AbstractFileFilter filter = FilePickerManager.INSTANCE.getFilter();
        adapter.clear();
        adapter.addAll(filter == null ? items : filter.doFilter(items));
    }

    /** Back goes up one folder until the starting one. */
    @Override
    public void onBackPressed() {
        if (current.equals(root)) {
            super.onBackPressed();
        } else {
            show(current.getParentFile());
        }
    }
}
