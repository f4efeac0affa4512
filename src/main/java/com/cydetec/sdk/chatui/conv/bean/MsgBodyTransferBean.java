package com.cydetec.sdk.chatui.conv.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** Messages handed to a chat screen to send on opening: each a content type and its content, in order. */
public class MsgBodyTransferBean implements Parcelable {
    public List<Integer> msgTypes = new ArrayList<>();
    public List<String> msgContents = new ArrayList<>();

    public MsgBodyTransferBean() {
    }

    public void addMsg(Integer msgType, String content) {
        msgTypes.add(msgType);
        msgContents.add(content);
    }

    public void addMsg(Integer msgType, List<String> contents) {
        for (String content : contents) {
            addMsg(msgType, content);
        }
    }

    public Pair<List<Integer>, List<String>> parseToMsgTypeListAndMsgContentList() {
        return new Pair<>(msgTypes, msgContents);
    }

    protected MsgBodyTransferBean(Parcel in) {
        in.readList(msgTypes, Integer.class.getClassLoader());
        in.readStringList(msgContents);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(msgTypes);
        dest.writeStringList(msgContents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgBodyTransferBean> CREATOR = new Creator<MsgBodyTransferBean>() {
        @Override
        public MsgBodyTransferBean createFromParcel(Parcel in) {
            return new MsgBodyTransferBean(in);
        }

        @Override
        public MsgBodyTransferBean[] newArray(int size) {
            return new MsgBodyTransferBean[size];
        }
    };
}
