/*
 * Shows the replies for one target and lets the user post, delete and report replies, each with an
 * optional attached image. onCreate reads the target from intent extras or a URI query, then
 * initViews wires up the input, the list and the image preview, shows cached replies through
 * repliesProtocol and refreshes when the cache is stale. Sending goes through submitReply, which
 * uploads the image first when needed and then calls postReplyRequest. A successful post or delete
 * refreshes the list and re-fetches the sense, which posts an EventBus event so sense lists can
 * copy the new reply fields. One ReplyDraft holds text, reply target and image across these steps,
 * and the static savedDrafts map keeps valid unsent drafts so a later instance for the same target
 * can restore them.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.KeyboardUtils;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ReplyDto;
import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.http.AbsHttp;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.imageview.CallBackNetworkImageView;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import app.adapter.ReplyAdapter;
import app.share.BlockListManager;
import app.share.ImageUtils;
import app.share.KeyboardUtil;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.ReportManager;
import app.share.ToastUtils2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import com.qualavan.android.activity.MediaPickHelper;

public class ReplyListActivity extends BaseActivity implements SwipeRefreshBase.OnRefreshListener,
        SwipeRefreshBase.OnLoadMoreListener,
        ReplyAdapter.ItemActionListener{
    /**
     * Does nothing when context is null or id is not positive. The target type is always "sense",
     * and startReply makes onCreate focus the input at once.
     */
    public static void start(Context context, long id, boolean startReply){
        if(context!=null && id>0) {
            Intent intent = new Intent(context, ReplyListActivity.class);
            intent.putExtra("target_type", "sense");
            intent.putExtra("target_id", id);
            intent.putExtra("start_reply",startReply);
            context.startActivity(intent);
        }
    }
    /**
     * A data URI takes precedence over the extras. Long.parseLong throws if target_id is missing
     * or not numeric. An empty type or a non-positive id calls finish(), which only schedules the
     * close, so onCreate still continues after this.
     */
    public final void parseIntent(){

        Uri uri = getIntent().getData();
        if(uri==null){
            draft.targetType = getIntent().getStringExtra("target_type");
            draft.targetId = getIntent().getLongExtra("target_id",0);
            startReply = getIntent().getBooleanExtra("start_reply",false);
        }else{
            draft.targetType = uri.getQueryParameter("target_type");
            draft.targetId = Long.parseLong(uri.getQueryParameter("target_id"));
            String _startReply = uri.getQueryParameter("start_reply");
            // Only "1" or "true", in any letter case, turn startReply on; any other value leaves
            // the false default.
            if("1".equalsIgnoreCase(_startReply) || "true".equalsIgnoreCase(_startReply)) startReply=true;
        }
        if(StringUtils.isEmpty(draft.targetType) || draft.targetId<=0){
            finish();
        }
    }
    public final void initViews(){
        // The handler is created here, so the delayed ReplyFocusTask posted from onItemClick
        // depends on initViews having run.
        handler = new Handler();
        emptyView = findViewById(R.id.tv_empty_msg);
        inputEdit = findViewById(R.id.input);
        sendButton = findViewById(R.id.send);
        imageButton = findViewById(R.id.ib_chat_date_more_picture);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back through onRequestedCameraOrGalleryImage.
                MediaPickHelper.PickOptions options = new MediaPickHelper.PickOptions();
                options.needThumbnail = true;
                requestCameraOrGalleryImage(options);
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // In reply mode the input begins with replyPrefix, and deleting into that prefix
                // cancels reply mode and clears the whole input. Example: with an 8-character
                // prefix, cutting the text to 7 characters resets replyToId to 0. setText("") runs
                // this watcher again, now with replyPrefix null, so that second pass stores the
                // empty content.
                if(draft.replyPrefix!=null){
                    //回复状态
                    if(inputEdit.getText().length()<draft.replyPrefix.length()){
                        draft.replyPrefix=null;
                        draft.replyToId=0;
                        inputEdit.setText("");
                        return;
                    }
                }
                draft.content = editable.toString();
                // The colour only shows whether the input is empty; validate still decides whether
                // a send goes through.
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    sendButton.setTextColor(getResources().getColor(R.color.global_text_7));

                } else {
                    sendButton.setTextColor(getResources().getColor(R.color.global_color));
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReply(inputEdit.getText().toString());
            }
        });

        replyAdapter= new ReplyAdapter(this,this);

        listView = findViewById(R.id.listview);
        listView.setRefreshing(false);
        listView.setOnRefreshListener(this);
        listView.setSwipeRefreshEnabled(true,true);
        listView.setLoadMorePosition(true);
        listView.setHasLoadMore(true);
        listView.setOnLoadMoreListener(this);
        listView.getRefreshableView().setAdapter(replyAdapter);



        // The template formats to /replies/<type>/<id>. Cached data is shown at once, scrolling to
        // the end after 50 ms, and a network refresh starts only when the cache is not fresh
        // enough.
        repliesProtocol.urlTemplate = "/replies/%s/%s";
        repliesProtocol.urlArgs = new Object[]{draft.targetType,draft.targetId};
        if(repliesProtocol.loadCacheIfExists()){
            updateList(true,50);
        }
        if(!repliesProtocol.isDataFreshEnough()){
            listView.doRefreshing(10);
        }

        imageContainer = findViewById(R.id.image_container);
        imageContainer.setVisibility(View.GONE);
        imagePreview = findViewById(R.id.iv_image);
        clearImageButton = findViewById(R.id.clear_image);
        clearImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the image path, the URL and both bitmaps, so validate and needsUpload no
                // longer see an image.
                if(draft!=null){
                    draft.clearImage();
                    imageContainer.setVisibility(View.GONE);
                }
            }
        });
        {
            // Uses the same /replies/<type>/<id> key that onDestroy saves under. Removing the
            // entry means a draft is restored only once. Its bitmaps were recycled when it was
            // saved, so the preview is rebuilt from imagePath.
            String key = String.format("/replies/%s/%s",draft.targetType,draft.targetId);
            if(savedDrafts.containsKey(key)){
                ReplyDraft d =  savedDrafts.get(key);
                draft = d;
                inputEdit.setText(draft.content);
                if(StringUtils.isNotEmpty(draft.imagePath)){
                    showImagePreview(ImageUtils.loadSmallBitmap(draft.imagePath,true));
                }
                savedDrafts.remove(key);
            }
        }
        findViewById(R.id.ib_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(v);
                finish();
            }
        });
    }
    /**
     * Shared by refresh and load-more. onSuccess replaces the rows only when the finished request
     * carries the customValue "initial" that onRefresh sets; other pages are appended. onDone
     * stops the refresh indicator.
     */
    public final HttpAPI.Protocol<ReplyDto.ReplyResultsDto> repliesProtocol = mHttp.withCacheControl(86400000).createGetDTOProtocol("", ReplyDto.ReplyResultsDto.class, new HttpAPI.Listener<ReplyDto.ReplyResultsDto>() {
        @Override
        public void onSuccess(ReplyDto.ReplyResultsDto data, String message) {
            super.onSuccess(data, message);
            updateList("initial".equals(state.customValue),0);
        }
        @Override
        public void onDone() {
            super.onDone();
            listView.setRefreshing(false);
        }
    });


    //------------ 发送回复 ------------------------------
    public static class ReplyDraft{
        /**
         * Pending reply for one target: the text, an optional reply-to id with its prefix, and an
         * image held as a local path, an uploaded URL or bitmaps.
         */
        public String targetType;
        public long targetId;

        public String content;
        public long replyToId;

        public String imagePath;
        /**
         * Set after a successful upload; once it is set, needsUpload is false and the reply refers
         * to this URL.
         */
        public String imageUrl;
        public Bitmap imageBitmap;
        public Bitmap previewBitmap;

        public String replyPrefix;

        /**
         * Any image makes the draft valid even with no text. Otherwise the text must not be blank,
         * and in reply mode the part after replyPrefix must not be blank either; content equal to
         * the prefix alone fails. Toasts are shown only when showErrorMessage is true.
         */
        public boolean validate(boolean showErrorMessage){
            if(imageBitmap!=null || StringUtils.isNotEmpty(imagePath) || StringUtils.isNotEmpty(imageUrl)) return true;
            if(content==null || content.trim().length()==0){
                if(showErrorMessage) ToastUtils2.showTextWithDuration(SameApplication.getAppContext(),"请输入评论内容",Toast.LENGTH_LONG);
                return false;
            }
            if(StringUtils.isNotEmpty(replyPrefix)){
                // Avoids substring on content shorter than the prefix; a short content counts as
                // an empty suffix.
                String suffix = content.length()<replyPrefix.length()?"":content.substring(replyPrefix.length());
                if(suffix.trim().length()==0){
                    if(showErrorMessage) ToastUtils2.showTextWithDuration(SameApplication.getAppContext(),"请输入回复内容",Toast.LENGTH_LONG);
                    return false;
                }
            }
            return true;
        }
        /**
         * Runs after a successful post. It clears the image, the text and replyToId; replyPrefix
         * is not changed here.
         */
        public void reset(){
            clearImage();
            content = null;
            replyToId = 0;
        }
        public void clearImage(){
            recycleBitmaps();
            imagePath = null;
            imageUrl = null;
        }
        /**
         * Each bitmap is set to null after recycle, so later calls skip it and validate and
         * needsUpload no longer count it.
         */
        public void recycleBitmaps(){
            if(imageBitmap!=null){
                imageBitmap.recycle();
                imageBitmap = null;
            }
            if(previewBitmap!=null){
                previewBitmap.recycle();
                previewBitmap = null;
            }
        }
        /**
         * True only when no URL has been uploaded yet and a local path or bitmap exists.
         */
        public boolean needsUpload(){
            return StringUtils.isEmpty(imageUrl) && (StringUtils.isNotEmpty(imagePath) || imageBitmap!=null);
        }
    }
    public ReplyDraft draft = new ReplyDraft();
    /**
     * Static, so drafts outlive the activity instance. Keys are the /replies/<type>/<id> paths,
     * one draft per target.
     */
    public static final Map<String,ReplyDraft> savedDrafts = new HashMap<>();


    public TextView sendButton;
    public EditText inputEdit;
    public ImageView imageButton;
    public View emptyView;

    public Handler handler;
    /**
     * Set by parseIntent and read by onCreate to open the keyboard right away.
     */
    public boolean startReply = false;


    @Override
    public void onRequestedCameraOrGalleryImage(String imagePath, String oldPath, ImageUtils.ImageSize2 resultSize1, Bitmap bitmap, MediaPickHelper.PickOptions options) {
        draft.previewBitmap = bitmap;
        draft.imagePath = imagePath;
        showImagePreview(bitmap);
    }

    /**
     * The text is stored first so that validate sees it. When an image needs uploading, the reply
     * is posted only after the upload succeeds, using the returned URL; a failed upload shows a
     * toast and posts nothing.
     */
    public void submitReply(String text){
        draft.content = text;
        if(!draft.validate(true)) return;
        if(draft.needsUpload()){
            HttpAPI.Listener listener = new HttpAPI.Listener<UploadResultDto>(){
                @Override
                public void onSuccess(final UploadResultDto data, String message) {
                    super.onSuccess(data, message);
                    if(draft!=null){
                        draft.imageUrl = data.url;
                        // The URL now stands for the image, so the in-memory bitmap is freed.
                        // Because imageUrl stays set, a later send skips the upload.
                        if(draft.imageBitmap!=null){
                            draft.imageBitmap.recycle();
                            draft.imageBitmap = null;
                        }
                        postReplyRequest();
                    }
                }
                @Override
                public void onFail(HttpError error) {
                    ToastUtils2.showResWithDuration(SameApplication.getAppContext(), R.string.upload_photo_error, Toast.LENGTH_SHORT);
                }
            };
            // A bitmap, when present, is uploaded instead of the file at imagePath.
            if(draft.imageBitmap==null){
                mHttp.uploadPhoto(new File(draft.imagePath), listener,true);
            }else {
                mHttp.uploadPhoto(draft.imageBitmap,listener,true);
            }
        }else{
            postReplyRequest();
        }
    }

    /**
     * Stops with a toast when checkBindMobile reports that the account needs a bound phone number.
     * The body always uses target type "sense" and adds reply_to_id, content and image_url only
     * when they are present.
     */
    public final void postReplyRequest() {
        if(draft==null) return;
        if(LocalUserInfoUtils.getInstance().checkBindMobile(this)){
            ToastUtils2.showText(this,"先绑定手机号才能发表评论");
            return;
        }
        Map map = new HashMap<>();
        map.put("target_type","sense");
        map.put("target_id",""+draft.targetId);
        if(draft.replyToId>0) map.put("reply_to_id",""+draft.replyToId);
        if(StringUtils.isNotEmpty(draft.content)) map.put("content",draft.content);
        if(StringUtils.isNotEmpty(draft.imageUrl)) map.put("image_url",draft.imageUrl);

        mHttp.postDTOBlocking("/reply/create", map,BaseDto.class, new HttpAPI.Listener<BaseDto>() {
            @Override
            public void onSuccess(BaseDto data, String message) {
                // The list is refreshed and the sense re-fetched before draft.reset(); fetchSense
                // receives the id as an argument, so the reset does not affect it.
                super.onSuccess(data, StringUtils.isEmpty(message)?"评论发表成功":message);
                if(inputEdit!=null) {
                    // Clearing the text runs the watcher. In reply mode the empty text is shorter
                    // than replyPrefix, so that also ends reply mode.
                    inputEdit.setText("");
                    KeyboardUtil.hideKeyboard(getActivity(),inputEdit);
                }
                if(imageContainer!=null){
                    imageContainer.setVisibility(View.GONE);
                }
                if(listView!=null){
                    listView.doRefreshing(10);
                }
                fetchSense(draft.targetId);
                draft.reset();
            }

        });
    }
    /**
     * Puts focus and the caret at the end of the input, so typing continues after any reply
     * prefix.
     */
    public void focusInput(){
        KeyboardUtil.toggleKeyboard(getApplicationContext());
        inputEdit.requestFocus();
        inputEdit.setSelection(inputEdit.getText().length());
    }


    public View imageContainer;
    public CallBackNetworkImageView imagePreview;
    public View clearImageButton;
    /**
     * Shows the image container, which stays visible until a clear, a successful post or the end
     * of the activity.
     */
    public final void showImagePreview(Bitmap bitmap){
        imageContainer.setVisibility(View.VISIBLE);
        imagePreview.setLocalImageBitmap(bitmap);
    }


    //----------------列表相关------------------------------------
    public SwipeRefreshListView listView;
    public ReplyAdapter replyAdapter;
    /**
     * Blocked replies are filtered out first. When fetch is true the rows are replaced and the
     * list scrolls to the last row after offset ms. When fetch is false the rows are appended and
     * the scroll keeps the same distance from the end. Example: 30 rows with the last visible at
     * 25 gives offsetFromEnd 5; after 20 rows are appended the count is 50 and the selection goes
     * to 45.
     */
    public final void updateList(boolean fetch, int offset){
        List<ReplyDto> items = BlockListManager.filterBlockedReplies(SameApplication.instance,
                repliesProtocol.getData()!=null?repliesProtocol.getData().results:null);
        if(fetch){
            // The empty message is updated only on a full load, not when a page is appended.
            emptyView.setVisibility(items.size()==0?View.VISIBLE:View.GONE);
        }

        if(items.size()>0){
            ListView internalListView = listView.getRefreshableView();
            // Measured before rows are added, so the append case can restore the same distance
            // from the end.
            int offsetFromEnd = internalListView.getCount()-internalListView.getLastVisiblePosition();
            if(fetch) replyAdapter.replies.clear();
            for(ReplyDto reply : items){
                replyAdapter.replies.add(reply);
            }
            replyAdapter.notifyDataSetChanged();
            if(fetch){
                listView.clearLoadMoreStatus();
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listView.getRefreshableView().setSelection(listView.getRefreshableView().getCount()-1);
                    }
                },offset);

            }else {

                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        int pos = internalListView.getCount()-offsetFromEnd;
                        // Keeps setSelection within range if the count shrank before the posted
                        // runnable ran.
                        if(pos>=0 && pos<internalListView.getCount()){
                            internalListView.setSelection(pos);
                        }
                    }
                },0);

            }
        }else{

            if(fetch) {
                replyAdapter.replies.clear();
                replyAdapter.notifyDataSetChanged();
                listView.clearLoadMoreStatus();
                // Passing null cancels any pending scroll without posting a new one.
                postRunnable(null,0);

            }
        }
        // Load-more stays on only while the last response has a next link.
        listView.setHasLoadMore(repliesProtocol.getData()!=null && !TextUtils.isEmpty(repliesProtocol.getData().next));
    }

    /**
     * Keeps at most one pending scroll: a previous runnable that is still reachable is removed
     * from the list view's queue before the new one is posted. The WeakReference does not keep the
     * runnable alive; the view's queue holds it until it runs.
     */
    public void postRunnable(Runnable runnable, int delay){
        if(pendingTask!=null){
            Runnable r = pendingTask.get();
            if(r!=null){
                listView.getRefreshableView().removeCallbacks(r);
            }
        }
        if(runnable==null) return;
        pendingTask = new WeakReference<>(runnable);
        if(delay==0) listView.getRefreshableView().post(runnable);
        else listView.getRefreshableView().postDelayed(runnable,delay);
    }
    public WeakReference<Runnable> pendingTask = null;
    @Override
    public void onRefresh() {
        repliesProtocol.urlTemplate = "/replies/%s/%s";
        repliesProtocol.urlArgs = new Object[]{draft.targetType,draft.targetId};
        try{
            repliesProtocol.request().customValue = "initial";
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Does nothing when there is no next link; otherwise the next link becomes the template
        // for this request.
        if(repliesProtocol.getData()!=null && StringUtils.isNotEmpty(repliesProtocol.getData().next)){
            repliesProtocol.urlTemplate = repliesProtocol.getData().next;
            repliesProtocol.request();
        }
    }
    @Override
    public void onItemClick(ReplyDto replyDto) {
        long uid = replyDto.user!=null?replyDto.user.getUserId():replyDto.user_id;
        if(uid==LocalUserInfoUtils.getCurrentUserId()) return;
        draft.replyToId = replyDto.id;
        String username = replyDto.user==null?"":replyDto.user.username;
        draft.replyPrefix = String.format("回复 %s : ",username!=null?username:"");
        // replyPrefix is set before setText, so the watcher sees text exactly as long as the
        // prefix and keeps reply mode.
        inputEdit.setText(draft.replyPrefix);
        handler.postDelayed(new ReplyFocusTask(this,replyDto.id),20);
    }

    //-----------  生命周期 ----------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_list);
        // parseIntent must run before initViews, which builds the URL and the draft key from the
        // target.
        parseIntent();
        initViews();
        if(startReply) focusInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only drafts that would pass validation are kept. Their bitmaps are freed first, and on
        // restore the preview is rebuilt from imagePath.
        if(draft!=null && draft.validate(false)){
            draft.recycleBitmaps();
            savedDrafts.put(String.format("/replies/%s/%s",draft.targetType,draft.targetId),draft);
        }
    }
    @Override
    public String getBaseTitle() {
        return "评论";
    }



    @Override
    public void onDelete(final ReplyDto reply) {
        // A blocking-style DELETE. On success the list is refreshed and the reply's target sense
        // is re-fetched.
        mHttp.requestDTO(AbsHttp.DELETE,String.format("/reply/%s",reply.id),null,BaseDto.class,HttpAPI.STYLE_BLOCKED,new HttpAPI.Listener<BaseDto>(){
            @Override
            public void onSuccess(BaseDto data, String message) {
                super.onSuccess(data, StringUtils.isEmpty(message)?"评论删除成功":message);
                listView.doRefreshing(10);
                fetchSense(reply.target_id);
            }
        });
    }

    @Override
    public void onReport(ReplyDto reply) {
        ReportManager.getDefault().showReport(this,mHttp, 4,reply.id);

    }



    /**
     * Loads the sense by id and posts a SenseListShouldRefreshEvent for it. The handler copies
     * recent_replies and replies from the loaded sense onto the sense object each listener passes
     * in.
     */
    public final void fetchSense(final long sense_id){


        mHttp.getDTO(String.format(":same02-api:/sense/%s", sense_id),
                ChannelSenseDto.class, new HttpAPI.Listener<ChannelSenseDto>() {

                    @Override
                    public void onSuccess(final ChannelSenseDto sense, String message) {
                        EventBus.getDefault().post(
                                new CommonSenseViewCreator.SenseListShouldRefreshEvent(Long.parseLong(sense.id),new CommonSenseViewCreator.SenseListShouldRefreshEvent.SenseHandler(){
                                    @Override
                                    public void handleSense(ChannelSenseDto newSense) {
                                        newSense.recent_replies = sense.recent_replies;
                                        newSense.replies = sense.replies;
                                    }
                                }));

                    }

                });
    }


}
