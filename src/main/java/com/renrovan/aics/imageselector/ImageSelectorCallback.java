package com.renrovan.aics.imageselector;

import I5.f_2;

import M5.b_2;
import M5.k_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.views.wx.h_2;

import java.util.ArrayList;

import aics.ResourceUtils;

import y5.e_2;
import y5.i_2;

public class ImageSelectorCallback implements Q5.a_2 {


    @Override
    public DialogInterface z(Activity activity, k_2 loadingType) {
        // The crop loading type gets the cropping text; every other type, null included, gets the
        // loading text.
        return ProgressDialog.show(activity, null, loadingType == k_2.crop ? "正在剪裁..." : "正在加载...");
    }

    @Override
    public void S(Context context, int i) {
    }

    @Override
    public void I(Context context, String str) {
        // A null context shows nothing; since the dialog is not cancelable, it closes only through
        // OK.
        if(context==null){
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(str);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
        });
        alert.create().show();
    }

    @Override
    public S5.a_2 i(Context context) {

        S5.a_2 gCommonItemUI = new S5.a_2();

        gCommonItemUI.t(true);

        gCommonItemUI.v(Color.parseColor("#859D7B"));

        gCommonItemUI.u(Color.parseColor("#F5F5F5"));
        gCommonItemUI.r(Color.WHITE);
        gCommonItemUI.p(1);
        gCommonItemUI.q(0);

        // The factory keeps the default views from super for a, b and f and only restyles them, so
        // each cast fails if super returns another type, while c, d and e supply this package's
        // own item, preview and crop views.
        gCommonItemUI.s(new S5.b_2() {

            @Override
            public com.ypx.imagepicker.views.base.PickerControllerView a(Context context) {
                com.ypx.imagepicker.views.wx.b_2 view = (com.ypx.imagepicker.views.wx.b_2) super.a(context);
                view.setPreviewText(ResourceUtils.getStringRes(context, "tgs_aics_send"));
                view.setPreviewBtnBackground(e_2.a);

                return view;
            }

            @Override
            public com.ypx.imagepicker.views.base.PickerFolderItemView b(Context context) {
                com.ypx.imagepicker.views.wx.c_2 view = (com.ypx.imagepicker.views.wx.c_2) super.b(context);
                view.setIndicatorColor(Color.parseColor("#859D7B"));
                return view;
            }

            @Override
            public com.ypx.imagepicker.views.base.PickerItemView c(Context context) {
                return new ImageSelectorItemView(context);
            }

            @Override
            public PreviewControllerView d(Context context) {
                return new MediaPreviewView(context);
            }

            @Override
            public SingleCropControllerView e(Context context) {
                return new ImageSelectorCropView(context);
            }

            @Override
            public PickerControllerView f(Context context) {
                h_2 view = (h_2) super.f(context);
                view.setCompleteText("下一步");
                view.k(null, null);
                // The second color has an alpha byte of 0x50 in front of the same RGB as the
                // first.
                view.l(Color.parseColor("#859D7B"), Color.parseColor("#50859D7B"));
                view.j();
                view.setTitle(context.getString(i_2.a));
                view.setShowArrow(false);
                view.setCanToggleFolderList(false);
                view.setBackText(ResourceUtils.getStringRes(context, "tgs_aics_back"));
                return view;
            }
        });

        return gCommonItemUI;
    }


    @Override
    public void m(View view, ImageItem imageItem, int i, boolean b) {
        // The path comes from p(), or from field n when p() is null; b switches the format
        // constant to PREFER_RGB_565 and the X argument from Integer.MIN_VALUE to i.
        Object path = imageItem.p() == null ? imageItem.n : imageItem.p();
        com.bumptech.glide.b_2.t(view.getContext()).t(path).a(new G0.f_2().h(b ? q0.b_2.PREFER_RGB_565 : q0.b_2.PREFER_ARGB_8888)).X(!b ? Integer.MIN_VALUE : i).z0((ImageView) view);
    }

    /**
     * These four overrides return false without using their arguments.
     */
    @Override
    public boolean D(Activity activity, M5.a_2 options) {
        return false;
    }

    @Override
    public boolean Y(Activity activity, ArrayList arrayList) {
        return false;
    }

    @Override
    public boolean Q(Activity activity, ImageItem imageItem, ArrayList arrayList, ArrayList arrayList2, K5.a_2 selectConfig, f_2 presenter, boolean b, b_2 callback) {
        return false;
    }

    @Override
    public boolean w(Activity activity, ArrayList arrayList, K5.a_2 selectConfig) {
        return false;
    }
}
