/*
 * Shows the signed-in user's profile and lets the user edit one field at a time. Each edit goes to
 * the server, and on success the whole profile is fetched again and repainted. onCreate routes
 * every editable row to the shared onClick, which records the clicked row id in lastClickedIdValue
 * and opens the matching editor: a reusable text dialog, a birthday picker, a tags dialog or a
 * gender dialog. The price row opens a price dialog directly. A new avatar goes from gallery pick
 * to crop to OSS upload, and then to updateUserField with the uploaded object key. loadUserInfo
 * caches the fetched bean in GlobalStaticData before painting it, and every dialog reads its
 * starting values from that cached bean, so the cache is the shared state between the screen and
 * the editors.
 */
package com.sd.huoli20250208ent.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.interact.ImageCropActivity2;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.OssUploadListener;
import com.sd.huoli20250208ent.utils.OssUploadUtils;
import com.sd.huoli20250208ent.utils.ScreenUtils;
import com.sd.huoli20250208ent.utils.ToastUtils;
import com.sd.messageui.bean.Message;
import com.sd.messageui.util.LogUtil;
import com.sd.messageui.util.PictureFileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息页
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Passed to the gallery picker so onActivityResult can tell a picked image apart from a crop
     * result.
     */
    public static final int REQUEST_PICK_IMAGE = 0;
    /**
     * Id of the row clicked last. The text dialog switches on it for its title, starting value and
     * field key, and the dialog's dismiss listener resets it to 0 so that no row matches
     * afterward.
     */
    private int lastClickedIdValue = 0;

    private ImageView userHeadImage;
    private TextView usernameText;
    private TextView userIdText;
    private TextView phoneText;
    private TextView memberTypeText;
    private TextView memberExpireText;
    private TextView zfbAccountText;
    private ImageView genderIcon;
    private TextView genderText;
    private TextView birthdayText;
    private TextView birthdayDescText;
    private TextView tag1Text;
    private TextView tag2Text;
    private TextView tag3Text;
    private TextView introText;
    private TextView wxText;
    private TextView qqText;
    private TextView isFreeText;

    private View userHeadLayout;
    private View modifyUsernameLayout;
    private View modifyUserIdLayout;
    private View modifyMemberTypeLayout;
    private View modifyMemberExpireLayout;
    private View modifyZfbLayout;
    private View modifyGenderLayout;
    private View modifyBirthdayLayout;
    private View modifyTagLayout;
    private View modifyIntroLayout;
    private View modifyWxLayout;
    private View modifyQqLayout;

    private Dialog infoDialog;//修改用户信息对话框
    private EditText infoEditText;//修改用户信息对话框的edittext
    /**
     * Value the edited field held when the text dialog opened. InfoTextWatcher keeps ok disabled
     * while the text equals it, and it is reset to "" when the dialog is dismissed.
     */
    private String currentEditValue;
    private TextView modifyTitleText;
    private View cancelButton;
    private View okButton;

    private Dialog tagsDialog;//展示用户标签对话框
    
    private EditText tag1EditText;
    private EditText tag2EditText;
    private EditText tag3EditText;
    
    private OptionsPickerView sexPicker;
    /**
     * Created on the first birthday click and reused after that.
     */
    private TimePickerView birthdayPicker;
    private Dialog priceDialog;
    /**
     * Kept so that showPriceDialog can find the switch and price fields again on every open,
     * because the references made while building the dialog are local to that block.
     */
    private View priceView;

    /**
     * Built once on first use; later opens only show it again.
     */
    private Dialog genderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);
        setToolbarText("编辑资料");
        // The toolbar and the status bar below use the same dividerThin colour, so the top of the
        // screen reads as one band.
        findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.dividerThin));
        setOnBackClickClose();
        ImmersionBar.with(this)
                .statusBarColor(R.color.dividerThin)
                .statusBarDarkFont(true)
                .navigationBarColorInt(Color.WHITE)
                .fitsSystemWindows(true)
                .init();

        userHeadImage = findViewById(R.id.user_head);
        usernameText = findViewById(R.id.user_avatar);
        userIdText = findViewById(R.id.user_id);
        phoneText = findViewById(R.id.user_phone);
        memberTypeText = findViewById(R.id.user_member_type);
        memberExpireText = findViewById(R.id.user_member_expire);
        zfbAccountText = findViewById(R.id.zfb_account);
        genderIcon = findViewById(R.id.gender_icon);
        genderText = findViewById(R.id.gender);
        birthdayText = findViewById(R.id.birthday);
        birthdayDescText = findViewById(R.id.birthday_desc);
        tag1Text = findViewById(R.id.tag1);
        tag2Text = findViewById(R.id.tag2);
        tag3Text = findViewById(R.id.tag3);
        introText = findViewById(R.id.intro);
        wxText = findViewById(R.id.wx);
        qqText = findViewById(R.id.qq);
        isFreeText = findViewById(R.id.is_free);

        userHeadLayout = findViewById(R.id.user_head_layout);
        modifyUsernameLayout = findViewById(R.id.modify_username);
        modifyUserIdLayout = findViewById(R.id.modify_user_id);
        modifyMemberTypeLayout = findViewById(R.id.modify_user_member_type);
        modifyMemberExpireLayout = findViewById(R.id.modify_user_member_expire);
        modifyZfbLayout = findViewById(R.id.modify_zfb_account);
        modifyGenderLayout = findViewById(R.id.modify_gender);
        modifyBirthdayLayout = findViewById(R.id.modify_birthday);
        modifyTagLayout = findViewById(R.id.modify_tag);
        modifyIntroLayout = findViewById(R.id.modify_intro);
        modifyWxLayout = findViewById(R.id.modify_wx);
        modifyQqLayout = findViewById(R.id.modify_qq);

        // Every row goes through one onClick, which dispatches on view id. The user id, member
        // type and member expiry rows still record their id, but no case in the switch opens
        // anything for them.
        userHeadLayout.setOnClickListener(this::onClick);
        modifyUsernameLayout.setOnClickListener(this::onClick);
        modifyUserIdLayout.setOnClickListener(this::onClick);
        modifyMemberTypeLayout.setOnClickListener(this::onClick);
        modifyMemberExpireLayout.setOnClickListener(this::onClick);
        modifyZfbLayout.setOnClickListener(this::onClick);
        modifyGenderLayout.setOnClickListener(this::onClick);
        modifyBirthdayLayout.setOnClickListener(this::onClick);
        modifyTagLayout.setOnClickListener(this::onClick);
        modifyIntroLayout.setOnClickListener(this::onClick);
        modifyWxLayout.setOnClickListener(this::onClick);
        modifyQqLayout.setOnClickListener(this::onClick);

        // The price row skips onClick and lastClickedIdValue and opens its own dialog.
        findViewById(R.id.is_free_layout).setOnClickListener(view -> showPriceDialog());

        // Starts the server fetch. When the activity resumes, onResume meanwhile repaints from any
        // bean already cached, and the fetch result replaces that view when it arrives.
        loadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the gallery pick started from the avatar row. The crop code is the result
        // read back with ImageCropActivity2.RESULT_KEY_IMAGE_PATH, so it carries the cropped file
        // path that gets uploaded.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // A crop is started for each selected item, and each finished crop arrives back in
            // this method as a separate result.
            for (LocalMedia localMedia : selectList) {
                LogUtil.d("获取图片路径成功:" + localMedia.getPath());
                ImageCropActivity2.start(this, ImageCropActivity2.TYPE_FULL_WIDTH,localMedia.getPath());
            }
        } else if(resultCode == RESULT_OK && requestCode == ImageCropActivity2.REQUEST_CODE_CROP){
            String path = data.getStringExtra(ImageCropActivity2.RESULT_KEY_IMAGE_PATH);
            // The avatar image changes only after the upload, the field update and the reload all
            // succeed. Until then the old image stays.
            uploadAvatar(path);
        }
    }

    @Override
    public void onClick(View view) {
        // Stored before the switch because the text dialog is built once and reads this id when it
        // opens and when ok is pressed, to know which field it is editing.
        lastClickedIdValue = view.getId();
        switch (view.getId()){
            case R.id.modify_username://修改用户名
            case R.id.modify_zfb_account://修改支付宝账号
            case R.id.modify_wx://修改微信
            case R.id.modify_qq://修改QQ
            case R.id.modify_intro:
                // These five rows share one dialog. They differ only in title, starting value and
                // the server field key, all chosen from lastClickedIdValue.
                showInfoEditDialog();
                break;
            case R.id.user_head_layout:
                PictureFileUtil.openGalleryPic(this, REQUEST_PICK_IMAGE,false);
                break;
            case R.id.modify_birthday://生日
                // The picker is built on first use and reused, so it keeps the last position the
                // user scrolled to between opens.
                if(birthdayPicker == null){
                    initBirthdayPicker();
                }
                birthdayPicker.show(view);
                break;
            case R.id.modify_tag://擅长标签
                showTagsDialog();
                break;
            case R.id.modify_gender://性别
                showGenderDialog();
                break;
        }
    }

    /**
     * Builds a year/month/day picker: the first three setType flags are on and hour, minute and
     * second are off. A chosen date is formatted as yyyy-MM-dd and sent as the birthday field. For
     * example, 5 March 1990 is sent as "1990-03-05". Cancelling and scrolling only log, so nothing
     * is sent until a date is confirmed.
     */
    private void initBirthdayPicker() {
        birthdayPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Log.i("pvTime", "onTimeSelect");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String birthDay = sdf.format(date);
                updateUserField("birthday",birthDay);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true,true,true,false,false,false})
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setTitleSize(17)
                .setDividerColor(getResources().getColor(R.color.mainTextColorThin))//设置分割线 的颜色
                .setTextColorCenter(0xFFFF4500)//设置选中项文字颜色
                .setSubmitColor(getResources().getColor(R.color.mainTextColor))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.mainTextColor))//取消按钮文字颜色
                .isDialog(true)//是否显示为对话框样式
                .build();
    }

    /**
     * Fetches the profile from the server. On success the bean is cached in GlobalStaticData first
     * and then painted, so dialogs opened later read the new values. On failure it only logs, and
     * the screen keeps what it showed before.
     */
    private void loadUserInfo(){
        RequestUtils.getUserInfo(this, new MyObserver<UserInfoBean>(getApplicationContext()) {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                GlobalStaticData.setUserInfo(getApplicationContext(),userInfoBean);
                setUserInfo(userInfoBean);
            }

            @Override
            public void onFailure(Throwable e, String errorMessage) {
                Log.e("mamz", "onFailure: ");
            }
        });
    }

    /**
     * Paints every profile view from the bean. Text fields are set directly. The member type and
     * gender views change only for the codes "0" to "2"; any other code leaves their previous text
     * in place.
     */
    private void setUserInfo(UserInfoBean userInfoBean) {
        // An empty avatar URL falls back to the bundled default head image, so a cleared avatar
        // does not keep showing the previous picture.
        if(!TextUtils.isEmpty(userInfoBean.getCdn_avatar())){
            CommonUtils.loadCircleImage(this,userInfoBean.getCdn_avatar(),userHeadImage);
        }else{
            CommonUtils.loadCircleResourceImage(this,R.mipmap.personal_default_head,userHeadImage);
        }
        usernameText.setText(userInfoBean.getUsername());
        userIdText.setText(userInfoBean.getUid());
        phoneText.setText(userInfoBean.getMobile());
        switch (userInfoBean.getVip_level()){//vip等级
            case "0":
                memberTypeText.setText("非会员");
                break;
            case "1":
                memberTypeText.setText("月会员");
                break;
            case "2":
                memberTypeText.setText("年会员");
                break;
        }
        memberExpireText.setText(userInfoBean.getVip_end());
        zfbAccountText.setText(userInfoBean.getZfb());
        wxText.setText(userInfoBean.getVx());
        qqText.setText(userInfoBean.getQq());
        // Any code outside "0" to "2" leaves the gender views unchanged.
        switch (userInfoBean.getSex()){//用户性别，0保密，1男，2女
            case "0":
                genderText.setText("保密");
                genderIcon.setImageDrawable(null);
                break;
            case "1":
                genderText.setText("男");
                genderIcon.setImageResource(R.mipmap.male);
                break;
            case "2":
                genderText.setText("女");
                genderIcon.setImageResource(R.mipmap.female);
                break;
        }

        birthdayText.setText(userInfoBean.getBirthday());

        // A tag list of size 0 or above 3 leaves the three tag views as they were.
        if(userInfoBean.getTags() != null){
            switch (userInfoBean.getTags().size()){
                // Each slot has a fixed colour: yellow, teal and purple in order. Slots past the
                // tag count are hidden. For example, two tags show slots 1 and 2 and hide slot 3.
                case 1:
                    tag1Text.setText(userInfoBean.getTags().get(0));
                    tag1Text.setVisibility(View.VISIBLE);
                    CommonUtils.setBackgroundColor(tag1Text,0xFFF3BB3E);
                    tag2Text.setVisibility(View.GONE);
                    tag3Text.setVisibility(View.GONE);
                    break;
                case 2:
                    tag1Text.setText(userInfoBean.getTags().get(0));
                    tag2Text.setText(userInfoBean.getTags().get(1));
                    tag1Text.setVisibility(View.VISIBLE);
                    tag2Text.setVisibility(View.VISIBLE);
                    tag3Text.setVisibility(View.GONE);
                    CommonUtils.setBackgroundColor(tag1Text,0xFFF3BB3E);
                    CommonUtils.setBackgroundColor(tag2Text,0xFF65C4B9);
                    break;
                case 3:
                    tag1Text.setText(userInfoBean.getTags().get(0));
                    tag2Text.setText(userInfoBean.getTags().get(1));
                    tag3Text.setText(userInfoBean.getTags().get(2));
                    tag1Text.setVisibility(View.VISIBLE);
                    tag2Text.setVisibility(View.VISIBLE);
                    tag3Text.setVisibility(View.VISIBLE);
                    CommonUtils.setBackgroundColor(tag1Text,0xFFF3BB3E);
                    CommonUtils.setBackgroundColor(tag2Text,0xFF65C4B9);
                    CommonUtils.setBackgroundColor(tag3Text,0xFFAC6CF9);
                    break;
            }
        }
        introText.setText(userInfoBean.getIntro());
        // Only the value "0" shows 收费. Any other value, including null, shows 免费. This matches the
        // price dialog, whose checked switch sends "0".
        isFreeText.setText("0".equals(userInfoBean.getIs_free_callme()) ? "收费" : "免费");
    }

    /**
     * Uploads the cropped file to OSS and, on success, stores the returned object key as the
     * avatar field. The key is not a URL; setUserInfo later shows the cdn_avatar address from the
     * reloaded profile. Failure only shows a toast, and progress reports are ignored.
     */
    private void uploadAvatar(String imagePath){
        OssUploadUtils.uploadImage(getApplicationContext(), null, imagePath, new OssUploadListener() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String objectKey, Message message) {
                updateUserField("avatar",objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException, Message message) {
                showToast("图片上传失败");
            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize, Message message) {

            }
        });
    }

    //修改用户个人信息
    private void updateUserField(String field, String val) {
        // Sends one field per request. On success the full profile is reloaded and repainted
        // rather than only the changed view, which keeps the cache and the screen matched to what
        // the server stored.
        RequestUtils.modifyUserInfo(getApplicationContext(), field, val, new MyObserver<Object>(getApplicationContext()) {
            @Override
            public void onSuccess(Object o) {
                Log.e("mamz", "onSuccess:");
                loadUserInfo();
            }

            @Override
            public void onFailure(Throwable e, String errorMessage) {
                Log.e("mamz", "onError: e:" + e + " msg:" + errorMessage);
                // The toast appears only when a throwable is passed in. A failure that arrives
                // with a null throwable is only logged.
                if(e != null){
                    showToast("修改用户信息失败");
                }
            }
        });
    }

    //修改通话收费设置
    private void updateCallPrice(String is_free_callme, String video_per_minute, String voice_per_minute){
        // The free flag and both prices go in one request so that they change together. The prices
        // are sent as typed, so an empty field is sent as "" even though the check in the price
        // dialog treats it as 0.
        Map<String,String> map = new HashMap<>();
        map.put("is_free_callme",is_free_callme);
        map.put("video_per_minute",video_per_minute);
        map.put("voice_per_minute",voice_per_minute);
        RequestUtils.modifyUserInfo(getApplicationContext(), map, new MyObserver<Object>(getApplicationContext()) {
            @Override
            public void onSuccess(Object o) {
                Log.e("mamz", "onSuccess:");
                loadUserInfo();
            }

            @Override
            public void onFailure(Throwable e, String errorMessage) {
                Log.e("mamz", "onError: e:" + e + " msg:" + errorMessage);
                if(e != null){
                    showToast("修改用户信息失败");
                }
            }
        });
    }

    /**
     * 修改用户个人信息，根据lastClickedIdValue修改不同字段
     */
    private void showInfoEditDialog() {
        // The dialog and its listeners are built on the first call only. Later calls reuse them
        // and just reset the title and the starting text below.
        if(infoDialog == null){
            infoDialog = CommonUtils.createBottomDialog(this);
            View layout = LayoutInflater.from(this).inflate(R.layout.popup_modify_user_info,null);
            infoEditText = layout.findViewById(R.id.use_info_edit_text);
            infoEditText.addTextChangedListener(new InfoTextWatcher());
            modifyTitleText = layout.findViewById(R.id.modify_user_title);
            layout.findViewById(R.id.clear_text).setOnClickListener(view -> infoEditText.setText(""));
            cancelButton = layout.findViewById(R.id.cancel);
            cancelButton.setOnClickListener(view -> infoDialog.dismiss());
            okButton = layout.findViewById(R.id.ok);
            okButton.setOnClickListener(view -> {
                // Read at click time, this maps the row that opened the dialog to its server field
                // key. For example, modify_wx sends "vx" and modify_zfb_account sends "zfb".
                switch (lastClickedIdValue){
                    case R.id.modify_username:
                        updateUserField("username",infoEditText.getText().toString());
                        break;
                    case R.id.modify_wx:
                        updateUserField("vx",infoEditText.getText().toString());
                        break;
                    case R.id.modify_qq:
                        updateUserField("qq",infoEditText.getText().toString());
                        break;
                    case R.id.modify_zfb_account:
                        updateUserField("zfb",infoEditText.getText().toString());
                        break;
                    case R.id.modify_intro:
                        updateUserField("intro",infoEditText.getText().toString());
                        break;

                }
                // Dismissing runs the dismiss listener, which clears the text. The text is read by
                // updateUserField before this line, which is why the update has to come first.
                infoDialog.dismiss();
            });

            infoDialog.setContentView(layout);
            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    infoEditText.setText("");
                    lastClickedIdValue = 0;
                    currentEditValue = "";
                }
            });
            // Asks for the soft keyboard to appear as soon as the dialog shows.
            infoDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // Runs on every open: sets the title and captures the field's current value from the
        // cached profile.
        switch (lastClickedIdValue){
            case R.id.modify_username:
                modifyTitleText.setText("请输入新用户名");
                currentEditValue = GlobalStaticData.getUserInfo(getApplicationContext()).getUsername();
                break;
            case R.id.modify_wx:
                modifyTitleText.setText("请输入微信号");
                currentEditValue = GlobalStaticData.getUserInfo(getApplicationContext()).getVx();
                break;
            case R.id.modify_qq:
                modifyTitleText.setText("请输入QQ号");
                currentEditValue = GlobalStaticData.getUserInfo(getApplicationContext()).getQq();
                break;
            case R.id.modify_zfb_account:
                modifyTitleText.setText("请输入支付宝提现账号");
                currentEditValue = GlobalStaticData.getUserInfo(getApplicationContext()).getZfb();
                break;
            case R.id.modify_intro:
                modifyTitleText.setText("请输入个人介绍");
                currentEditValue = GlobalStaticData.getUserInfo(getApplicationContext()).getIntro();
                break;

        }
        // An empty current value leaves the field blank, since the last dismiss cleared it.
        // Otherwise the value is filled in and fully selected, so typing replaces it. Because it
        // equals currentEditValue, the watcher then disables ok until the text changes.
        if(!TextUtils.isEmpty(currentEditValue)){
            infoEditText.setText(currentEditValue);
            infoEditText.setSelection(0,currentEditValue.length());
        }
        // Stretches the dialog window to fill the screen.
        infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        infoDialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints from the cached profile whenever the activity comes to the front, including on
        // return from the gallery or the crop screen. The fresh server data arrives later through
        // loadUserInfo.
        UserInfoBean userInfoBean = GlobalStaticData.getUserInfo(this);
        if(userInfoBean != null){
            setUserInfo(userInfoBean);
        }
    }

    /**
     * Enables ok only when the text is non-empty and differs from the value at open. For example,
     * with the username "abc", retyping "abc" keeps ok disabled, while "abcd" enables it.
     */
    private class InfoTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(TextUtils.isEmpty(s.toString()) || s.toString().equals(currentEditValue)){
                //为空或者没有改变，则不能点击确定
                okButton.setEnabled(false);
            }else{
                okButton.setEnabled(true);
            }
        }
    }

    //初始化性别选择器
    private void initSexPicker() {
        // The list order matters: the selected index is sent as the sex code, so 保密 is "0", 男 is
        // "1" and 女 is "2". These are the codes setUserInfo reads back.
        List<String> sex = new ArrayList<>();
        sex.add("保密");
        sex.add("男");
        sex.add("女");
        sexPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                updateUserField("sex",String.valueOf(options1));
            }
        })
                .setTitleText("选择性别")
                .build();
        sexPicker.setPicker(sex);
    }

    /**
     * Copies each edit of a tag field into its coloured preview chip, so the chip shows what will
     * be saved.
     */
    private class TagPreviewWatcher implements TextWatcher{

        private TextView previewText;

        public TagPreviewWatcher(TextView previewText){
            this.previewText = previewText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            previewText.setText(s.toString());
        }
    }
    //修改用户标签
    private void showTagsDialog() {
        // Tags are saved on dismiss rather than through a confirm button. Closing by cancel, back
        // or a touch outside runs the same listener and sends whatever the three fields hold.
        if(tagsDialog == null){
            tagsDialog = CommonUtils.createBottomDialog(this);
            View layout = LayoutInflater.from(this).inflate(R.layout.popup_modify_tag,null);
            tag1EditText = layout.findViewById(R.id.tag1);
            TextView tag1TextView = layout.findViewById(R.id.tag1_preview);
            tag1EditText.addTextChangedListener(new TagPreviewWatcher(tag1TextView));
            tag2EditText = layout.findViewById(R.id.tag2);
            TextView tag2TextView = layout.findViewById(R.id.tag2_preview);
            tag2EditText.addTextChangedListener(new TagPreviewWatcher(tag2TextView));
            tag3EditText = layout.findViewById(R.id.tag3);
            TextView tag3TextView = layout.findViewById(R.id.tag3_preview);
            tag3EditText.addTextChangedListener(new TagPreviewWatcher(tag3TextView));

            layout.findViewById(R.id.cancel).setOnClickListener(view -> tagsDialog.dismiss());

            CommonUtils.setBackgroundColor(tag1TextView,0xFFF3BB3E);
            CommonUtils.setBackgroundColor(tag2TextView,0xFF65C4B9);
            CommonUtils.setBackgroundColor(tag3TextView,0xFFAC6CF9);
            tagsDialog.setContentView(layout);

            tagsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    String tagStr = tag1EditText.getText().toString();
                    // Each non-empty tag is added with a trailing comma, and the last comma is cut
                    // off before sending. For example, "a", "" and "c" become "a,c," and then
                    // "a,c". If all three fields are empty, nothing is sent.
                    String tagString = TextUtils.isEmpty(tagStr) ? "" : tagStr + ",";
                    String tag2Str = tag2EditText.getText().toString();
                    if(!TextUtils.isEmpty(tag2Str)){
                        tagString += tag2Str + ",";
                    }
                    String tag3Str = tag3EditText.getText().toString();
                    if(!TextUtils.isEmpty(tag3Str)){
                        tagString += tag3Str + ",";
                    }
                    if(!TextUtils.isEmpty(tagString)){
                        tagString = tagString.substring(0,tagString.length() - 1);
                        updateUserField("tags",tagString);
                    }
                }
            });
        }
        // All three fields are cleared before refilling because the dialog is reused. Clearing
        // also blanks the previews through their watchers, so a profile with fewer tags leaves no
        // stale chip.
        List<String> tags = GlobalStaticData.getUserInfo(getApplicationContext()).getTags();
        tag1EditText.setText("");
        tag2EditText.setText("");
        tag3EditText.setText("");
        if(tags != null){
            if(tags.size() > 0){
                tag1EditText.setText(tags.get(0));
            }
            if(tags.size() > 1){
                tag2EditText.setText(tags.get(1));
                
            }
            if(tags.size() > 2){
                tag3EditText.setText(tags.get(2));
            }
        }

        tagsDialog.show();
    }

    private void showPriceDialog() {
        // Built once. The switch, the price fields and the button listeners keep the references
        // found here.
        if (priceDialog == null) {
            priceDialog = CommonUtils.createBottomDialog(this);
            priceView = LayoutInflater.from(this).inflate(R.layout.popup_input_price, null);
            Switch isFreeSwitch = priceView.findViewById(R.id.free_switch);
            TextView videoPriceText = priceView.findViewById(R.id.video_price);
            TextView voicePriceText = priceView.findViewById(R.id.voice_price);

            // 设置开关状态监听器
            isFreeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 根据开关状态更新价格输入框的可编辑性
                    videoPriceText.setEnabled(isChecked);
                    voicePriceText.setEnabled(isChecked);
                }
            });

            priceView.findViewById(R.id.ok).setOnClickListener(view -> {

                // 分别校验视频和语音收费金额; an empty field counts as 0
                if (Integer.valueOf("0" + videoPriceText.getText().toString()) > 50) {
                    // Prefixing "0" makes an empty field parse as 0 and pass. For example, ""
                    // becomes "0", which is 0, while "60" becomes "060", which is 60 and is
                    // rejected.
                    ToastUtils.show("价格不能大于50火币/分钟");
                    videoPriceText.requestFocus();
                    return;
                }
                // The voice price gets the same limit, and the focus is moved to whichever field
                // failed.
                if (Integer.valueOf("0" + voicePriceText.getText().toString()) > 50) {
                    ToastUtils.show("价格不能大于50火币/分钟");
                    voicePriceText.requestFocus();
                    return;
                }

                //更新价格
                updateCallPrice(isFreeSwitch.isChecked()?"0":"1",videoPriceText.getText().toString(),voicePriceText.getText().toString());

                // Reached only when both prices pass, so a rejected value keeps the dialog open
                // for correction.
                priceDialog.dismiss();
            });

            priceView.findViewById(R.id.cancel).setOnClickListener(view -> priceDialog.dismiss());

            priceDialog.setContentView(priceView);

            // Adds a horizontal inset of 10dp on each side of the dialog window.
            int padding = ScreenUtils.dip2px(this, 10);
            priceDialog.getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        }

        // Re-read on every open from the cached profile, so unsaved edits from the last open are
        // discarded.
        Switch isFreeSwitch = priceView.findViewById(R.id.free_switch);
        TextView videoPriceText = priceView.findViewById(R.id.video_price);
        TextView voicePriceText = priceView.findViewById(R.id.voice_price);
        UserInfoBean userInfo = GlobalStaticData.getUserInfo(this);
        // When this changes the checked state, the listener above updates whether the price fields
        // can be edited.
        isFreeSwitch.setChecked("0".equals(userInfo.getIs_free_callme()));
        videoPriceText.setText(userInfo.getVideo_per_minute());
        voicePriceText.setText(userInfo.getVoice_per_minute());

        priceDialog.show();
    }

    /**
     * Male sends "1" and female sends "2", the same codes setUserInfo reads. This dialog has no
     * option for "0", the 保密 code.
     */
    private void showGenderDialog() {
        if(genderDialog == null){
            genderDialog = CommonUtils.createBottomDialog(this);
            View layout = LayoutInflater.from(this).inflate(R.layout.popup_gender_picker,null);
            layout.findViewById(R.id.male_layout).setOnClickListener(view -> {
                updateUserField("sex","1");
                genderDialog.dismiss();
            });
            layout.findViewById(R.id.female_layout).setOnClickListener(view -> {
                updateUserField("sex","2");
                genderDialog.dismiss();
            });
            layout.findViewById(R.id.cancel).setOnClickListener(view -> genderDialog.dismiss());

            // Sets both option chips to the main background colour.
            CommonUtils.setBackgroundColor(layout.findViewById(R.id.male),getResources().getColor(R.color.mainBackgroundColor));
            CommonUtils.setBackgroundColor(layout.findViewById(R.id.female),getResources().getColor(R.color.mainBackgroundColor));

            genderDialog.setContentView(layout);
        }
        genderDialog.show();
    }
}
