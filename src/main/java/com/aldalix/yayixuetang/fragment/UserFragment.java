/*
 * Builds the user-centre page: it inflates one layout, binds every widget into fields, fills them
 * from the locally stored user record, and then refreshes that record from the server each time
 * the fragment resumes or is shown again. The shared userInfo field drives everything. setUserInfo
 * copies it into the widgets, and onClick reads it to choose screens and extras such as audit
 * states, IDs and phone numbers. All clicks go through a single onClick switch keyed by view id.
 * Visibility of the shop, teacher and membership rows comes from several role checks in
 * setUserInfo, and later checks can overwrite what earlier ones set.
 */
package com.aldalix.yayixuetang.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.util.TurnsUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.order.OrderListMerchantActivity;
import com.aldalix.yayixuetang.activity.order.OrderListUserActivity;
import com.aldalix.yayixuetang.activity.user.SettingFeedbackActivity;
import com.aldalix.yayixuetang.activity.user.SystemMsgActivity;
import com.aldalix.yayixuetang.activity.user.UserAuthActivity;
import com.aldalix.yayixuetang.activity.user.UserAuthenticationActivity;
import com.aldalix.yayixuetang.activity.user.UserAuthenticationResultActivity;
import com.aldalix.yayixuetang.activity.user.UserChooseAddressActivity;
import com.aldalix.yayixuetang.activity.user.UserGoodsActivity;
import com.aldalix.yayixuetang.activity.user.UserInfoActivity;
import com.aldalix.yayixuetang.activity.user.UserMyWalletActivity;
import com.aldalix.yayixuetang.activity.user.UserRebateActivity;
import com.aldalix.yayixuetang.activity.user.UserResuambleUploadTaskActivity;
import com.aldalix.yayixuetang.activity.user.UserSettingActivity;
import com.aldalix.yayixuetang.activity.user.UserShareActivity;
import com.aldalix.yayixuetang.activity.user.UserShopAuthenticationActivity;
import com.aldalix.yayixuetang.activity.user.UserShopAuthenticationResultActivity;
import com.aldalix.yayixuetang.activity.user.UserSocialActivity;
import com.aldalix.yayixuetang.activity.user.UserVideoActivity;
import com.aldalix.yayixuetang.activity.user.UserVideoCollectActivity;
import com.aldalix.yayixuetang.activity.user.VipOpenActivity;
import com.aldalix.yayixuetang.base.WebViewHelperActivity;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

/**
 * 个人中心
 */
public class UserFragment extends HHSoftUIBaseFragment implements View.OnClickListener {
	
	/**
	 * Widgets are bound once in initView and reused on every refresh, so any visibility or text
	 * set by setUserInfo stays until a later call overwrites it.
	 */
	private TextView rebateTextView,extraTextView,addressTextView,teacherLogoTextView,businessTextView,businessAuthTextView,
			myShopTextView,mySoldTextView;//返利、余额、收货地址、老师标识、商家入驻、商家认证、我的店铺、我的店铺销售
	
	private TextView nameTextView,idTextView,timeTextView,numTextView,moneyTextView,friendTextView,
			serviceTextView,feedbackTextView,fansTextView,followTextView,collectTextView,identityTextView,
			sysNumTextView,userCenterTaskTextView,becomeTeacherTextView;//昵称、ID、开通时间、视频额数量、充钱、分享好友、客服服务、意见反馈、粉丝数、跟随数、收藏数、身份信息
	
	private ImageView headImageView,setImageView,redImageView;//头像、设置、小红点
	
	private FrameLayout moneyFrameLayout,businessFrameLayout,businessAuthFrameLayout;///视频到期时间、商家认证和商家入驻布局
	
	private LinearLayout videoLinearLayout,messageLinearLayout,fansLinearLayout,followLinearLayout,collectionLinearLayout,allOrderLinerLayout;//视频、消息、粉丝数、跟随数、收藏数、全部订单
	
	private LinearLayout payLinerLayout,deliverLinerLayout,receivingLinerLayout,backLinerLayout;//待付款、待发货、待收货、退还中
	
	private TextView payTextView,deliverTextView,receivingTextView;//待付款数、待发货数、待收货数
	
	/**
	 * Starts as the locally stored copy from initValues and is replaced by each successful server
	 * response. onClick dereferences it directly, so it must be non-null before any click arrives.
	 */
	private UserInfo userInfo;
	
	/**
	 * Request codes passed to startActivityForResult. BUSINESS_ADD and BUSINESS_RESULT are used by
	 * both the shop-entry flow and the business-auth flow, so the code alone does not tell those
	 * two flows apart.
	 */
	private static final int AUTH_STATE_CODE=1;//个人认证状态
	private static final int BUSINESS_ADD=2;//商家入驻填写界面
	private static final int BUSINESS_RESULT=3;//商家入驻认证结果
	
	/**
	 * Divider views that are shown or hidden together with the rows next to them. line1 goes with
	 * businessFrameLayout, and line2 and line3 go with the my-shop and my-sold rows.
	 */
	private View line1, line2, line3;
	
	@Override
	protected void onCreate() {
		// Empties the base fragment's top view, then puts the inflated page into the container.
		// initView must run first because initValues and initListener dereference the fields it
		// assigns.
		topViewManager().topView().removeAllViews();
		containerView().addView(initView());
		// Fills the page from stored data at once, so it is not blank while the server request in
		// onResume is still pending.
		initValues();
		// Runs after setUserInfo, so it re-attaches the click listener on moneyFrameLayout even
		// where setUserInfo cleared it from the cached data. The next server refresh runs
		// setUserInfo again and clears it again for business and teacher users.
		initListener();
	}

	private void initValues() {
		userInfo = UserInfoUtils.getUserInfo(getPageContext());
		setUserInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume, so returning from any screen opened by onClick, such as settings
		// or an auth form, reloads the counts and states.
		getUserInfo();
	}

	/** 初始化布局控件 **/
	private View initView() {
		// Inflated with a null parent because the view is attached to containerView afterwards in
		// onCreate.
		View view=View.inflate(getPageContext(), R.layout.fragment_user_info, null);
		headImageView=getViewByID(view, R.id.iv_user_center_head_img);
		nameTextView=getViewByID(view, R.id.tv_user_center_name);
		idTextView=getViewByID(view, R.id.tv_user_center_id);
		setImageView=getViewByID(view, R.id.iv_user_center_set);
		timeTextView=getViewByID(view, R.id.tv_user_center_member_time);
		videoLinearLayout=getViewByID(view, R.id.ll_user_center_video);
		redImageView=getViewByID(view, R.id.iv_user_center_red);
		messageLinearLayout=getViewByID(view, R.id.ll_user_center_message);
		feedbackTextView=getViewByID(view, R.id.tv_user_center_feedback);
		friendTextView=getViewByID(view, R.id.tv_user_center_friend);
		serviceTextView=getViewByID(view, R.id.tv_user_center_service);
		numTextView=getViewByID(view, R.id.tv_user_center_video_num);
		moneyFrameLayout=getViewByID(view, R.id.fl_user_center_continue_money);
		identityTextView=getViewByID(view, R.id.tv_user_center_identity);
		userCenterTaskTextView = getViewByID(view, R.id.tv_user_center_task);
		becomeTeacherTextView = getViewByID(view, R.id.tv_user_center_become_teacher);
		teacherLogoTextView = getViewByID(view, R.id.tv_user_center_teacher);
		
		moneyTextView=getViewByID(view, R.id.tv_user_center_continue_money);
		sysNumTextView=getViewByID(view, R.id.tv_user_center_sys_num);
		fansTextView=getViewByID(view, R.id.tv_user_center_fans);
		followTextView=getViewByID(view, R.id.tv_user_center_follow);
		collectTextView=getViewByID(view, R.id.user_center_collection);
		
		payTextView=getViewByID(view, R.id.tv_user_center_wait_pay_num);
		deliverTextView=getViewByID(view, R.id.tv_user_center_wait_go_num);
		receivingTextView=getViewByID(view, R.id.tv_user_center_wait_get_num);
		
		collectionLinearLayout=getViewByID(view, R.id.ll_user_center_collection);
		fansLinearLayout=getViewByID(view, R.id.ll_user_center_fans);
		followLinearLayout=getViewByID(view, R.id.ll_user_center_follow);
		businessFrameLayout=getViewByID(view, R.id.fl_user_center_business);
		allOrderLinerLayout=getViewByID(view, R.id.ll_user_center_all_order);
		payLinerLayout=getViewByID(view, R.id.ll_user_center_wait_pay);
		deliverLinerLayout=getViewByID(view, R.id.ll_user_center_wait_go);
		receivingLinerLayout=getViewByID(view, R.id.ll_user_center_wait_get);
		backLinerLayout=getViewByID(view, R.id.ll_user_center_wait_back);
		
		addressTextView=getViewByID(view, R.id.tv_user_center_my_address);
		extraTextView=getViewByID(view, R.id.tv_user_center_my_extra);
		rebateTextView=getViewByID(view, R.id.tv_user_center_share_money);
		businessAuthTextView=getViewByID(view, R.id.tv_user_center_business_auth);
		businessTextView=getViewByID(view, R.id.tv_user_center_business);
		
		myShopTextView=getViewByID(view, R.id.tv_user_center_my_shops);
		mySoldTextView=getViewByID(view, R.id.tv_user_center_my_sold);
		businessAuthFrameLayout=getViewByID(view, R.id.fl_user_center_business_auth);

		// Separator lines toggled in setUserInfo according to the business, teacher and shop
		// flags.
		line1 = getViewByID(view, R.id.line1);
		line2 = getViewByID(view, R.id.line2);
		line3 = getViewByID(view, R.id.line3);
		return view;
	}

	/** 初始化监听 **/
	private void initListener() {
		// The fragment itself is the listener for every clickable widget. A widget whose id has no
		// case in onClick would simply do nothing.
		headImageView.setOnClickListener(this);
		nameTextView.setOnClickListener(this);
		setImageView.setOnClickListener(this);
		moneyFrameLayout.setOnClickListener(this);
		videoLinearLayout.setOnClickListener(this);
		messageLinearLayout.setOnClickListener(this);
		feedbackTextView.setOnClickListener(this);
		friendTextView.setOnClickListener(this);
		serviceTextView.setOnClickListener(this);
		userCenterTaskTextView.setOnClickListener(this);
		becomeTeacherTextView.setOnClickListener(this);   //成为老师
		
		fansLinearLayout.setOnClickListener(this);
		followLinearLayout.setOnClickListener(this);
		collectionLinearLayout.setOnClickListener(this);
		allOrderLinerLayout.setOnClickListener(this);
		payLinerLayout.setOnClickListener(this);
		deliverLinerLayout.setOnClickListener(this);
		receivingLinerLayout.setOnClickListener(this);
		backLinerLayout.setOnClickListener(this);
		
		businessFrameLayout.setOnClickListener(this);
		rebateTextView.setOnClickListener(this);
		extraTextView.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		myShopTextView.setOnClickListener(this);
		mySoldTextView.setOnClickListener(this);
		businessAuthFrameLayout.setOnClickListener(this);
	}
	
	/** 点击事件处理 **/
	@Override
	public void onClick(View v) {
		// A single Intent variable is reused by the cases that need extras, and each case creates
		// a fresh instance before using it.
		Intent intent=null;
		switch (v.getId()) {
		case R.id.iv_user_center_head_img:
			//头像点击，进入个人信息界面
			startActivity(new Intent(getPageContext(), UserInfoActivity.class));
			break;
		case R.id.tv_user_center_name://点击认证
			intent=new Intent(getPageContext(), UserAuthActivity.class);
			// Passes the raw audit-state string so the auth screen can open in the matching state.
			// The screen reports back under AUTH_STATE_CODE.
			intent.putExtra("authState", userInfo.getAuditState());
			startActivityForResult(intent, AUTH_STATE_CODE);
			break;
		case R.id.fl_user_center_continue_money://进入开通VIP或到期时间界面
			startActivity(new Intent(getPageContext(), VipOpenActivity.class));
			break;
		case R.id.iv_user_center_set://点击进入更多设置界面
			startActivity(new Intent(getPageContext(), UserSettingActivity.class));
			break;
		case R.id.ll_user_center_video://点击进入我的视频界面
			startActivity(new Intent(getPageContext(), UserVideoActivity.class));
			break;
		case R.id.ll_user_center_message://点击进入系统消息界面
			startActivity(new Intent(getPageContext(), SystemMsgActivity.class));
			break;
		case R.id.tv_user_center_feedback://点击进入意见反馈界面
			startActivity(new Intent(getPageContext(), SettingFeedbackActivity.class));
			break;
		case R.id.tv_user_center_friend://点击进入邀请好友界面
			startActivity(new Intent(getPageContext(), UserShareActivity.class));
			break;
		case R.id.tv_user_center_service://打电话
			// ACTION_DIAL only opens the dialer with the number filled in. It places no call, so
			// the user still confirms it.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+userInfo.getCustomerPhone())));
			break;
		case R.id.tv_user_center_task://点击进入任务
			startActivity(new Intent(getPageContext(), UserResuambleUploadTaskActivity.class));
			break;
		case R.id.tv_user_center_become_teacher:   //点击跳转到成为老师申请界面
			intent = new Intent(getPageContext(), WebViewHelperActivity.class);
			intent.putExtra("title", getString(R.string.become_teacher));
			// Opens a generic web view with the teacher-application URL from the current user
			// record and a localized title.
			intent.putExtra("url", userInfo.getTeacherUrl());
			startActivity(intent);
			break;
		case R.id.ll_user_center_fans://点击进入粉丝界面
			intent=new Intent(getPageContext(), UserSocialActivity.class);
			// UserSocialActivity picks its tab from pageIndex: 1 for fans here, 0 for follows in
			// the next case.
			intent.putExtra("pageIndex", 1);
			startActivity(intent);
			break;
		case R.id.ll_user_center_follow://点击进入跟随界面
			intent=new Intent(getPageContext(), UserSocialActivity.class);
			intent.putExtra("pageIndex", 0);
			startActivity(intent);
			break;
		case R.id.ll_user_center_collection://点击进入视频收藏界面
			startActivity(new Intent(getPageContext(), UserVideoCollectActivity.class));
			break;
		case R.id.ll_user_center_all_order://点击进入全部订单
			intent=new Intent(getPageContext(), OrderListUserActivity.class);
			// OrderListUserActivity tab indices used from this page are 0 all, 1 awaiting payment,
			// 2 awaiting delivery, 3 awaiting receipt and 5 refunds. Index 4 is not opened from
			// here.
			intent.putExtra("pageIndex", 0);
			startActivity(intent);
			break;
		case R.id.ll_user_center_wait_pay://点击进入待付款界面
			intent=new Intent(getPageContext(), OrderListUserActivity.class);
			intent.putExtra("pageIndex", 1);
			startActivity(intent);
			break;
		case R.id.ll_user_center_wait_go://点击进入待发货界面
			intent=new Intent(getPageContext(), OrderListUserActivity.class);
			intent.putExtra("pageIndex", 2);
			startActivity(intent);
			break;
		case R.id.ll_user_center_wait_get://点击进入待收货界面
			intent=new Intent(getPageContext(), OrderListUserActivity.class);
			intent.putExtra("pageIndex", 3);
			startActivity(intent);
			break;
		case R.id.ll_user_center_wait_back://点击进入退款退货界面
			intent=new Intent(getPageContext(), OrderListUserActivity.class);
			intent.putExtra("pageIndex", 5);
			startActivity(intent);
			break;
		case R.id.fl_user_center_business://商家入驻
			// The shop audit state is a string from "0" to "3". "0" opens the entry form under
			// BUSINESS_ADD, and each other value opens the result screen with the same number as
			// the state extra. For example, "3" sends shopID and state 3 under BUSINESS_RESULT.
			// Any other value starts nothing. Because equals is called on the getter's result,
			// that result must not be null.
			if(userInfo.getShopAuditState().equals("0")){//点击进入审核界面
				startActivityForResult(new Intent(getPageContext(),UserShopAuthenticationActivity.class), BUSINESS_ADD);
			}else if(userInfo.getShopAuditState().equals("1")){//点击进入审核结果界面- 提交成功
				intent=new Intent(getPageContext(), UserShopAuthenticationResultActivity.class);
				intent.putExtra("shopID", userInfo.getShopID());
				intent.putExtra("state", 1);
				startActivityForResult(intent, BUSINESS_RESULT);
			}else if(userInfo.getShopAuditState().equals("2")){//点击进入审核结果界面- 提交成功
				intent=new Intent(getPageContext(), UserShopAuthenticationResultActivity.class);
				intent.putExtra("shopID", userInfo.getShopID());
				intent.putExtra("state", 2);
				startActivityForResult(intent, BUSINESS_RESULT);
			}else if(userInfo.getShopAuditState().equals("3")){//点击进入审核结果界面- 提交失败
				intent=new Intent(getPageContext(), UserShopAuthenticationResultActivity.class);
				intent.putExtra("shopID", userInfo.getShopID());
				intent.putExtra("state", 3);
				startActivityForResult(intent, BUSINESS_RESULT);
			}
			break;
			
		case R.id.fl_user_center_business_auth://认证
			// Mirrors the shop branch for business authentication, using businessID and the
			// UserAuthentication screens with the same request codes and the same rule that the
			// state must not be null.
			if(userInfo.getBusinessAuditState().equals("0")){//点击进入审核界面
				startActivityForResult(new Intent(getPageContext(),UserAuthenticationActivity.class), BUSINESS_ADD);
			}else if(userInfo.getBusinessAuditState().equals("1")){//点击进入审核结果界面- 提交成功
				intent=new Intent(getPageContext(), UserAuthenticationResultActivity.class);
				intent.putExtra("businessID", userInfo.getBusinessID());
				intent.putExtra("state", 1);
				startActivityForResult(intent, BUSINESS_RESULT);
			}else if(userInfo.getBusinessAuditState().equals("2")){//点击进入审核结果界面- 提交成功
				intent=new Intent(getPageContext(), UserAuthenticationResultActivity.class);
				intent.putExtra("businessID", userInfo.getBusinessID());
				intent.putExtra("state", 2);
				startActivityForResult(intent, BUSINESS_RESULT);
			}else if(userInfo.getBusinessAuditState().equals("3")){//点击进入审核结果界面- 提交失败
				intent=new Intent(getPageContext(), UserAuthenticationResultActivity.class);
				intent.putExtra("businessID", userInfo.getBusinessID());
				intent.putExtra("state", 3);
				startActivityForResult(intent, BUSINESS_RESULT);
			}
			break;
		case R.id.tv_user_center_share_money:
			//点击进入返利界面
			startActivity(new Intent(getPageContext(), UserRebateActivity.class));
			break;
			
		case R.id.tv_user_center_my_extra:
			//点击进入余额界面
			startActivity(new Intent(getPageContext(), UserMyWalletActivity.class));
			break;
		case R.id.tv_user_center_my_address:
			//点击进入地址管理界面
			startActivity(new Intent(getPageContext(), UserChooseAddressActivity.class));
			break;
		case R.id.tv_user_center_my_shops:
			//点击进入我的店铺界面
			startActivity(new Intent(getPageContext(), UserGoodsActivity.class));
			break;
		case R.id.tv_user_center_my_sold:
			//点击进入我的店铺销售界面
			startActivity(new Intent(getPageContext(), OrderListMerchantActivity.class));
			break;
		}
	}
	
	/**
	 * Copies the current userInfo into every widget. It runs once from cached data and again after
	 * each server response. The role checks below run in a fixed order, and each later one can
	 * undo an earlier one's visibility changes, so moving them changes what users see.
	 */
	private void setUserInfo(){
		// Loads the avatar cropped to a circle, with main_def_head as the default image.
		HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.main_def_head, userInfo.getHeadImg(), headImageView);
		nameTextView.setText(userInfo.getNickName());
		idTextView.setText(String.format(getString(R.string.friends_info_id), userInfo.getAccountNumID()));
		// Comparing with the literal first means a null audit state matches nothing, and then the
		// name keeps whatever icon it had.
		if("0".equals(userInfo.getAuditState())){
			nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_center_no_auth, 0);
		}else if("1".equals(userInfo.getAuditState())){
			nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_center_wait_auth, 0);
		}else if("2".equals(userInfo.getAuditState())){
			nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_center_have_auth, 0);
		}else if("3".equals(userInfo.getAuditState())){
			nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_center_no_pass_auth, 0);
		}
		// A count string of "3" shows the badge with text 3. A count of "0" hides it, and the
		// fallback of 0 passed to getInt also leads to hiding.
		if(TurnsUtils.getInt(userInfo.getUnReadNum(), 0)>0){
			sysNumTextView.setVisibility(View.VISIBLE);
			sysNumTextView.setText(userInfo.getUnReadNum());
		}else{
			sysNumTextView.setVisibility(View.GONE);
		}
		// A positive video count fills the number and shows the red dot. Otherwise the number is
		// cleared and the dot hidden.
		if(TurnsUtils.getInt(userInfo.getVideoCount(), 0)>0){
			numTextView.setText(userInfo.getVideoCount());
			redImageView.setVisibility(View.VISIBLE);
		}else{
			numTextView.setText("");
			redImageView.setVisibility(View.GONE);
		}
		// Follow, fan and collection counts are shown as the raw strings from the record, with no
		// check.
		followTextView.setText(userInfo.getFollowCount());
		fansTextView.setText(userInfo.getFansCount());
		collectTextView.setText(userInfo.getCollectCount());
		
		if(TurnsUtils.getInt(userInfo.getWaitPaymentCount(), 0)>0){
			payTextView.setVisibility(View.VISIBLE);
			payTextView.setText(userInfo.getWaitPaymentCount());
		}else{
			payTextView.setVisibility(View.GONE);
		}
		if(TurnsUtils.getInt(userInfo.getWaitDeliverCount(), 0)>0){
			deliverTextView.setVisibility(View.VISIBLE);
			deliverTextView.setText(userInfo.getWaitDeliverCount());
		}else{
			deliverTextView.setVisibility(View.GONE);
		}
		if(TurnsUtils.getInt(userInfo.getWaitReceivingCount(), 0)>0){
			receivingTextView.setVisibility(View.VISIBLE);
			receivingTextView.setText(userInfo.getWaitReceivingCount());
		}else{
			receivingTextView.setVisibility(View.GONE);
		}
		
		// Unlike onClick, the final else here catches "3" and any other value, including null, so
		// the label always gets some text.
		if("0".equals(userInfo.getBusinessAuditState())){
			businessAuthTextView.setText(R.string.user_center_to_auth);
		}else if("1".equals(userInfo.getBusinessAuditState())){
			businessAuthTextView.setText(R.string.user_center_wait_auth);
		}else if("2".equals(userInfo.getBusinessAuditState())){
			businessAuthTextView.setText(R.string.user_center_have_auth);
		}else{
			businessAuthTextView.setText(R.string.user_center_no_pass);
		}
		
		if("0".equals(userInfo.getShopAuditState())){
			businessTextView.setText(R.string.user_center_to_auth);
		}else if("1".equals(userInfo.getShopAuditState())){
			businessTextView.setText(R.string.user_center_wait_auth);
		}else if("2".equals(userInfo.getShopAuditState())){
			businessTextView.setText(R.string.user_center_have_auth);
		}else{
			businessTextView.setText(R.string.user_center_no_pass);
		}
		
		//是商家会员
		if("1".equals(userInfo.getIsBusiness())){
			identityTextView.setVisibility(View.VISIBLE);
			myShopTextView.setVisibility(View.VISIBLE);
			mySoldTextView.setVisibility(View.VISIBLE);
			
			businessFrameLayout.setVisibility(View.GONE); 
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			timeTextView.setText(getString(R.string.permanent));
			moneyFrameLayout.setOnClickListener(null);
			moneyTextView.setVisibility(View.GONE);
		}
		//是教师
		if("1".equals(userInfo.getIsTeacher())){
			teacherLogoTextView.setVisibility(View.VISIBLE);
			businessFrameLayout.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			timeTextView.setText(getString(R.string.permanent));
			moneyFrameLayout.setOnClickListener(null);
			moneyTextView.setVisibility(View.GONE);
			//是商家
			if("1".equals(userInfo.getIsShop())){
				myShopTextView.setVisibility(View.VISIBLE);
				mySoldTextView.setVisibility(View.VISIBLE);
				
				line2.setVisibility(View.VISIBLE);
				line3.setVisibility(View.VISIBLE);
			}else{
				myShopTextView.setVisibility(View.GONE);
				mySoldTextView.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
			}
		}else{
			teacherLogoTextView.setVisibility(View.GONE);
		}
		//是商家会员和老师
		if("1".equals(userInfo.getIsBusiness()) && "1".equals(userInfo.getIsTeacher())){
			teacherLogoTextView.setVisibility(View.VISIBLE);
			businessFrameLayout.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			timeTextView.setText(getString(R.string.permanent));
			myShopTextView.setVisibility(View.VISIBLE);
			mySoldTextView.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
		}
		//是粉丝
		if("0".equals(userInfo.getIsBusiness()) && "0".equals(userInfo.getIsTeacher())){
			// A member sees the expiry time and the renew label. A non-member sees a
			// not-yet-opened text and the open label.
			if("1".equals(userInfo.getIsMember())){
				moneyTextView.setText(R.string.user_center_continue_money);
				timeTextView.setText(userInfo.getMemberExpirationTime());
			}else{
				timeTextView.setText("暂未开通");
				moneyTextView.setText(R.string.user_center_open_money);
			}
			
			businessFrameLayout.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			//是商家
			if("1".equals(userInfo.getIsShop())){
				myShopTextView.setVisibility(View.VISIBLE);
				mySoldTextView.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
				line3.setVisibility(View.VISIBLE);
			}else{
				myShopTextView.setVisibility(View.GONE);
				mySoldTextView.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
			}
		}
	}
	
	private void getUserInfo(){
		// Requests the user-centre data for the stored user ID. Only response code 100 counts as
		// success, and then the record replaces userInfo, is saved through UserInfoUtils and is
		// redrawn. Other codes and failures are ignored, so the page keeps showing the previous
		// data.
		UserInfoManager.getUserCenter(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
			if (response.code == 100) {
				userInfo = (UserInfo) response.object;
				UserInfoUtils.saveUserCenterInfo(getPageContext(), userInfo);
				setUserInfo();
			}
		}, (call, e) -> {});
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fragments switched with show or hide get this callback instead of onResume, so the
		// refresh is repeated here whenever the page becomes visible.
		if (!hidden) {
			getUserInfo();
		}
	}
}
