/*
 * Shows the current user's nickname, sex and avatar and lets each be changed through
 * ResetPresenter. Each change sends a single updateUserInfo call, and onUserInfoUpdated hides the
 * loading dialog and runs showUser again to refresh the screen. Changing the avatar is a chain of
 * steps: pick a photo, compress it, fetch an upload token, upload, then save the returned URL.
 * avatarPath holds the compressed file between the first and third steps.
 */
package com.bj.basi.shop.main.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.dialog.view.DialogPlusHolder;
import com.orhanobut.dialogplus.DialogPlus;
import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.User;
import com.bj.basi.shop.common.helper.ImageLoaderUtil;
import com.bj.basi.shop.common.helper.PhotoUtil;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.basi.shop.main.login.ResetPresenter;
import com.bj.common.util.AppUtils;

import java.util.List;

public class UserActivity extends BaseActivity implements View.OnClickListener, ResetPresenter.ResetView {

    private ResetPresenter presenter;
    private TextView sexText;
    /**
     * Passed to the gallery as the selection limit; pickAvatar uses only the first photo anyway.
     */
    private final int maxSelect = 1;
    private String avatarPath;
    private DialogPlus editNameDialog;
    private DialogPlusHolder editDialogView;

    private void saveUserInfo(String nickname, String avatar, String sex) {
        presenter.updateUserInfo(nickname, avatar, sex);
    }

    /**
     * Called from initViews and again after each update, so it re-reads the user from UserManager,
     * rebinds the click listeners and replaces the presenter every time.
     */
    private void showUser() {
        User user = UserManager.getInstance().getCurrentUser();

        ImageView avatarView = (ImageView) findViewById(R.id.iv_avatar);
        TextView nickText = (TextView) findViewById(R.id.tv_nickname);
        sexText = (TextView) findViewById(R.id.tv_sex);

        nickText.setText(user.getNickname());
        // A sex value of 1 shows 男; any other value shows 女.
        sexText.setText(String.valueOf(user.getSex()).equals("1") ? "男" : "女");

        ImageLoaderUtil.loadImage(user.getAvatar(), avatarView, this);

        findViewById(R.id.layout_nickname).setOnClickListener(this);
        findViewById(R.id.layout_sex).setOnClickListener(this);
        findViewById(R.id.layout_avatar).setOnClickListener(this);

        presenter = new ResetPresenter(this);
    }

    /**
     * A new dialog and holder are built on each open, and the fields are replaced so that the
     * tv_ok handler reads the text box of the dialog that is currently showing.
     */
    private void showEditNameDialog() {
        editDialogView = new DialogPlusHolder(R.layout.dialog_edit_name);
        editNameDialog = DialogPlus.newDialog(this).setContentHolder(editDialogView).setGravity(Gravity.CENTER).setPadding(0, 0, 0, 0).setCancelable(true)
                .setContentBackgroundResource(R.drawable.white_corner_bg).create();

        editDialogView.getInflatedView().findViewById(R.id.tv_cancel).setOnClickListener(this);
        editDialogView.getInflatedView().findViewById(R.id.tv_ok).setOnClickListener(this);
        editNameDialog.show();
    }

    private void changeSex() {
        // 切换性别
        String sex = sexText.getText().toString().equals("男") ? "2" : "1";
        saveUserInfo("", "", sex);
    }

    private void pickAvatar() {
        // The loading dialog stays up across the whole pick, token and upload chain; it is closed
        // by an empty pick, a gallery failure, onMessage or onUserInfoUpdated.
        loadingDialog.show();
        GalleryFinal.openGalleryMuti(1, new FunctionConfig.Builder().setMutiSelectMaxSize(maxSelect).b(true).a(true).d(true).e(true).build(), new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> list) {
                if (list == null || list.size() == 0) {
                    loadingDialog.dismiss();
                    return;
                }
                // Only the first picked photo is compressed and kept for the upload that starts
                // once the token arrives.
                avatarPath = PhotoUtil.compressPhoto(list.get(0).getPhotoPath(), 3);
                presenter.fetchUploadToken();
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                loadingDialog.dismiss();
            }
        });
    }

    private void saveNickname() {
        TextView nickname = (TextView) editDialogView.getInflatedView().findViewById(R.id.et_content);
        presenter.updateUserInfo(nickname.getText().toString(), "", "");
    }

    @Override
    protected void initViews() {
        showUser();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected String getToolbarTitle() {
        return getStringRes(R.string.user_center);
    }

    /**
     * Presenter messages also close the loading dialog, so a failed upload or update does not
     * leave it showing.
     */
    @Override
    public void onMessage(String msg) {
        loadingDialog.dismiss();
        AppUtils.showToast(this, msg);
    }

    @Override
    public void onUserInfoUpdated() {
        loadingDialog.dismiss();
        showUser();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_nickname:
                showEditNameDialog();
                break;
            case R.id.layout_sex:
                changeSex();
                break;
            case R.id.layout_avatar:
                pickAvatar();
                break;
            case R.id.tv_ok:
                // The nickname is read before dismissing, while the dialog's views are still in
                // use.
                saveNickname();
                editNameDialog.dismiss();
                break;
            case R.id.tv_cancel:
                editNameDialog.dismiss();
                break;
        }
    }

    @Override
    public void onUploadTokenFetched(String token) {
        // Second step of the avatar chain: the compressed file saved by pickAvatar is uploaded
        // with the new token.
        presenter.uploadAvatar(avatarPath, token);
    }

    @Override
    public void onAvatarUploaded(String url) {
        // Last step: the uploaded URL becomes the avatar, and the success callback refreshes the
        // screen.
        presenter.updateUserInfo("", url, "");
    }
}
