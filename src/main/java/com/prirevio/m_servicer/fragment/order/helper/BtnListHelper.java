/*
 * Builds the ordered list of bottom action buttons for a work order, each a ButtonActionBean
 * pairing an ActionConstant action code with a display label. obtainBtn is the entry point: it
 * reads a FeedBean, picks a builder by role code and, for one role, by whether the viewer is the
 * main unit, then passes that builder the current tab type plus only the status fields it needs.
 * Each builder switches on the tab type, and the TYPE_TODAY case reuses the per-state rules by
 * treating the order's own status as the tab type. Every builder creates a new list and returns it
 * empty when no case matches.
 */
package com.prirevio.m_servicer.fragment.order.helper;

import com.prirevio.m_servicer.bean.ButtonActionBean;
import com.prirevio.m_servicer.bean.FeedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static builders and label constants, and the builders only read static fields, so
 * they can be called in any order and need no instance.
 */
public class BtnListHelper {

	private static final String TAG = "BtnListHelper";
	
	/*画面底部工单按钮组装*/
	
	/**
	 * 底部按钮组装
	 * @param roleType
	 * @param orderType
	 * @param bean
	 * @return
	 */
	public static List<ButtonActionBean> obtainBtn(int roleType,int orderType,FeedBean bean){
		List<ButtonActionBean> list = new ArrayList<ButtonActionBean>();
		// A null bean returns the empty list instead of throwing, so callers can always iterate
		// the result.
		if(bean==null){
			return list;
		}
		// Role codes are compared as literals, and each role has its own builder; a role code
		// matching none of these branches leaves the list empty.
		if(10005 == roleType){
			
			// The viewer counts as main unit when the dispatch unit type is 1, or when both master
			// flags equal 1. Integer.valueOf(1).equals(...) returns false for a null flag instead
			// of unboxing it, so a bean with missing flags falls through to the assistant branch.
			boolean isMainTypeTraceable = 
					(bean.getDispatchUnitType()==1 
					|| (Integer.valueOf(1).equals(bean.getIsMasterProfessional()) && Integer.valueOf(1).equals(bean.getIsMasterUnit())));
			if(isMainTypeTraceable){
				// Either service-code check selects the variant that can put a cancel button
				// first. canCancel is true only when getCanShowCancelBtn() returns exactly 1.
				boolean isMaint= bean.isMaintainServiceCode() || bean.isMeiZuServiceCode();
				if(isMaint){
					list = obtainMaintBtnList(orderType,bean.getStatus(),bean.getIsExamineRepair(),bean.getSubStatus(),bean.getCanShowCancelBtn()==1?true:false);
				}else{
					list = obtainBtnList(orderType,bean.getStatus(),bean.getIsExamineRepair(),bean.getSubStatus());
				}
			}else{
				// Non-main viewers get the sign-driven list and pass the raw assistant sign
				// status, not a boolean. For example, 1 yields sign-in and 2 yields the completion
				// button.
				list = obtainAssistBtnList(orderType,bean.getStatus(),bean.getAssistantSignStatus());
			}
			
		} else if (10000 == roleType) {
			
			// Any sign status above 1 counts as signed: 2 or 3 gives true, while 0 or 1 gives
			// false.
			boolean isAssistSign = bean.getAssistantSignStatus()>1? true:false;
			list = obtainAssistantBtnList(orderType,bean.getStatus(),bean.getQuotationType(),isAssistSign);
			
		}  else if(10001 == roleType){
			
			// The moving builder takes the whole bean because it reads the master flags, order
			// type and sub-status itself.
			list = obtainMoveBtnList(orderType,bean.getStatus(),bean);
		
		} else if(10004 == roleType){

			// Both washing builders switch on statusCode rather than on the tab type.
			if (bean.getServiceOrderType() == 10) {
				list = obtainWishBtnList(bean.getStatusCode(), bean);//取件单
			} else {
				list = obtainWishSendBtnList(bean.getStatusCode(), bean);//派件单
			}
		}else if(10006 == roleType){
			list = obtainApartmentBtnList(orderType, bean);
		}
		return list;
	}
	
	static final int SIGN_BEFORE = 1;
	static final int SIGN_IN = 2;
	static final int SIGN_COMPLETE = 3;
	/**
	 * 搬运底部按钮组装
	 * @param orderType
	 * @param status
	 * @param feedBean
	 * @return
	 */
	public static List<ButtonActionBean> obtainMoveBtnList(int orderType,int status,FeedBean feedBean){
		List<ButtonActionBean> list = new ArrayList<ButtonActionBean>();
		// Both master flags are Integer objects, and the == 1 tests below would unbox them.
		// Returning early on null avoids a NullPointerException, but it also means a bean without
		// these flags gets no buttons at all.
		if(feedBean == null||feedBean.getIsMasterProfessional()==null||feedBean.getIsMasterUnit()==null){
			return list;
		}
		// Unlike obtainBtn, this test ignores dispatch unit type; only the two master flags decide
		// the main role here.
		boolean isMainTypeTraceable = (feedBean.getIsMasterProfessional()==1 && feedBean.getIsMasterUnit()==1);
		// Order types 5, 6/8 and 7 choose separate sub-status chains in the servicing tab. Any
		// other order type gets only the remark button there, even for the main unit.
		boolean isMove = feedBean.getOrderType()==5;//搬、运、卸
		boolean isMoveTransport = feedBean.getOrderType()==7;//只运
		boolean isMoveDischarge = feedBean.getOrderType()==6 || feedBean.getOrderType()==8;//搬、卸
		
		// The sign threshold is the same as in obtainBtn: a status above 1 shows the
		// already-signed action instead of sign-in.
		boolean isSign = (feedBean.getAssistantSignStatus()>1);
		switch (orderType) {
		case TabConstant.TYPE_PENDING_ACCEPT:
			// Only the main unit can accept a moving order; any other viewer can only add a
			// remark.
			if(isMainTypeTraceable){
				list.add(new ButtonActionBean(ActionConstant.ACTION_REMARK,STR_REMARK));
				list.add(new ButtonActionBean(ActionConstant.ACTION_MOVE_ACCEPT,STR_ACCEPT));
			}else{
				list.add(new ButtonActionBean(ActionConstant.ACTION_REMARK,STR_REMARK));
			}
			
			break;
		case TabConstant.TYPE_PENDING_SERVICE:
			if(isMainTypeTraceable){
				list.add(new ButtonActionBean(ActionConstant.ACTION_REMARK,STR_REMARK));
				// Sub-status 42 starts directly with transport and 41 starts with moving. Any
				// other sub-status leaves only the remark button.
				if(feedBean.getSubStatus()==42){
					list.add(new ButtonActionBean(ActionConstant.ACTION_BEGIN_TRANSPORT, STR_BEGIN_TRANSPORT));
				}else if(feedBean.getSubStatus()==41){
					list.add(new ButtonActionBean(ActionConstant.ACTION_BEGIN_MOVE, STR_BEGIN_MOVE));
				}
			}else{
				list.add(new ButtonActionBean(ActionConstant.ACTION_REMARK,STR_REMARK));
				if(isSign){
					list.add(new ButtonActionBean(ActionConstant.ACTION_ALREADY_SIGN, STR_ALREADY_SIGN));
				}else{
					list.add(new ButtonActionBean(ActionConstant.ACTION_SIGN_IN_HELPER, STR_SIGN_IN));
				}
			}
			break;
		case TabConstant.TYPE_SERVICING:
			if(isMainTypeTraceable){
				list.add(new ButtonActionBean(ActionConstant.ACTION_REMARK,STR_REMARK));
				if(isMove){
					// Each sub-status exposes just the next step of the full chain: 56 finish
					// moving, 43 begin transport, 57 finish transport, 58 begin discharge, 59
					// finish discharge, 591 finish all work. For example, sub-status 57 yields
					// remark plus ACTION_TRANSPORT_FINISH.
					if(56==feedBean.getSubStatus()){
						list.add(new ButtonActionBean(ActionConstant.ACTION_MOVE_FINISH, STR_MOVE_FINISH));
					}else if(43 == feedBean.getSubStatus()){
						list.add(new ButtonActionBean(ActionConstant.ACTION_BEGIN_TRANSPORT, STR_BEGIN_TRANSPORT));
					}else if(57 == feedBean.getSubStatus()){
						list.add(new ButtonActionBean(ActionConstant.ACTION_TRANSPORT_FINISH, STR_TRANSPORT_FINISH));
					}else if(58 == feedBean.getSubStatus()){
						list.add(new ButtonActionBean(ActionConstant.ACTION_BEGIN_DISCHARGE, STR_BEGIN_DISCHARGE));
					}else if(59 == feedBean.getSubStatus()){
						list.add(new ButtonActionBean(ActionConstant.ACTION_DISCHARGE_FINISH, STR_DISCHARGE_FINISH));
					}else if(591 == feedBean.getSubStatus()){
						list.add(new ButtonActionBean(ActionConstant.ACTION_ALL_FINISH_WORK, STR_FINISH));
					}
				}else if(isMoveDischarge){
					// This chain skips the transport steps and ends at 591 with
					// ACTION_MOVEANDDISCHARGE_FINISH_WORK instead of ACTION_ALL_FINISH_WORK.
					if(56 == feedBean.getSubStatus()){
						list.add(new ButtonActionBean(ActionConstant.ACTION_MOVE_FINISH, STR_MOVE_FINISH));
					}else if(58 == feedBean.getSubStatus()){
						list.add(new ButtonActionBean(ActionConstant.ACTION_BEGIN_DISCHARGE, STR_BEGIN_DISCHARGE));
					}else if(59 == feedBean.getSubStatus()){
						list.add(new ButtonActionBean(ActionConstant.ACTION_DISCHARGE_FINISH, STR_DISCHARGE_FINISH));
					}else if(591 == feedBean.getSubStatus()){
						list.add(new ButtonActionBean(ActionConstant.ACTION_MOVEANDDISCHARGE_FINISH_WORK, STR_FINISH));
					}
				}else if(isMoveTransport){
					// The transport-only chain ends at 592 rather than 591, so its final step uses
					// a separate sub-status code and action.
					if(57 == feedBean.getSubStatus()){
						list.add(new ButtonActionBean(ActionConstant.ACTION_TRANSPORT_FINISH, STR_TRANSPORT_FINISH));
					}else if(592 == feedBean.getSubStatus()){
						list.add(new ButtonActionBean(ActionConstant.ACTION_TRANSPORT_FINISH_WORK, STR_FINISH));
					}
				}
			}else{
				// Assistants in the servicing tab see the same remark and sign pair as in the
				// pending-service tab.
				list.add(new ButtonActionBean(ActionConstant.ACTION_REMARK,STR_REMARK));//备注
				if(isSign){
					list.add(new ButtonActionBean(ActionConstant.ACTION_ALREADY_SIGN, STR_ALREADY_SIGN));
				}else{
					list.add(new ButtonActionBean(ActionConstant.ACTION_SIGN_IN_HELPER, STR_SIGN_IN));
				}
			}

			break;
		case TabConstant.TYPE_COMPLETED:
			// The payment button needs all three conditions. A transport-only order (type 7) never
			// gets it, even when its status is WAITING_PAY.
			if (isMainTypeTraceable && !isMoveTransport && status == TabConstant.WAITING_PAY) {
				list.add(new ButtonActionBean(ActionConstant.ACTION_WAITING_PAY, STR_WAITING_PAY));
			}
			break;
		case TabConstant.TYPE_TODAY:
			// Re-enters with the order status as the tab type so that the order's own state
			// selects the case. A status equal to none of the tab constants returns an empty list.
			list = obtainMoveBtnList(status, status, feedBean);
			break;
		default:
			break;
		}
		return list;
	}
	
	
	/**
	 * 报价底部按钮组装
	 * @param orderType
	 * @param status
	 * @param quotationType
	 * @param isAssistSign
	 * @return
	 */
	public static List<ButtonActionBean> obtainAssistantBtnList(int orderType,int status, int quotationType, boolean isAssistSign){
		
		// The list has no capacity hint because it holds at most four buttons.
		List<ButtonActionBean> list = new ArrayList<ButtonActionBean>();
		ButtonActionBean btn;
		switch (orderType) {
		// All three pending tabs offer only the claim action, whatever the quotation type or sign
		// state.
		case TabConstant.TYPE_PENDING_DISPATCH:
		case TabConstant.TYPE_PENDING_RE_DISPATCH:
		case TabConstant.TYPE_PENDING_CLAIM:
			btn = new ButtonActionBean(ActionConstant.ACTION_I_WANT_CLAIM, STR_I_WANT_CLAIM);
			list.add(btn);
			break;
		case TabConstant.TYPE_SERVICING:	
			// In the servicing tab, quotationType 0, 1 and 2 each build a different set; any other
			// value leaves the list empty.
			if(0==quotationType){//未选报价方式
				
				btn= new ButtonActionBean(ActionConstant.ACTION_REMARK, STR_REMARK);
				list.add(btn);
				btn= new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK_QUOTE, STR_CHARGE_BACK);
				list.add(btn);
				btn= new ButtonActionBean(ActionConstant.ACTION_CHOOSE_QUOTE_TYPE, STR_CHOOSE_QUOTE_TYPE);
				list.add(btn);
				
			}else if(1==quotationType){//现场
				
				// On-site quoting puts the quote action first. Its last button depends on signing:
				// when isAssistSign is true it shows begin quote, otherwise it shows sign-in.
				btn= new ButtonActionBean(ActionConstant.ACTION_QUOTE_SCENE, STR_QUOTE_SCENE);
				list.add(btn);
				btn= new ButtonActionBean(ActionConstant.ACTION_REMARK, STR_REMARK);
				list.add(btn);
				btn= new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK_QUOTE, STR_CHARGE_BACK);
				list.add(btn);
				if(isAssistSign){
					btn= new ButtonActionBean(ActionConstant.ACTION_BEGIN_QUOTE, STR_BEGIN_QUOTE);
					list.add(btn);
				}else{
					btn= new ButtonActionBean(ActionConstant.ACTION_SIGN_IN_QUOTE, STR_SIGN_IN);
					list.add(btn);
				}
				
			}else if(2==quotationType){//电话
				
				// Phone quoting never asks for sign-in and always ends with begin quote.
				btn= new ButtonActionBean(ActionConstant.ACTION_QUOTE_PHONE, STR_QUOTE_PHONE);
				list.add(btn);
				btn= new ButtonActionBean(ActionConstant.ACTION_REMARK, STR_REMARK);
				list.add(btn);
				btn= new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK_QUOTE, STR_CHARGE_BACK);
				list.add(btn);
				btn= new ButtonActionBean(ActionConstant.ACTION_BEGIN_QUOTE, STR_BEGIN_QUOTE);
				list.add(btn);
			}
			
			break;
		case TabConstant.TYPE_TODAY:
			// The status is passed both as the tab type and as the status, so an order with status
			// TYPE_SERVICING is handled by the servicing case above.
			list = obtainAssistantBtnList(status, status, quotationType, isAssistSign);
			break;
		default:
			break;
		}
		return list;
	}
	
	
	public static final String STR_I_WANT_CLAIM = "我要认领";
	public static final String STR_CHOOSE_QUOTE_TYPE = "选报价方式";
	public static final String STR_QUOTE_SCENE = "现场报价";
	public static final String STR_QUOTE_PHONE = "电话报价";
	public static final String STR_BEGIN_QUOTE = "开始报价";
	public static final String STR_CHARGE_BACK = "退单";
	public static final String STR_ALREADY_SIGN = "已签到";
	public static final String STR_SIGN_IN = "签到";
	public static final String STR_REMARK = "备注";
	public static final String STR_ACCEPT = "接单";
	
	/**
	 * The two completion labels hold the same text but are separate constants, so the assist list
	 * and the apartment list can be relabelled independently.
	 */
	public static final String STR_ASSIST_COMPLETE = "服务完成";
	public static final String STR_APARTMENT_COMPLETE = "服务完成";
	
	
	/**	
	 * 按签到状态组装底部按钮
	 * @return
	 */
	public static List<ButtonActionBean> obtainAssistBtnList(int orderType,int status,int isAssistSign){
		// isAssistSign here holds the raw sign status. 1 offers sign-in, 2 offers
		// ACTION_CONFIRM_SIGNOUT under the completion label, and any other value adds no action
		// button.
		List<ButtonActionBean> list = new ArrayList<ButtonActionBean>(3);
		ButtonActionBean btn;
		switch (orderType) {
		case TabConstant.TYPE_PENDING_ACCEPT:
			btn = new ButtonActionBean(ActionConstant.ACTION_REMARK, STR_REMARK);//备注
			list.add(btn);
			break;
		case TabConstant.TYPE_PENDING_SERVICE:	
			btn = new ButtonActionBean(ActionConstant.ACTION_REMARK, STR_REMARK);//备注
			list.add(btn);
			if(1 == isAssistSign){
				btn = new ButtonActionBean(ActionConstant.ACTION_SIGN_IN, STR_SIGN_IN);//签到
				list.add(btn);
			}else if(2 == isAssistSign){
				btn=new ButtonActionBean(ActionConstant.ACTION_CONFIRM_SIGNOUT, STR_ASSIST_COMPLETE);
				list.add(btn);
			}
			break;
		// The servicing and completed tabs omit the remark button that the pending tabs show.
		case TabConstant.TYPE_SERVICING:
		case TabConstant.TYPE_COMPLETED:
			if(1 == isAssistSign){
				btn = new ButtonActionBean(ActionConstant.ACTION_SIGN_IN, STR_SIGN_IN);//签到
				list.add(btn);
			}else if(2 == isAssistSign){
				btn=new ButtonActionBean(ActionConstant.ACTION_CONFIRM_SIGNOUT, STR_ASSIST_COMPLETE);
				list.add(btn);
			}
			break;
		case TabConstant.TYPE_TODAY:
			// Status becomes the tab type, and 0 fills the status slot because only the TYPE_TODAY
			// case ever reads status.
			list = obtainAssistBtnList(status, 0, isAssistSign);
			break;
		default:
			break;
		}
		return list;
	}
	
	
	public static final String STR_HANG_UP = "挂起";
	public static final String STR_OVERHUAL = "去检修";
	public static final String STR_MAKE_SURE = "维修确认";
	public static final String STR_JUMP_OVERAHAUL = "查看检修报告";
	public static final String STR_CANCEL_HANG_UP = "取消挂起";
	public static final String STR_MAINT_CANCEL = "取消";
	/**
	 * Sub-status codes for the inspection-repair flow. They are compared with the bean's
	 * sub-status: 51 and 52 allow the overhaul button, 53 to 55 show the report, and 54 also adds
	 * repair confirmation.
	 */
	static int wait_start = 51;
	static int starting = 52;
	static int wait_user_confirm = 53;
	static int wait_professional_confirm = 54;
	public static int completed_repair = 55;
	public static final String STR_BEGIN_MOVE = "开始搬";
	public static final String STR_MOVE_FINISH = "确认搬完";
	public static final String STR_BEGIN_TRANSPORT = "开始运";
	public static final String STR_TRANSPORT_FINISH = "确认运完";
	public static final String STR_BEGIN_DISCHARGE = "开始卸";
	public static final String STR_DISCHARGE_FINISH = "确认卸完";
	public static final String STR_FINISH = "确认完工";
	public static final String STR_WAITING_PAY = "发起支付";


	
	
	/**
	 * Main-unit list for orders whose service code fails both checks in obtainBtn. The list is
	 * built in insertion order, and at most three buttons are added in any one case.
	 */
	public static List<ButtonActionBean> obtainBtnList(int orderType,int status, int isExamineRepair, int subStatus){
		List<ButtonActionBean> list = new ArrayList<ButtonActionBean>(4);
		ButtonActionBean btn;
		switch (orderType) {
		case TabConstant.TYPE_PENDING_ACCEPT:
			btn = new ButtonActionBean(ActionConstant.ACTION_REMARK, STR_REMARK);//备注
			list.add(btn);
			btn = new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK, STR_CHARGE_BACK);//退单
			list.add(btn);
			btn = new ButtonActionBean(ActionConstant.ACTION_ACCEPT, STR_ACCEPT);
			list.add(btn);
			break;
		case TabConstant.TYPE_PENDING_SERVICE:
			btn = new ButtonActionBean(ActionConstant.ACTION_REMARK, STR_REMARK);//备注
			list.add(btn);
			
			btn = new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK, STR_CHARGE_BACK);//退单
			list.add(btn);
			
			btn = new ButtonActionBean(ActionConstant.ACTION_SIGN_IN, STR_SIGN_IN);//签到
			list.add(btn);
			break;
		case TabConstant.TYPE_SERVICING:	
			// A paused order that is still listed under servicing shows only cancel hang-up,
			// instead of the charge-back and hang-up pair.
			if(status==TabConstant.TYPE_SERVE_PAUSE){
				btn= new ButtonActionBean(ActionConstant.ACTION_CANCEL_HANG_UP,STR_CANCEL_HANG_UP);
				list.add(btn);
			}else{
				btn = new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK, STR_CHARGE_BACK);
				list.add(btn);
				btn=new ButtonActionBean(ActionConstant.ACTION_HANG_UP, STR_HANG_UP);
				list.add(btn);
				
				// Overhaul appears only when the inspection flag is exactly 1 and the sub-status
				// is 51 or 52. For example, flag 1 with sub-status 53 gives only charge-back and
				// hang-up.
				if(isExamineRepair(isExamineRepair)
						&&(wait_start==subStatus||starting==subStatus)){
					btn= new ButtonActionBean(ActionConstant.ACTION_OVERHUAL, STR_OVERHUAL);
					list.add(btn);
				}
			}
			break;
		case TabConstant.TYPE_SERVE_PAUSE:
			btn= new ButtonActionBean(ActionConstant.ACTION_CANCEL_HANG_UP,STR_CANCEL_HANG_UP);
			list.add(btn);
			break;
		case TabConstant.TYPE_COMPLETED:
			// Inspection orders take priority over payment. Sub-status 54 gives the report and
			// then confirmation, 53 or 55 gives the report alone, and WAITING_PAY is checked only
			// when the flag is not 1.
			if(isExamineRepair(isExamineRepair)){
				 if(completed_repair==subStatus
						||wait_user_confirm==subStatus
						||completed_repair==subStatus
						||wait_professional_confirm==subStatus){
					 btn= new ButtonActionBean(ActionConstant.ACTION_JUMP_OVERAHAUL,STR_JUMP_OVERAHAUL);
					 list.add(btn);
				}
				 if(wait_professional_confirm==subStatus){
					btn= new ButtonActionBean(ActionConstant.ACTION_MAKE_SURE,STR_MAKE_SURE);
					list.add(btn);
				}
			}else if(status==TabConstant.WAITING_PAY){
				btn= new ButtonActionBean(ActionConstant.ACTION_WAITING_PAY,STR_WAITING_PAY);
				list.add(btn);
			}
			break;
		// Repeats the tab cases inline, keyed by status. A status of TYPE_COMPLETED or WAITING_PAY
		// both fall into the completed rules.
		case TabConstant.TYPE_TODAY://按状态组装
			if(status==TabConstant.TYPE_PENDING_ACCEPT){
				btn = new ButtonActionBean(ActionConstant.ACTION_REMARK, STR_REMARK);//备注
				list.add(btn);
				btn = new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK, STR_CHARGE_BACK);//退单
				list.add(btn);
				btn = new ButtonActionBean(ActionConstant.ACTION_ACCEPT, STR_ACCEPT);
				list.add(btn);
			}else if(status==TabConstant.TYPE_PENDING_SERVICE){
				btn = new ButtonActionBean(ActionConstant.ACTION_REMARK, STR_REMARK);//备注
				list.add(btn);
				btn = new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK, STR_CHARGE_BACK);//退单
				list.add(btn);
				btn = new ButtonActionBean(ActionConstant.ACTION_SIGN_IN, STR_SIGN_IN);//签到
				list.add(btn);
			}else if(status==TabConstant.TYPE_SERVICING||status==TabConstant.TYPE_SERVE_PAUSE){
				if(status==TabConstant.TYPE_SERVE_PAUSE){
					btn= new ButtonActionBean(ActionConstant.ACTION_CANCEL_HANG_UP,STR_CANCEL_HANG_UP);
					list.add(btn);
				}else{
					btn = new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK, STR_CHARGE_BACK);
					list.add(btn);
					btn=new ButtonActionBean(ActionConstant.ACTION_HANG_UP, STR_HANG_UP);
					list.add(btn);
					
					if(isExamineRepair(isExamineRepair)
							&&(wait_start==subStatus||starting==subStatus)){
						btn= new ButtonActionBean(ActionConstant.ACTION_OVERHUAL, STR_OVERHUAL);
						list.add(btn);
					}
				}
			}else if(status==TabConstant.TYPE_COMPLETED||status==TabConstant.WAITING_PAY){
				if(isExamineRepair(isExamineRepair)){
					 if(completed_repair==subStatus
							||wait_user_confirm==subStatus
							||completed_repair==subStatus
							||wait_professional_confirm==subStatus){
						 btn= new ButtonActionBean(ActionConstant.ACTION_JUMP_OVERAHAUL,STR_JUMP_OVERAHAUL);
						 list.add(btn);
					}
					 if(wait_professional_confirm==subStatus){
						btn= new ButtonActionBean(ActionConstant.ACTION_MAKE_SURE,STR_MAKE_SURE);
						list.add(btn);
					}
				}else if(status==TabConstant.WAITING_PAY){
					btn= new ButtonActionBean(ActionConstant.ACTION_WAITING_PAY,STR_WAITING_PAY);
					list.add(btn);
				}
			}
			break;
		default:
			
			break;
		}
		return list;
	}
	
	
	/**
	 * Same rules as obtainBtnList, except that when canCancel is true a cancel button goes first
	 * in the accept, service and active servicing states, and the completed state never offers
	 * payment.
	 */
	public static List<ButtonActionBean> obtainMaintBtnList(int orderType,int status, int isExamineRepair, int subStatus,boolean canCancel){
		List<ButtonActionBean> list = new ArrayList<ButtonActionBean>(4);
		ButtonActionBean btn;
		switch (orderType) {
		case TabConstant.TYPE_PENDING_ACCEPT:
			if(canCancel){
				btn = new ButtonActionBean(ActionConstant.ACTION_MAINT_CANCEL, STR_MAINT_CANCEL);//取消
				list.add(btn);
			}
			btn = new ButtonActionBean(ActionConstant.ACTION_REMARK, STR_REMARK);//备注
			list.add(btn);
			btn = new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK, STR_CHARGE_BACK);//退单
			list.add(btn);
			
			btn = new ButtonActionBean(ActionConstant.ACTION_ACCEPT, STR_ACCEPT);
			list.add(btn);
			break;
		case TabConstant.TYPE_PENDING_SERVICE:
			if(canCancel){	
				btn = new ButtonActionBean(ActionConstant.ACTION_MAINT_CANCEL, STR_MAINT_CANCEL);//取消
				list.add(btn);
			}
			btn = new ButtonActionBean(ActionConstant.ACTION_REMARK, STR_REMARK);//备注
			list.add(btn);
			
			btn = new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK, STR_CHARGE_BACK);//退单
			list.add(btn);
			
			btn = new ButtonActionBean(ActionConstant.ACTION_SIGN_IN, STR_SIGN_IN);//签到
			list.add(btn);
			break; 
		case TabConstant.TYPE_SERVICING:	
			// Even when canCancel is true, a paused order gets only cancel hang-up.
			if(status==TabConstant.TYPE_SERVE_PAUSE){
				btn= new ButtonActionBean(ActionConstant.ACTION_CANCEL_HANG_UP,STR_CANCEL_HANG_UP);
				list.add(btn);
			}else{
				if(canCancel){
					btn = new ButtonActionBean(ActionConstant.ACTION_MAINT_CANCEL, STR_MAINT_CANCEL);//取消
					list.add(btn);
				}
				
				btn = new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK, STR_CHARGE_BACK);
				list.add(btn);
				btn=new ButtonActionBean(ActionConstant.ACTION_HANG_UP, STR_HANG_UP);
				list.add(btn);
				
				if(isExamineRepair(isExamineRepair)
						&&(wait_start==subStatus||starting==subStatus)){
					btn= new ButtonActionBean(ActionConstant.ACTION_OVERHUAL, STR_OVERHUAL);
					list.add(btn);
				}
			}
			break;
		case TabConstant.TYPE_SERVE_PAUSE:
			btn= new ButtonActionBean(ActionConstant.ACTION_CANCEL_HANG_UP,STR_CANCEL_HANG_UP);
			list.add(btn);
			break;
		case TabConstant.TYPE_COMPLETED:
			// Without the inspection flag, a completed maintenance order gets no buttons.
			if(isExamineRepair(isExamineRepair)){
				 if(completed_repair==subStatus
						||wait_user_confirm==subStatus
						||completed_repair==subStatus
						||wait_professional_confirm==subStatus){
					 btn= new ButtonActionBean(ActionConstant.ACTION_JUMP_OVERAHAUL,STR_JUMP_OVERAHAUL);
					 list.add(btn);
				}
				 if(wait_professional_confirm==subStatus){
					btn= new ButtonActionBean(ActionConstant.ACTION_MAKE_SURE,STR_MAKE_SURE);
					list.add(btn);
				}
			}
			break;
		case TabConstant.TYPE_TODAY://按状态组装
			if(status==TabConstant.TYPE_PENDING_ACCEPT){
				if(canCancel){
					btn = new ButtonActionBean(ActionConstant.ACTION_MAINT_CANCEL, STR_MAINT_CANCEL);//取消
					list.add(btn);
				}
				btn = new ButtonActionBean(ActionConstant.ACTION_REMARK, STR_REMARK);//备注
				list.add(btn);
				btn = new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK, STR_CHARGE_BACK);//退单
				list.add(btn);
				btn = new ButtonActionBean(ActionConstant.ACTION_ACCEPT, STR_ACCEPT);
				list.add(btn);
			}else if(status==TabConstant.TYPE_PENDING_SERVICE){
				if(canCancel){
					btn = new ButtonActionBean(ActionConstant.ACTION_MAINT_CANCEL, STR_MAINT_CANCEL);//取消
					list.add(btn);
				}
				btn = new ButtonActionBean(ActionConstant.ACTION_REMARK, STR_REMARK);//备注
				list.add(btn);
				btn = new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK, STR_CHARGE_BACK);//退单
				list.add(btn);
				btn = new ButtonActionBean(ActionConstant.ACTION_SIGN_IN, STR_SIGN_IN);//签到
				list.add(btn);
			}else if(status==TabConstant.TYPE_SERVICING||status==TabConstant.TYPE_SERVE_PAUSE){
				if(status==TabConstant.TYPE_SERVE_PAUSE){
					btn= new ButtonActionBean(ActionConstant.ACTION_CANCEL_HANG_UP,STR_CANCEL_HANG_UP);
					list.add(btn);
				}else{
					if(canCancel){
						btn = new ButtonActionBean(ActionConstant.ACTION_MAINT_CANCEL, STR_MAINT_CANCEL);//取消
						list.add(btn);
					}
					btn = new ButtonActionBean(ActionConstant.ACTION_CHARGE_BACK, STR_CHARGE_BACK);
					list.add(btn);
					btn=new ButtonActionBean(ActionConstant.ACTION_HANG_UP, STR_HANG_UP);
					list.add(btn);
					
					if(isExamineRepair(isExamineRepair)
							&&(wait_start==subStatus||starting==subStatus)){
						btn= new ButtonActionBean(ActionConstant.ACTION_OVERHUAL, STR_OVERHUAL);
						list.add(btn);
					}
				}
			}else if((status==TabConstant.TYPE_COMPLETED||status==TabConstant.WAITING_PAY)&&isExamineRepair(isExamineRepair)){
				 if(completed_repair==subStatus
						||wait_user_confirm==subStatus
						||completed_repair==subStatus
						||wait_professional_confirm==subStatus){
					 btn= new ButtonActionBean(ActionConstant.ACTION_JUMP_OVERAHAUL,STR_JUMP_OVERAHAUL);
					 list.add(btn);
				}
				 if(wait_professional_confirm==subStatus){
					btn= new ButtonActionBean(ActionConstant.ACTION_MAKE_SURE,STR_MAKE_SURE);
					list.add(btn);
				}
			}
			break;
		default:
			
			break;
		}
		return list;
	}
	
	
	
	public static final String STR_GET_PWD = "获取";
	public static final String STR_CLICK_PHONE = "拨打电话";
	public static final String STR_CLICK_CARD = "点击卡片";
	public static final String STR_CLICK_COPY = "复制";
	public static final String STR_CLICK_NAV = "导航";

	
	
	/**
	 * Receives statusCode from obtainBtn as its switch key. The literal 10 yields remark and
	 * accept, WISH_SERVICE yields four actions ending with pick-up confirmation, and any other
	 * code yields nothing.
	 */
	public static List<ButtonActionBean> obtainWishBtnList(int orderType,FeedBean bean){
		List<ButtonActionBean> list = new ArrayList<ButtonActionBean>(4);
		switch (orderType) {
		case 10:
			list.add(new ButtonActionBean(ActionConstant.ACTION_WASH_REMARK, STR_REMARK));//备注
			list.add(new ButtonActionBean(ActionConstant.ACTION_WASH_ACCEPT, STR_ACCEPT));//接单
			break;
		case TabConstant.WISH_SERVICE:	
			list.add(new ButtonActionBean(ActionConstant.ACTION_WASH_CHARGEBACK, STR_CHARGE_BACK));//退单
			list.add(new ButtonActionBean(ActionConstant.ACTION_WASH_REMARK, STR_REMARK));//备注
			list.add(new ButtonActionBean(ActionConstant.ACTION_WASH_CONTACT_USER, "联系客户"));
			list.add(new ButtonActionBean(ActionConstant.ACTION_WASH_CONFIRM_GET, "确认取到"));
			break;
		default:
			break;
		}
		return list;
	}
	
	
	/**
	 * Mirrors the pickup builder with the same switch keys. The only difference is that the
	 * WISH_SERVICE case ends with ACTION_WASH_CONFIRM_SEND.
	 */
	public static List<ButtonActionBean> obtainWishSendBtnList(int orderType,FeedBean bean){
		List<ButtonActionBean> list = new ArrayList<ButtonActionBean>(4);
		switch (orderType) {
		case 10:
			list.add(new ButtonActionBean(ActionConstant.ACTION_WASH_REMARK, STR_REMARK));//备注
			list.add(new ButtonActionBean(ActionConstant.ACTION_WASH_ACCEPT, STR_ACCEPT));// 接单
			break;
		case TabConstant.WISH_SERVICE:	
			list.add(new ButtonActionBean(ActionConstant.ACTION_WASH_CHARGEBACK, STR_CHARGE_BACK));//退单
			list.add(new ButtonActionBean(ActionConstant.ACTION_WASH_REMARK, STR_REMARK));//备注
			list.add(new ButtonActionBean(ActionConstant.ACTION_WASH_CONTACT_USER, "联系客户"));
			list.add(new ButtonActionBean(ActionConstant.ACTION_WASH_CONFIRM_SEND, "确认送到"));
			break;
		default:
			break;
		}
		return list;
	}
	
	
	
	
	/**
	 * Only two apartment states produce buttons, and both start with the apartment-specific remark
	 * action; any other tab value returns an empty list.
	 */
	public static List<ButtonActionBean> obtainApartmentBtnList(int orderType,FeedBean bean){
		List<ButtonActionBean> list = new ArrayList<ButtonActionBean>();
		ButtonActionBean btn;
		switch (orderType) {
		case TabConstant.APARTMENT_PENDING_ACCEPT:	
			btn = new ButtonActionBean(ActionConstant.ACTION_APARTMENT_REMARK, STR_REMARK);//备注
			list.add(btn);
			btn=new ButtonActionBean(ActionConstant.ACTION_APARTMENT_ACCEPT, STR_ACCEPT);//接单
			list.add(btn);
			break;
		case TabConstant.APARTMENT_SERVICEING:

			btn = new ButtonActionBean(ActionConstant.ACTION_APARTMENT_REMARK, STR_REMARK);//备注
			list.add(btn);
			btn=new ButtonActionBean(ActionConstant.ACTION_APARTMENT_COMPLATE, STR_APARTMENT_COMPLETE);//完成
			list.add(btn);
			
			break;
		default:
			break;
		}
		return list;
	}

	/**
	 * Only the exact value 1 counts, so 0, 2 or a negative flag all skip the inspection buttons.
	 */
	private static boolean isExamineRepair(int isExamineRepair) {
		return 1 == isExamineRepair;
	}

	/**
	 * True only when both arguments equal 2. For example, (2, 1) or (1, 2) returns false.
	 */
	public static boolean isMarketCleanAndHelp(int orderType, int dispatchUnitType) {
		return (orderType == 2 && dispatchUnitType ==2);
	}
}
