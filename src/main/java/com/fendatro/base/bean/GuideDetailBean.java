/*
 * Carries a guide's detailed profile, almost all as strings, and turns the whole bean into JSON
 * and back with Gson. The voice field packs two values into one string: a hex duration, a dash,
 * then a file name. setGdVoiceWithLength builds that form, and getGdVoiceLength and getGdVoiceName
 * split it apart again. toString and fromString make the JSON round trip, and with no annotations
 * the field names serve as the JSON keys.
 */
package com.fendatro.base.bean;

import com.dalnotra.util.AbStrUtil;
import com.google.gson.Gson;

public class GuideDetailBean extends BaseBean<GuideDetailBean> {

    private static final long serialVersionUID = -8758171475807261258L;

    private String user_id;// user_id

    private String gd_birthday;// 生日

    private String gd_country;// 国籍

    private String gd_city;// 城市

    private String gd_stay;// 居住

    private String gd_job;// 职业

    private String gd_home;// 家乡

    private String gd_edu;// 学历

    private String gd_school;// 学校

    private String gd_major;// 专业

    private String gd_length;// 工作经历

    private String gd_experience;// 导游经历

    private String gd_part;// 合作伙伴

    private String gd_local;// 当地游

    private String gd_language;// 语言

    private String gd_voice;// 自我介绍声音

    private String gd_car;// 陪车信息

    private String gd_utime;// 更新时间

    private String gd_note;// 备注信息

    private String gd_accept;// 接受旅游导游天数

    private String gd_refuse;// 拒绝旅游导游天数

    private String gd_vedio;// 自我介绍视频

    private String gd_type;//导游类型 1普通 2高端
    
    private String gd_certify;//导游证编号

    /**
     * Leaves every field null.
     */
    public GuideDetailBean() {
        super();
    }

    public String getGd_type() {
        return gd_type;
    }

    public void setGd_type(String gd_type) {
        this.gd_type = gd_type;
    }

    public String getGd_certify() {
        return gd_certify;
    }

    public void setGd_certify(String gd_certify) {
        this.gd_certify = gd_certify;
    }

    /**
     * Sets only user_id; every other field stays null.
     */
    public GuideDetailBean(String user_id) {
        super();
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGd_birthday() {
        return gd_birthday;
    }

    public void setGd_birthday(String gd_birthday) {
        this.gd_birthday = gd_birthday;
    }

    public String getGd_country() {
        return gd_country;
    }

    public void setGd_country(String gd_country) {
        this.gd_country = gd_country;
    }

    public String getGd_city() {
        return gd_city;
    }

    public void setGd_city(String gd_city) {
        this.gd_city = gd_city;
    }

    public String getGd_stay() {
        return gd_stay;
    }

    public void setGd_stay(String gd_stay) {
        this.gd_stay = gd_stay;
    }

    public String getGd_job() {
        return gd_job;
    }

    public void setGd_job(String gd_job) {
        this.gd_job = gd_job;
    }

    public String getGd_home() {
        return gd_home;
    }

    public void setGd_home(String gd_home) {
        this.gd_home = gd_home;
    }

    public String getGd_edu() {
        return gd_edu;
    }

    public void setGd_edu(String gd_edu) {
        this.gd_edu = gd_edu;
    }

    public String getGd_school() {
        return gd_school;
    }

    public void setGd_school(String gd_school) {
        this.gd_school = gd_school;
    }

    public String getGd_major() {
        return gd_major;
    }

    public void setGd_major(String gd_major) {
        this.gd_major = gd_major;
    }

    public String getGd_length() {
        return gd_length;
    }

    public void setGd_length(String gd_length) {
        this.gd_length = gd_length;
    }

    public String getGd_experience() {
        return gd_experience;
    }

    public void setGd_experience(String gd_experience) {
        this.gd_experience = gd_experience;
    }

    public String getGd_part() {
        return gd_part;
    }

    public void setGd_part(String gd_part) {
        this.gd_part = gd_part;
    }

    public String getGd_local() {
        return gd_local;
    }

    public void setGd_local(String gd_local) {
        this.gd_local = gd_local;
    }

    public String getGd_language() {
        return gd_language;
    }

    public void setGd_language(String gd_language) {
        this.gd_language = gd_language;
    }

    public String getGd_voice() {
        return gd_voice;
    }

    public void setGd_voice(String gd_voice) {
        this.gd_voice = gd_voice;
    }

    public String getGd_car() {
        return gd_car;
    }

    public void setGd_car(String gd_car) {
        this.gd_car = gd_car;
    }

    public String getGd_utime() {
        return gd_utime;
    }

    public void setGd_utime(String gd_utime) {
        this.gd_utime = gd_utime;
    }

    /**
     * Parses the part before the first dash as base 16. For "5a-abc" the prefix "5a" gives 90. An
     * empty value or one with no dash gives 0, and a prefix that is not valid hex throws
     * NumberFormatException.
     */
    public int getGdVoiceLength() {
        return !AbStrUtil.isEmpty(gd_voice) && gd_voice.indexOf("-") != -1 ? Integer.parseInt(gd_voice.split("-")[0], 16) : 0;
    }

    /**
     * The parameter gd_voice shadows the field, so the emptiness check looks at the new name and
     * not the stored one. When the new name is empty, nothing is written and the old value stays.
     * Otherwise (90, "abc") is stored as "5a-abc". A negative length becomes an eight-digit hex
     * string such as "ffffffff", which getGdVoiceLength cannot parse back, so lengths must be zero
     * or more.
     */
    public void setGdVoiceWithLength(int gdVoiceLength, String gd_voice) {
        if (!AbStrUtil.isEmpty(gd_voice))
            setGd_voice(Integer.toHexString(gdVoiceLength) + "-" + gd_voice);
    }

    /**
     * Returns the text between the first and second dash, so "5a-abc" gives "abc" and "5a-my-clip"
     * gives only "my". The name must therefore hold no dash. A value such as "5a-" throws
     * ArrayIndexOutOfBoundsException, because split drops the trailing empty part. Without a dash
     * the stored value is returned whole, null included.
     */
    public String getGdVoiceName() {
        return !AbStrUtil.isEmpty(gd_voice) && gd_voice.indexOf("-") != -1 ? gd_voice.split("-")[1] : gd_voice;
    }

    public String getGd_note() {
        return gd_note;
    }

    public void setGd_note(String gd_note) {
        this.gd_note = gd_note;
    }

    public String getGd_accept() {
        return gd_accept;
    }

    public void setGd_accept(String gd_accept) {
        this.gd_accept = gd_accept;
    }

    public String getGd_refuse() {
        return gd_refuse;
    }

    public void setGd_refuse(String gd_refuse) {
        this.gd_refuse = gd_refuse;
    }

    public String getGd_vedio() {
        return gd_vedio;
    }

    public void setGd_vedio(String gd_vedio) {
        this.gd_vedio = gd_vedio;
    }
    
    /**
	 * 将容器化成字符串返回
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		// A fresh default Gson writes all non-static, non-transient fields and leaves out null
		// ones.
		return new Gson().toJson(this);
	}

	/**
	 * 将字符串还原成对象
	 * 
	 * @param string
	 */
	public static GuideDetailBean fromString(String string) {
		// When AbStrUtil.isEmpty reports the text empty, this returns null without parsing.
		// Malformed JSON makes Gson throw JsonSyntaxException.
		if (AbStrUtil.isEmpty(string))
			return null;
		return new Gson().fromJson(string, GuideDetailBean.class);
	}
}
