/*
 * Builds the action buttons for a sense's "more" dialog and runs the fold action behind one of
 * them. The buttons depend on whether the current user wrote the sense and whether they may fold
 * it. Someone who did not write it gets an optional fold button plus report. The author gets
 * delete, plus edit and edit-history buttons when the category is editable or the sense has been
 * edited. Most clicks go back to the caller through SenseMoreActionCallback, but folding confirms
 * in showFordConfirmDialog and posts the request itself, and edit history opens a web page.
 */
package com.qualavan.android.widget.sense.ViewHolder

import android.app.Activity
import android.app.Dialog
import android.widget.EditText
import android.widget.Toast
import com.qualavan.android.R
import com.qualavan.android.activity.WebViewActivity
import com.qualavan.android.app.SameApplication
import com.qualavan.android.bean.BaseDto
import com.qualavan.android.bean.ChannelDetailDto
import com.qualavan.android.http.HttpAPI
import com.qualavan.base.http.HttpError
import com.qualavan.android.http.Urls
import app.share.DialogUtils
import com.qualavan.android.utils.LocalUserInfoUtils
import app.share.ToastUtils2
import app.channel.ChannelCategories

object SenseUpdateUtil {

    /**
     * Read on each access, so checks compare against the user who is current at that moment.
     */
    private val myUserId get() = LocalUserInfoUtils.getCurrentUserId()

    fun getMoreButtons(
        context: Activity,
        holder: SenseViewHolder,
        dto: ChannelDetailDto?,
        callback: SenseMoreActionCallback
    ): MutableList<DialogUtils.DialogButton> {
        val list = mutableListOf<DialogUtils.DialogButton>()
        // The two branches exclude each other: a non-author only ever sees fold and report, an
        // author only delete and the edit actions, so no one is offered both report and delete.
        if (!isSenseOwner(holder.data?.userId)) {
            // The fold button is added only when isSenseFold grants permission; for a staff user
            // this holds even when dto is null.
            if (isSenseFold(dto)) {
                list.add(object : DialogUtils.DialogButton() {
                    override fun getTitle(): String {
                        return SameApplication.sameApp.getString(R.string.tv_fold_sense)
                    }

                    override fun getStyle(): Int {
                        return DialogUtils.DialogButton.STYLE_DESTRUCTIVE
                    }

                    override fun onClick(dialog: Dialog) {
                        // Ownership and fold permission are checked again at click time, so the
                        // decision uses the user and permissions current when the button is
                        // pressed rather than when the list was built.
                        if (isSenseOwner(holder.data.user?.userId)) {
                            ToastUtils2.show(SameApplication.sameApp, R.string.fold_tips, Toast.LENGTH_SHORT)
                        } else if (isSenseFold(dto)) {
                            showFordConfirmDialog(context, holder, callback)
                        }
                    }
                })
            }
            list.add(object : DialogUtils.DialogButton() {
                override fun getTitle(): String {
                    return SameApplication.sameApp.getString(R.string.tv_report)
                }

                override fun getStyle(): Int {
                    return DialogUtils.DialogButton.STYLE_DESTRUCTIVE
                }

                override fun onClick(dialog: Dialog) {
                    // Reporting one's own sense is stopped with a toast, and onClickReport is
                    // never reached in that case.
                    if (holder.data.user != null && holder.data.user.userId == LocalUserInfoUtils.getInstance().userId) {
                        Toast.makeText(
                            SameApplication.sameApp,
                            R.string.report_self_user,
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    } else {
                        callback.onClickReport(holder)
                    }
                }
            })
        } else if (isSenseOwner(holder.data?.userId)) {
            list.add(object : DialogUtils.DialogButton() {
                override fun getTitle(): String {
                    return SameApplication.sameApp.getString(R.string.dialog_del_sense)
                }

                override fun getStyle(): Int {
                    return DialogUtils.DialogButton.STYLE_DESTRUCTIVE
                }

                override fun onClick(dialog: Dialog) {
                    // The request and the removal from the list are left entirely to the callback.
                    callback.onClickDelete(holder)
                }
            })
            // Only categories that ChannelCategories.isEditable accepts get an edit button; the
            // others still get delete and possibly history.
            if (ChannelCategories.isEditable(holder.data.cate)) {
                list.add(object : DialogUtils.DialogButton() {
                    override fun getTitle(): String {
                        return "编辑帖子"
                    }

                    override fun getStyle(): Int {
                        return DialogUtils.DialogButton.STYLE_NORMAL
                    }

                    override fun onClick(dialog: Dialog) {
                        // The input dialog starts with the sense's current displayText, or an
                        // empty field when that is null; cancelling does nothing.
                        DialogUtils.showInputDialog(
                            context,
                            holder.data.displayText ?: "",
                            "输入内容",
                            object : DialogUtils.InputDialogListener {
                                override fun onCancel(dialog: Dialog?) {
                                }

                                override fun onSummit(dialog: Dialog?, editText: EditText?) {
                                    // The submitted text is passed on as typed, even if empty; a
                                    // null EditText drops the submission silently.
                                    if (editText != null) {
                                        callback.onEditSense(editText.text.toString(), holder)
                                    }
                                }
                            })
                    }

                })
            }
            // The history button appears only for senses flagged as edited, whether or not the
            // category is still editable.
            if (holder.data.isEdited) {
                list.add(object : DialogUtils.DialogButton() {
                    override fun getTitle(): String {
                        return "编辑记录"
                    }

                    override fun getStyle(): Int {
                        return DialogUtils.DialogButton.STYLE_NORMAL
                    }

                    override fun onClick(dialog: Dialog) {
                        WebViewActivity.launch(
                            context,
                            String.format(Urls.HTML_SENSE_EDITED_HISTORY, holder.data.id),
                            "编辑记录"
                        )
                    }
                })
            }
        }

        return list
    }

    /**
     * 如果是管理员，和拥有折叠权限的人，或者圈主可以获得此权限
     */
    fun isSenseFold(dto: ChannelDetailDto?): Boolean {
        // Permission is tried in order: staff role, then the channel's fold permission, then
        // channel ownership. With a null dto the last two fail, so only staff may fold.
        return if (LocalUserInfoUtils.getInstance().isStaffRole) {
            true
        } else if (dto?.hasSenseFoldpPermissions() == true) {
            true
        } else isChannelOwner(dto)
    }

    fun showFordConfirmDialog(
        context: Activity,
        holder: SenseViewHolder,
        callback: SenseMoreActionCallback
    ) {
        DialogUtils.showDialog(context, SameApplication.sameApp.getString(R.string.fold_desc), null, object : DialogUtils.DialogButton() {
            override fun getTitle(): String {
                return SameApplication.sameApp.getString(R.string.dialog_title_confirm_ok)
            }

            override fun onClick(dialog: Dialog) {
                // Posts to /sense/<id>/fold with no parameters; on success the callback removes
                // the sense from the UI and clears its cache.
                SameApplication.sameApp.httpShortcuts.postEmptyDTOBlocking(String.format("/sense/%s/fold", holder.data.id), HashMap(), object : HttpAPI.Listener<BaseDto?>() {
                    override fun onFail(error: HttpError) {
                        // 404 means the sense is already gone, so drop it locally as well
                        if (error.code == 404) {
                            callback.onDeleteSenseFromUIAndClearCache(holder)
                        } else {
                            // Errors other than 404 fall back to the listener's default failure
                            // handling, and the sense stays in place.
                            super.onFail(error)
                        }
                    }

                    override fun onSuccess(dto: BaseDto?, msg: String?) {
                        callback.onDeleteSenseFromUIAndClearCache(holder)
                    }
                })
            }
        })
    }

    fun isChannelOwner(dto: ChannelDetailDto?): Boolean {
        // A null dto never counts as an owner, even when the current user id is itself null.
        return dto != null && myUserId == dto.userId
    }

    fun isSenseOwner(userId: Long?): Boolean {
        // A null userId only matches when the current id is also null.
        return myUserId == userId
    }
}
