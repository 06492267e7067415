// Stand-in for the file picker's audio file type, decided by extension.
package me.rosuh.filepicker.filetype;

public class AudioFileType implements FileType {
    @Override
    public boolean verify(String fileName) {
        return fileName.toLowerCase().matches(".*\\.(mp3|wav|m4a|aac|ogg|flac|amr)");
    }
}
