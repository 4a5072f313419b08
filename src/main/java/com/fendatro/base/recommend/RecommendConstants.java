/*
 * Defines the recommendation class codes, 0 for all plus 1001 to 1013 for the categories, and the
 * two status codes. getRecommendTypeByClass maps a class code to its Chinese label through a
 * switch. The card view uses it for its type label and for the share text, and compares an item's
 * status with the hot value to decide on its chosen tag.
 */
package com.fendatro.base.recommend;

/**
 * 我的推荐模块的内部参数
 */
public class RecommendConstants {
    /**
     * Class 0 is the all filter, labelled 全部, not a real category. Item classes use the 1001 to
     * 1013 range.
     */
    public static final int RECOMMEND_CLASS_ALL = 0;
    public static final int RECOMMEND_CLASS_SPOTS = 1001; // 名胜
    public static final int RECOMMEND_CLASS_NATURE = 1002; // 自然
    public static final int RECOMMEND_CLASS_CULTURE = 1003; // 文化
    public static final int RECOMMEND_CLASS_CUSTOMS = 1004; // 风俗
    public static final int RECOMMEND_CLASS_ART = 1005; // 艺术
    public static final int RECOMMEND_CLASS_MUSIC = 1006; // 音乐
    public static final int RECOMMEND_CLASS_FOOD = 1007; // 美食
    public static final int RECOMMEND_CLASS_SHOPPING = 1008; // 购物
    public static final int RECOMMEND_CLASS_FUN = 1009; // 玩乐
    public static final int RECOMMEND_CLASS_LIFE = 1010; // 生活
    public static final int RECOMMEND_CLASS_EASY = 1011; // 放松
    public static final int RECOMMEND_CLASS_PUBLIC_WELFARE = 1012; // 公益
    public static final int RECOMMEND_CLASS_OTHER = 1013; // 其他

    /**
     * Any code without a case, for example 1014 or a negative value, falls through the switch and
     * returns the initial empty string. Callers therefore always get a non-null label, but it may
     * be blank.
     */
    public static String getRecommendTypeByClass(int pt_class) {
        // Starting from an empty string means an unknown class yields a blank label rather than
        // null.
        String typeText = "";
        switch (pt_class) {
            case RECOMMEND_CLASS_ALL:
                typeText = "全部";
                break;
            case RECOMMEND_CLASS_SPOTS:
                typeText = "名胜";
                break;
            case RECOMMEND_CLASS_NATURE:
                typeText = "自然";
                break;
            case RECOMMEND_CLASS_CULTURE:
                typeText = "文化";
                break;
            case RECOMMEND_CLASS_CUSTOMS:
                typeText = "风俗";
                break;
            case RECOMMEND_CLASS_ART:
                typeText = "艺术";
                break;
            case RECOMMEND_CLASS_MUSIC:
                typeText = "音乐";
                break;
            case RECOMMEND_CLASS_FOOD:
                typeText = "美食";
                break;
            case RECOMMEND_CLASS_SHOPPING:
                typeText = "购物";
                break;
            case RECOMMEND_CLASS_FUN:
                typeText = "玩乐";
                break;
            case RECOMMEND_CLASS_LIFE:
                typeText = "生活";
                break;
            case RECOMMEND_CLASS_EASY:
                typeText = "放松";
                break;
            case RECOMMEND_CLASS_PUBLIC_WELFARE:
                typeText = "公益";
                break;
            case RECOMMEND_CLASS_OTHER:
                typeText = "其他";
                break;
        }
        return typeText;
    }

    /**
     * 正常推荐
     */
    public static final int RECOMMEND_STATUS_NORMAL = 1;
    /**
     * 热门推荐
     */
    public static final int RECOMMEND_STATUS_HOT = 9;
}
