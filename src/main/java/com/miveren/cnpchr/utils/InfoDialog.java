/*
 * Popup dialog built through the nested Builder. The constructor inflates dialog_welcome into a
 * new themed InfoDialog and finds the close icon and the image view. The caller sets imgUrl and
 * imageClick and then calls create(), which loads the image with Glide, makes the close icon
 * dismiss the dialog and sends image taps to imageClick. The dialog can be cancelled with the back
 * key but not by touching outside it.
 */
package com.miveren.cnpchr.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miveren.cnpchr.R;

public class InfoDialog extends Dialog {

    public InfoDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Callback that receives the image view when it is tapped.
     */
    public interface ImageClick{
        void imgClick(ImageView img);
    }

    public static class Builder {
        private InfoDialog infoDialog;
        private Context context;
        private View mLayout;
        private ImageView imgClose;
        private ImageView imageView;
        private String imgUrl;
        private View.OnClickListener onClickListener;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public ImageClick getImageClick() {
            return imageClick;
        }

        public void setImageClick(ImageClick imageClick) {
            this.imageClick = imageClick;
        }

        /**
         * The same listener can be reached directly through this public field or through its
         * getter and setter.
         */
        public ImageClick imageClick;

        public Builder(Context context) {
            this.context = context;
            infoDialog = new InfoDialog(context, R.style.ysf_dialog_default_style);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null parent is passed, so the layout's root layout params are not applied; the
            // WRAP_CONTENT params below size it instead.
            mLayout = inflater.inflate(R.layout.dialog_welcome, null, false);
            infoDialog.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            imgClose = mLayout.findViewById(R.id.img_close);
            imageView = mLayout.findViewById(R.id.img);
        }

        public InfoDialog create() {
            // imgUrl is read at this point, so setImgUrl must be called before create().
            Glide.with(context).load(imgUrl).into(imageView);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoDialog.dismiss();
                }
            });
            // The view added in the constructor is set again here as the dialog's whole content.
            infoDialog.setContentView(mLayout);
            infoDialog.setCancelable(true);
            infoDialog.setCanceledOnTouchOutside(false);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // imageClick is read only when the image is tapped, so it can be set after
                    // create() but must be set before the first tap, because there is no null
                    // check.
                    imageClick.imgClick(imageView);
                }
            });
            return infoDialog;
        }

    }
}
