/*
 * Turns a sense or punch draft into a PostDraftBean whose posts run in order: first upload tasks
 * for each media file, then one final create request. Each media file is first copied or encoded
 * into a shared drafts folder under a name prefixed with the draft's random_id. The create
 * request's JSON parameters refer to earlier uploads by their index in the post list through
 * placeholders such as "~[post0/key]~" or "~[post0/url]~". If any upload task cannot be built, the
 * whole conversion returns null.
 */
package com.qualavan.android.v2.module.draft

import android.graphics.Bitmap
import android.text.TextUtils
import com.blankj.utilcode.util.CollectionUtils
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.qualavan.android.app.SameApplication
import com.qualavan.android.bean.PostDraftBean
import com.qualavan.android.bean.PunchCreateResult
import com.qualavan.android.bean.SenseCreateResultDto
import com.qualavan.android.http.DraftDatas
import com.qualavan.android.utils.StringUtils
import com.qualavan.android.utils.FileUtils
import app.share.GsonUtil
import app.share.ImageUtils
import app.share.LogUtils
import app.share.QiniuUploader
import app.share.ToastUtils2
import app.util.StorageUtils2
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Type
import java.util.UUID

object DraftConvertor {
    /**
     * Drafts folder inside temporary storage; it is created on first use by getDraftFilePlace, not
     * here.
     */
    private val POST_DRAFT_FOLDER = StorageUtils2.getTempFile(".drafts")

    private const val BITMAP_THUMBNAIL_SIZE = 128 // 图片压缩到宽度大于他最多的压缩率

    /**
     * Gson target type used to serialize the HashMap parameter maps as Map<String, Any>.
     */
    private val mapToken: Type = object : TypeToken<Map<String, Any>>() {}.type

    /**
     * Copies the image into the drafts folder, reads its pixel size and builds an upload task
     * keyed from the crop info, width, height and file suffix; returns null when the copy fails or
     * the size cannot be read.
     */
    private fun createUploadPhoto(bs: PostDraftBean, imgName: String, path: String?, cropInfo: String?): PostDraftBean.PostDraftSinglePost? {
        val id = bs.random_id
        val fn = moveFileToDraftFolder(path, id, imgName)
        if (StringUtils.isEmpty(fn)) {
            return null
        }
        val size = ImageUtils.readImageSize(fn!!) ?: return null
        return PostDraftBean.PostDraftSingleFactory.createUploadSingle(fn, QiniuUploader.imageKey(cropInfo, size.width, size.height, FileUtils.getFileSuffix(fn)))
    }

    /**
     * Encodes the bitmap as a JPEG under imgName, then reuses the path overload; because that path
     * already is the draft location, moveFileToDraftFolder returns it without copying.
     */
    private fun createUploadPhoto(bs: PostDraftBean, imgName: String, bitmap: Bitmap?, cropInfo: String?): PostDraftBean.PostDraftSinglePost? {
        val fn = putBitmapToDraftFolder(bs, imgName, bitmap)
        return createUploadPhoto(bs, imgName, fn, cropInfo)
    }

    /**
     * Like the photo path, but the upload key is built from 0 and the suffix only, with no size
     * reading.
     */
    private fun createUploadAudio(bs: PostDraftBean, audioName: String, path: String?): PostDraftBean.PostDraftSinglePost? {
        val id = bs.random_id
        val fn = moveFileToDraftFolder(path, id, audioName)
        if (fn == null) {
            return null
        }
        return PostDraftBean.PostDraftSingleFactory.createUploadSingle(fn, QiniuUploader.audioKey(0, FileUtils.getFileSuffix(fn)))
    }

    /**
     * Same copy-then-upload path as audio, with a video key built from the suffix alone.
     */
    private fun createUploadVideo(bs: PostDraftBean, videoName: String, path: String?): PostDraftBean.PostDraftSinglePost? {
        val id = bs.random_id
        val fn = moveFileToDraftFolder(path, id, videoName)
        if (fn == null) {
            return null
        }

        return PostDraftBean.PostDraftSingleFactory.createUploadSingle(fn, QiniuUploader.videoKey(FileUtils.getFileSuffix(fn)))
    }

    /**
     * Shrinks the bitmap so its shorter side is about BITMAP_THUMBNAIL_SIZE and saves it as a
     * draft JPEG. For example, 1024x768 gives ratios 8 and 6, min 6, so the result is 170x128. A
     * 130x130 image gives about 1.016, which is not above 1.1, so it is kept as is; smaller images
     * are never scaled up.
     */
    private fun createThumbnail(bs: PostDraftBean, name: String, bitmap: Bitmap?): String? {
        if (bitmap == null) {
            return null
        }
        val width = bitmap.width
        val height = bitmap.height
        if (width <= 0 || height <= 0) {
            return null
        }

        val ratio = minOf(width * 1f / BITMAP_THUMBNAIL_SIZE, 1f * height / BITMAP_THUMBNAIL_SIZE)
        var b = bitmap
        if (ratio > 1.1f) {
            b = Bitmap.createScaledBitmap(bitmap, (width / ratio).toInt(), (height / ratio).toInt(), true)
        }

        return putBitmapToDraftFolder(bs, name, b)
    }

    /**
     * Byte copy with a 1 KB buffer; any Throwable, including a null source, yields false, and any
     * partly written target file is left behind. Close errors are swallowed.
     */
    private fun copy(fromFile: File?, toFile: File): Boolean {
        var fosfrom: FileInputStream? = null
        var fosto: FileOutputStream? = null
        return try {
            fosfrom = FileInputStream(fromFile)
            fosto = FileOutputStream(toFile)
            val bt = ByteArray(1024)
            var c: Int
            while (fosfrom.read(bt).also { c = it } > 0) {
                fosto.write(bt, 0, c)
            }
            true
        } catch (ignored: Throwable) {
            // ignored
            false
        } finally {
            try {
                fosfrom?.close()
            } catch (ignored: Throwable) {
            }

            try {
                fosto?.close()
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * Builds "<drafts>/[randomId]fileName", e.g. id abc and photo.jpg give ".../[abc]photo.jpg".
     * Two files with the same name in one draft share one path, so the later write replaces the
     * earlier one. The result of mkdirs is not checked.
     */
    private fun getDraftFilePlace(randomId: String, fileName: String): File {
        if (!POST_DRAFT_FOLDER.exists()) {
            POST_DRAFT_FOLDER.mkdirs()
        }
        return File(POST_DRAFT_FOLDER.absolutePath + "/[" + randomId + "]" + fileName)
    }

    /**
     * Copies rather than moves: the source file stays where it was. Returns the draft path, or
     * null when the path is null, the file is missing or the copy fails.
     */
    private fun moveFileToDraftFolder(oldPath: String?, randomId: String, newFileName: String): String? {
        oldPath ?: return null
        val f = File(oldPath)
        if (!f.exists()) {
            return null
        }
        // create a copy of this file in the draft folder
        val to = getDraftFilePlace(randomId, newFileName)
        when {
            // Source already at the draft location (the bitmap case); copying a file onto itself
            // would open it for writing and truncate it first.
            f.absolutePath == to.absolutePath -> return to.absolutePath
            copy(f, to) -> return to.absolutePath
            else -> {
                LogUtils.logError("PostDatas", "error copying file: $f $to")
                return null
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to the draft path. Returns null only for a null or
     * recycled bitmap; write exceptions are logged and reported, and the path is still returned.
     */
    private fun putBitmapToDraftFolder(bs: PostDraftBean, fileName: String, bitmap: Bitmap?): String? {
        if (bitmap == null) {
            return null
        }
        val id = bs.random_id
        // create a copy of this bitmap to the draft folder
        val to = getDraftFilePlace(id, fileName)
        var img: BufferedOutputStream? = null
        try {
            if (bitmap.isRecycled) {
                return null
            }
            img = BufferedOutputStream(FileOutputStream(to), 2048)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, img)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            LogUtils.reportError("PostDatas", "file not found exception when cache bitmap to file", e)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.reportError("PostDatas", "exception when cache bitmap to file", e)
        } finally {

            // Flush before close so buffered JPEG bytes reach the file; errors from either step
            // are ignored.
            try {
                img?.flush()
            } catch (ignored: IOException) {
            }

            if (img != null) {
                try {
                    img.close()
                } catch (ignored: IOException) {
                }
            }
        }
        return to.absolutePath
    }

    /**
     * Builds a "sense" draft. Each upload's placeholder index is taken as posts.size just before
     * the add, so it matches that task's position. The create request is added last, after every
     * upload it refers to.
     */
    fun convertToPostDraft(d: DraftDatas.SenseDraft?): PostDraftBean? {

        // 帖子内容为空，丢弃
        d ?: return null

        // create the base Post Draft
        val bean = PostDraftBean().also {
            it.random_id = UUID.randomUUID().toString()
            it.key = d.channelId.toString()
            it.type = "sense"

            // Check the Preview Title
            it.preview_title = d.preview_title

            // Check the Preview Pic
            val ppb = d.preview_pic_bitmap
            // Preview picture priority: explicit preview bitmap, then preview URL, then a
            // thumbnail of the photo bitmap, then a thumbnail decoded from the picture's
            // previewPic file. If none applies, preview_pic stays unset.
            when {
                ppb != null -> it.preview_pic = createThumbnail(it, "preview_pic.jpg", ppb)
                d.preview_pic_url != null -> it.preview_pic = d.preview_pic_url
                d.photo_bitmap != null -> it.preview_pic = createThumbnail(it, "preview_pic.jpg", d.photo_bitmap)
                d.picture != null && StringUtils.isNotEmpty(d.picture!!.previewPic) -> {
                    val picObj = d.picture!!
                    val bitmap = ImageUtils.decodeSampledBitmap(picObj.previewPic, null, false, DraftDatas.PREVIEW_PIC_SIZE, DraftDatas.PREVIEW_PIC_SIZE)
                    it.preview_pic = createThumbnail(it, "preview_pic.jpg", bitmap)
                }
            }
        }

        val params = HashMap<String, Any?>()

        params["cate"] = d.cate
        params["channelId"] = d.channelId
        params["recommendChannelId"] = d.recommendChannelId

        val posts = ArrayList<PostDraftBean.PostDraftSinglePost?>()

        var photoListUrl = ""
        // The main photo prefers the original file, then the compressed bitmap, then an external
        // URL; only the first two add an upload. For a first upload the placeholder is
        // "~[post0/key]~".
        if (d.picture != null && StringUtils.isNotEmpty(d.picture!!.original_image_path)) { // 原图优先
            val key = posts.size
            posts.add(createUploadPhoto(bean, "photo.jpg", d.picture!!.original_image_path, d.photo_cropinfo))
            photoListUrl = String.format("~[post%d/key]~", key)
        } else if (d.photo_bitmap != null) { // 压缩图
            val key = posts.size
            posts.add(createUploadPhoto(bean, "photo.jpg", d.photo_bitmap, d.photo_cropinfo))
            photoListUrl = String.format("~[post%d/key]~", key)
        } else if (StringUtils.isNotEmpty(d.photo_url)) { // 外链图
            photoListUrl = d.photo_url ?: ""
        }

        if (photoListUrl.isNotEmpty()) {
            val photoList = arrayOf(photoListUrl)
            params["photoList"] = photoList
        }

        // 多图
        if (d.picture != null && d.picture!!.isImgListNotEmpty) {
            val picUrls: Array<String>
            val imgpaths = d.picture!!.imgPaths
            picUrls = Array(imgpaths.size) { "" }
            // 处理多图
            val key = posts.size
            val src = String.format("~[post%d/key]~", key)
            params["src"] = src
            // Runs once per image only for its side effects: each image gets its own
            // "${i}photo.jpg" name so the images do not overwrite one another or the main
            // "photo.jpg".
            Array(imgpaths.size) { i ->
                val k = posts.size
                posts.add(createUploadPhoto(bean, "${i}photo.jpg", imgpaths[i], d.photo_cropinfo))
                val placeholder = String.format("~[post%d/key]~", k)
                picUrls[i] = placeholder
            }
            val multiPicParams = DraftDatas.MultiPicParams(picUrls)
            val extra = GsonUtil.toJsonString(multiPicParams)
            params["extra"] = extra
            params["photoList"] = picUrls
        }

        // content
        if (StringUtils.isNotEmpty(d.txt)) {
            params["txt"] = d.txt!!
        }

        // handle vote
        if (CollectionUtils.isNotEmpty(d.choices)) {
            // Choices are wrapped in VoteParams only when the collection is non-empty.
            params["vote"] = DraftDatas.VoteParams(d.choices)
        }

        // handle movie
        if (StringUtils.isNotEmpty(d.movieId)) {
            // Score is sent only together with a non-empty movieId.
            params["movieId"] = d.movieId!!
            params["score"] = d.score
        }

        // handle song
        if (!TextUtils.isEmpty(d.songId)) {
            params["songId"] = d.songId!!
        }

        // 音频
        val ad = d.audio
        if (ad != null && !TextUtils.isEmpty(ad.audio_path)) {
            val key = posts.size
            posts.add(createUploadAudio(bean, "_audio_.mp3", ad.audio_path))
            // Audio and video files are referenced by their "/url" result, while photos use
            // "/key".
            val vUrl = String.format("~[post%d/url]~", key)
            params["audio"] = DraftDatas.AudioParams(vUrl, ad.waveform, ad.meta)
        }

        // 视频
        val vd = d.video
        if (vd != null) {
            var vUrl = ""
            var previewPic = ""
            if (!TextUtils.isEmpty(vd.video_path)) {
                val key = posts.size
                // The duration is written into the stored video file name.
                posts.add(createUploadVideo(bean, String.format("_video_%s.mp4", vd.duration), vd.video_path))
                vUrl = String.format("~[post%d/url]~", key)
            }
            if (!TextUtils.isEmpty(vd.preview_path)) {
                val key = posts.size
                // The video preview has its own file name, so it does not overwrite the main
                // photo of the draft in the draft folder.
                posts.add(createUploadPhoto(bean, "_video_preview_.jpg", vd.preview_path, null))
                previewPic = String.format("~[post%d/key]~", key)
            }
            // The aspect ratio defaults to "1:1" and is sent as a JSON string inside VideoParams.
            var ratio = "1:1"
            if (StringUtils.isNotEmpty(vd.ratio)) {
                ratio = vd.ratio!!
            }
            val param = JsonObject()
            param.addProperty("aspect_ratio", ratio)
            val vp = DraftDatas.VideoParams(vUrl, previewPic, param.toString())
            params["video"] = vp
        }

        // The draft's random_id is passed as the r query value of the create request.
        val url = String.format(":same02-api:/sense/create?r=%s", bean.random_id)
        posts.add(PostDraftBean.PostDraftSingleFactory.createSenseCreateSingle(url, GsonUtil.getGson().toJson(params, mapToken)))

        bean.result_class = SenseCreateResultDto::class.java.name
        // Copies the tasks into bean.posts by index. The first null task aborts with an error
        // toast naming its index; files already copied stay in the drafts folder.
        posts.forEachIndexed { idx, post ->
            if (post != null) {
                bean.posts[idx] = post
            } else {
                ToastUtils2.showError(SameApplication.getContext(), "创建帖子任务出错 $idx")
                return null
            }
        }
        return bean
    }

    /**
     * Builds a "punch" draft: at most one photo upload, followed by one punch request.
     */
    fun convertToPostDraft(pd: DraftDatas.PunchDraft): PostDraftBean? {
        // create the base Post Draft
        val bean = PostDraftBean().also {
            it.random_id = UUID.randomUUID().toString()
            it.key = pd.channel_id.toString()
            it.type = "punch"

            // Check the Preview Title
            it.preview_title = pd.preview_title

            // Check the Preview Pic
            when {
                // Unlike sense drafts, there is no fallback to the photo here, so preview_pic
                // stays unset unless a preview bitmap or URL is given.
                pd.preview_pic_bitmap != null -> it.preview_pic = createThumbnail(it, "preview_pic.jpg", pd.preview_pic_bitmap)
                pd.preview_pic_url != null -> it.preview_pic = pd.preview_pic_url
            }
        }

        // 构造 data 参数
        val dataParam = HashMap<String, Any>()

        // 构造帖子任务
        val posts = ArrayList<PostDraftBean.PostDraftSinglePost?>()

        // 首先上传所有的图片
        if (StringUtils.isNotEmpty(pd.value1_photo_path)) {
            // A value1 photo path takes precedence over the text in value1; its placeholder
            // replaces the text.
            val k = posts.size
            posts.add(createUploadPhoto(bean, "photo.jpg", pd.value1_photo_path, pd.value1_photo_cropinfo))
            val placeholder = String.format("~[post%d/key]~", k)
            dataParam["value1"] = placeholder
        } else if (StringUtils.isNotEmpty(pd.value1)) {
            dataParam["value1"] = pd.value1!!
        }

        if (StringUtils.isNotEmpty(pd.value2)) {
            dataParam["value2"] = pd.value2!!
        }

        // 构造主参数
        val params = HashMap<String, String>()
        // dataParam is serialized to JSON and stored as a string under "data", so the request body
        // carries that JSON encoded a second time.
        params["data"] = GsonUtil.getGson().toJson(dataParam, mapToken)

        // Unlike the sense request, this path has no ":same02-api:" prefix.
        val url = String.format("/channel/%s/punch?r=%s", pd.channel_id, bean.random_id)
        posts.add(PostDraftBean.PostDraftSingleFactory.createSenseCreateSingle(url, GsonUtil.getGson().toJson(params, mapToken)))

        bean.result_class = PunchCreateResult::class.java.name
        // A null upload task makes this return null without a toast.
        posts.forEachIndexed { idx, post -> bean.posts[idx] = post ?: return null }

        // 置上参数
        bean.delete_on_fail = pd.delete_on_fail

        return bean
    }
}
