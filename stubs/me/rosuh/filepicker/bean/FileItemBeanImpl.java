// Stand-in for the file picker's list item: one file or folder of the shown folder.
package me.rosuh.filepicker.bean;

import me.rosuh.filepicker.filetype.FileType;

public class FileItemBeanImpl {
    private final String fileName;
    private final String filePath;
    private final boolean isDir;
    private final FileType fileType;
    private boolean isChecked;

    public FileItemBeanImpl(String fileName, String filePath, boolean isDir, FileType fileType, boolean isChecked) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.isDir = isDir;
        this.fileType = fileType;
        this.isChecked = isChecked;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isDir() {
        return isDir;
    }

    public FileType getFileType() {
        return fileType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setCheck(boolean checked) {
        isChecked = checked;
    }
}
