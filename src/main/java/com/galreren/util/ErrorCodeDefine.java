package com.galreren.util;

/**
 * 系统返回值
 */
public class ErrorCodeDefine {	  
	/**
	 * 执行成功
	 */
	public final static int ERR_COMM_OK=0;	
	/**
	 * 未知异常
	 */
	public final static int ERR_COMM_EXCEPTION=-1;	
	/**
	 * 操作权限不足
	 */
	public final static int ERR_COMM_OPERAUTHORITYDENY=-2;	
	/**
	 * 参数有效性检查失败
	 */
	public final static int ERR_COMM_PARAM=-101;
	/**
	 * 数据库取数据出错
	 */
	public final static int ERR_COMM_GETDATA=-102;	
	/**
	 * 数据库存数据出错
	 */
	public final static int ERR_COMM_SAVEDATA=-103;	
	/**
	 * 数据库删除数据出错
	 */
	public final static int ERR_COMM_DELDATA=-104;
	/**
	 * 资源重复
	 */
	public final static int ERR_COMM_RESREPEAT=-105;
	/**
	 * 资源不存在
	 */
	public final static int ERR_COMM_RESNOTEXIST=-106;	
	/**
	 * 会话TOKEN失效
	 */
	public final static int ERR_COMM_SESSIONTIMEOUT=-111;
	/**
	 * 无效token
	 */
	public final static int ERR_COMM_UNAUTHORIZED=-112;
	/**
	 * 登录时用户名不存在
	 */
	public final static int ERR_COMM_USERNOTEXIST=-113;
	/**
	 * 登录时用户不存在
	 */
	public final static int ERR_COMM_LOGINUSERNOTEXIST=-114;	
	/**
	 * 登录时密码错误
	 */
	public final static int ERR_COMM_LOGINPWDWRONG=-115;
	/**
	 * 验证码错误
	 */
	public final static int ERR_COMM_VALIDATECODEWRONG=-116;
	/**
	 * 验证码已过期
	 */
	public final static int ERR_COMM_VALIDATECODEEXPIRE=-117;	
	/**
	 * 验证码发送失败
	 */
	public final static int ERR_COMM_VALIDATECODESENDFAILED=-118;
	
	/**
	 * 部分订单已支付
	 */
	public final static int ERR_COMM_PARTORDERBEPAYED=-119;
	
	/**
	 * 订单状态更新失败
	 */
	public final static int ERR_COMM_UPDATESHIPPINGSTATUS=-120;
	
	/** 提现余额不足*/
	public final static int ERR_COMM_AMOUNTINSUFFICIENT=-300;
	/** 一天提现次数已经用完*/
	public final static int ERR_COMM_WITHDRAWMANYTIMES=-301;
	/** 提现记录不存在*/
	public final static int ERR_COMM_CASHACCOUNTEXCEPTION=-302;	

	/**
	 * 数据已取完
	 */
	public final static int ERR_COMM_NOMOREDATA=92;	
}
