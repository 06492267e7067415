// Stand-in for the file picker's type of every file that is not audio.
package me.rosuh.filepicker.filetype;

public class UnknownFileType implements FileType {
    @Override
    public boolean verify(String fileName) {
        return true;
    }
}
