/*
 * Builds one view per ButtonActionBean for a ListLinerLayout: actions 18 and 19 get the btn_quote
 * layout with the name in its label, and every other action gets an OrderButton styled by
 * setStyle. Each view's click, routed through MultiClickListener, reports the action code, button
 * name and the shared FeedBean to the callback.
 */
package com.prirevio.m_servicer.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.bean.ButtonActionBean;
import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.jetpack.ItemCallbacListenenr;
import com.prirevio.m_servicer.view.ListLinerLayout;
import com.prirevio.m_servicer.view.MultiClickListener;
import com.prirevio.m_servicer.widgets.OrderButton;

import java.util.List;

public class BtnAdapter implements ListLinerLayout.LinerAdapter {
    public List<ButtonActionBean> mBtnList;
    private ItemCallbacListenenr itemClickListener;
    private FeedBean item;
    LayoutInflater inflater;


    public BtnAdapter(List<ButtonActionBean> mBtnList,FeedBean item,ItemCallbacListenenr itemClickListener) {
        this.mBtnList = mBtnList;
        this.item=item;
        this.itemClickListener = itemClickListener;
    }


    @Override
    public View getView(int position, ViewGroup parent) {
        ButtonActionBean  info=mBtnList.get(position);
        if (info.getAction() == 18 ||info.getAction() == 19  ) {//报价
            // The inflater is created on the first quote button from the parent's context and
            // reused for later ones.
            if(inflater==null){
                inflater = LayoutInflater.from(parent.getContext());
            }
            View quoteBtn=inflater.inflate(R.layout.btn_quote,null);
            ((TextView) quoteBtn.findViewById(R.id.tv_quote_type)).setText(info.getName());

            setListenenr(quoteBtn,info);
            return quoteBtn;
        }else{
            OrderButton btn = new OrderButton(parent.getContext());
            btn.setText(info.getName());
            // last is true only for the final entry, and gray only for action 25.
            setStyle(btn, mBtnList.size() - 1 == position, info.getAction() == 25,info.getName());
            setListenenr(btn,info);
            return btn;
        }
    }



    @Override
    public int getCount() {
        // Each list entry maps to exactly one view, so the list must not be null.
        return mBtnList.size();
    }


    public void setListenenr(View btn,final ButtonActionBean  info){
        btn.setOnClickListener(new MultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // With a null callback the click is ignored.
                if(itemClickListener!=null){
                    itemClickListener.onClick(v,info.getAction(),info.getName(),item);
                }
            }
        });
    }

    /**
     * A last button named "备注" always gets the secondary look, even when gray; otherwise gray
     * wins, then the last button gets the main look and the rest the secondary one. For [A, B, 备注]
     * all three are secondary; for [A with action 25, B] A is gray and B main. A null button does
     * nothing.
     */
    public void setStyle(Button btn, boolean last, boolean gray,String btnName) {
        if (btn == null) return;
        if("备注".equals(btnName) && last){
            btn.setBackgroundResource(R.drawable.button_secondary);
            btn.setTextColor(btn.getContext().getResources().getColor(R.color.tab_value));
        }else{
            if (gray) {
                btn.setBackgroundResource(R.drawable.button_gray);
                btn.setTextColor(btn.getContext().getResources().getColor(R.color.white));
            } else {
                if (last) {
                    btn.setBackgroundResource(R.drawable.button_mian);
                    btn.setTextColor(btn.getContext().getResources().getColor(R.color.white));
                } else {
                    btn.setBackgroundResource(R.drawable.button_secondary);
                    btn.setTextColor(btn.getContext().getResources().getColor(R.color.tab_value));
                }
            }
        }


    }

}
