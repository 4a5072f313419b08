package com.fendatro.base.bean;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.contants.RefundType;
import com.fendatro.base.price.AreaPriceBean;
import com.fendatro.base.price.ServicePriceBean;

import java.util.List;

/**
 * 服务详情
 * 
 * 
 */
public class ServiceDetailBean extends BaseBean<ServiceDetailBean> {
    /**
     * 服务状态：已上架状态
     */
    public final static int SERVICE_STATUS_OPENED = 1;
    /**
     * 服务状态：已下架状态
     */
    public final static int SERVICE_STATUS_STOPED = 2;
    /**
     * Keeping this value lets earlier serialized forms of the class still load.
     */
    private static final long serialVersionUID = -6276627230277940891L;
    private String user_id; // 导游id
  
    /**
     * 服务封面
     */
    private String ser_face;
    /**
     * 服务标题
     */
    private String ser_title;

    /**
     * 服务头像
     */
    private String ser_avatar;

    /**
     * 服务类型
     */
    private String ser_type;

    /**
     * 导游名
     */
    private String user_name;

    /**
     * 导游头像
     */
    private String user_avatar;

    /**
     * "导游性别 { boy 男 girl 女}",
     */
    private String user_gender;

    /**
     * 服务详情(目标)
     */
    private List<TargetItemBean> targets;

    /**
     * 导游信息
     */
    private UserInfoBean users;

    /**
     * 导游详情
     */
    private GuideDetailBean guide;

    /**
     * 服务详情
     */
    private ServiceContentListBean content;

    /**
     * 接单的数量
     */
    private int ser_accept;

    /**
     * 拒绝的数量
     */
    private int ser_refuse;

    /**
     * "导游回复率 (%)",
     */
    private String ser_reply;

    /**
     * 平均响应时间(分钟)，0表示从不响应
     */
    private int ser_avgrt;

    /**
     * 点评总条数
     */
    private int ser_rmkc;

    /**
     * 接受游玩人数下限
     */
    private int ser_tpn = 0;

    /**
     * 接受游玩人数上限
     */
    private int ser_tpc = 0;

    /**
     * 步行接受人数下限
     */
    private int ser_ppn = 0;

    /**
     * 步行接受人数上限
     */
    private int ser_ppc = 0;

    /**
     * 是否热门 0：否 1：是
     */
    private int ser_hot = 0;

    /**
     * ser_nmin: 3(最低人数)
     */
    private int ser_nmin = 0;

    /**
     * ser_nmax: 6(最高人数)
     */
    private int ser_nmax = 0;

    /**
     * ser_cmin: 3(最低人数)
     */
    private int ser_cmin = 0;

    /**
     * ser_cmax: 6(最高人数)
     */
    private int ser_cmax = 0;

    /**
     * '是否开车 (1: 是 0: 否)'
     */
    private int ser_car = 0;

    private int ser_buyer = 0;

    /**
     * 退款类型
     */
    private int ser_refund = 0;

    /**
     * 关于价格
     */
    private ServicePriceBean guide_price;
    
    /**
     * 地区价格
     */
    private AreaPriceBean area_price;

    /**
     * '是否已下架',
     */
    private int ser_status;
    

    /**
     * 排序
     */
    private int ser_sort;

    /**
     * '服务添加时间',
     */
    private String ser_ctime;

    /**
     * 服务更新时间
     */
    private String ser_utime;

    /**
     * "服务地区名称",
     */
    private String area_name;

    /**
     * "导游帐号注册时间",
     */
    private String user_ctime;

    public ServiceDetailBean() {
      
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    /**
     * 服务归属地id
     */
    private String area_id;


    /**
     * @return the ser_title
     */
    public String getSer_title() {
        return ser_title;
    }

    /**
     * @return the ser_face
     */
    public String getSer_face() {
        return ser_face;
    }

    /**
     * @return the ser_avatar
     */
    public String getSer_avatar() {
        return ser_avatar;
    }

    /**
     * @return the ser_utime
     */
    public String getSer_utime() {
        return ser_utime;
    }

    /**
     * @return the ser_status
     */
    public int getSer_status() {
        return ser_status;
    }

    /**
     * @return the ser_type
     */
    public String getSer_type() {
        return ser_type;
    }

    /**
     * @return the user_name
     */
    public String getUser_name() {
        return user_name;
    }

    /**
     * @return the user_avatar
     */
    public String getUser_avatar() {
        return user_avatar;
    }

    /**
     * @return the user_gender
     */
    public String getUser_gender() {
        return user_gender;
    }

    /**
     * @return the targets
     */
    public List<TargetItemBean> getTargets() {
        return targets;
    }

    /**
     * @return the users
     */
    public UserInfoBean getUsers() {
        return users;
    }

    /**
     * @return the guide
     */
    public GuideDetailBean getGuide() {
        return guide;
    }

    /**
     * @return the content
     */
    public ServiceContentListBean getContent() {
        return content;
    }

    /**
     * @param ser_title
     *            the ser_title to set
     */
    public void setSer_title(String ser_title) {
        this.ser_title = ser_title;
    }

    /**
     * @param ser_face
     *            the ser_face to set
     */
    public void setSer_face(String ser_face) {
        this.ser_face = ser_face;
    }

    /**
     * @param ser_avatar
     *            the ser_avatar to set
     */
    public void setSer_avatar(String ser_avatar) {
        this.ser_avatar = ser_avatar;
    }

    /**
     * @param ser_utime
     *            the ser_utime to set
     */
    public void setSer_utime(String ser_utime) {
        this.ser_utime = ser_utime;
    }

    /**
     * @param ser_status
     *            the ser_status to set
     */
    public void setSer_status(int ser_status) {
        this.ser_status = ser_status;
    }

    /**
     * @param ser_type
     *            the ser_type to set
     */
    public void setSer_type(String ser_type) {
        this.ser_type = ser_type;
    }

    /**
     * @param user_name
     *            the user_name to set
     */
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * @param user_avatar
     *            the user_avatar to set
     */
    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    /**
     * @param user_gender
     *            the user_gender to set
     */
    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    /**
     * @param targets
     *            the targets to set
     */
    public void setTargets(List<TargetItemBean> targets) {
        this.targets = targets;
    }

    /**
     * @param users
     *            the users to set
     */
    public void setUsers(UserInfoBean users) {
        this.users = users;
    }

    /**
     * @param guide
     *            the guide to set
     */
    public void setGuide(GuideDetailBean guide) {
        this.guide = guide;
    }

    /**
     * @param content
     *            the content to set
     */
    public void setContent(ServiceContentListBean content) {
        this.content = content;
    }

    /**
     * @return the ser_accept
     */
    public int getSer_accept() {
        return ser_accept;
    }

    /**
     * @param ser_accept
     *            the ser_accept to set
     */
    public void setSer_accept(int ser_accept) {
        this.ser_accept = ser_accept;
    }

    /**
     * @return the ser_refuse
     */
    public int getSer_refuse() {
        return ser_refuse;
    }

    /**
     * @param ser_refuse
     *            the ser_refuse to set
     */
    public void setSer_refuse(int ser_refuse) {
        this.ser_refuse = ser_refuse;
    }

    /**
     * @return the ser_reply
     */
    public String getSer_reply() {
        return ser_reply;
    }

    /**
     * @param ser_reply
     *            the ser_reply to set
     */
    public void setSer_reply(String ser_reply) {
        this.ser_reply = ser_reply;
    }

    /**
     * @return the ser_avgrt
     */
    public int getSer_avgrt() {
        return ser_avgrt;
    }

    /**
     * @param ser_avgrt
     *            the ser_avgrt to set
     */
    public void setSer_avgrt(int ser_avgrt) {
        this.ser_avgrt = ser_avgrt;
    }

    /**
     * @return the ser_rmkc
     */
    public int getSer_rmkc() {
        return ser_rmkc;
    }

    /**
     * @param ser_rmkc
     *            the ser_rmkc to set
     */
    public void setSer_rmkc(int ser_rmkc) {
        this.ser_rmkc = ser_rmkc;
    }

    /**
     * @return the ser_tpn
     */
    public int getSer_tpn() {
        return ser_tpn;
    }

    /**
     * @param ser_tpn
     *            the ser_tpn to set
     */
    public void setSer_tpn(int ser_tpn) {
        this.ser_tpn = ser_tpn;
    }

    /**
     * @return the ser_tpc
     */
    public int getSer_tpc() {
        return ser_tpc;
    }

    /**
     * @param ser_tpc
     *            the ser_tpc to set
     */
    public void setSer_tpc(int ser_tpc) {
        this.ser_tpc = ser_tpc;
    }

    /**
     * 0到0则默任返回3
     * 
     * @return the ser_nmin
     */
    public int getSer_nmin() {
    	// A range of 0 to 0 counts as not set, so the default minimum is 3. The check needs both
    	// bounds at zero: nmin=0 with nmax=5 returns 0.
    	if(ser_nmin == 0 && ser_nmax == 0){
    		return 3;
    	}
        return ser_nmin;
    }

    /**
     * @param ser_nmin
     *            the ser_nmin to set
     */
    public void setSer_nmin(int ser_nmin) {
        this.ser_nmin = ser_nmin;
    }

    /**
     * 0到0则默任返回6
     * 
     * @return the ser_nmax
     */
    public int getSer_nmax() {
    	// Uses the same both-zero test as getSer_nmin, so an unset pair reads as 3 to 6.
    	if(ser_nmin == 0 && ser_nmax == 0){
    		return 6;
    	}
        return ser_nmax;
    }

    /**
     * @param ser_nmax
     *            the ser_nmax to set
     */
    public void setSer_nmax(int ser_nmax) {
        this.ser_nmax = ser_nmax;
    }

    /**
     * 0到0则默任返回3
     * 
     * @return the ser_cmin
     */
    public int getSer_cmin() {
    	// Same default rule as the walking range, applied to the car fields: 0/0 gives 3.
    	if(ser_cmin == 0 && ser_cmax == 0){
    		return 3;
    	}
        return ser_cmin;
    }

    /**
     * @param ser_cmin
     *            the ser_cmin to set
     */
    public void setSer_cmin(int ser_cmin) {
        this.ser_cmin = ser_cmin;
    }

    /**
     * 0到0则默任返回6
     * 
     * @return the ser_cmax
     */
    public int getSer_cmax() {
    	// Car range left at 0/0 reads as a maximum of 6.
    	if(ser_cmin == 0 && ser_cmax == 0){
    		return 6;
    	}
        return ser_cmax;
    }

    /**
     * @param ser_cmax
     *            the ser_cmax to set
     */
    public void setSer_cmax(int ser_cmax) {
        this.ser_cmax = ser_cmax;
    }

    /**
     * @return the ser_ppn
     */
    public int getSer_ppn() {
        return ser_ppn;
    }

    /**
     * @param ser_ppn
     *            the ser_ppn to set
     */
    public void setSer_ppn(int ser_ppn) {
        this.ser_ppn = ser_ppn;
    }

    /**
     * @return the ser_ppc
     */
    public int getSer_ppc() {
        return ser_ppc;
    }

    /**
     * @param ser_ppc
     *            the ser_ppc to set
     */
    public void setSer_ppc(int ser_ppc) {
        this.ser_ppc = ser_ppc;
    }

    /**
     * @return the ser_car
     */
    public int getSer_car() {
        return ser_car;
    }

    /**
     * @param ser_car
     *            the ser_car to set
     */
    public void setSer_car(int ser_car) {
        this.ser_car = ser_car;
    }

    /**
     * @return the ser_buyer
     */
    public int getSer_buyer() {
        return ser_buyer;
    }

    /**
     * @param ser_buyer
     *            the ser_buyer to set
     */
    public void setSer_buyer(int ser_buyer) {
        this.ser_buyer = ser_buyer;
    }

    /**
     * @return the ser_refund
     */
    public int getSer_refund() {
        return ser_refund;
    }

    /**
     * @param ser_refund
     *            the ser_refund to set
     */
    public void setSer_refund(int ser_refund) {
        this.ser_refund = ser_refund;
    }

    /**
     * 退款规则说明
     * 
     * @return
     */
    public String getRefundStr() {
        // The text comes from RefundType, keyed by the raw ser_refund code.
        return RefundType.getRefundStr(ser_refund);
    }

    /**
     * @return the ser_hot
     */
    public int getSer_hot() {
        return ser_hot;
    }

    /**
     * @param ser_hot
     *            the ser_hot to set
     */
    public void setSer_hot(int ser_hot) {
        this.ser_hot = ser_hot;
    }

    /**
     * @return the ser_ctime
     */
    public String getSer_ctime() {
        return ser_ctime;
    }

    /**
     * @param ser_ctime
     *            the ser_ctime to set
     */
    public void setSer_ctime(String ser_ctime) {
        this.ser_ctime = ser_ctime;
    }

    /**
     * @return the area_name
     */
    public String getArea_name() {
        return area_name;
    }

    /**
     * @param area_name
     *            the area_name to set
     */
    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    /**
     * @return the user_ctime
     */
    public String getUser_ctime() {
        return user_ctime;
    }

    /**
     * @param user_ctime
     *            the user_ctime to set
     */
    public void setUser_ctime(String user_ctime) {
        this.user_ctime = user_ctime;
    }

    /**
     * @return the guide_price
     */
    public ServicePriceBean getGuide_price() {
        return guide_price;
    }

    /**
     * @param guide_price
     *            the guide_price to set
     */
    public void setGuide_price(ServicePriceBean guide_price) {
        this.guide_price = guide_price;
    }

    public AreaPriceBean getArea_price() {
		return area_price;
	}

	public void setArea_price(AreaPriceBean area_price) {
		this.area_price = area_price;
	}
	
	/**
	 * ser_sort has no getter here; it is only ever written.
	 */
	public void setSer_sort(int sort)
	{
		this.ser_sort = sort;
	}

    /**
     * The service must be listed. The guide app then needs nothing more, but any other app also
     * needs guide_price present and reporting itself available. A null guide_price makes that case
     * false rather than throwing.
     */
    public boolean isServiceValible() {
        return (ser_status == ServiceDetailBean.SERVICE_STATUS_OPENED)
                && (FendatroBaseApp.getInstance().isGuideApp() || guide_price != null && guide_price
                        .isServiceAvalible());
    }


    /**
     * Goes through the getters, so an unset 0/0 range gives "步行3-6人(不足3人按3人算)". When min equals
     * max and both are 1, the text drops the minimum note.
     */
    public String getSerNorTxt() {
        String serNorTxt = "";
        if (getSer_nmax() == getSer_nmin()) {
            if (getSer_nmax() == 1) {
                serNorTxt = String.format("步行%d人", getSer_nmax());
            } else {
                serNorTxt = String.format("步行%d人(不足%d人按%d人算)", getSer_nmin(), getSer_nmin(),
                        getSer_nmin());
            }
        } else {
            serNorTxt = String.format("步行%d-%d人(不足%d人按%d人算)", getSer_nmin(), getSer_nmax(),
                    getSer_nmin(), getSer_nmin());
        }
        return serNorTxt;

    }

    /**
     * Car text built the same way from the cmin/cmax getters. For example, 2 to 4 gives
     * "带车2-4人(不足2人按2人算)".
     */
    public String getSerCarTxt() {
        String carSerTxt = "";
        if (getSer_cmax() == getSer_cmin()) {
            if (getSer_cmax() == 1) {
                carSerTxt = String.format("带车%d人", getSer_cmax());
            } else {
                carSerTxt = String.format("带车%d人(不足%d人按%d人算)", getSer_cmax(), getSer_cmin(),
                        getSer_cmin());
            }
        } else {
            carSerTxt = String.format("带车%d-%d人(不足%d人按%d人算)", getSer_cmin(), getSer_cmax(),
                    getSer_cmin(), getSer_cmin());
        }
        return carSerTxt;
    }

    /**
     * Billing note. The minimum is raised to at least 1, so a stored nmin of 0 with nmax 5 gives
     * "不足1人按1人计费，超过5人按5人计费".
     */
    public String getSerNorMaxTxt() {
        String serNorTxt = "";
        if (getSer_nmax() == 1) {
            serNorTxt = String.format("最多不超过%d人", getSer_nmax());
        } else {
            serNorTxt = String.format("不足%d人按%d人计费，超过%d人按%d人计费", Math.max(getSer_nmin(), 1),
                    Math.max(getSer_nmin(), 1), getSer_nmax(), getSer_nmax());
        }
        return serNorTxt;

    }


    /**
     * Car version of getSerNorMaxTxt. Only cmax equal to 1 gives the "at most" text.
     */
    public String getSerCarMaxTxt() {
        String carSerTxt = "";
        if (getSer_cmax() == 1) {
            carSerTxt = String.format("最多不超过%d人", getSer_cmax());
        }else {
            carSerTxt = String.format("不足%d人按%d人计费，超过%d人按%d人计费", Math.max(getSer_cmin(), 1),
                    Math.max(getSer_cmin(), 1), getSer_cmax(), getSer_cmax());
        }
        return carSerTxt;
    }
}
