/*
 * Fills a file-message card from the message's parsed file bean: the name goes to the title view,
 * the byte size is formatted as megabytes or kilobytes, and the file type picks an icon drawable.
 * FileMsgViewHolder looks up the three views once from the card view, and bindView writes into
 * them on every bind. When the bean cannot be parsed, bindView blanks both texts, shows the
 * default icon and removes the card's click listener.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

class FileMsgHelper {

    private static final int KILOBYTE = 1024;
    /**
     * 1024 * 1024 = 1,048,576 bytes; only sizes strictly above this are shown in megabytes.
     */
    private static final int MEGABYTE = KILOBYTE * KILOBYTE;

    static void bindView(Context context, FileMsgViewHolder holder, Msg msg) {
        int defaultIconId = R.drawable.chatui_card_file_default_image;
        FileMsgBean fileBean = MsgContentUtils.getFileBean(msg);
        if (null != fileBean) {
            holder.mFileTitleTv.setText(fileBean.name);

            String sizeText;
            // Strict comparison: exactly 1,048,576 bytes prints as 1024.0K, 1,572,864 prints as
            // 1.50M and 512 prints as 0.5K; the 1.0 factor makes the division floating point.
            if (fileBean.size > MEGABYTE) {
                // 兆
                sizeText = String.format("%.2fM", 1.0 * fileBean.size / MEGABYTE);
            } else {
                // 千
                sizeText = String.format("%.1fK", 1.0 * fileBean.size / KILOBYTE);
            }
            holder.mFileSizeTv.setText(sizeText);

            int iconId = getFileIconRes(fileBean);
            holder.mFileIconIv.setImageResource(iconId);
        } else {
            holder.mFileTitleTv.setText("");
            holder.mFileSizeTv.setText("");
            holder.mFileIconIv.setImageResource(defaultIconId);

            // Only this branch touches the listener; a parsed bean leaves whatever listener is
            // already on detailView in place.
            holder.detailView.setOnClickListener(null);
        }
    }

    private static int getFileIconRes(FileMsgBean fileBean) {
        // 默认图标
        int iconId = R.drawable.chatui_card_file_default_image;
        // The type is matched exactly and case-sensitively, without a dot, so "PDF" or ".pdf"
        // falls through to the default icon.
        if (TextUtils.equals("ppt", fileBean.type) || TextUtils.equals("pptx", fileBean.type)) {
            // ppt
            iconId = R.drawable.chatui_card_file_ppt_image;
        } else if (TextUtils.equals("doc", fileBean.type) || TextUtils.equals("docx", fileBean.type)) {
            // doc
            iconId = R.drawable.chatui_card_file_word_image;
        } else if (TextUtils.equals("xls", fileBean.type) || TextUtils.equals("xlsx", fileBean.type)) {
            // excel
            iconId = R.drawable.chatui_card_file_excel_image;
        } else if (TextUtils.equals("pdf", fileBean.type)) {
            // pdf
            iconId = R.drawable.chatui_card_file_pdf_image;
        } else if (TextUtils.equals("rtf", fileBean.type)) {
            // rtf
            iconId = R.drawable.chatui_card_file_rtf_image;
        } else if (TextUtils.equals("txt", fileBean.type)) {
            // txt
            iconId = R.drawable.chatui_card_file_txt_image;
        } else if (TextUtils.equals("zip", fileBean.type) || TextUtils.equals("rar", fileBean.type)
                || TextUtils.equals("7z", fileBean.type) || TextUtils.equals("cab", fileBean.type)
                || TextUtils.equals("iso", fileBean.type)) {
            // zip
            iconId = R.drawable.chatui_card_file_zip_image;
        }
        return iconId;
    }

    static class FileMsgViewHolder {
        View detailView;
        TextView mFileTitleTv;
        TextView mFileSizeTv;
        ImageView mFileIconIv;

        FileMsgViewHolder(View baseView) {
            // detailView is the card view itself, so clearing its listener disables clicks on the
            // whole card.
            this.detailView = baseView;
            mFileTitleTv = baseView.findViewById(R.id.tv_file_msg_title);
            mFileSizeTv = baseView.findViewById(R.id.tv_file_msg_size);
            mFileIconIv = baseView.findViewById(R.id.iv_file_msg_image);
        }
    }
}
