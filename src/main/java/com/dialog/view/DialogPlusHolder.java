package com.dialog.view;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bj.basi.shop.R;
import com.orhanobut.dialogplus.Holder;

/**
 * Builds the dialog frame and puts the content, header and footer views into its containers.
 */
public class DialogPlusHolder implements Holder {

    private int layoutId = -1;
    private View contentView;
    private int backgroundRes;
    private View.OnKeyListener keyListener;
    private View headerView;
    private View footerView;
    private ViewGroup headerContainer;
    private ViewGroup footerContainer;
    /**
     * Constructor
     * @param layoutId:int
     */
    public DialogPlusHolder(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Without a layout id, contentView must already be set; it is reused instead of inflated.
     */
    private void inflateContent(LayoutInflater inflater, ViewGroup outmost, ViewGroup container){
        if (layoutId != -1){
            // With attachToRoot false, layout params come from outmost but nothing is attached;
            // the add happens below.
            contentView = inflater.inflate(layoutId, outmost, false);
        }else{
            //remove parent or it cant be add to other parent
            ViewGroup p = (ViewGroup) contentView.getParent();
            if (null != p) {
                p.removeView(contentView);
            }
        }
        container.addView(contentView);
    }

    @Override
    public View getInflatedView() {
        return contentView;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup outmost) {
        View dialogView = inflater.inflate(R.layout.dialog_view, outmost, false);
        // The background is read only here, so setBackgroundResource must be called before getView.
        dialogView.findViewById(R.id.dialogplus_outmost_container).setBackgroundResource(backgroundRes);
        ViewGroup container = (ViewGroup)dialogView.findViewById(R.id.dialogplus_view_container);
        container.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A key event that arrives before setOnKeyListener has been called throws here.
                if(null == keyListener){
                    throw new NullPointerException("keyListener should not be null");
                }
                return keyListener.onKey(v,keyCode,event);
            }
        });
        inflateContent(inflater,outmost,container);
        // These containers are set only here, so addHeader and addFooter work only after
        // getView.
        headerContainer = (ViewGroup)dialogView.findViewById(R.id.dialogplus_header_container);
        footerContainer = (ViewGroup)dialogView.findViewById(R.id.dialogplus_footer_container);
        return dialogView;
    }


    @Override
    public void setBackgroundResource(int res) {
        this.backgroundRes = res;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public void addHeader(View header) {
        // A null header is ignored. A second header is added beside the first.
        if(null != header){
            //note that  header will be always add to the container.
            headerContainer.addView(header);
            headerView=header;
        }
    }

    @Override
    public void addFooter(View footer) {
        if(null!=footer){
            //note that  footer will be always add to the container.
            footerContainer.addView(footer);
            footerView=footer;
        }
    }

    @Override
    public View getHeader() {
        return headerView;
    }

    @Override
    public View getFooter() {
        return footerView;
    }
}
