/*
 * Holds int codes for service kinds, service types and open status, plus Chinese labels. Its
 * methods map the codes to text or map a type to its coarser kind. For unknown codes the label and
 * unit methods return an empty string, and getServiceKind returns 0. No kind uses 0, so passing
 * that result to getServiceKindStr also yields an empty label.
 */
package com.fendatro.base.contants;

/**
 *  服务类型
 *
 */

public class ServiceConstants {

     /**
      * The kinds chain from WALK, giving WALK 1, CAR 2 and PICK 3.
      */
     public static class ServiceKind {
    	
       public static final int WALK = 1;
       public static final int CAR = WALK + 1;
       public static final int PICK = CAR + 1;
       
    }
		
	/**
	 * Codes run from 1 to 8 in declaration order, so the 7- and 9-seat types (5 to 8) come after
	 * the first four instead of beside their 5-seat siblings. Test membership by named constant,
	 * not by numeric range.
	 */
	public static class ServiceType {
      // 观-步
     public static final int VIEW_WALK =  1;
    // 观车
     public static final int VIEW_CAR5 = VIEW_WALK + 1;
     // 接
     public static final int PICK_WALK = VIEW_CAR5 + 1;
     // 接车
     public static final int PICK_CAR5 = PICK_WALK + 1;
     // 7观
     public static final int VIEW_CAR7 = PICK_CAR5 + 1;
     // 9观
     public static final int VIEW_CAR9 = VIEW_CAR7 + 1;
     // 7接
     public static final int PICK_CAR7 = VIEW_CAR9 + 1;
     // 9接
     public static final int PICK_CAR9 = PICK_CAR7 + 1;
	}

    /**
     * Closed is 0 and open is 1; isOpen treats only 1 as open.
     */
    public static class Status {

        public static final int STATUS_CLOSE = 0;
        public static final int STATUS_OPEN = STATUS_CLOSE + 1;
    }

    /**
     * Display labels named after the matching ServiceType constants, read by getServiceTypeStr.
     */
    public static class TypeStr {

        public static final String PICK_CAR5 = "五座车接送机服务";
        public static final String PICK_CAR7 = "七座车接送机服务";
        public static final String PICK_CAR9 = "九座车及以上接送机服务";
        public static final String PICK_WALK = "徒步接送机服务";

        public static final String VIEW_CAR5 = "五座车服务";
        public static final String VIEW_CAR7 = "七座车服务";
        public static final String VIEW_CAR9 = "九座车及以上服务";
        public static final String VIEW_WALK = "徒步陪同服务";

    }

    public static boolean isOpen(int pc_status) {
        return pc_status == Status.STATUS_OPEN;
    }

	/**
	 * 解析服类型
	 * 
	 * @param serviceType
	 * @return
	 */
	public static String getServiceTypeStr(int serviceType) {
		
	     //  1:徒步观光   2:五座车观光  3:徒步接送机  4:五座车接送机
		String serviceTypeStr = "";
		// Each of the eight types gets its TypeStr label; for example, 5 is VIEW_CAR7 and yields
		// the seven-seat label. Any other value hits the empty default and keeps the empty string.
		switch (serviceType) {
		
		case ServiceType.VIEW_WALK: // 徒步
			serviceTypeStr = TypeStr.VIEW_WALK;
			break;
			
		case ServiceType.VIEW_CAR5: // 车
			serviceTypeStr = TypeStr.VIEW_CAR5;
			break;
		
		case ServiceType.VIEW_CAR7: //  7座车观光
			serviceTypeStr = TypeStr.VIEW_CAR7;
			break;
			
		case ServiceType.VIEW_CAR9: //  9座车及以上观光
			serviceTypeStr = TypeStr.VIEW_CAR9;
			break;

		case ServiceType.PICK_WALK: // 接机
			serviceTypeStr = TypeStr.PICK_WALK;
			break;
			
		case ServiceType.PICK_CAR5:
			serviceTypeStr = TypeStr.PICK_CAR5;
			break;
			
		case ServiceType.PICK_CAR7:
			serviceTypeStr = TypeStr.PICK_CAR7;
			break;
			
		case ServiceType.PICK_CAR9:
			serviceTypeStr = TypeStr.PICK_CAR9;
			break;
			
		default:
			

		}
		return serviceTypeStr;
	}

	/**
	 * 解析服务类型
	 * @param serviceKind
	 * @return
	 */
	public static String getServiceKindStr(int serviceKind) {
		// WALK, CAR and PICK give full labels, while 0 and unknown kinds give an empty string.
		switch (serviceKind) {
		case ServiceKind.WALK:
			return "徒步向导服务";
		case ServiceKind.CAR:
			return "带车向导服务";
		case ServiceKind.PICK:
			return "接送机服务";
		default:
			return "";
		}
	}
	/**
	 * 解析服务类型
	 * @param serviceKind
	 * @return
	 */
	public static String getServiceKindStr2(int serviceKind) {
		// Maps the same kinds as getServiceKindStr but returns shorter labels.
		switch (serviceKind) {
		case ServiceKind.WALK:
			return "徒步向导";
		case ServiceKind.CAR:
			return "带车向导";
		case ServiceKind.PICK:
			return "接送机";
		default:
			return "";
		}
	}

	/**
	 * 解析服务单位
	 * 
	 * @param serviceType
	 * @return
	 */
	public static String getServiceTypeUnitStr(int serviceType) {
		String serviceTypeUnitStr = "";
		// Viewing types are priced per day and pickup types per trip; unknown types keep the empty
		// string.
		switch (serviceType) {
		case ServiceType.VIEW_WALK:
			serviceTypeUnitStr = "元/天";
			break;
		case ServiceType.VIEW_CAR5:
			serviceTypeUnitStr = "元/天";
			break;
		case ServiceType.VIEW_CAR7: //  7座车观光
			serviceTypeUnitStr = "元/天";
			break;
		case ServiceType.VIEW_CAR9: //  9座车及以上观光
			serviceTypeUnitStr = "元/天";
			break;
		case ServiceType.PICK_WALK: // 接机
			serviceTypeUnitStr = "元/次";
			break;
		case ServiceType.PICK_CAR5:
			serviceTypeUnitStr = "元/次";
			break;
		case ServiceType.PICK_CAR7:
			serviceTypeUnitStr = "元/次";
			break;
		case ServiceType.PICK_CAR9:
			serviceTypeUnitStr = "元/次";
			break;
		default:
			break;
		}
		return serviceTypeUnitStr;
	}
	
	/**
	 * 将serviceType转为ServiceKind
	 * @param serviceType
	 * @return
	 */
	public static int getServiceKind(int serviceType) {
		int serviceKind = 0;
		// Several cases fall through to one assignment; for example, PICK_CAR7 (7) maps to PICK
		// (3). Unknown types keep 0.
		switch (serviceType) {
		case ServiceConstants.ServiceType.VIEW_WALK:
			serviceKind = ServiceConstants.ServiceKind.WALK;
			break;
		case ServiceConstants.ServiceType.VIEW_CAR5:
		case ServiceConstants.ServiceType.VIEW_CAR7:
		case ServiceConstants.ServiceType.VIEW_CAR9:
			serviceKind = ServiceConstants.ServiceKind.CAR;
			break;
		case ServiceConstants.ServiceType.PICK_WALK:
		case ServiceConstants.ServiceType.PICK_CAR5:
		case ServiceConstants.ServiceType.PICK_CAR7:
		case ServiceConstants.ServiceType.PICK_CAR9:
			serviceKind = ServiceConstants.ServiceKind.PICK;
			break;
		default:
			break;
		}
		return serviceKind;
	}

}
