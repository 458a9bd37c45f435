/*
 * Names folder paths relative to some base: ROOT and media folders as single names, plus
 * category/subfolder pairs joined with "/".
 */
package com.cx.zhendanschool.utils.file

object FilePath {
    val ROOT:String
    val SHIPIN:String
    val YINYUE:String
    val WENZHANG:String
    val TUWEN:String
    val ZSJZ_ZJHJ:String
    val ZSJZ_JSXLS:String
    val ZSJZ_JZLX:String
    val ZSJZ_GBWJZ:String
    val ZSJZ_TSWQ:String
    val ZSJZ_TSHJ:String
    val MNZX:String
    val MNZX_MNZZ:String
    val MNZX_MNFX:String
    val XLTS_XLWZ:String
    val XLTS_XLXT:String
    val XLTS_XLYY:String
    val XLTS_XLSP:String
    val XLTS_XLDY:String
    val JKGL_JKZSXT:String
    val JKGL_JKGY:String



    /**
     * Every val is assigned here, not at its declaration; a new constant needs both a declaration
     * and exactly one assignment in this block.
     */
    init {
ROOT = "986本地资源"
SHIPIN = "视频"
YINYUE = "音乐"
WENZHANG = "文章"
TUWEN = "图文"
ZSJZ_ZJHJ = "战伤救治/战伤自救互救"
ZSJZ_JSXLS = "战伤救治/军事训练伤防护"
ZSJZ_JZLX = "战伤救治/几种类型的战伤救治"
ZSJZ_GBWJZ = "战伤救治/各部位伤的救治"
ZSJZ_TSWQ = "战伤救治/特殊武器伤的救治"
ZSJZ_TSHJ = "战伤救治/特殊环境作战伤员的救治"

MNZX = "模拟作训"
MNZX_MNZZ = "模拟作训/模拟作战"
MNZX_MNFX = "模拟作训/模拟飞行"

XLTS_XLWZ = "心理调适/心理文章"
XLTS_XLXT = "心理调适/心理学堂"
XLTS_XLYY = "心理调适/心理音乐"
XLTS_XLSP = "心理调适/心理视频"
XLTS_XLDY = "心理调适/心理电影"

JKGL_JKZSXT = "健康管理/健康知识学堂"
JKGL_JKGY = "健康管理/健康干预"
    }


}
