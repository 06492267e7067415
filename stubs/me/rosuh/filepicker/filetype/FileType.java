// Stand-in for the file picker's (me.rosuh.filepicker) file-type interface.
package me.rosuh.filepicker.filetype;

public interface FileType {
    /** True when a file of this name is of this type. */
    boolean verify(String fileName);
}
