/*
 * Persists download records in the download_info table, one row per URL, with title, MIME type,
 * local path, byte counts and an int status. Static helpers look rows up by URL and delete by URL
 * or row id. Status is rewritten with direct UPDATE statements that bypass any loaded instance, so
 * objects already in memory keep their old status until they are read again.
 */
package com.qualavan.android.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.qualavan.android.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

@Table(name = "download_info")
public class DownloadInfo extends Common implements Serializable {
	private static final long serialVersionUID = -8532574418370896929L;
	/**
	 * The column is unique with REPLACE, so saving a second record with the same url replaces the
	 * existing row instead of failing.
	 */
	@Column(name = "url", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	private String url;
	@Column(name = "title")
	private String title;

	@Column(name = "detail")
	private String detail;

	/**
	 * Stays -1 until setDownload_id is called.
	 */
	@Column(name = "download_id")
	private long download_id = -1;

	@Column(name = "mime_type")
	private String mime_type;

	@Column(name = "path")
	private String path;

	@Column(name = "status")
	private int status;

	@Column(name = "total_size")
	private long total_size;

	@Column(name = "loaded_size")
	private long loaded_size;

	private boolean is_cancel = false;

	/**
	 * Looks the row up first; an empty url or no match makes this a no-op.
	 */
	public static void deleteByUrl(String url) {
		DownloadInfo info = get(url);
		if (info != null) {
			info.delete();
		}
	}

	/**
	 * An empty url returns null without a query; otherwise at most one row matches, because url is
	 * unique.
	 */
	public static DownloadInfo get(String url) {
		if (StringUtils.isEmpty(url))
			return null;
		return new Select().from(DownloadInfo.class).where("url = ?", url)
				.executeSingle();
	}

	public static List<DownloadInfo> getAll() {
		List<DownloadInfo> list = new Select().from(DownloadInfo.class)
				.execute();
		return list;
	}

	public static void deleteById(Long id) {
		Model.delete(DownloadInfo.class, id);
	}

	/**
	 * Rows with any status other than 2 are left as they are.
	 */
	public static void setAllLoadingToFailed() {
		// 将所有下载中状态的置为失败
		new Update(DownloadInfo.class)
				.set("status = ?", 3)
				.where("status = ?", 2).execute();
	}

	public static void updateStatus(String url, int status) {
		new Update(DownloadInfo.class).set("status = ?", status)
				.where("url = ?", url).execute();
	}

	public String getDetail() {
		return detail;
	}

	public long getDownload_id() {
		return download_id;
	}

	public long getLoaded_size() {
		return loaded_size;
	}

	public String getMime_type() {
		return mime_type;
	}

	public String getPath() {
		return path;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public long getTotal_size() {
		return total_size;
	}

	public String getUrl() {
		return url;
	}

	public boolean is_cancel() {
		return is_cancel;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setDownload_id(long download_id) {
		this.download_id = download_id;
	}

	public void setIs_cancel(boolean is_cancel) {
		this.is_cancel = is_cancel;
	}

	public void setLoaded_size(long loaded_size) {
		this.loaded_size = loaded_size;
	}

	public void setMime_type(String mime_type) {
		this.mime_type = mime_type;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotal_size(long total_size) {
		this.total_size = total_size;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
