/*
 * Shows a read-only business card for a UserPersonalData that launch passes as a Serializable
 * extra. The card holds the head picture, name, sex icon, firm-category label, province and city,
 * and the getTwo_code image. initView does all the work once in onCreate, reading the object and
 * filling each view; the screen has no title-bar button and no event handling.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.UserPersonalData;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.RoundAngleImageView;

public class TabMorePersonalDataMaxCardActivity extends XBaseActivity{
    private RoundAngleImageView headimage_view;
    private TextView user_name;
    private ImageView user_sex;
    private TextView user_type, user_area_s, user_area_c;
    private ImageView user_maxcard;
    private RoundAngleImageView user_maxcardsmall;

    /**
     * Read from the "userdata" extra in initView; every view below is filled from it.
     */
    private UserPersonalData userPersonalData;

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute attr) {
        super.onInitAttribute(attr);
        attr.mTitleTextStringId = R.string.maxcard;
        attr.mAddBackButton = true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        // launch stores the object under this key, so the screen expects to be started through
        // launch.
        userPersonalData = (UserPersonalData)getIntent().getExtras().getSerializable("userdata");
        headimage_view = (RoundAngleImageView)findViewById(R.id.maxcard_headimage_id);
        user_name=(TextView)findViewById(R.id.maxcard_name_id);
        user_sex=(ImageView)findViewById(R.id.maxcard_sex_id);
        user_type=(TextView)findViewById(R.id.maxcard_style_id);
        user_area_s=(TextView)findViewById(R.id.maxcard_address_province_id);
        user_area_c=(TextView)findViewById(R.id.maxcard_address_city_id);
        user_maxcard=(ImageView)findViewById(R.id.maxcard_maxcardimage_id);
        user_maxcardsmall=(RoundAngleImageView)findViewById(R.id.maxcard_maxcardimage_smid);
        // An empty or null head picture path shows the default head drawable directly instead of
        // loading one.
        if (!TextUtils.isEmpty(userPersonalData.getHeadpicture())){
            DXTApplication.setBitmapEx(headimage_view, userPersonalData.getHeadpicture(), R.drawable.talk_head_norm);
        }else{
            headimage_view.setImageResource(R.drawable.talk_head_norm);
        }
        if(!TextUtils.isEmpty(userPersonalData.getName())){
            user_name.setText(userPersonalData.getName());
        }else{
            user_name.setText("");
        }
        // Only sex code 1 shows the male icon; any other value, including 0, shows the female
        // icon.
        if(userPersonalData.getSex()==1){
            user_sex.setImageResource(R.drawable.login_regsiter_icon_male);
        }else{
            user_sex.setImageResource(R.drawable.login_regsiter_icon_female);
        }
        // Codes 1 to 12 of the firm-style editor have a label; 3 and 9 are both a single store.
        // 0 and any other code show an empty label.
        switch (userPersonalData.getStore_type()){
            case 1:
                user_type.setText("工业");
                break;
            case 2:
                user_type.setText("商业");
                break;
            case 3:
            case 9:
                user_type.setText("药店");
                break;
            case 4:
                user_type.setText("连锁");
                break;
            case 5:
                user_type.setText("其他");
                break;
            case 6:
                user_type.setText("政府机构");
                break;
            case 7:
                user_type.setText("媒体");
                break;
            case 8:
                user_type.setText("消费者");
                break;
            case 10:
                user_type.setText("联盟");
                break;
            case 11:
                user_type.setText("电商");
                break;
            case 12:
                user_type.setText("诊所");
                break;
            default:
                user_type.setText("");
                break;
        }

        String area_str=userPersonalData.getArea();
        if(!TextUtils.isEmpty(area_str)){
            // 地区格式为 "省 市"，可能只有省
            String[] area_array=area_str.split(" ");
            // "A B" splits into two parts, so A goes to the province view and B to the city view,
            // while "A" alone leaves the city empty. With two spaces, "A  B" gives an empty middle
            // element, so the city also shows empty.
            user_area_s.setText(area_array[0]);
            user_area_c.setText(area_array.length > 1 ? area_array[1] : "");
        }else{
            user_area_s.setText("");
            user_area_c.setText("");
        }
        // Loaded without an emptiness check, with default_pic_126 given to setBitmapEx as the
        // fallback drawable.
        DXTApplication.setBitmapEx(user_maxcard,userPersonalData.getTwo_code(), R.drawable.default_pic_126);
        // The head picture is loaded a second time into the small round view, here without the
        // emptiness check used for headimage_view.
        DXTApplication.setBitmapEx(user_maxcardsmall,userPersonalData.getHeadpicture(), R.drawable.talk_head_norm);
    }

    public static void launch(Activity activity,UserPersonalData userPersonalData){
        Intent intent=new Intent(activity,TabMorePersonalDataMaxCardActivity.class);
        // Stored as a Serializable, which is how initView reads it back.
        intent.putExtra("userdata",userPersonalData);
        activity.startActivity(intent);
    }

}
