/*
 * One format entry in a VideoFormatBean's list: a format id, a note and a file size, all Strings.
 * Because the size is text, any comparison or sum needs a parse first.
 */
package com.sd.huoli20250208ent.beans;

public class VideoFormatItemBean {
    private String format_id;
    private String format_note;
    private String file_size;

    public String getFormat_id() {
        return format_id;
    }

    public void setFormat_id(String format_id) {
        this.format_id = format_id;
    }

    public String getFormat_note() {
        return format_note;
    }

    public void setFormat_note(String format_note) {
        this.format_note = format_note;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }
}
