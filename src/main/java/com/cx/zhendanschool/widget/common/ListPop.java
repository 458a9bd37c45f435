/*
 * Shows a centered pop-up list of ListPopBean items where the user picks one entry or several,
 * then confirms or cancels. Selection is stored on the beans themselves. Item clicks flip a bean's
 * selected flag and refresh the adapter rows. The confirm button scans mList, collects the
 * selected beans with their indices into mListSelected, passes them to the listener and closes the
 * window. Title, mode and listener are set through setters, and show then opens the window.
 */
package com.cx.zhendanschool.widget.common;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cx.zhendanschool.R;
import com.cx.zhendanschool.adapter.CommonAdapter;
import com.cx.zhendanschool.widget.popwindow.CommonPopupWindow;
import com.cx.zhendanschool.widget.popwindow.bean.ListPopBean;

import java.util.ArrayList;
import java.util.List;

public class ListPop implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private View mParent;
    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvAffirm;
    private View mView;
    private CommonPopupWindow mCommonPopupWindow;
    private CommonAdapter<ListPopBean> mAdapter;
    private List<ListPopBean> mList;
    /**
     * When true, clicking an item deselects every other item; when false, each click toggles only
     * the clicked item.
     */
    private boolean single = true;//默认单选
    /**
     * Reused across confirms: it is emptied and refilled on each confirm, and this same instance
     * is what the listener receives.
     */
    private List<ListPopBean> mListSelected;
    private OnClickAffirmListener onClickAffirmListener;

    public ListPop(Context context, View mParent) {
        this.mParent = mParent;
        init(context);
    }

    public ListPop(Context context, View mParent, List<ListPopBean> list) {
        this.mParent = mParent;
        this.mList = list;
        init(context);
    }

    private void init(Context context) {
        mListSelected = new ArrayList<>();
        // Inflated with no parent because the layout becomes the pop-up window's content view, not
        // part of an existing hierarchy.
        mView = LayoutInflater.from(context).inflate(R.layout.pop_list, null);
        mRecyclerView = mView.findViewById(R.id.rv_list);
        mTvTitle = mView.findViewById(R.id.tv_title);
        mTvCancel = mView.findViewById(R.id.tv_cancel);
        mTvAffirm = mView.findViewById(R.id.tv_affirm);
        mCommonPopupWindow = new CommonPopupWindow.Builder(context)
                .setView(mView)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .create();
        // The screens dim their window while the list is open; closing it brightens the window again.
        mCommonPopupWindow.setOnDismissListener(() -> {
            // Only an Activity has a window whose alpha is restored here; with any other context,
            // dismissing leaves the alpha as it is.
            if (context instanceof Activity) {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        // The adapter must exist before setListener, which attaches the item click listener to it.
        setAdapter(context);
        setListener();
    }

    private void setAdapter(final Context context) {
        mAdapter = new CommonAdapter<ListPopBean>(R.layout.item_pop_list, mList) {
            @Override
            protected void mConvert(BaseViewHolder helper, ListPopBean item, int position) {
                // The icon's selected state mirrors the bean's flag, so a changed flag shows only
                // after a notify call on the adapter.
                helper.setText(R.id.tv_name, item.getName())
                        .getView(R.id.iv_icon).setSelected(item.isSelected());
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListener() {
        mTvCancel.setOnClickListener(this);
        mTvAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelected();
                // With nothing selected the listener is skipped, but the window still closes.
                if (mListSelected.size() > 0 && onClickAffirmListener != null) {
                    onClickAffirmListener.onClickAffirm(mListSelected);
                }
                mCommonPopupWindow.dismiss();
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ListPopBean bean = mList.get(position);
                // Single mode redraws every row because the previously selected row could be
                // anywhere. For example, with B selected, clicking C clears A, B and C, selects C
                // and redraws all three. Multi mode changes only the clicked row, so one notify
                // suffices.
                if (single) {
                    cleanSelected();
                    bean.setSelected(true);
                    mAdapter.notifyDataSetChanged();
                } else {
                    bean.setSelected(!bean.isSelected());
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    //清除选中状态
    private void cleanSelected() {
        for (ListPopBean bean : mList) {
            bean.setSelected(false);
        }
    }

    private void getSelected() {
        if (mListSelected.size() > 0) {
            mListSelected.clear();
        }
        for (int i = 0; i < mList.size(); i++) {
            ListPopBean bean = mList.get(i);
            if (bean.isSelected()) {
                // Records the bean's index in the current list; with A, B, C where B and C are
                // selected, mListSelected becomes B at 1 and C at 2.
                bean.setPostion(i);
                mListSelected.add(bean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        mCommonPopupWindow.dismiss();
    }

    public void setOnClickAffirmListener(OnClickAffirmListener onClickAffirmListener) {
        this.onClickAffirmListener = onClickAffirmListener;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setNewData(List<ListPopBean> list) {
        // Both must change together, since the click handlers index mList by adapter position.
        this.mList = list;
        mAdapter.setNewInstance(list);
    }

    public void show() {
        // Centered with no offset in the window that holds mParent.
        mCommonPopupWindow.showAtLocation(mParent, Gravity.CENTER, 0, 0);
    }

    public interface OnClickAffirmListener {
        void onClickAffirm(List<ListPopBean> list);
    }

}
