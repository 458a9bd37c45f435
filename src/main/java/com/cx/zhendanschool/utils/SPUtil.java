/*
 * Reads and writes typed key/value pairs in one private SharedPreferences file, reached through
 * the App.INSTANCE application object except in clearAllProperties, which takes a context. Keys
 * lists the string names callers use. Single-value saves and removals use synchronous commit,
 * while the batch map save uses asynchronous apply. Getters fall back to the supplied default when
 * a key is absent, and the String getter also does so when the stored text is empty.
 */
package com.cx.zhendanschool.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cx.zhendanschool.base.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: SharedPreferenceUtil
 */
public final class SPUtil {
    /**
     * Name of the one preferences file all methods read and write; changing it points every call
     * at a different file, so earlier stored values are no longer found.
     */
    private final static String PREFS_NAME = "SHAREDPREFERUTIL";

    /**
     * Key names shared by callers of the getters and savers; a value must be read back with the
     * same type it was saved with.
     */
    public static class Keys {
        // APP数据
        public static final String IS_GUIDE = "IsGuide";
        /**
         * 当前版本号
         */
        public static final String VERSION = "Version";
        /**
         * 登录状态
         */
        public static final String IS_LOGIN = "IsLogin";
        /**
         * 组织名称
         */
        public static final String ORG = "Org";
        /**
         * 协议标记
         */
        public static final String HTTP = "Http";
        /** APP是否第一次登录 */
        public static final String ISFIRSTOPENAPP = "isFirstOpenAPP";
        /** 待预约消息是否已读 */
        public static final String ISFIRSTOPENORDER = "IsFirstOpenorder";
        /** 待随访消息是否已读 */
        public static final String ISFIRSTOPENHOME = "IsFirstOpenhome";

		/** 登录状态是否被修改，个人审核通过后会修改*/
		public static final String APP_CHECK_STATE_MODIFY = "AppCheckStateModify";


        public static final String IS_WELCOME_AGREEMENT = "IS_WELCOME_AGREEMENT";


        //机器人Position
        public static final String ROBOT_POSITION = "Robot_Position";


        /*---------- 登录/请求信息 start-----------*/
        /** 学校id */
        public static final String ORG_CODE = "OrgCode";
        public static final String RELATIONSHIP = "Relationship";
        public static final String SCHOOL_NUMBER = "SchoolNumber";
        public static final String PSY_VOCA_QUALIFICATION = "PsyVocaQualification";

        public static final String ACCOUNT="Account";
        public static final String AGE=  "Age";
        public static final String ORG_NAME=  "OrgName"; //机构名称
        public static final String ORG_LOGO=  "OrgLogo";
        public static final String ACCOUNT_TYPE= "AccountType";
        //  登录状态，true：个人审核状态通过，false：个人审核未通过
        public static final String APP_CHECK_STATE="AppCheckState";
        /**
         * BIRTHDATE and BIRTHDAY hold the same string, so both name a single stored entry and a
         * write through either replaces the other's value.
         */
        public static final String BIRTHDATE="Birthday";
        public static final String BIRTHDAY ="Birthday";
        /** 身高 */
        public static final String BODY_HEIGHT= "BodyHeight";
        public static final String BODY_WEIGHT= "BodyWeight";
        public static final String CHECK_NOTIFICATION_NUMBER= "check_notification_number";

        // 是否是第一次调用接口
        public static final String DAY_FIRST_INTERNET_SUCCESS="day_first_internet_success";
        public static final String DEPT_ID="DeptID";
        public static final String DEPT_NAME="DeptName";
        public static final String EMAIL="Email";
        /**
         * CommonScore
         */
        public static final String COMMENT_SCORE="CommonScore";
        public static final String CONSULT_NUM="ConsultNum";


        public static final String FIRSTAGREEMANAGEMNET= "FirstAgreeMengement";

        public static final String HAS_PUBLISH= "has_publish";
        public static final String HEAD_PHOTO_URL= "HeadPhotoURL";
        /**
         * 键盘高度
         */
        public static final String KEYBOARD_HEIGHT= "keyboard_height";


        public static final String IS_JIGUANG_LOGIN= "IsJiGuangLogin";


        /** 用户id*/
        public static final String USER_ID="UserID";
        public static final String REAL_NAME="RealName";

        /** 用户类型*/
        public static final String USER_TYPE="UserType";

        public static final String IS_JMRtc_GRANTED= "is_JMRtc_granted";

        public static final String JPTAGS= "JPTags";

        /** 登录密码*/
        public static final String PWD = "PWD";

        //是否是第一次授权聊天权限
        public static final String IS_FISRT_IN_CHAT_PERMISSION= "is_first_chat_permisson";

        /*---------- 用户信息 start-----------*/
        /** 住址*/
        public static final String RESIDENCE_ADDRESS="ResidenceAddress";
        /** 手机号*/
        public static final String MOBILE="Mobile";


        public static final String MARRIAGE_STATE= "MarriageState";
        public static final String MARRIAGE_STATE_VALUE= "MarriageStateValue";

        /** 性别*/
        public static final String SEX="Sex";

        public static final String PROFESSION=              "Profession";

        /** 认证状态*/
        public static final String STATE="State";


        public static final String STUDENT_NUMBER= "StudentNumber";



        public static final String SELF_INTRODUCTION= "SelfIntroduction";

        public static final String VIRTUAL_NAME=            "VirtualName";
        // 微信登录获取的信息
        public static final String WX_OPEN_ID = "wx_openid";
        public static final String WX_UNION_ID = "wx_unionid";
        public static final String WX_ACCESS_TOKEN = "wx_access_token";
        public static final String WX_REFRESH_TOKEN = "wx_refresh_token";

        /** 注册类型*/
        public static final String REGISTRATION_TYPE="RegistrationType";
        public static final String ADD_BASIC_JSON="AddBasicJson";
        /** 修改资料--添加教育经历*/
        public static final String ADD_EDUCATION_JSON="AddEducationJson";
        public static final String ADD_PQ_JSON=             "AddPQJson";
        /** 修改资料--添加工作经验*/
        public static final String ADD_PRACTICE_JSON="AddPracticeJson";
        /** 修改资料--添加培训信息*/
        public static final String ADD_TRAINING_JSON="AddTrainingJson";
        /** 修改资料--添加个案报告*/
        public static final String ADD_CASE_REPORT_JSON="AddCaseReportJson";
        /** 修改资料--个人理事会员*/
        public static final String ADD_COUNCILOR_JSON="AddCouncilorJson";

        public static final String WECHAT="WeChat";
        public static final String QQ="QQ";
        public static final String YEARS_OF_WORKING= "YearsOfWorking";
    }


    /**
     * Private constructor; the class only holds static methods.
     */
    private SPUtil() {
    }

    /**
     * 清空所有属性
     */
    public static boolean clearAllProperties(@NonNull Context context)
    {
        // Uses the supplied context rather than App.INSTANCE; commit writes synchronously and
        // returns whether the change reached storage.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }

    // 读取String类型属性值
    public static String getSharedValue(String key, String defValue) {
        // Both a missing key and a stored empty string yield defValue; for example after saving ""
        // under ORG, getSharedValue(ORG, "none") returns "none".
        String value = App.INSTANCE.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).getString(key,
                defValue);
        if(value==null || value.equals("")){
           return defValue;
        }
        return value;
    }

    // 读取int类型属性值
    public static int getSharedValue(String key, int defValue) {
        // SharedPreferences throws ClassCastException if the key holds another type, such as a
        // String saved under it.
        return App.INSTANCE.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).getInt(key, defValue);
    }

    // 读取float类型属性值
    public static float getSharedValue(String key, float defValue) {
        return App.INSTANCE.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    // 读取bool类型属性值
    public static boolean getSharedValue(String key, boolean defValue) {
        return App.INSTANCE.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    // 保存bool类型属性值
    public static void saveSharedValue(String key, boolean value) {
        // commit blocks until the value is written; its boolean result is not checked here.
        SharedPreferences.Editor editor = App.INSTANCE.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    // 保存String类型属性值
    public static void saveSharedValue(String key, String value) {
        // Saving null removes the key in SharedPreferences, after which the String getter returns
        // its default.
        SharedPreferences.Editor editor = App.INSTANCE.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    // 保存int类型属性值
    public static void saveSharedValue(String key, int value) {
        SharedPreferences.Editor editor = App.INSTANCE.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    // 保存float类型属性值
    public static void saveSharedValue(String key, float value) {
        SharedPreferences.Editor editor = App.INSTANCE.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    // 保存多个属性值
    public static void saveSharedValue(Map<String, Object> values) {
        // Batch save: each entry is written with the putter matching its runtime type, and values
        // of any other type, or null, are skipped without error. Unlike the single saves it uses
        // apply, which updates memory at once and writes to storage in the background, so nothing
        // is returned.
        SharedPreferences.Editor editor = App.INSTANCE.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() instanceof String) {
                editor.putString(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) entry.getValue());
            } else if (entry.getValue() instanceof Long) {
                editor.putLong(entry.getKey(), (Long) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            }
        }
        editor.apply();
    }

    /**
     * 清除属性
     *
     * @param names 属性名
     */
    public static boolean clearProperties(@NonNull String... names) {
        // Removes each named key in one commit; names not stored are ignored, and the result tells
        // whether the commit succeeded.
        SharedPreferences.Editor editor = App.INSTANCE.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (String name : names)
            editor.remove(name);
        return editor.commit();
    }

    /**
     * 清除属性，保留指定属性
     *
     * @param names 属性名
     */
    public static boolean keepProperties(@NonNull String... names) {
        SharedPreferences sp = App.INSTANCE.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Key names are copied into a list first, so removal decisions are made against a fixed
        // snapshot of what was stored.
        Map<String, ?> allProperties = sp.getAll();
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, ?> entry : allProperties.entrySet())
            keys.add(entry.getKey());
        SharedPreferences.Editor editor = sp.edit();
        // Each stored key not among names is removed; for example with IsLogin, UserID and Mobile
        // stored, keepProperties("UserID") removes IsLogin and Mobile. With no names given, every
        // key is removed.
        for (String key : keys) {
            boolean isRemove = true;
            for (String name : names) {
                // TextUtils.equals is null-safe, so a null entry in names does not throw.
                if (TextUtils.equals(name, key)) {
                    isRemove = false;
                    break;
                }
            }
            if (isRemove)
                editor.remove(key);
        }
        return editor.commit();
    }
}
