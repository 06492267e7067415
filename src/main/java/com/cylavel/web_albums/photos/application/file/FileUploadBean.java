/*
 * OrmLite entity for the file_upload table. Each field marked DatabaseField becomes a column of
 * the same name. OrmLite reads and writes those fields directly, and the getters and setters serve
 * app code.
 */
package com.cylavel.web_albums.photos.application.file;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One uploaded (type 2) or downloaded (type 1) file; state 1 waits for upload, state 2 is done.
 * key is the MD5 of url, and the local copy lives at srcPath.
 */
@DatabaseTable(tableName = "file_upload")
public class FileUploadBean {

    /**
     * The database assigns this on insert; a new bean holds 0 until OrmLite creates its row.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * Indexed so that looking up a record by the MD5 of its URL does not scan the whole table.
     */
    @DatabaseField(index = true)
    private String key;
    @DatabaseField
    private Date createTime;
    @DatabaseField
    private String name;
    @DatabaseField
    private String srcPath;
    @DatabaseField
    private String url;
    @DatabaseField
    private int type;
    @DatabaseField
    private int state;
    /**
     * Ties a record to an album template; UploadUtils passes template ids to the service to list
     * records and to replace one id with another.
     */
    @DatabaseField
    private String templateId;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
