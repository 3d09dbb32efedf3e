/*
 * Mutable record of one offline song; every field has a plain getter and setter with no
 * validation, so a caller can fill it field by field and update single values later.
 */
package com.qualavan.android.bean;

/**
 * Song downloaded for offline play (offline music table).
 */
public class LocalMusicDetailDto extends BaseDto {
    private static final long serialVersionUID = 8110614300654305262L;

    /**
     * Two separate ids are held, _id and music_id; no setter links them, so keeping them
     * consistent is up to the caller.
     */
    private String _id;
    private String music_id;
    private String name;
    private String album;
    private String author;
    private String icon;
    /**
     * Kept as a string, so no date parsing or time zone handling happens here.
     */
    private String created_time;
    /**
     * A plain int; the meaning of its values is set by the code that writes it, not by this class.
     */
    private int download_status;
    /**
     * local_path and src are independent strings; nothing here checks that the file at local_path
     * exists or matches src.
     */
    private String local_path;
    private String src;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getMusic_id() {
        return music_id;
    }

    public void setMusic_id(String music_id) {
        this.music_id = music_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getDownload_status() {
        return download_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
