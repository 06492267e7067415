// Stand-in for the file picker's entry point (a Kotlin object, hence INSTANCE): opens the picker, keeps its result.
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.FilePickerActivity;

public class FilePickerManager {
    public static final FilePickerManager INSTANCE = new FilePickerManager();
    private Activity activity;
    private AbstractFileFilter filter;
    private List<String> data = new ArrayList<>();

    private FilePickerManager() {
    }

    public FilePickerManager from(Activity activity) {
        this.activity = activity;
        filter = null;
        return this;
    }

    public FilePickerManager filter(AbstractFileFilter filter) {
        this.filter = filter;
        return this;
    }

    public AbstractFileFilter getFilter() {
        return filter;
    }

    /** A new pick forgets the last one, so a cancelled pick yields an empty list. */
    public void forResult(int requestCode) {
        data = new ArrayList<>();
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class), requestCode);
        activity = null;
    }

    public void saveData(List<String> paths) {
        data = new ArrayList<>(paths);
    }

    public List<String> obtainData() {
        return data;
    }
}
