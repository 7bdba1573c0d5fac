/*
 * Draws a LinearLayout tile whose icon, title and click action all come from one name string. The
 * three-argument constructor inflates view_user_defined, stores the name, sorts it into a type
 * code with setTypeFromName, and calls setupView. setupView looks up icon_<name> and title_<name>
 * resources, and when they are missing it reads the "my-medias" or "myAttentionCompany"
 * SharedPreferences, indexed by the number after the first underscore. onClick either starts the
 * given activity class or matches the name to one of many activities, web pages or toasts. setName
 * repeats the sort-and-setup steps, so one tile can be reused for another name.
 */
package com.dallanix.three.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbenor.core.ToastManager;
import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.CompanyManagerActivity;
import com.garbenor.dianxuntong.activity.CompanyManagerDrugShopActivity;
import com.garbenor.dianxuntong.activity.CompanyManagerOutActivity;
import com.garbenor.dianxuntong.activity.LHYYSCActivity;
import com.garbenor.dianxuntong.activity.PalmTrainingActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewForShoppingActivity;
import com.garbenor.dianxuntong.activity.PubWebViewActivity;
import com.garbenor.dianxuntong.activity.SingleDrugClassActivity;
import com.garbenor.dianxuntong.activity.SweepActivity;
import com.garbenor.dianxuntong.activity.TabMoreJiFenSCActivity;
import com.garbenor.dianxuntong.modle.MediaNews;
import com.garbenor.dianxuntong.modle.Titles;
import com.garbenor.im.IMKernel;
import com.dallanix.pop.PopMenuActivity;
import com.dallanix.three.activity.CompanyViewPagerActivity;
import com.dallanix.three.activity.DMActivity;
import com.dallanix.three.activity.DrugHealthManagerActivity;
import com.dallanix.three.activity.DxtInformationActivity;
import com.dallanix.three.activity.GSPRZActivity;
import com.dallanix.three.activity.MarketActivity;
import com.dallanix.three.activity.MyChannelActivity;
import com.dallanix.three.activity.PalmViewPagerActivity;
import com.dallanix.three.activity.PositionTrainingActivity;
import com.dallanix.three.activity.YWPWJJActivity;
import com.dallanix.three.util.DXTAddViewUtil;

public class UserDefinedView extends LinearLayout{
	
	/**
	 * Key that drives resources, preference lookups and click handling, e.g. "tool_dm" or
	 * "company_3"; for media_ and company_ names the part after the first underscore is parsed as
	 * an index.
	 */
	protected String name; 
	
	protected ScrollForeverTextView tv; 
	
	protected ImageView img;
	
	/**
	 * Root returned by setView; with attachToRoot true this is the tile itself, and setupView
	 * searches it for the child views.
	 */
	protected View v;
	
	/**
	 * Holds one of the codes below, set by setTypeFromName; onClick matches on name instead, so
	 * this is only reported through getType.
	 */
	protected int type;
	
	protected String imgUrl;
	
	protected Activity activity;
	
	public ToastManager mToastManager;
	
	/**
	 * When non-null, onClick starts this activity and skips all name matching.
	 */
	protected Class<?> cla;
	
	/**
	 * Type codes from setTypeFromName: the two-digit values (11, 22, 33, 44, 77, 55) are for names
	 * containing the doubled word such as "tool_tool", the one-digit values for names with the
	 * single word.
	 */
	public static final int ADD = 0;
	
	public static final int STUDY = 1;
	
	public static final int STUDY_STUDY = 11;
	
	public static final int TOOL = 2;
	
	public static final int TOOL_TOOL  = 22;
	
	public static final int NEWS = 3;
	
	public static final int NEWS_NEWS = 33;
	
	public static final int DATA = 4;
	
	public static final int DATA_DATA = 44;
	
	public static final int OTHER = 6;
	
	public static final int COMPANY = 7;
	
	public static final int COMPANY_COMPANY = 77;
	
	public static final int MEDIA = 8;
	
	/**
	 * Assigned in the media branches of setupView's icon step and onClick; setupView's title step
	 * reads it afterwards.
	 */
	private SharedPreferences myMedias;
	
	public static final int MEDIA_MEDIA = 55;
	
	private ImageView imgCompany;
	
	private ImageView imgNew;
	
	/**
	 * url and title are scratch values for the data_ web-page branches of onClick; imid holds the
	 * last result of getImid.
	 */
	private String url,title,imid;
	
	/**
	 * Kept so setupView can reapply the badge when the tile is rebuilt.
	 */
	private boolean hasNew;
	
	/**
	 * Values compared with the stored "type"+i entry to choose which company screen onClick opens.
	 */
	private String IN = "neibu",
			       DRUG_SHOP = "yaodian",
			       OUT = "waibu";
	
	/**
	 * For "company_4" reads "imid4" from myAttentionCompany, empty string if absent, and keeps it
	 * in the field; for any other name returns the kept value, which is null until a company name
	 * has been passed. Reads preferences through activity, so it needs the three-argument
	 * constructor.
	 */
	public String getImid(String name) {
		if(name.contains("company_")){
			// A second segment that is not a number makes parseInt throw NumberFormatException.
			int i = Integer.parseInt(name.split("_")[1]);
			SharedPreferences myAttentionCompany = activity.getSharedPreferences("myAttentionCompany", Context.MODE_PRIVATE);
			imid = myAttentionCompany.getString("imid"+i, "");
		}
		return imid;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * imgNew is only found in setupView, so this must be called after setupView has run.
	 */
	public void setHasNew(boolean hasNew) {
		this.hasNew = hasNew;
		if(hasNew)
			imgNew.setVisibility(View.VISIBLE);
		else
		    imgNew.setVisibility(View.GONE);
	}

	/**
	 * Order matters: the chained constructor inflates the layout into v, and activity must be set
	 * before setupView because its media branch reads preferences through activity. context must
	 * be an Activity, or the cast throws ClassCastException.
	 */
	public UserDefinedView(Context context,String name, Class<?> cla) {
		this(context,null);
		this.name = name;
		setTypeFromName(name);
		activity = (Activity) context;
		this.cla = cla;
		mToastManager = ToastManager.getInstance(activity.getApplicationContext());
		setupView(context, v);
	}
	
	/**
	 * Inflates only; name is still null here, and setName passes activity as the context, so a
	 * tile built with this constructor alone needs activity set before setName.
	 */
	public UserDefinedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		v = setView(inflater);
	}
	
	/**
	 * Attaches the layout to this LinearLayout; with attachToRoot true, LayoutInflater returns
	 * this view as the root.
	 */
	public View setView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.view_user_defined, this, true);
	}
	
	/**
	 * Derives type again and rebuilds icon, title and badge for the new name; setupView first
	 * shows the standard icon and clears the company logo, so images from the old name are reset.
	 */
	public void setName(String name) {
		this.name = name;
		setTypeFromName(name);
		setupView(activity, v);
	}

	public String getName() {
		return name;
	}
	// Combined names are matched before their single-word prefixes
	public void setTypeFromName(String name) {
		if (name.contains("study_study")) {
			type = STUDY_STUDY;
		} else if (name.contains("company_company")) {
			type = COMPANY_COMPANY;
		} else if (name.contains("tool_tool")) {
			type = TOOL_TOOL;
		} else if (name.contains("news_news")) {
			type = NEWS_NEWS;
		} else if (name.contains("data_data")) {
			type = DATA_DATA;
		}else if (name.contains("media_media")) {
			type = MEDIA_MEDIA;
		}else if (name.contains("company")) {
			type = COMPANY;
		}else if (name.contains("study")) {
			type = STUDY;
		} else if (name.contains("tool")) {
			type = TOOL;
		} else if(name.contains("news")) {
			type = NEWS;
		} else if (name.contains("data")) {
			type = DATA;
		} else if (name.contains("media")) {
			type = MEDIA;
		}	else if (name.contains("add")) {
			type = ADD;
		} else{
			type = OTHER;
		}
	}
	public int getType() {
		return type;
	}
	public void setImageResource(int imgId) {
		img.setImageResource(imgId);
	}
	public void setTitle(int titleId) {
		tv.setText(titleId);
	}
	public void setTitle(String title) {
		tv.setText(title);
	}
	/**
	 * The v argument is not used and shadows the field. Exact names are tested first with equals.
	 * Only names none of them match reach the contains checks for media_ and company_, which is
	 * why "media_media" and "company_company" keep their own handling.
	 */
	public void onClick(View v) {
		if (cla!=null) {
			Intent intent = new Intent(activity, cla);
			activity.startActivity(intent);
		}else{
		    if (name.equals("add_add")) {
			    MyChannelActivity.lunch(activity);
		    } else if (name.equals("study_study")) {
		    	// The doubled group names only show a prompt toast.
		    	mToastManager.show("请选择下面栏目！");
			}  else if (name.equals("study_salesclerk")) {
				PositionTrainingActivity.launch(activity, 0);
			}  else if (name.equals("study_manager")) {
				PositionTrainingActivity.launch(activity, 1);
			}  else if (name.equals("study_feature")) {
				PalmTrainingActivity.launch(activity, "regular");
			}  else if (name.equals("study_practice")) {
				PalmViewPagerActivity.launch(activity);
			}  else if (name.equals("study_consultant")) {
				DrugHealthManagerActivity.launch(activity);
			}  else if (name.equals("study_food_safty")) {
				// Some web entries send their URL through addUrlCommonParams first, while the
				// data_ entries below pass theirs as written.
				ProgressWebViewActivity.launch(activity, DXTUtils.addUrlCommonParams("http://www.app-host.example:9099/ywtx/impage/foodEducation/index.jsp")
				        , activity.getString(R.string.title_study_food_safty));
			}  else if (name.equals("data_data")) {
				DxtInformationActivity.launch(activity);
			}  else if (name.equals("data_composite")){
				url = "http://www.app-host.example:9099/ywtx/impage/Ecommerce/baseSearch.html";
				title = activity.getString(R.string.title_data_composite);
				ProgressWebViewActivity.launch(activity, url, title);
			} else if (name.equals("data_ebusiness")){
				url = "http://www.app-host.example:9099/ywtx/impage/Ecommerce/search.jsp";
				title = activity.getString(R.string.title_data_ebusiness);
				ProgressWebViewActivity.launch(activity, url, title);
			} else if (name.equals("data_purchase")){
				url = "http://www.app-host.example:9099/ywtx/impage/Ecommerce/hospital.jsp";
				title = activity.getString(R.string.title_data_purchase);
				ProgressWebViewActivity.launch(activity, url, title);				
			} else if (name.equals("data_drugprice")){
				// Adds the current IM user to the query string.
				url = "http://www.app-host.example:9099/ywtx/impage/Ecom/search.html?uesr="+IMKernel.getLocalUser();
				title = activity.getString(R.string.title_data_drugprice);
				ProgressWebViewActivity.launch(activity, url, title);				
			} else if (name.equals("data_market")){
				MarketActivity.launch(activity, null, 0);				
			}  else if (name.equals("tool_tool")) {
		    	mToastManager.show("请选择下面栏目！");
			} else if (name.equals("tool_drugs")) {
				ProgressWebViewActivity.launch(activity, DXTUtils.addUrlCommonParams("http://www.app-host.example:9099/ywtx/impage/drugCombination/medicineSearch.jsp")
				        , activity.getString(R.string.title_tool_drugs));
			} else if(name.equals("tool_herb")) {
				// tool_herb passes a list URL and a string resource; tool_commomdrugs passes null
				// and -1 to the same activity.
				LHYYSCActivity.launch(activity, "http://www.app-host.example:9099/ywtx/impage/herbs/herbsList.xml", R.string.college_contribution);
			} else if(name.equals("tool_commomdrugs")) {
				LHYYSCActivity.launch(activity, null, -1);
			}  else if(name.equals("tool_ally")) {
				// no action for this entry
			}  else if(name.equals("tool_pop")) {
				PopMenuActivity.launch(activity);
			}  else if(name.equals("tool_taboo")) {
				YWPWJJActivity.launch(activity);
			} else if (name.equals("tool_gsp")) {
				GSPRZActivity.launch(activity);
			} else if(name.equals("tool_sweep")) {
				SweepActivity.launch(activity, 
						"扫描包装上的条形码，药品治疗疾病、联合用药推荐、配伍禁忌、质量安全、说明书一目了然");
			} else if(name.equals("tool_dm")) {
				DMActivity.launch(activity);
			}   else if(name.equals("other_recruit")) {
				PubWebViewActivity.launch(activity, DXTUtils.addUrlCommonParams("http://www.app-host.example:9099/ywtx/impage/recruit/index.jsp")
				        , activity.getString(R.string.title_other_recruit));
			}  else if(name.equals("other_shopping")) {
				TabMoreJiFenSCActivity.launch(activity);
			} else if (name.equals("other_babaif")) {
				ProgressWebViewForShoppingActivity.launch(activity, DXTUtils.addUrlCommonParams("http://www.app-host.example:9099/ywtx/bbf/index.html"));
			} else if (name.equals("other_qiyehao") || name.equals("company_company")) {
				CompanyViewPagerActivity.launch(activity, 1);
			}
		    else if (name.equals("news_news")) {
		    	mToastManager.show("请选择下面栏目！");
		    } else if(name.equals("news_first_news"))    {
		    	SingleDrugClassActivity.launch(activity, R.string.title_news_first_news, DXTAddViewUtil.URL_news_first_news, 1);
		    } else if(name.equals("news_drug_shop_manage"))  {
		    	SingleDrugClassActivity.launch(activity, R.string.title_news_drug_shop_manage, DXTAddViewUtil.URL_news_drug_shop_manage, 1);
		    } else if(name.equals("news_drug_shop_people")) {
		    	SingleDrugClassActivity.launch(activity, R.string.title_news_drug_shop_people, DXTAddViewUtil.URL_news_drug_shop_people, 1);
		    } else if(name.equals("news_e_business")) {
		    	SingleDrugClassActivity.launch(activity, R.string.title_news_e_business, DXTAddViewUtil.URL_news_e_business, 1);
		    } else if(name.equals("news_drug_service")) {
		    	SingleDrugClassActivity.launch(activity, R.string.title_news_drug_service, DXTAddViewUtil.URL_news_drug_service, 1);
		    } else if(name.equals("news_health_manage")) {
		    	SingleDrugClassActivity.launch(activity, R.string.title_news_health_manage, DXTAddViewUtil.URL_news_health_manage, 1);
		    } else if(name.equals("news_chinases_drug")) {
		    	SingleDrugClassActivity.launch(activity, R.string.title_news_chinases_drug, DXTAddViewUtil.URL_news_chinases_drug, 1);
		    }  else if(name.equals("news_drug_safe")) {
		    	SingleDrugClassActivity.launch(activity, R.string.title_news_drug_safe, DXTAddViewUtil.URL_news_drug_safe, 1);
		    } else if(name.equals("news_news_gsp")) {
		    	SingleDrugClassActivity.launch(activity, R.string.title_news_gsp, DXTAddViewUtil.URL_news_gsp, 1);
		    }
		    else if (name.equals("media_media")) {
		    	mToastManager.show("请选择下面栏目！");
		    }  else if (name.contains("media_")) {
		    	// For "media_3", split gives ["media", "3"], so i is 3 and the keys read are
		    	// "my-mediasname3" and "my-mediasurl3".
		    	int i =  Integer.parseInt(name.split("_")[1]);
		    	myMedias = activity.getSharedPreferences("my-medias", Context.MODE_PRIVATE);
		    	MediaNews mediaNews = new MediaNews();
		    	mediaNews.setName(myMedias.getString("my-mediasname"+i, ""));
		    	mediaNews.setUrl(myMedias.getString("my-mediasurl"+i, ""));
		    	// An empty or missing URL means there is nothing to open, so a toast is shown
		    	// instead.
		    	if(!TextUtils.isEmpty(mediaNews.getUrl())){
		    	SingleDrugClassActivity.launch(activity, mediaNews.getName(), mediaNews.getUrl(), 1);
		    	}else{
		    		mToastManager.show("不可订阅！");
		    	}
		    } else if (name.contains("company_")) {
		    		// Builds a Titles from the stored company record: each key is the field name
		    		// plus the index i, with "" as the default. The locals type, imid and title
		    		// shadow the fields of the same names, so this branch leaves those fields
		    		// unchanged.
		    		int i =  Integer.parseInt(name.split("_")[1]);
		    		SharedPreferences myAttentionCompany = activity.getSharedPreferences("myAttentionCompany", Context.MODE_PRIVATE);
		    		Titles title = new Titles();
		    		title.setIsStaff(myAttentionCompany.getString("isstaff"+i, ""));
		    		title.setAttendance(myAttentionCompany.getString("attendance"+i, ""));
		    		title.setAttendanceUrl(myAttentionCompany.getString("attendanceUrl"+i, ""));
		    		title.setAudit(myAttentionCompany.getString("audit"+i, ""));
		    		title.setAuditUrl(myAttentionCompany.getString("auditUrl"+i, ""));
		    		title.setAwardAction(myAttentionCompany.getString("awardAction"+i, ""));
		    		title.setAwardActionUrl(myAttentionCompany.getString("awardActionUrl"+i, ""));
		    		title.setBbs(myAttentionCompany.getString("bbs"+i, ""));
		    		title.setCompanyManager(myAttentionCompany.getString("companyManager"+i, ""));
		    		title.setContacts(myAttentionCompany.getString("contacts"+i, ""));
		    		title.setContactsUrl(myAttentionCompany.getString("contactsUrl"+i, ""));
		    		title.setMission(myAttentionCompany.getString("mission"+i, ""));
		    		title.setMissionUrl(myAttentionCompany.getString("missionUrl"+i, ""));
		    		title.setMyAudit(myAttentionCompany.getString("myAudit"+i, ""));
		    		title.setMyAuditUrl(myAttentionCompany.getString("myAuditUrl"+i, ""));
		    		title.setMyClient(myAttentionCompany.getString("myClient"+i, ""));
		    		title.setMyClientUrl(myAttentionCompany.getString("myClientUrl"+i, ""));
		    		title.setNotice(myAttentionCompany.getString("notice"+i, ""));
		    		title.setNoticeUrl(myAttentionCompany.getString("noticeUrl"+i, ""));
		    		title.setPointConvent(myAttentionCompany.getString("pointConvent"+i, ""));
		    		title.setPointConventUrl(myAttentionCompany.getString("pointConventUrl"+i, ""));
		    		title.setPostRecord(myAttentionCompany.getString("postRecord"+i, ""));
		    		title.setPostRecordUrl(myAttentionCompany.getString("postRecordUrl"+i, ""));
		    		title.setProduct(myAttentionCompany.getString("product"+i, ""));
		    		title.setProductUrl(myAttentionCompany.getString("productUrl"+i, ""));
		    		title.setProductTraining(myAttentionCompany.getString("productTraining"+i, ""));
		    		title.setProductTrainingUrl(myAttentionCompany.getString("productTrainingUrl"+i, ""));
		    		title.setPubType(myAttentionCompany.getString("pubType"+i, ""));
		    		title.setReport(myAttentionCompany.getString("report"+i, ""));
		    		title.setReportUrl(myAttentionCompany.getString("reportUrl"+i, ""));
		    		title.setSaleHelper(myAttentionCompany.getString("saleHelper"+i, ""));
		    		title.setSaleRecord(myAttentionCompany.getString("saleRecord"+i, ""));
		    		title.setSaleRecordUrl(myAttentionCompany.getString("saleRecordUrl"+i, ""));
		    		title.setShowcase(myAttentionCompany.getString("showcase"+i, ""));
		    		title.setShowcaseUrl(myAttentionCompany.getString("showcaseUrl"+i, ""));
		    		title.setStudy(myAttentionCompany.getString("study"+i, ""));
		    		// Chooses the screen: "neibu" opens CompanyManagerActivity, "waibu" opens
		    		// CompanyManagerOutActivity, and anything else, including a missing entry,
		    		// opens CompanyManagerDrugShopActivity; all three get the same arguments.
		    		String type = myAttentionCompany.getString("type"+i, "");
		    		String imid = myAttentionCompany.getString("imid"+i, "");
		    		String uName = myAttentionCompany.getString("name"+i, "");
		    		String uId = myAttentionCompany.getString("userid"+i, "");
					// the company's public account id is its imid with the "otherpublic" suffix
					if (IN.equals(type)) {
							CompanyManagerActivity.launch(activity,
									imid+"otherpublic",
									uName,
									6,uId, title);
					} else if (OUT.equals(type)) {
							CompanyManagerOutActivity.launch(activity,
									imid+"otherpublic",
									uName,
									6,uId, title);
					} else {
							CompanyManagerDrugShopActivity.launch(activity,
									imid+"otherpublic",
									uName,
									6,uId, title);
					}
					// If RedDotMap holds a count for this company's imid, the count is saved under
					// that imid in "OaRedInfo" with commit, which writes at once. It runs after
					// the launch call, and without an entry the save is skipped.
					if(DXTAddViewUtil.RedDotMap!=null&&DXTAddViewUtil.RedDotMap.get(imid)!=null){
						SharedPreferences spRedDoit = activity.getSharedPreferences("OaRedInfo", Context.MODE_PRIVATE);
						spRedDoit.edit().putInt(imid, DXTAddViewUtil.RedDotMap.get(imid).intValue()).commit();
					}
		    }
		}
		// Reached on every path, including the cla branch, toasts and names that match nothing.
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	/**
	 * udView is the root from setView. context is used for resource lookups and, in the company
	 * branches, preferences, while the media branch reads preferences through activity.
	 */
	public void setupView(Context context,View udView) {
		img = (ImageView)udView.findViewById(R.id.img_view_icon);
		imgCompany = (ImageView)udView.findViewById(R.id.img_company_icon);
		imgNew = (ImageView)udView.findViewById(R.id.img_news);
		tv = (ScrollForeverTextView)udView.findViewById(R.id.tv_view_title);
		// A rebuilt tile starts with the normal icon shown and no company logo.
		img.setVisibility(View.VISIBLE);
		imgCompany.setImageDrawable(null);
		if(hasNew){
			imgNew.setVisibility(View.VISIBLE);
		}else{
			imgNew.setVisibility(View.GONE);
		}
    	// getIdentifier returns 0 when no resource has that name; for "tool_dm" it looks for
    	// drawable icon_tool_dm and string title_tool_dm. A named resource wins, and preference
    	// data is used only when it is absent.
    	int imgId = context.getResources().getIdentifier("icon_"+name, "drawable", context.getPackageName());
    	int titleId = context.getResources().getIdentifier("title_"+name, "string", context.getPackageName());
    	if (imgId!=0) {
			img.setImageResource(imgId);
		}else if (name.contains("media_")) {
			int i =  Integer.parseInt(name.split("_")[1]);
			myMedias = activity.getSharedPreferences("my-medias", Context.MODE_PRIVATE);
			imgUrl = myMedias.getString("my-mediasicon"+i, "");
			// A non-null return from loadBitmap is shown at once; when the callback reports a
			// finished download, it calls loadBitmap again without a callback and shows that
			// result if non-null.
			Bitmap bm = DXTApplication.loadBitmap(imgUrl, new UrlBitmapDownloadCallback() {
				
				@Override
				public void onBitmapDownloadSuccess(String url) {
					Bitmap bimta = DXTApplication.loadBitmap(url, null);
				    if(bimta!=null)
					img.setImageBitmap(bimta);
				}
			});
			
			if(bm!=null)img.setImageBitmap(bm);
		}
		else if (name.contains("company_")) {
			// Company tiles hide the standard icon and show the logo in imgCompany instead.
			img.setVisibility(View.GONE);
			int i =  Integer.parseInt(name.split("_")[1]);
			SharedPreferences myAttentionCompany = context.getSharedPreferences("myAttentionCompany", Context.MODE_PRIVATE);
			imgUrl = myAttentionCompany.getString("pic"+i, "");
			Bitmap bm = DXTApplication.loadBitmap(imgUrl, new UrlBitmapDownloadCallback() {
				
				@Override
				public void onBitmapDownloadSuccess(String url) {
					Bitmap bimta = DXTApplication.loadBitmap(url, null);
				    if(bimta!=null)
					imgCompany.setImageBitmap(bimta);
				}
			});
			
			if(bm!=null)imgCompany.setImageBitmap(bm);
		    // Also passes imgCompany and the same URL to setBitmapEx, together with the
		    // talk_head_norm drawable.
		    DXTApplication.setBitmapEx(imgCompany, imgUrl,R.drawable.talk_head_norm);
		}
    	if (titleId!=0) {
			tv.setText(titleId);
		}else if (name.contains("media_")) {
			int i =  Integer.parseInt(name.split("_")[1]);
			String title = myMedias.getString("my-mediasname"+i, "");
			tv.setText(title);
		}else if (name.contains("company_")) {
			int i =  Integer.parseInt(name.split("_")[1]);
			SharedPreferences myAttentionCompany = context.getSharedPreferences("myAttentionCompany", Context.MODE_PRIVATE);
			String title = myAttentionCompany.getString("name"+i, "");
			tv.setText(title);
		}
    	// add_ tiles set the title from titleId again and switch the text to light grey #EAEAEA.
    	if (name.contains("add_")) {
			tv.setText(titleId);
			tv.setTextColor(Color.parseColor("#EAEAEA"));
		}
	}

}
