/*
 * Declares the app's event identifiers as int fields, each taking the CODE_INC counter inherited
 * from EventCode and then incrementing it. Static initialization runs the initializers in
 * declaration order. The fields therefore form one consecutive run, starting at the counter's
 * value when this class is initialized and leaving the counter one past the last. Banner comments
 * and blank lines are for reading only; they neither reset nor skip numbers, and names without the
 * HTTP_ or XML_ prefixes take their place in the same run.
 */
package com.garbenor.dianxuntong;

import com.garbenor.core.EventCode;

/**
 * CODE_INC++ is not a constant expression, so none of these fields is a compile-time constant.
 * They cannot serve as case labels in a switch and can only be compared at run time, for example
 * with ==. Their values exist only once this class is initialized.
 */
public class DXTEventCode extends EventCode {
	/**
	 * Worked example: if CODE_INC is 100 when this class is initialized, LocateActivityDestoryed
	 * is 100, CloseGroupActivity is 101 and HandleFriendVerify is 107.
	 */
	public static final int LocateActivityDestoryed = CODE_INC++;
	public static final int CloseGroupActivity = CODE_INC++;
	public static final int GroupActivityLaunched = CODE_INC++;
	public static final int DownPicPercentchange = CODE_INC++;
	public static final int CollectionTabChanged = CODE_INC++;
	public static final int PublishEmotion_PUSH=CODE_INC++;
	public static final int praiseEmotion_PUSH=CODE_INC++;
	public static final int HandleFriendVerify = CODE_INC++;
	
	//====================IM Event====================
	public static final int GetBlackMember_IM = CODE_INC++;
	public static final int CheckeIdInBlack_IM = CODE_INC++;
	public static final int IM_JoinGroup = CODE_INC++;
	public static final int IM_AddRemark= CODE_INC++;
	public static final int AddIdToBlack_IM = CODE_INC++;
	public static final int DeleteIdFromBlack_IM = CODE_INC++;
	public static final int CheckedIdInGroup_IM = CODE_INC++;
	
	//====================HTTP Event====================
	public static final int HTTP_Attention = CODE_INC++;
	/**
	 * HTTP_GetUserInfor here and HTTP_GetUserInfo further down are separate fields with different
	 * values; one never equals the other.
	 */
	public static final int HTTP_GetUserInfor = CODE_INC++;
	public static final int HTTP_DownFile = CODE_INC++;	
	public static final int HTTP_GetVerif = CODE_INC++;
	public static final int HTTP_UploadFile= CODE_INC++;	 
	public static final int HTTP_Verif = CODE_INC++;	
	public static final int HTTP_Reg = CODE_INC++;	
	public static final int HTTP_Login= CODE_INC++;	
	public static final int HTTP_GetFriendCircle = CODE_INC++;
	public static final int HTTP_PostMoments = CODE_INC++;
	public static final int HTTP_GetHomePage = CODE_INC++;
	public static final int HTTP_PraiseMoments = CODE_INC++;
	public static final int HTTP_DeleteMood = CODE_INC++;
	public static final int HTTP_MoodReview = CODE_INC++;
	public static final int HTTP_DeleteReview = CODE_INC++;
	public static final int HTTP_GetMoodDetails = CODE_INC++;
	public static final int HTTP_GetMessages = CODE_INC++;
	public static final int HTTP_QueryPermissions = CODE_INC++;//获取权限信息
	/**
	 * MainActivityLaunched and the next few names lack the HTTP_ prefix but still take the next
	 * numbers; the banner above does not mark a numeric range.
	 */
	public static final int MainActivityLaunched = CODE_INC++;
	public static final int PwdFinded = CODE_INC++;	
	public static final int SubjectChanged = CODE_INC++;	
	public static final int TitleOnClick = CODE_INC++;
	public static final int HTTP_DeleteMessages = CODE_INC++; 
	public static final int HTTP_SetMoodPublic = CODE_INC++; 
	public static final int HTTP_AddCollect = CODE_INC++; 
	public static final int HTTP_ChangePwd = CODE_INC++; 
	public static final int XML_GetActZoneList = CODE_INC++; 
	public static final int XML_GetBeforeActZoneList = CODE_INC++; 
	public static final int XML_GetPopMaterialList = CODE_INC++; 
	public static final int XML_GetContactsList = CODE_INC++; 
	public static final int XML_GetNoticecolumnList = CODE_INC++; 
	public static final int XML_GetDrugSalesList = CODE_INC++; 
	public static final int XML_GetAuditlmList = CODE_INC++; 
	public static final int XML_GetTaskjxRunnerList = CODE_INC++; 
	public static final int XML_GetNotesjlList = CODE_INC++; 
	public static final int XML_GetCommodityList = CODE_INC++; 
	public static final int XML_GetDrugsCommodityList = CODE_INC++; 
	public static final int XML_GetDrugsoaList = CODE_INC++; 
	public static final int XML_GetYWPWJJLis = CODE_INC++; 
	public static final int XML_GetReportListRunner = CODE_INC++; 
	public static final int XML_GetDrugFirstInfo= CODE_INC++; 
	public static final int XML_GetDrugOneList = CODE_INC++; 
	public static final int XML_PWJJHOTList= CODE_INC++; 
	public static final int XML_GetSellMethod = CODE_INC++; 
	public static final int XML_GetMoreChild = CODE_INC++; 
	public static final int XML_GetSubjectsCategoryEast= CODE_INC++; 
	public static final int XML_GetSubjectsCategoryWest= CODE_INC++; 
	public static final int XML_GetTestList = CODE_INC++; 
	
	/**
	 * Blank lines between groups consume no values: XML_GetRegularTrainingList is exactly one
	 * above XML_GetTestList.
	 */
	public static final int XML_GetRegularTrainingList = CODE_INC++; 
	public static final int XML_GetPharmacistTrainingList = CODE_INC++; 
	public static final int XML_GetDiversityTrainingList = CODE_INC++; 
	public static final int XML_ExamInfo_Signup = CODE_INC++; 
	public static final int XML_ExamInfo_PassBook = CODE_INC++; 
	public static final int XML_ExamInfo_Commons = CODE_INC++; 
	public static final int XML_ActZone_Week = CODE_INC++; 
	public static final int XML_ActZone_Show = CODE_INC++; 
	public static final int XML_Add_Subject_Collect= CODE_INC++; 
	public static final int XML_Clear_Exam= CODE_INC++; 
	public static final int XML_Clear_Training= CODE_INC++; 
	public static final int XML_ChapterList= CODE_INC++; 
	
	
	public static final int HTTP_GetAppList= CODE_INC++; 
	public static final int HTTP_SearchUser= CODE_INC++; 
	public static final int HTTP_GetStoreList= CODE_INC++; 
	public static final int HTTP_GetStoreDetail= CODE_INC++; 
	public static final int HTTP_EditUserInfo= CODE_INC++; 
	public static final int HTTP_BookList= CODE_INC++; 
	public static final int HTTP_Attentionlist= CODE_INC++; 
	public static final int HTTP_SearchPublic= CODE_INC++; 
	
	public static final int XML_GetJobClass= CODE_INC++; 
	public static final int HTTP_GetOfficeGspInfo= CODE_INC++; 
	public static final int HTTP_GetUserMoreInfo= CODE_INC++; 
	/**
	 * The Post_ fields sit among HTTP_ and XML_ ones; only their position in the declarations
	 * decides their numbers.
	 */
	public static final int Post_ResumeComplete= CODE_INC++;
	public static final int Post_ResumeChange= CODE_INC++;
	public static final int Post_ResumeToServer= CODE_INC++;
	public static final int HTTP_GetUserInfo= CODE_INC++; 
	public static final int HTTP_EditNewInfoNotice= CODE_INC++; 
	public static final int HTTP_EditUserRoleList= CODE_INC++; 
	public static final int XML_JobGetData= CODE_INC++; 
	public static final int HTTP_GetGroupInfo= CODE_INC++; 
	public static final int HTTP_EditGroup= CODE_INC++; 
	public static final int HTTP_GetNoticeData= CODE_INC++; 
	public static final int HTTP_EditBlackList= CODE_INC++;
	public static final int HTTP_EditLookTenPicture=CODE_INC++;
	public static final int HTTP_GetBlackUserList= CODE_INC++; 
	public static final int XML_PostMyData= CODE_INC++;
	public static final int HTTP_GetPublicInfo= CODE_INC++; 
	public static final int HTTP_GetRedDot= CODE_INC++; 
	public static final int HTTP_GetCollect= CODE_INC++; 
	public static final int Post_ResumeCancle= CODE_INC++; 
	public static final int HTTP_GetSensitive= CODE_INC++; 
	public static final int Get_BackGroundList= CODE_INC++; 
	
	
	public static final int Set_BackGround= CODE_INC++; 
	public static final int Get_HelpInfo= CODE_INC++; 
	public static final int XML_GetMyRequestJob= CODE_INC++; 
	public static final int Get_DeleteCollection= CODE_INC++; 
	public static final int HTTP_CheckVersion=CODE_INC++;
	public static final int XML_GetLatestNewsId=CODE_INC++;
	
	public static final int HTTP_getAD =CODE_INC++;
	public static final int HTTP_GetNoticeList =CODE_INC++;
	public static final int HTTP_AddStarFriend =CODE_INC++;
	public static final int HTTP_DeleteStarFriend =CODE_INC++;
	public static final int ContactsChanged =CODE_INC++;
	public static final int GroupHeadChanged=CODE_INC++;
	public static final int TOU_GAO_URL=CODE_INC++;
	public static final int HTTP_MatchBook=CODE_INC++;
	
	public static final int XML_GetDrugstoreCircleAllMSG=CODE_INC++;
	public static final int HTTP_PostResume=CODE_INC++;
	public static final int HTTP_ApplyPublic=CODE_INC++;
	public static final int URL_Clicked=CODE_INC++;	
	public static final int In_to_Black=CODE_INC++;
	public static final int XML_GetMarketList=CODE_INC++;
	public static final int XML_GetCommerDrugs=CODE_INC++;	
	public static final int GET_OPEN_IMGES=CODE_INC++;	
	public static final int XML_GetLHYY=CODE_INC++;	
	
	
	public static final int XML_GetSalesclerkTrainingList=CODE_INC++;
	public static final int XML_GetManagerTrainingList=CODE_INC++;	
	/**
	 * These four fields are static but not final, unlike the rest, so they can be reassigned after
	 * initialization. They still take consecutive numbers here, and a later assignment changes
	 * only that field, not the counter or its neighbours.
	 */
	public static int XML_GetMyContactsList = CODE_INC++;	
	public static int XML_GetProductList = CODE_INC++;
	public static int XML_GetSale = CODE_INC++;
	public static int Get_Titles = CODE_INC++;
	/**
	 * The next twelve fields form one consecutive run from XML_Newcontactsdata to XML_PWYY, 11
	 * apart from end to end.
	 */
	public static final int XML_Newcontactsdata=CODE_INC++;//	客户
	public static final int XML_Newaudit=CODE_INC++;//	审核
	public static final int XML_Newtaskdata=CODE_INC++;//	任务跟进
	/**
	 * XML_Newcontactsdata2 has its own value, one above XML_Newcontactsdata, and is not an alias
	 * of it.
	 */
	public static final int XML_Newcontactsdata2=CODE_INC++;//	客户(单据)
	public static final int XML_Newcommodityone=CODE_INC++;//	商品(红包、福利等)
	public static final int XML_Newdrugscommodityone=CODE_INC++;//	商品(销售数据)
	public static final int XML_Saleoa=CODE_INC++;//	品务单(获取商品含销售数据且加入填写经典相关数据、店云通OA单据)
	public static final int XML_Newnoticesdata=CODE_INC++;//	公告栏
	public static final int XML_Notesfileup=CODE_INC++;//	品务单工作记录附件上传
	public static final int XML_Notespicup=CODE_INC++;//	品务单工作记录图片上传
	public static final int XML_Myreport=CODE_INC++;//	工作汇报———新增\回复
	public static final int XML_PWYY=CODE_INC++;//	品务预约———预约\预约确认
	
	public static final int XML_Get_Media=CODE_INC++;
	public static final int XML_Get_GSP_Directory=CODE_INC++;
	public static final int XML_Get_GSP_Info=CODE_INC++;
	public static final int GetPermissionResult=CODE_INC++;
	
	public static final int XML_Get_Guess_You_Like=CODE_INC++;
	
	
	public static final int XML_MatterTypes=CODE_INC++;
	public static final int DownLoad_OR_Del_Matter=CODE_INC++;
	
	
	public static final int XML_GetEveryoneLike=CODE_INC++;
	public static final int XML_GetTeachers=CODE_INC++;
	public static final int XML_GetActNum =CODE_INC++;
	
	public static final int XML_Get_Company_Red_Doit=CODE_INC++;
	public static final int XML_Get_Child_Company_Red_Doit=CODE_INC++;
	public static final int XML_GetPalmTraining_EAST=CODE_INC++; 
	public static final int XML_GetPalmTraining_WEST=CODE_INC++; 
	public static final int XML_GetDiscussCount=CODE_INC++; 
	public static final int XML_Get_Remark=CODE_INC++; 
	public static final int XML_Get_Up_Load_Pic=CODE_INC++; 
	public static final int XML_Get_String=CODE_INC++; 
	public static final int XML_Get_DXT_NEWS=CODE_INC++; 
	public static final int Share_Success=CODE_INC++; 
	public static final int Statistics=CODE_INC++; 
	public static final int XML_GetSerchDrugOneList=CODE_INC++; 
	public static final int XML_GetSingleDrugOneList=CODE_INC++; 
	/**
	 * As the last initializer, this leaves CODE_INC one above HTTP_getTooLAD. Appending new fields
	 * after it is the only edit that keeps every existing value unchanged.
	 */
	public static final int HTTP_getTooLAD=CODE_INC++; 
}
