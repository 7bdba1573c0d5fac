/*
 * Holds, as public static string constants, the addresses of server endpoints and web pages the
 * client reaches; nothing here sends a request or keeps state. Entries for the app's own API join
 * PREFIX with a resource path, so moving that server means editing IP alone. Every other entry is
 * a full absolute address on its own host and port, written out whole and untouched by IP. A value
 * ending in "?" or in a parameter name and "=" only becomes a complete request once the caller
 * appends the query text or the id right after it. Several names share one address, such as
 * XML_Job_GetMyData and XML_Job_PostMyData, so editing one leaves the other as it was.
 */
package com.garbenor.dianxuntong;

/**
 * All members are static, so code reads them as DXTHttpUrl.NAME without creating an instance.
 * Because each value is a constant expression, it is copied into every class that reads it, and
 * those classes must be rebuilt after a value changes.
 */
public class DXTHttpUrl {
	/**
	 * Public, unlike PREFIX, so other classes can read the bare host. Here it feeds only PREFIX,
	 * and the absolute addresses further down do not use it.
	 */
	public static final String IP ="203.0.113.10";
	private static final String PREFIX = "http://" + IP + "/dianxuntong";
	
	/**
	 * user相关
	 * 
	 */
	public static final String HTTP_Reg = PREFIX + "/regist/reg"; // 注册
	/**
	 * Login sits under /regist beside registration and the verification-code calls, not under
	 * /user like the profile endpoints that follow.
	 */
	public static final String HTTP_Login = PREFIX + "/regist/login"; // 登录
	/**
	 * Differs from HTTP_GetUserInfo by one letter, but points at /book/userinfo rather than
	 * /user/userinfo. The two are separate endpoints, so pick the constant by its path, not by its
	 * name.
	 */
	public static final String HTTP_GetUserInfor = PREFIX + "/book/userinfo"; // 用户信息
	/**
	 * Its comment limits it to password recovery. It pairs with HTTP_GetVerif, which asks the
	 * server to issue the code that this endpoint later checks.
	 */
	public static final String HTTP_Verif = PREFIX + "/regist/verifycode";// 验证(密码找回专用)
	/**
	 * Fetches the signed-in user's own profile. HTTP_EditUserInfo on the next line writes it back
	 * under the same /user directory.
	 */
	public static final String HTTP_GetUserInfo = PREFIX + "/user/userinfo"; // 获取自己的信息
	public static final String HTTP_EditUserInfo = PREFIX + "/user/edituserinfo"; // 修改自己的信息
	/**
	 * Requests a verification code. Per the comments, it comes before HTTP_Verif in the
	 * password-recovery flow.
	 */
	public static final String HTTP_GetVerif = PREFIX + "/regist/getcode";// 获取验证码
	public static final String HTTP_QueryPermissions = PREFIX + "/book/checkauth"; // 查询官方通讯录用户权限
	public static final String HTTP_GetCollect = PREFIX + "/user/collect"; // 我的收藏列表
	/**
	 * Resolves to exactly the same address as HTTP_GetCollect. Changing the path of one constant
	 * does not change the other.
	 */
	public static final String HTTP_CollectionTabChanged = PREFIX + "/user/collect"; // 收藏分类切换
	/**
	 * Adds a collection item. Its removal counterpart is Get_DeleteCollection further down, which
	 * also sits under /user.
	 */
	public static final String HTTP_AddCollect = PREFIX + "/user/addcollect"; // 添加收藏
	public static final String HTTP_GetSensitive = PREFIX + "/system/sensitive"; // 获取敏感词
	public static final String HTTP_EditUserRoleList = PREFIX + "/user/rolelist";// 获取官方对接人列表
	/**
	 * The setting path switches do-not-disturb mode both on and off; the request decides the
	 * direction, not the address.
	 */
	public static final String HTTP_EditNewInfoNotice = PREFIX + "/user/setting";// 开启/关闭 免打扰模式
	public static final String HTTP_BookList = PREFIX + "/book/booklist"; // 通讯录列表
	/**
	 * Blacklist edits go to /book, but the blacklisted users' details are fetched in one batch
	 * from /user/batchinfolist on the next line.
	 */
	public static final String HTTP_EditBlackList = PREFIX + "/book/addblacklist"; // 编辑黑名单
	public static final String HTTP_GetBlackUserList = PREFIX + "/user/batchinfolist";// 获取黑名单用户信息
	public static final String HTTP_ChangePwd = PREFIX + "/user/editpass";// 修改密码
	public static final String HTTP_GetPublicInfo = PREFIX + "/book/publicinfo";// 获取社会联系人信息
	/**
	 * Searches public contacts under /book/searchpublic. HTTP_SearchUser further down is a
	 * different search, at /book/search.
	 */
	public static final String HTTP_SearchPublic = PREFIX + "/book/searchpublic"; // 搜索联系人
	public static final String HTTP_Attentionlist = PREFIX + "/book/attentionlist";// 关注的自媒体列表
	/**
	 * One address serves both following and unfollowing a media account. HTTP_Attentionlist above
	 * returns the accounts already followed.
	 */
	public static final String HTTP_Attention = PREFIX + "/book/attention";// 关注/取消关注自媒体
	/**
	 * Matches the user's address book against the server. It lives under /user, although the other
	 * contact-book calls are under /book.
	 */
	public static final String HTTP_MatchBook = PREFIX + "/user/matchBook";// 匹配通讯录
	public static final String HTTP_CheckVersion = PREFIX + "/system/checkversion"; // 校验版本
	/**
	 * Edits an existing group. Creating a group uses HTTP_CreateGroup, and reading one uses
	 * HTTP_GetGroupInfo.
	 */
	public static final String HTTP_EditGroup = PREFIX + "/group/editgroup";// 群管理
	public static final String HTTP_GetGroupInfo = PREFIX + "/group/info"; // 群信息
	public static final String HTTP_CreateGroup = PREFIX + "/group/creategroup"; // 创建群
	public static final String HTTP_SearchUser = PREFIX + "/book/search";// 搜索用户
	/**
	 * Adding and removing a friend's star mark use two separate paths, this one and
	 * HTTP_DeleteStarFriend, not one toggle.
	 */
	public static final String HTTP_AddStarFriend = PREFIX + "/book/addfriendstar";// 设为朋友星标
	public static final String HTTP_DeleteStarFriend = PREFIX + "/book/deletefriendstar";// 删除朋友星标
	public static final String HTTP_GetUserMoreInfo = PREFIX + "/book/usermoreinfo";// 用户更多信息
	 
	/**
	 * The three /probe entries that follow share one directory: two list endpoints and one detail
	 * endpoint for a single store.
	 */
	public static final String HTTP_GetAppList = PREFIX + "/probe/applist";
	public static final String HTTP_GetStoreList = PREFIX + "/probe/storelist";
	public static final String HTTP_GetStoreDetail = PREFIX + "/probe/storedel";
	public static final String HTTP_ApplyPublic = PREFIX + "/user/applypublic";
	/**
	 * Lists the groups the current user belongs to. It sits under /group with the create, edit and
	 * info endpoints.
	 */
	public static final String HTTP_MyGroupList  = PREFIX + "/group/mygrouplist"; //获取我的群组列表
	/**
	 * The notice list and the single-notice detail on the next line are separate paths under
	 * /notice.
	 */
	public static final String HTTP_GetNoticeList = PREFIX+"/notice/list";//获取通告列表
	public static final String HTTP_GetNoticeData = PREFIX+"/notice/det"; //获取通告详情
	
	/**
	 * 朋友圈相关接口
	 */
	public static final String HTTP_GetFriendCicle = PREFIX + "/friend/circle";
	/**
	 * Deletes a comment, as opposed to HTTP_MoodReview on the next line, which adds one. Both live
	 * under /friend.
	 */
	public static final String HTTP_DeleteReview = PREFIX + "/friend/deletecomm"; //长按删除评论
	public static final String HTTP_MoodReview = PREFIX + "/friend/addcomm"; //朋友圈评论
	/**
	 * Loads a friend's personal space, unlike HTTP_GetFriendCicle, which loads the shared feed.
	 */
	public static final String HTTP_GetHomePage = PREFIX + "/friend/home"; //好友空间接口
	/**
	 * Adds a like to a post. No separate unlike address is defined in this class.
	 */
	public static final String HTTP_PraiseMoments = PREFIX + "/friend/addpraise"; //添加点赞
	public static final String HTTP_PostMoments = PREFIX + "/friend/addmood";   //发表朋友圈
	/**
	 * Its comment says it fetches a post's details, under /friend/del. HTTP_DeleteMood uses
	 * /friend/deletemood, so these two must not be swapped.
	 */
	public static final String HTTP_GetMoodDetails = PREFIX + "/friend/del"; //获取朋友圈动态详情
	/**
	 * The message list and HTTP_DeleteMessage on the next line handle notification messages, not
	 * chat history.
	 */
	public static final String HTTP_GetMessages = PREFIX + "/friend/msglist"; //获取消息列表
	public static final String HTTP_DeleteMessage = PREFIX + "/friend/msgdelete"; //删除通知消息
	/**
	 * Changes who can see a post. Deleting a post is the separate HTTP_DeleteMood.
	 */
	public static final String HTTP_SetMoodPublic = PREFIX + "/friend/setmoodpublic";// 设置朋友圈可见性
	public static final String HTTP_DeleteMood = PREFIX + "/friend/deletemood";// 删除朋友圈
	
	
	/**
	 * 收藏界面用到的
	 */
	public static final String HTTP_EditLookTenPicture = PREFIX + "/user/setopen";// 设置只看十条消息
	/**
	 * A /book lookup placed with the collection-screen entries. Per its comment it returns one of
	 * two kinds of information.
	 */
	public static final String HTTP_GetOfficeGspInfo = PREFIX + "/book/gettipandgsp";// 查询gsp或者pop
	/**
	 * Ends in "ownerid=", so the owner id must be appended directly to form the request. It is on
	 * an external host and port and does not follow IP.
	 */
	public static final String HTTP_GetRedDot = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getRedDotInfo.jsp?ownerid="; // 获取红点
	/**
	 * Complete download address on its own host. Its final path segment is used exactly as
	 * written.
	 */
	public static final String HTTP_DXT_Download = "http://vip.mediashow.example/MediaApp/mshow/b7_58a_bRa";
	/**
	 * Ends in "/", so a path segment is expected to be appended to reach a specific item.
	 */
	public static final String HTTP_DXT_Download2 = "http://vip.mediashow.example/MediaApp/show/";
	/**
	 * Share link with a fixed query string. The nested params value is percent-encoded (%3D for
	 * "=", %26 for "&"), so its own pairs stay inside one parameter rather than splitting the
	 * outer query.
	 */
	public static final String HTTP_DXT_Share = "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0";
	/**
	 * Ends in "?", so the caller supplies the whole query string that reports a successful share.
	 */
	public static final String Share_Success = "http://www.pharmaportal.example:9099/ywtx/imAPI/ActShareBonus.jsp?"; // 分享成功 
	/**
	 * One address both downloads an item and cancels its collection; the appended query must say
	 * which action is meant.
	 */
	public static final String DownLoad_OR_Del_Matter = "http://www.pharmaportal.example:9099/ywtx/pop/api/libPicUser.jsp?"; // 下载 或者 取消收藏
	/**
	 * Direct address of a single image file, fetched as it is with no parameters.
	 */
	public static final String PUBLIC_DOC = "http://www.pharmaportal.example/gongzhonghao.jpg";  // 公众号图片下载
	/**
	 * Submission endpoint on the app's own server, built from PREFIX unlike the neighbouring
	 * external addresses.
	 */
	public static final String TOU_GAO_URL = PREFIX+"/user/postDoc";

	/**
	 * Ends in "?", so the permission-list query is appended by the caller.
	 */
	public static final String GetPermissionResult = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaPermitList.jsp?";
	/**
	 * Per its comment, maps permissions to their display text. It is fetched separately from the
	 * permission list on the line above.
	 */
	public static final String Get_Titles = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/accessRight2.jsp?";  // 权限文字对应 
	
	/**
	 * Lists the chat backgrounds available. Set_BackGround on the next line stores the user's
	 * choice, under the same /user directory.
	 */
	public static final String Get_BackGroundList = PREFIX +"/user/backgroundlist"; //客户端会话背景列表
	public static final String Set_BackGround = PREFIX +"/user/setbackground"; //设置会话背景
	public static final String Get_HelpInfo = PREFIX +"/system/helpinfo"; //帮助与反馈
	/**
	 * Ends in "?" and takes appended parameters, while XML_GetEveryoneLike on the next line is a
	 * complete page address.
	 */
	public static final String XML_Get_Guess_You_Like = "http://www.pharmaportal.example/ywtx/im/indexRecommend.html?"; // 猜你喜欢
	public static final String XML_GetEveryoneLike = "http://www.pharmaportal.example/ywtx/im/newsRecommend.html"; // 大家都喜欢
	public static final String GET_OPEN_IMGES = "http://www.pharmaportal.example/ywtx/im/startup_pic.html"; //请求开屏图片
	/**
	 * Static XML file on the external host, fetched whole; no parameters are added.
	 */
	public static final String XML_Get_Media = "http://www.pharmaportal.example:9099/ywtx/cmsxml/channelList3.0.xml"; // 自媒体通讯录
	/**
	 * Removes a collection item, the counterpart of HTTP_AddCollect, and also built from PREFIX.
	 */
	public static final String Get_DeleteCollection = PREFIX +"/user/deletecollect";
	
	
	/**
	 * Base directory of the drug-combination pages with no trailing slash. XML_DRUGS and
	 * XML_College_Union are full pages beneath it and repeat the base rather than building on this
	 * constant.
	 */
	public static final String TAG_XML_College_Union = "http://www.pharmaportal.example:9099/ywtx/impage/drugCombination"; //XML 请求 药物联用
	
	/**
	 * 获取首页的红点
	 */
	public static final String XML_Get_Company_Red_Doit = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getRedDotInfoIndex.jsp?user=";
	/**
	 * 公司子tab的红点
	 */
	public static final String XML_Get_Child_Company_Red_Doit = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getRedDotInfo2.jsp?user=";
	
	/**
	 * Ends in "user=", so the user id is appended directly after it.
	 */
	public static final String XML_GetAuditlmList = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaFormList.jsp?user="; // 获取审批申请
	/**
	 * 审批申请
	 */
	public static final String XML_Newaudit = "http://www.pharmaportal.example:9099/ywtx/servlet/OaFormHandler?";
	/**
	 * 获取公司通告的信息
	 */
	public static final String XML_GetNoticecolumnList = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaNotifyList.jsp?userid=";
	/**
	 * 公司通告
	 */
	public static final String XML_Newnoticesdata = "http://www.pharmaportal.example:9099/ywtx/servlet/OaNotifyHandler?";
	/**
	 * 报告列表
	 */
	public static final String XML_GetReportListRunner = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaReportList.jsp?ownerid=";
	/**
	 * 我的报告
	 */
	public static final String XML_Myreport = "http://www.pharmaportal.example:9099/ywtx/servlet/OareportHandler?";
	/**
	 * 客户信息
	 */
	public static final String XML_Newcontactsdata = "http://www.pharmaportal.example:9099/ywtx/servlet/OaClientHandler?";
	/**
	 * 销售
	 */
	public static final String XML_Saleoa = "http://www.pharmaportal.example:9099/ywtx/servlet/OaSaleHandler?";
	/**
	 * 销售记录
	 */
	public static final String XML_Saleoa2 = "http://www.pharmaportal.example:9099/ywtx/servlet/OaSaleRecHandler?";
	/**
	 * 我的联系人
	 */
	public static final String XML_GetMyContactsList = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaClientList.jsp?ownerid=";
	/**
	 * 销售列表
	 */
	public static final String XML_GetDrugSalesList = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaSalesList.jsp?ownerid=";
	/**
	 * 销售商品列表
	 */
	public static final String XML_GetDrugsCommodityList = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaSalesProdList.jsp?mid=";
	/**
	 * 销售企业商品列表
	 */
	public static final String XML_GetCommodityList = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaSalesProdEntList.jsp?mid=";
	/**
	 * 生成订单
	 */
	public static final String XML_Newdrugscommodityone = "http://www.pharmaportal.example:9099/ywtx/servlet/OaSaleRecProdHandler?";
	/**
	 * Ends in "ownerid="; like the other OA list endpoints, it needs the owner id appended to be a
	 * complete request.
	 */
	public static final String XML_GetSale = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaSalesEntList.jsp?ownerid=";	
	
	/**
	 * 联系人数据信息
	 */
	public static final String XML_GetContactsList = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaStaffList.jsp?ownerid=";
	/**
	 * 任务
	 */
	public static final String XML_GetTaskjxRunnerList = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaMissionList.jsp?ownerid=";
	
	/**
	 * 客户备注添加
	 */
	public static final String XML_Notesfileup = "http://www.pharmaportal.example:9099/ywtx/servlet/OaClienteventHandler?";
	
	/**
	 * 商品列表
	 */
	public static final String XML_GetDrugsoaList = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaProdList.jsp?ownerid=";
	/**
	 * 商品详情列表
	 */
	public static final String XML_GetProductList = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaProdListDetail.jsp?ownerid=";
	/**
	 * 客户备注列表
	 */
	public static final String XML_GetNotesjlList = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaClientEventList.jsp?cid=";
	
	/**
	 * 销售详情
	 */
	public static final String XML_Newcommodityone = "http://www.pharmaportal.example:9099/ywtx/servlet/OaSaleDetailHandler?";

	/**
	 * 任务详情
	 */
	public static final String XML_Newtaskdata = "http://www.pharmaportal.example:9099/ywtx/servlet/OaMissionHandler?";
	
	/**
	 * 营销
	 */
	public static final String XML_GetMarketList = "http://www.pharmaportal.example/ywtx/im/data.html"; // 获取营销圈数据
	/**
	 * 应用下载
	 */
	public static final String XML_TECHNOLOGY = "http://www.pharmaportal.example/appDownload.html";
	/**
	 * 应用推广
	 */
	public static final String XML_AppExt = "http://www.pharmaportal.example/ywtx/im/appPromo.html";
	/**
	 * 药物更新
	 */
	public static final String XML_GetDrugLatestNewsId = "http://www.pharmaportal.example/updateContents.html";
	/**
	 * 快乐学习
	 */
	public static final String XML_EasyPlay = "http://www.pharmaportal.example/ywtx/im/relaxTime.html";
	/**
	 * 老师专家
	 */
	public static final String XML_GetTeachers = "http://www.pharmaportal.example/ywtx/im/lectureRoom.html"; // 课堂圈
	/**
	 * 药店业务
	 */
	public static final String XML_GetDrugstoreCircleAllMSG = "http://www.pharmaportal.example:9099/ywtx/cmsxml/channelList.xml"; // 药店圈首页全部数据
	/**
	 * 行业资讯
	 */
	public static final String XML_GetDrugFirstInfo = "http://www.pharmaportal.example:9099/ywtx/cmsxml/hyzx.xml";
	/**
	 * 培训更多
	 */
	public static final String XML_GetDiversityTrainingList = "http://www.pharmaportal.example/ywtx/im/store_diversity.html";
	/**
	 * 培训更多
	 */
	public static final String XML_GetManagerTrainingList = "http://www.pharmaportal.example/ywtx/im/managerTraining.html";
	/**
	 * 培训更多
	 */
	public static final String XML_GetRegularTrainingList = "http://www.pharmaportal.example/ywtx/mobile/regular_training.html";
	/**
	 * 培训更多
	 */
	public static final String XML_GetSalesclerkTrainingList = "http://www.pharmaportal.example/ywtx/im/staffTraining.html";
	/**
	 * 培训更多
	 */
	public static final String XML_GetPharmacistTrainingList = "http://www.pharmaportal.example:8099/ywtx/im/pharmacist_training.html";
	/**
	 * 当前活动列表
	 */
	public static final String XML_GetActZoneList = "http://www.pharmaportal.example/ywtx/mobile/currentEvent.html";
	
	/**
	 * 往期活动列表
	 */
	public static final String XML_GetBeforeActZoneList = "http://www.pharmaportal.example/ywtx/mobile/prevEvent.html";
	/**
	 * 每周活动
	 */
	public static final String XML_ActZone_Week = "http://www.pharmaportal.example/ywtx/im/l_week.html";
	/**
	 * 活动消息
	 */
	public static final String XML_ActZone_Week_News = "http://www.pharmaportal.example/ywtx/impage/38.html";
	/**
	 * 活动安排
	 */
	public static final String XML_ActZone_Week_Arrange = "http://www.pharmaportal.example:9099/ywtx/app/cms_event_content.html?pic=con_arrange";
	/**
	 * 活动回顾
	 */
	public static final String XML_ActZone_Week_Review = "http://www.pharmaportal.example:9099/ywtx/app/cms_event_review.html";
	/**
	 * 活动介绍
	 */
	public static final String XML_ActZone_Week_Intro = "http://www.pharmaportal.example:9099/ywtx/app/cms_event_content.html?pic=con_intro";
	/**
	 * 抽奖
	 */
	public static final String XML_ActZone_Fun = "http://www.pharmaportal.example:9099/ywtx/impage/act/luckydraw/draw.html";
	/**
	 * 抽奖活动
	 */
	public static final String XML_ActZone_Father = "http://www.pharmaportal.example:9099/ywtx/impage/act/luckydraw/f_lucky_draw.html";
	/**
	 * Same address as XML_YZDD further down. The two names are independent, so an edit to one is
	 * not seen through the other.
	 */
	public static final String XML_ActZone_YZDD = "http://www.pharmaportal.example:9099/ywtx/impage/1zdd.html";
	
	/**
	 * Base path without a trailing slash. XML_ZZZX is this path plus a numeric segment, written
	 * out in full rather than built from this constant.
	 */
	public static final String XML_XYX_Start = "http://www.pharmaportal.example/ywtx/im_contents";
	/**
	 *  活动详情 
	 */
	public static final String XML_Activity =  "http://203.0.113.20:8099/ywtx/impage/49.html";
	/**
	 *  秀一下图片列表 
	 */
	public static final String XML_ActZone_Show = "http://www.pharmaportal.example:8099/ywtx/im/show.html"; // 秀一下 列表
	/**
	 * Identical to XML_HeathTools further down. Its comment says the page is loaded in a webview.
	 */
	public static final String XML_CYC_Start = "http://www.pharmaportal.example:9099/ywtx/app/healthTools"; //webview 加载
	/**
	 * 专栏专家
	 */
	public static final String XML_ZZZX = "http://www.pharmaportal.example/ywtx/im_contents/25"; // 专栏专家
	/**
	 * Static XML feed in the cmsxml directory, fetched whole with no query part, like the other
	 * cmsxml entries.
	 */
	public static final String XML_Gsp_bitFalse = "http://www.pharmaportal.example:9099/ywtx/cmsxml/dajia.xml";
	/**
	 * GSP政策解读
	 */
	public static final String XML_Gsp_policyWxplain = "http://203.0.113.20:8099/ywtx/im/gsp_policy.html";
	/**
	 * GSP认证
	 */
	public static final String XML_Gsp_gspIndentify = "http://203.0.113.20:8099/ywtx/im/gsp_certification.html";
	/**
	 * 质量安全
	 */
	public static final String XML_Gsp_qualitySafe = "http://www.pharmaportal.example:9099/ywtx/cmsxml/zlaq.xml";
	/**
	 * 答疑 
	 */
	public static final String XML_Gsp_comQuestion = "http://www.pharmaportal.example:8099/ywtx/im/GSP_interaction.html";
	/**
	 * Complete page address, unlike the query-ending OA entries, so it is loaded as it is.
	 */
	public static final String XML_JKZXY = "http://www.pharmaportal.example:9099/ywtx/impage/jkzxy.html";
	/**
	 * 药品搜索
	 */
	public static final String XML_DRUGS = "http://www.pharmaportal.example:9099/ywtx/impage/drugCombination/medicineSearch.jsp";
	
	/**
	 * 设置随堂考试开始
	 */
	public static final String XML_SubjectCollect = "http://www.pharmaportal.example:9099/ywtx/imAPI/subjectCollect.jsp";
	
	/**
	 * 按试题ID考试
	 */
	public static final String XML_DoExamById = "http://www.pharmaportal.example:9099/ywtx/impage/doexambyIds.html";
	
	/**
	 *  职位类别
	 */
	public static final String XML_GetJobClass = "http://www.pharmaportal.example:9099/ywtx/imAPI/postype.jsp";
	/**
	 *  IM请求我的简历
	 */
	public static final String XML_Job_GetMyData = "http://www.pharmaportal.example:9099/ywtx/imAPI/hrResumeInfo.jsp";
	/**
	 *  IM请求我的简历  修改
	 */
	public static final String XML_Job_PostMyData = "http://www.pharmaportal.example:9099/ywtx/imAPI/hrResumeInfo.jsp";
	
	/**
	 *  IM请求申请的岗位列表
	 */
	public static final String XML_Job_GetRequestJodList = "http://www.pharmaportal.example:9099/ywtx/imAPI/hrApplyList.jsp";  // 申请的岗位列表
	
	/**
	 *  IM请求职位发布列表
	 */
	public static final String XML_GetJobList = "http://www.pharmaportal.example:9099/ywtx/impage/recruitment.jsp";  // 职位发布
	
	/**
	 *  IM请求申请岗位
	 */
	public static final String XML_RequestJob = "http://www.pharmaportal.example:9099/ywtx/imAPI/hrApply.jsp";  // 申请岗位
	
	/**
	 *  IM 请求招聘图片
	 */
	public static final String XML_ZhaoPin = "http://www.pharmaportal.example:9099/ywtx/impage/recruit/index.jsp";  // 招聘
	
	/**
	 *  IM 未登录用户请求公司信息
	 */
	public static final String XML_About_Company = "http://www.pharmaportal.example:9099/ywtx/impage/publicSummary.html";  // 关于公司
	
	/**
	 *  IM 公司简介 
	 */
	public static final String XML_INTDUCTION = "http://www.pharmaportal.example:9099/ywtx/impage/dm/builderIndex2.jsp";  // 公司简介
	
	/**
	 *  IM 加入公司
	 */
	public static final String XML_JOBS = "http://www.pharmaportal.example/ywtx/im/jobs.html";  // 加入公司
	
	/**
	 *  IM 招聘入驻
	 */
	public static final String XML_Contribution = "http://www.pharmaportal.example:9099/ywtx/impage/indentification.html";
	/**
	 *  IM 电子商务（具体分类）
	 */
	public static final String XML_Ecommerce = "http://www.pharmaportal.example:9099/ywtx/impage/Ecommerce";  // 电子商务（具体分类）
	
	/**
	 *  IM 课程
	 */
	public static final String XML_COURSE = "http://www.pharmaportal.example:9099/ywtx/impage/dm/intro2.html";  // 课程
	
	/**
	 *  IM dm首页
	 */
	public static final String XML_DM = "http://www.pharmaportal.example:9099/ywtx/impage/dm/index.html";
	
	/**
	 *  获取电子商务主页信息
	 */
	public static final String XML_TabFind_Data = "http://www.pharmaportal.example:9099/ywtx/impage/Ecommerce/index.html";  // 电子商务主页信息
	
	/**
	 * 考试底部 提交答案
	 */
	public static final String XML_BonuseExam = "http://www.pharmaportal.example:9099/ywtx/impage/bonusexam.html";
	
	/**
	 *  药物联用 分类一
	 */
	public static final String XML_College_Union = "http://www.pharmaportal.example:9099/ywtx/impage/drugCombination/class1.jsp";
	/**
	 *  报批基地 PWJJ
	 */
	public static final String XML_GetPWJJ = "http://www.pharmaportal.example:9099/ywtx/impage/Incom/search.html";
	/**
	 *  报批基地 PWYY 常见权威项
	 */
	public static final String XML_GetPWYY_HOT = "http://www.pharmaportal.example:9099/ywtx/impage/Incom/api/hot.jsp";
	/**
	 * 报批基地 PWYY  品牌药品
	 */
	public static final String XML_GetPWYY_PWYP = "http://www.pharmaportal.example:9099/ywtx/impage/Incom/api/pwyp4xml.jsp";
	
	/**
	 * 报批基地 PWYY  依品名称
	 */
	public static final String XML_GetPWYY_YPMC = "http://www.pharmaportal.example:9099/ywtx/impage/Incom/api/ypmc4xml.jsp";
	/**
	 * 报批基地 PWYY  结果
	 */
	public static final String XML_GetPWYY_RESULT = "http://www.pharmaportal.example:9099/ywtx/impage/Incom/result.html";

	/***********提供咨询**********/
	/**
	 *  提供咨询 常见权威项
	 */
	public static final String XML_GetYWPWJJLis = "http://www.pharmaportal.example:9099/ywtx/impage/Incom/api/hot.jsp";
	/************提供咨询*********/
	
	
	/**
	 *  报批基地 各个界面
	 */
	public static final String XML_BBF = "http://www.pharmaportal.example:9099/ywtx/bbf"; // bbf 首页
	/**
	 *  健康资讯
	 */
	public static final String XML_Health = "http://www.pharmaportal.example:9099/ywtx/bbf/index.html"; // 健康资讯
	
	/**
	 *  bbf 条目列表
	 */
	public static final String XML_BBF_ItemList = "http://www.pharmaportal.example:9099/ywtx/bbf/itemList.html";
	/**
	 *  跳转健康管理界面
	 */
	public static final String XML_HeathTools = "http://www.pharmaportal.example:9099/ywtx/app/healthTools"; // HealthTools
	
	/**
	 *  考试相关-----考试中心
	 */
	public static final String XML_ExamCenter = "http://www.pharmaportal.example:9099/ywtx/impage/examcenter.jsp"; //  考试相关-----考试中心
	
	/**
	 *  考试相关-----考试常识
	 */
	public static final String XML_ExamInfo_Commons = "http://www.pharmaportal.example:8099/ywtx/im/exam_commons.html";
	
	/**
	 *  考试相关-----通关宝典
	 */
	public static final String XML_ExamInfo_PassBook = "http://www.pharmaportal.example:8099/ywtx/im/pass_book.html";
	
	/**
	 *  考试相关-----考试报名
	 */
	public static final String XML_ExamInfo_Signup = "http://www.pharmaportal.example:8099/ywtx/im/exam_signup.html";
	
	/**
	 *  考试相关-----培训列表
	 */
	public static final String XML_TrainCollection = "http://www.pharmaportal.example:9099/ywtx/impage/trainingList.jsp"; //  考试相关-----培训列表
	
	/**
	 *  培训反馈
	 */
	public static final String XML_Feedback = "http://www.pharmaportal.example:9099/ywtx/impage/training/trainingFeedBack.html";
	
	/**
	 *  考试相关-----考试报告
	 */
	public static final String XML_ExamReport = "http://www.pharmaportal.example:9099/ywtx/impage/examreport.jsp"; //  考试相关-----考试报告
	
	
	/**
	 *  考试相关-----考试记录
	 */
	public static final String XML_ExamRecord = "http://www.pharmaportal.example:9099/ywtx/impage/examrecord.jsp"; //  考试相关-----考试记录
	
	/**
	 *  考试相关-----试题列表
	 */
	public static final String XML_ExamList = "http://www.pharmaportal.example:9099/ywtx/impage/examList.jsp"; //  考试相关-----获取试题列表 
	/**
	 *  食品安全教育
	 */
	public static final String XML_FOOD_SAFETY = "http://www.pharmaportal.example:9099/ywtx/impage/foodEducation/index.jsp";
	/**
	 *  考试相关-----押题包界面
	 */
	public static final String XML_YZDD = "http://www.pharmaportal.example:9099/ywtx/impage/1zdd.html";
	/**
	 *  考试相关-----试题到底请求
	 */
	public static final String XML_GetTrainingExam = "http://www.pharmaportal.example:9099/ywtx/impage/trainingexam.html"; // 试题到底请求
	
	/**
	 *  考试相关-----基础数据
	 */
	public static final String XML_GetBaseExam = "http://www.pharmaportal.example:9099/ywtx/impage/baseexam.html"; // 考试相关-----基础数据
	/**
	 *  获取权限备注
	 */
	public static final String XML_Get_Remark = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaPermitRemark.jsp?pubid=";
	
	/**
	 *  获取上传PDF的图片
	 */
	public static final String XML_Get_Up_Load_Pic = "http://www.pharmaportal.example:9099/ywtx/impage/OA/api/getOaUpLoadPic.jsp?ownerid=";
	
	/**
	 *  GSP手册搜索
	 */
	public static final String XML_Get_GSP_Info = "http://www.pharmaportal.example:9099/ywtx/imAPI/GSPManaul/search.jsp?";
	
	/**
	 *  获取GSP的目录
	 */
	public static final String XML_Get_GSP_Directory = "http://www.pharmaportal.example:9099/ywtx/imAPI/GSPManaul/getList.jsp";
	
	/** 获取活动数量***/
	public static final String XML_GetActNum = "http://www.pharmaportal.example:9099/ywtx/impage/act/api/getEventCntList.jsp";
	
	/**
	 *  获取评论数
	 */
	public static final String XML_GetDiscussCount = "http://www.pharmaportal.example:9099/ywtx/impage/comment/api/getCommentCnts.jsp?cids=";
	
	/**
	 * 首页章节信息
	 */
	public static final String XML_GetSubjectClass = "http://www.pharmaportal.example:9099/ywtx/imAPI/subjectClass.jsp";
	
	/**
	 *  考试相关-----获取 随堂考试 试题章节信息
	 */
	public static final String XML_ChapterList = "http://www.pharmaportal.example:9099/ywtx/imAPI/subjectChapterList.jsp"; //  考试相关-----获取 随堂考试 试题章节信息
	
	/**
	 *  考试相关-----清除考试收藏
	 */
	public static final String XML_Clear_Exam = "http://www.pharmaportal.example:9099/ywtx/imAPI/deleteExamFavors.jsp";
	
	/**
	 *  考试相关-----清除培训收藏
	 */
	public static final String XML_Clear_Training = "http://www.pharmaportal.example:9099/ywtx/imAPI/deleteTrainingFavors.jsp";
	
	/**
	 *  工具列表
	 */
	public static final String XML_GetTestList = "http://www.pharmaportal.example:9099/ywtx/cmsxml/tools.xml";
	
	/**
	 *  药品列表
	 */
	public static final String XML_GetCommerDrugs =  "http://www.pharmaportal.example:9099/ywtx/cmsxml/medicineList.xml";
	
	/**
	 * XML feed in the same cmsxml directory as XML_Sell_googDrug and XML_GetTestList; only the
	 * file name differs between them.
	 */
	public static final String XML_Sell_getList =  "http://www.pharmaportal.example:9099/ywtx/cmsxml/xsjn.xml";
	/**
	 * 掌上培训
	 */
	public static final String XML_GetPalmTraining =  "http://www.pharmaportal.example:9099/ywtx/cmsxml/training.xml";
	
	/**
	 * Static XML file under impage, not cmsxml, so it follows a different path layout from the
	 * neighbouring feeds.
	 */
	public static final String XML_GetLHYY =  "http://www.pharmaportal.example:9099/ywtx/impage/cjbyy/disease.xml";
	
	/**
	 *  POP素材分类
	 */
	public static final String XML_GetPopMaterialList = "http://www.pharmaportal.example:9099/ywtx/pop/api/typeList.xml";
	/**
	 * 素材类型
	 */
	public static final String XML_MatterTypes = "http://www.pharmaportal.example:9099/ywtx/pop/api/getPicLibTypeList.jsp?user=";  
	
	/**
	 * Another cmsxml feed fetched whole with no parameters, alongside XML_Sell_getList.
	 */
	public static final String XML_Sell_googDrug =  "http://www.pharmaportal.example:9099/ywtx/cmsxml/mytj.xml";
	
	/**
	 * 中药材列表
	 */
	public static final String XML_GetZYCBB =  "http://www.pharmaportal.example:9099/ywtx/impage/herbs/herbsList.xml";
	
	/**
	 * 药品查询
	 */
	public static final String XML_Medicine_Search =  "http://www.pharmaportal.example:9099/ywtx/impage/medicine_search.jsp";
	
}
