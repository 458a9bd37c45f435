/*
 * Holds the app's shared fixed values in nested objects grouped by use: page sizes, intent extra
 * keys, request field names, type codes, cache keys and photo request codes. Every member is a
 * const val, so each use is inlined into the calling code at compile time, and changing a value
 * means rebuilding the code that reads it. Several names in different groups share one value, so
 * code that compares a value must know which field it came from.
 */
package com.cx.zhendanschool.utils

object Constants {
    /**
     * Two page sizes for paged lists; callers pick one, and its value is inlined wherever it is
     * used.
     */
    const val PAGE_COUNT_10 = 10

    const val PAGE_COUNT_20 = 20


    const val WINDOW_DARK_LEVEL = 0.6f

    const val INTENT_DATA = "data"

    /**
     * Delay in milliseconds, so 1000L is one second; typed Long so it can go straight to
     * millisecond APIs.
     */
    const val REFRESH_DELAY = 1000L

    /**
     * Key names and int codes for the private-key setting; the three codes are the distinct values
     * 1, 2 and 3, so a stored code matches exactly one of them.
     */
    object privateKey {
        const val PRIVATE_KEY = "private_key"
        const val PRIVATE_KEY_PASSWORD = "privateKeyPassword"
        const val PRIVATE_KEY_ZHIWEN_CODE = 1
        const val PRIVATE_KEY_SHOUSHI_CODE = 2
        const val PRIVATE_KEY_MIMA_CODE = 3

    }

    /**
     * Intent extra keys; the sender and the receiver must use the same constant for the extra to
     * be found.
     */
    object INTENT_DATA_KEY {
        const val SUBMIT_CONSULT_REQUEST = "SubmitConsultRequest"
        const val ORDER_SHOW_BEAN = "OrderShowBean"

    }

    object OrderParam {
        /**
         *  评价订单生成规则
         */
        const val CONSULT_NUM = "ConsultNum"
        const val COMMENT_SCORE = "CommentScore"

        /**
         * 心灵秀场订单参数分类(心灵秀场)
         */
        const val OWNERSHOW_ORDER = "OwnerShow_Order"
    }

    /**
     * Field names for requests; each value is the exact key text, so case matters (MODULE_ID is
     * "moduleId" while most others start with a capital).
     */
    object Api {
        /**
         *公共请求的字段
         */
        const val FEED = "Feed"
        const val CODE = "Code"
        const val USER_ID = "UserID"
        /**
         * UserID repeats USER_ID's value, so both names produce the same key.
         */
        const val UserID = "UserID"
        const val KEY = "Key"
        const val TYPE = "Type"
        const val ORDER = "Order"
        const val ORDER_PARAM = "OrderParam"
        const val BIRTH_DATE = "BirthDate"
        /**年龄*/
        const val AGE = "Age"
        /** 用户身份*/
        const val ACCOUNT_TYPE = "AccountType"
        const val INFO_ID = "InfoID"
        const val ACTIVITY_ID = "ActivityID"
        /** 真实姓名*/
        const val  REAL_NAME="RealName"
        /**  身高 */
        const val BODY_HEIGHT = "BodyHeight"
        /**  体重 */
        const val BODY_WEIGHT = "BodyWeight"
        const val QUERY = "Query"
        const val SEX = "Sex"
        const val PATIENT_ID = "PatientID"
        const val DEPT_ID = "DeptID"
        const val DEPT_CODE = "DeptCode"
        const val DIC_TYP_CODE = "DicTypCode"
        const val THIRD_ID = "ThirdID"
        const val ObjectID = "ObjectID"
        /**
         * OBJECT_ID repeats ObjectID, and STATUS_REASON further down repeats StatusReason.
         */
        const val OBJECT_ID = "ObjectID"
        const val Status = "Status"
        const val StatusReason = "StatusReason"
        const val EMAIL = "Email"

        /**
         * 推送字段
         */
        const val PUBLISH_ID = "PublishID"
        const val MESSAGE_ID = "MessageID"
        const val MODULE_ID = "moduleId"

        /**
         *评分的点赞 赞 取消  字段
         */
        const val CANCEL_OP = "CancelOp"
        /**
         * 账号
         */
        const val ACCOUNT = "Account"

        /**
         * 注册字段
         */
        const val MOBILE = "Mobile"
        const val REGISTRATION_TYPE = "RegistrationType"

        /**
         * 状态
         */
        const val STATUS_REASON = "StatusReason"



        /**
         * 登录字段
         */

        const val USER_TYPE = "UserType"
        const val PWD = "PWD"

        /**
         * 分页
         */
        const val PAGE_COUNT = "PageCount"
        const val PAGE_INDEX = "PageIndex"

        /**
         * 版本号
         */
        const val VERSION = "Version"
        const val CURRENT_VERSION = "CurrentVersion"
        /**
         * 支付
         */
        const val OUT_TRADE_NO = "Out_trade_no"

        /**
         * 试卷
         */
        const val PAPER_ID = "PaperID"
        const val PAPER_RESULT_ID = "PaperResultID"
        const val ITEM_ID = "ItemID"

        const val FILE = "File"

        const val IS_REPORT = "IsReport"
        const val IS_NEED_PRICE = "IsNeedPrice"/**是否计算收费*/

        const val AGREE_TYPE = "AgreeType"

        const val IS_TEMP = "IsTemp"

        //修改密码必要的字段
        const val E_MAIL = "eMail"
        const val OLD_PWD = "OldPWD"
        const val NEW_PWD = "NewPWD"
        //关系
        const val RELATION = "Relation"
        //支付方式
        const val CHARGING_TYPE = "ChargingType"
        const val AppointInfoID = "AppointInfoID"
        //评价内容
        const val CommentContent = "CommentContent"
        //评价分数
        const val CommentScore = "CommentScore"

    }

    /**
     * Three distinct int codes, 1 to 3, one per action kind.
     */
    object CancelType {
        const val TYPE_CANCEL = 1
        const val TYPE_EVALUATE = 2
        const val TYPE_DELETE = 3
    }

    /**
     * 有视频栏目列表
     */
    object Self {
        /**
         * Column codes kept as strings, so they are compared with string equality, not
         * numerically.
         */
        const val VIDEO_TYPE = "462"
        const val MUSIC_TYPE = "463"
        const val ARTICLE_TYPE = "464"
    }

    /**
     * Int codes 1 to 4 for saved items; articles are split into two codes by whether they open as
     * a web page or as a PDF.
     */
    object collectionType {
        const val TYPE_VIDEO = 1
        const val TYPE_MUSIC = 2
        const val TYPE_WEB_ARTICLE = 3
        const val TYPE_PDF_ARTICLE = 4
    }

    /**
     * Leading zeros are part of each value, so "03" and "3" differ and these codes must not be
     * turned into numbers.
     */
    object InfoType {
        const val NEWS_0001 = "0001"
        const val ARTICLE_00 = "00"
        const val VIDEO_03 = "03"
        const val MUSIC_02 = "02"
    }
    /**内容标签*/
    object Test {
        /**精选*/
        const val JINGXUAN_TYPE = "1"
        /**免费*/
        const val MIANFEI_TYPE = "2"
        /**分类*/
        const val FENLEI_TYPE = "3"
        /**热门*/
        const val REMEN_TYPE = "0"
        /**普通收费类型*/
        const val NORMAL_CHARGINGTYPE = "0"
        /**VIP收费类型*/
        const val VIP_CHARGINGTYPE = "1"
    }
/**微信*/
    const val APP_ID_WX = "YOUR_WX_APP_ID"
    const val  WX_PAY_STATE= "wxPayState"
/**字典类型代码*/
    object  DicTypCode{
        /**价格等级*/
        const val PRICE_LEVELS="PriceLevels"
        /**心理专业*/
        const val PSY_PROFESSION="PsyProfession"
        /**常用城市*/
        const val HOT_CITY="HotCity"
        /**婚姻状况*/
        const val MARRIAGE_STATE="MarriageState"
        /**咨询类型*/
        const val CONSULTING_TYP="ConsultingTyp"
    }
    /**
     * 轮播图类型
     */
    object BannerType {
        /**
         * Twelve two-digit codes from "00" to "11"; the zero padding is part of each value.
         */
        const val BANNER_00 = "00"
        const val BANNER_01 = "01"
        const val BANNER_02 = "02"
        const val BANNER_03 = "03"
        const val BANNER_04 = "04"
        const val BANNER_05 = "05"
        const val BANNER_06 = "06"
        const val BANNER_07 = "07"
        const val BANNER_08 = "08"
        const val BANNER_09 = "09"
        const val BANNER_10 = "10"
        const val BANNER_11 = "11"
    }

    /**
     * 推送消息类型
     */
    object JPushType {
        /**
         * Eight message type codes, "1" to "8", kept as strings for string comparison.
         */
        const val MESSAGE_TYPE_1 = "1"
        const val MESSAGE_TYPE_2 = "2"
        const val MESSAGE_TYPE_3 = "3"
        const val MESSAGE_TYPE_4 = "4"
        const val MESSAGE_TYPE_5 = "5"
        const val MESSAGE_TYPE_6 = "6"
        const val MESSAGE_TYPE_7 = "7"
        const val MESSAGE_TYPE_8 = "8"
    }


    /**
     * 系统相册图片
     */
    object SystemPicture {
        /**
         * Distinct values, so one result handler can tell the three photo results apart.
         */
        const val PHOTO_REQUEST_TAKEPHOTO = 1// 拍照
        const val PHOTO_REQUEST_GALLERY = 2// 从相册中选择
        const val PHOTO_REQUEST_CUT = 3// 结果
        const val SAVE_PHOTO_NAME = "head.jpg"//保存 照片名称
        /**
         * Folder names start with a slash so they can be appended directly to a parent path
         * string.
         */
        const val SAVE_HEAD_PHOTO = "/MyImgHead"
        const val SAVE_ID_CARD_PHOTO = "/idCard"

    }

    /**
     * application的缓存以及保存
     */
    object Acache {
        /**
         * Cache keys; each value must stay unique within the cache or entries overwrite each
         * other.
         */
        const val CHANNEL_LIST = "channel01"
        const val MUSIC_LIST = "music_list"
        const val MUSIC_CURRENT_URL = "music_current_url"
        const val MUSIC_TARGET_POSITION = "music_target_position"

    }


    /**
     * moudle类型
     */
    const val MOUDLE_ID = "Android"
    const val VERSION = "1"

    const val QQ_APP_ID = "YOUR_QQ_APP_ID"

    /**
     * Success code 0, an Int, so compare it numerically and not against the string "0".
     */
    const val CODE_SUCCESS = 0

    /**
     * Default user id kept as the string "-2", so compare it with string equality.
     */
    const val USER_ID_DEFAULT = "-2"




    /**
     * 应用ID，用于Bugly集成
     */
    const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"

}
