/*
 * Turns every navigation a WebView attempts into native behaviour: app-defined scheme prefixes
 * such as "share::", "tape" or "uploadfile" open screens, dialogs, uploads, downloads or
 * JavaScript callbacks, and known portal pages open in dedicated web screens.
 * shouldOverrideUrlLoading is the single entry point. It parses the JSON object between braces in
 * the URL through parseUrl into urlList, then runs the first branch whose prefix or suffix
 * matches, so the order of tests decides routing. The context given at construction is cast to
 * Activity throughout, and to narrower activity types on some paths. loadUrl probes unfamiliar
 * addresses on a worker thread and reports back through a main-thread Handler. Two nested dialogs
 * build share text, and the trailing public methods forward to the held context.
 */
package com.garbenor.dianxuntong.modle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbenor.core.ToastManager;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ResumeFilePostManager;
import com.garbenor.dianxuntong.ShareUtils;
import com.garbenor.dianxuntong.activity.ApplyPublicActivity;
import com.garbenor.dianxuntong.activity.AudioPlayActivity;
import com.garbenor.dianxuntong.activity.ChooseFriendWithGroupActivity;
import com.garbenor.dianxuntong.activity.ChooseMusicForOneActivity;
import com.garbenor.dianxuntong.activity.DXTInfoDetailActivity;
import com.garbenor.dianxuntong.activity.DocsGridActivity;
import com.garbenor.dianxuntong.activity.PalmPracticeDetailByIdActivity;
import com.garbenor.dianxuntong.activity.PalmPracticeExDetailActivity;
import com.garbenor.dianxuntong.activity.PicNoTitleActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewForShoppingActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewNoTitleActivity;
import com.garbenor.dianxuntong.activity.PublicInfoActivity;
import com.garbenor.dianxuntong.activity.ResumeChoosePopWindow;
import com.garbenor.dianxuntong.activity.ResumeChoosePopWindowForOne;
import com.garbenor.dianxuntong.activity.ShareEditActivity;
import com.garbenor.dianxuntong.activity.ShowSearchResult;
import com.garbenor.dianxuntong.activity.ShowWebViewActivity;
import com.garbenor.dianxuntong.activity.SweepActivity;
import com.garbenor.dianxuntong.activity.TabMoreJiFenSCActivity;
import com.garbenor.dianxuntong.activity.TapeActivity;
import com.garbenor.dianxuntong.activity.TougaoActivity;
import com.garbenor.dianxuntong.activity.VideoPlayActivity;
import com.garbenor.dianxuntong.db.DXTInfoSQLHelper;
import com.garbenor.dianxuntong.view.DownloadDialog;
import com.garbenor.im.ui.ActivityType;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;
import com.dallanix.oa.util.GPSTools;
import com.dallanix.oa.util.LoadingDialog;
import com.dallanix.pop.PopActivity;
import com.dallanix.pop.util.HttpService;
import com.dallanix.three.activity.VideoAndWebActivity;
import com.dallanix.three.modle.WebViewCallJS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebViewClient
 */

public abstract class OverrideWebClient extends WebViewClient {

    /**
     * The hosting screen. Almost every branch casts it to Activity, so it must be one. The upload
     * "music" and "cut" paths also need it to be a ProgressWebViewActivity, and doVideoPlay on
     * Wi-Fi needs a VideoAndWebActivity. It is also the target of every forwarding method at the
     * end of the class.
     */
    private Context context;
    /**
     * Resume picker popup. initPopupWindow creates a new one on each resume request, and only the
     * latest instance is held.
     */
    private ResumeChoosePopWindow mPopupWindow;
    /**
     * Single-choice upload popup built by upload(). It is reassigned on each "pic" or default
     * upload request just before it is shown.
     */
    private ResumeChoosePopWindowForOne mPopupWindowForOne;
    private ArrayList<NameObjectInfo> urlList;

    /**
     * Only stores the context. Nothing else is created until a URL arrives.
     */
    public OverrideWebClient(Context context) {
        this.context = context;
    }

    /**
     * Every navigation the WebView attempts lands here. Each path returns true, so the WebView
     * never loads a URL by itself. Within this class, the only pages shown in the current view are
     * those passed to view.loadUrl in the health-tools and "new=0" branches. Branches are tested
     * top to bottom and the first match wins, so a longer prefix must come before any shorter
     * prefix it also starts with.
     */
    @SuppressWarnings("deprecation")
    @Override
    @SuppressLint({"InlinedApi", "NewApi", "ShowToast"})
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        urlList = new ArrayList<NameObjectInfo>();
        Log.w("TAG", URLDecoder.decode(url));
        urlList=(ArrayList<NameObjectInfo>) parseUrl(url);
        // Image suffixes are tested first, so any URL ending in .jpg, png or jpeg opens the
        // picture viewer whatever its scheme. The last two tests have no dot, so an address ending
        // in "xpng" matches as well.
        if (url.endsWith(".jpg")) {
            playImage(view, url);
        } else if (url.endsWith("png")) {
            playImage(view, url);
        } else if (url.endsWith("jpeg")) {
            playImage(view, url);
        }
        //个人简历查看其他详细信息
        else if (url.startsWith("userinfo::")) {
            // Empty means the braces held no parseable JSON. The URL is still consumed by
            // returning true, and nothing opens; the later isEmpty checks follow the same rule.
            if (urlList.isEmpty()) {
                return true;
            }
            // The first parsed object's id chooses the member whose details are shown; the
            // public-account branch below does the same with a different search type.
            String userid = urlList.get(0).getId();
            ShowSearchResult.lunchActivity((Activity) context, userid, ShowSearchResult.SearchType_member);
        }
        //公共号提交身份认证
        else if (url.startsWith("applypublic::")) {
            ApplyPublicActivity.launch((Activity) context);
        }
        //公共号查看详细信息
        else if (url.startsWith("publicuserinfo::")) {
            if (urlList.isEmpty()) {
                return true;
            }
            String userid = urlList.get(0).getId();
            ShowSearchResult.lunchActivity((Activity) context, userid, ShowSearchResult.SearchType_public);
        }
        //跳转至聊天界面
        else if (url.startsWith("imtalkto::")) {
            if (urlList.isEmpty()) {
                return true;
            }
            // The chat screen gets both the id and the display name from the same JSON object.
            String userid = urlList.get(0).getId();
            String name = urlList.get(0).getName();
            ActivityType.launchChatActivity((Activity) context, 1, userid, name);
        }
        //跳转至投稿界面
        else if (url.startsWith("contribution::")) {
            if (urlList.isEmpty()) {
                return true;
            }
            // The object's type value is handed to the contribution screen as its tag.
            String tag = urlList.get(0).getType();
            TougaoActivity.launch((Activity) context, tag);
        }
        //跳转至积分商城
        else if (url.startsWith("jifensc::")) {
            TabMoreJiFenSCActivity.launch((Activity) context);
        }
        //拨打电话
        else if (url.startsWith("tel:")) {
            // ACTION_DIAL only pre-fills the dialer with the number from the tel: URI. The user
            // still places the call, so no call permission is involved.
            Intent phoneIntent = new Intent(
                    Intent.ACTION_DIAL, Uri.parse(url));
            context.startActivity(phoneIntent);
        } else if (url.startsWith("tape")) {
            if (urlList.isEmpty()) {
                return true;
            }
            doClientTape(urlList.get(0).getOwnerid(), urlList.get(0).getObjectid(), urlList.get(0).getObjectName(), urlList.get(0).getUserid(), urlList.get(0).getType());
        } else if (url.startsWith("gps")) {
            // doGps, doPics, doVideoPlay, doVideo and doMusic decode and re-parse the raw URL
            // themselves, so they take the URL rather than urlList.
            doGps(url);
        } else if (url.startsWith("pics")) {
            doPics(url);
        } else if (url.startsWith("videoandwebviewplay::")) {
            doVideoPlay(url);
        } else if (url.startsWith("videoandwebview::")) {
            if (urlList.isEmpty()) {
                return true;
            }
            // The embedded player screen takes the url and name from the JSON object, not from the
            // raw URL.
            VideoAndWebActivity.launch((Activity) context, urlList.get(0).getUrl(), urlList.get(0).getName());
        } else if (url.startsWith("video")) {
            doVideo(url);
        } else if (url.startsWith("mp3")) {
            doMusic(url);
        } else if (url.startsWith("resume")) {
            // resume pulls the ids value out of the raw URL itself; the list is passed but not
            // read there.
            resume(view, url, urlList);
        } else if (url.startsWith("popbulider::")) {
            if (urlList.isEmpty()) {
                return true;
            }
            // The score field carries the number forwarded to PopActivity together with the id.
            int score = urlList.get(0).getScore();
            String userid = urlList.get(0).getId();
            PopActivity.launch((Activity) context, userid, score);

        } else if (url.startsWith("uploadfile")) {
            // The list is parsed again from the same URL, so it holds the same content as urlList.
            ArrayList<NameObjectInfo> lists = (ArrayList<NameObjectInfo>) parseUrl(url);
            upload(view, url, lists);
        } else if (url.startsWith("share::")) {
            doShare(view, url, urlList);
        } else if (url.startsWith("sharecommon")) {
            doShareCommon(view, urlList);
        } else if (url.startsWith("scan::")) {
            // Only "scan::" matches here. "scancallback::" does not start with "scan::", so the
            // two branches do not overlap.
            SweepActivity.launch((Activity) context);
            //扫一扫界面回调
        } else if (url.startsWith("scancallback::")) {
            ArrayList<NameObjectInfo> lists = (ArrayList<NameObjectInfo>) parseUrl(url);
            if (lists.isEmpty()) {
                return true;
            }
            // The callback name from the JSON goes to SweepActivity, which is started for a result
            // with request code 112. That result comes back to the hosting activity's
            // onActivityResult.
            SweepActivity.launchForResult((Activity) context, lists.get(0).getCallback(), 112);
        } else if (url.startsWith("copy::")) {
            doCopy(urlList);
        } else if (url.startsWith("dialog::")) {
            showDialog(view, urlList);
        } else if (url.startsWith("favor::")) {
            doCollect(urlList);
        } else if (url.startsWith("checkFavor::")) {
            doCollectSearch(urlList, view);
        } else if (url.startsWith("publicinfo::")) {
            doAttention(urlList);

        } else if (url.startsWith("url")) {
            // With the "url" prefix, the target address and title come from the JSON object; see
            // playUrl.
            playUrl(view, url, urlList);

        } else if (url.startsWith("http://www.portal.example:9099/svc/impage/trainingexam.html")) {
            // Portal exam, event and store pages are recognised by exact address prefix and opened
            // in dedicated screens. DXTUtils.addUrlCommonParams is applied to each address before
            // launch, and most screens get a title from string resources.
            PalmPracticeExDetailActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url));
        } else if (url.startsWith("http://www.portal.example:9099/svc/impage/examrecord.jsp")) {
            ProgressWebViewActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url), DXTApplication.getApplication().getString(R.string.exam_record));
        } else if (url.startsWith("http://www.portal.example:9099/svc/impage/baseexam.html")) {
            PalmPracticeExDetailActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url));
        } else if (url.startsWith("http://www.portal.example:9099/svc/impage/doexambyIds.html")) {
            PalmPracticeDetailByIdActivity.launch((Activity) context, DXTApplication.getApplication().getString(R.string.subject_practice), DXTUtils.addUrlCommonParams(url));
        }
        else if (url.startsWith("http://www.portal.example:9099/svc/app/cms_event_content.html?pic=con_intro")) {
            ProgressWebViewActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url), DXTApplication.getApplication().getString(R.string.act_week_intro));
        } else if (url.startsWith("http://www.portal.example:9099/svc/app/cms_event_content.html?pic=con_arrange")) {
            ProgressWebViewActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url), DXTApplication.getApplication().getString(R.string.act_week_arrange));
        } else if (url.startsWith("http://www.portal.example:9099/svc/app/cms_event_review.html")) {
            ProgressWebViewActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url), DXTApplication.getApplication().getString(R.string.act_week_review));
        } else if (url.startsWith("http://www.portal.example/svc/impage/38.html")) {
            ProgressWebViewActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url), DXTApplication.getApplication().getString(R.string.act_week_news));
        }
        else if (url.startsWith("http://www.portal.example:9099/svc/impage/drugCombination")) {
            String title = null;
            // The title is everything after the last "title=" up to the end of the URL. For
            // example, "...?id=5&title=Abc" gives "Abc", but "...?title=Abc&id=5" gives
            // "Abc&id=5". Without "title=", the store_detail string is used.
            if (url.contains("title=")) {
                title = url.substring(url.lastIndexOf("title=") + "title=".length());
            }
            ProgressWebViewActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url), title != null ? title : DXTApplication.getApplication().getString(R.string.store_detail));
        }
        //商城
        else if (url.startsWith("http://www.portal.example:9099/svc/impage/Ecommerce")) {
            ProgressWebViewActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url), DXTApplication.getApplication().getString(R.string.palmdata));
        }

        //招聘资讯
        else if (url.startsWith("http://www.portal.example/svc/im_contents/25")) {
            ProgressWebViewActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url), DXTApplication.getApplication().getString(R.string.job_zzzx));
        } else if (url.indexOf("new=1") > 0) {
            loadUrl(view, url, "");
        }
        else if (url.startsWith("http://www.portal.example:9099/svc/app/healthTools")) {
            // Besides the "new=0" branch, this is the only branch that loads into the current
            // WebView, and it appends the common params first.
            view.loadUrl(DXTUtils.addUrlCommonParams(url));
        } else if (url.endsWith(".html") || url.endsWith(".shtml") || url.endsWith(".xhtml")) {
            // Static pages open in a new progress web view with an empty title. Because this test
            // comes before "return", ".apk" and "new=0", an .html address containing new=0 still
            // opens in a new screen.
            playHtmlUrl(url, "");
        } else if (url.startsWith("return")) {
            returnOperation(view);
        } else if (url.endsWith(".apk")) {
            // DownloadManager exists from API level 9; older devices fall back to the in-app
            // download dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // The file name is the text after the last slash, so ".../files/app.apk" gives
                // "app.apk". It labels the description, the toast and the destination file.
                String download_name = url.substring(url.lastIndexOf("/") + 1);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url);
                Request request = new Request(uri);
                request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);//设置下载网络
                request.setVisibleInDownloadsUi(true);//在下载管理中显示
                request.setDescription(context.getString(R.string.download_start, download_name));
                // The file is saved under the app's external files directory, in its Downloads
                // folder.
                request.setDestinationInExternalFilesDir((Activity) context, Environment.DIRECTORY_DOWNLOADS, download_name);
                // The notification stays visible while downloading and after completion, and the
                // explicit MIME type lets the system open the finished file as a package.
                request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setMimeType("application/vnd.android.package-archive");
                try {
                    // If enqueue throws IllegalArgumentException, the in-app DownloadDialog takes
                    // over with the same URL and no toast is shown.
                    downloadManager.enqueue(request);
                    ToastManager toastManager = ToastManager.getInstance(context);

                    toastManager.show(((Activity) context).getString(R.string.download_start_toast, download_name));

                } catch (IllegalArgumentException e) {
                    showDownloadDialog(url);
                }
            } else {
                showDownloadDialog(url);
            }
        } else if (url.indexOf("new=0") > 0) {
            // This branch is reached only after every earlier test has failed. It loads the URL
            // unchanged into the current WebView, without common params.
            view.loadUrl(url);

        } else {
            // Any other URL goes through loadUrl, which checks that the address can be reached
            // before opening a new screen.
            loadUrl(view, url, "");
        }
        return true;
    }


    /**
     * Subclasses may override this. By default it opens TapeActivity with the five values
     * unchanged.
     */
    protected void doClientTape(String ownerid, String objectid, String objectName, String userid, String type) {
        TapeActivity.launch((Activity) context, ownerid, objectid, objectName, userid, type);

    }

    /**
     * Shows a loading dialog, parses the decoded URL, and passes the first object's url on for a
     * location check-in. The dialog stays up through the location lookup and the POST. It is
     * dismissed here when parsing yields nothing, and otherwise in AnsyTry.onPostExecute.
     */
    protected void doGps(String urlRaw) {

        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "登记中,请稍后......");
        dialog.show();

        String url = URLDecoder.decode(urlRaw);
        List<NameObjectInfo> infos = parseUrl(url);
        if (infos.isEmpty()) {
            dialog.dismiss();
            return;
        }
        NameObjectInfo info = infos.get(0);
        final String pUrl = info.getUrl();
        // Location results arrive through upLoaded, which receives the coordinates and an address
        // name and starts the background post.
        GPSTools gps = new GPSTools(context, new GPSTools.Callback() {

            @Override
            public void upLoaded(double x, double y, String addressName) {
                // Coordinates become strings by concatenation, so 116.4 becomes "116.4". They are
                // sent together with the address and the dialog that AnsyTry must dismiss.
                AnsyTry ansyTry = new AnsyTry(pUrl, x + "", y + "", addressName, dialog);
                ansyTry.execute();

            }
        });

    }

    /**
     * Posts one location check-in on a background thread and shows the outcome on the main thread.
     * The varargs passed to execute are ignored; every input comes from the constructor.
     */
    class AnsyTry extends AsyncTask<String, String, String> {
        private String pUrl;
        private String x;
        private String y;
        private String addressName;
        private Dialog d;

        public AnsyTry(String pUrl, String x, String y, String addressName, Dialog d) {
            super();
            this.x = x;
            this.y = y;
            this.addressName = addressName;
            this.pUrl = pUrl;
            this.d = d;
        }

        @Override
        protected String doInBackground(String... vParams) {
            // These keys are the form field names the endpoint receives for longitude, latitude
            // and address text.
            Map<String, String> params = new HashMap<String, String>();
            params.put("vLOCX", x);
            params.put("vLOCY", y);
            params.put("vADDRESS", addressName);
            String rMsg = "";
            try {
                // A trailing "&" is added to the stored URL before the POST. Any exception leaves
                // rMsg as "", which falls through to the failure toast in onPostExecute.
                rMsg = HttpService.sendPOSTRequest(pUrl + "&", params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rMsg;
        }

        @Override
        protected void onPostExecute(String rMsg) {

            // The outcome is read by substring search in the response body. The success marker
            // shows a confirmation dialog naming the address. The not-a-member marker shows a
            // failure dialog telling the user to contact an administrator. Anything else,
            // including the empty string from a failed request, shows a short failure toast.
            if (rMsg.indexOf("操作成功") >= 0) {

                MyDialog myDialog = new MyDialog(context, 1);
                myDialog.setTitleAndMsg("操作成功", addressName);
                myDialog.dialogButton2(R.string.ok, null);
                myDialog.show();

            } else if (rMsg.indexOf("非内部员工") >= 0) {

                MyDialog myDialog = new MyDialog(context, 0);
                myDialog.setTitleAndMsg("操作失败", "由于您还不是本企业号注册会员，所以还不能使用本功能。具体请联系管理员!");
                myDialog.dialogButton2(R.string.ok, null);
                myDialog.show();
            } else {
                ToastManager.getInstance(context).show("操作失败");
            }
            // The loading dialog from doGps is dismissed here in every case, after the result has
            // been shown.
            d.dismiss();
            super.onPostExecute(rMsg);
        }

        @Override
        protected void onPreExecute() {
            // Only prints a marker to standard output; no state is prepared here.
            System.out.println("pretExecute------");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Builds an encoded list of picture URLs from the JSON urls array and opens the grid viewer,
     * asking first when the device is not on Wi-Fi.
     */
    protected void doPics(String urlRaw) {
        String[] urls_e;
        String realName = "";
        String url = URLDecoder.decode(urlRaw);
        List<NameObjectInfo> list = parseUrl(url);

        if (list != null && list.size() != 0) {
            NameObjectInfo info = parseUrl(url).get(0);
            String[] urls = info.getUrls();
            realName = info.getName();
            urls_e = new String[urls.length];
            for (int i = 0; i < urls.length; i++) {
                // Each URL goes through DXTUtils.encode, keeping the array order and length.
                urls_e[i] = DXTUtils.encode(urls[i]);
            }
        } else {
            realName = "没有图片";
            urls_e = new String[0];
        }
        // These final copies exist because the anonymous listener below can only capture final
        // values.
        final String[] urls_ef = urls_e;
        final String realNamef = realName;

        // On Wi-Fi the grid opens at once. Otherwise a confirm dialog opens it only when
        // "continue" is pressed, and cancel does nothing.
        if (SystemUtils.isWifi(context)) {
            DocsGridActivity.launch((Activity) context, urls_ef, realName);
        } else {

            MyDialog dialog = new MyDialog((Activity) context, 1);
            dialog.setTitleAndMsg("", ((Activity) context).getString(R.string.is_not_wifi));
            dialog.dialogButton1(R.string.continue_go, new MyDialog.DialogButtonClickListener() {
                @Override
                public void onClick(View v) {
                    DocsGridActivity.launch((Activity) context, urls_ef, realNamef);
                }
            });
            dialog.dialogButton2(R.string.cancel, null);
            dialog.show();

        }

    }

    /**
     * On Wi-Fi, the video plays inside the current screen through its play method, with the JSON
     * callback passed along. Off Wi-Fi, pressing continue launches the separate VideoPlayActivity
     * instead, and that path carries no callback.
     */
    protected void doVideoPlay(String urlRaw) {
        String url = URLDecoder.decode(urlRaw);
        List<NameObjectInfo> list = parseUrl(url);
        String realUrl = "";
        String realName = "";
        String callback = "";

        // With no parsed object, all three values stay empty strings and playback is requested
        // with them.
        if (list.size() > 0) {
            NameObjectInfo info = list.get(0);
            realUrl = info.getUrl();
            realName = info.getName();
            callback = info.getCallback();
        }
        final String realUrlf = realUrl;
        final String realNamef = realName;

        // On this path the hosting context must be a VideoAndWebActivity for the cast below.
        if (SystemUtils.isWifi(context)) {
            ((VideoAndWebActivity) context).play(realUrl, callback);
        } else {

            MyDialog dialog = new MyDialog((Activity) context, 1);
            dialog.setTitleAndMsg("", ((Activity) context).getString(R.string.is_not_wifi));
            dialog.dialogButton1(R.string.continue_go, new MyDialog.DialogButtonClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayActivity.launch((Activity) context, realUrlf, realNamef);
                }
            });
            dialog.dialogButton2(R.string.cancel, null);
            dialog.show();
        }

    }

    /**
     * Uses the same Wi-Fi gate as doPics. An empty parse returns without showing anything.
     */
    protected void doVideo(String urlRaw) {

        String url = URLDecoder.decode(urlRaw);
        List<NameObjectInfo> infos = parseUrl(url);
        if (infos.isEmpty()) {
            return;
        }
        NameObjectInfo info = infos.get(0);
        final String realUrl = info.getUrl();
        final String realName = info.getName();

        if (SystemUtils.isWifi(context)) {
            VideoPlayActivity.launch((Activity) context, realUrl, realName);
        } else {

            MyDialog dialog = new MyDialog((Activity) context, 1);
            dialog.setTitleAndMsg("", ((Activity) context).getString(R.string.is_not_wifi));
            dialog.dialogButton1(R.string.continue_go, new MyDialog.DialogButtonClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayActivity.launch((Activity) context, realUrl, realName);

                }
            });
            dialog.dialogButton2(R.string.cancel, null);
            dialog.show();
        }
    }

    /**
     * Builds a playlist from the urls array and starts at the entry equal to the object's url,
     * asking first when the device is not on Wi-Fi.
     */
    protected void doMusic(String urlRaw) {

        String url = URLDecoder.decode(urlRaw);
        List<NameObjectInfo> infos = parseUrl(url);
        if (infos.isEmpty()) {
            return;
        }
        final NameObjectInfo info = infos.get(0);
        final String[] urls = info.getUrls();
        final ArrayList<String> list = new ArrayList<String>();
        final String name = info.getName();

        if (SystemUtils.isWifi(context)) {
            int position = 0;
            // The start position is the last index whose entry equals info.getUrl(), or 0 when
            // none matches. For example, urls [a, b, c] with url b gives position 1. The entries
            // are copied into the ArrayList in the same loop.
            for (int i = 0; i < urls.length; i++) {
                list.add(urls[i]);
                if (urls[i].equals(info.getUrl())) {
                    position = i;
                }
            }
            AudioPlayActivity.launch((Activity) context, list, position, name);
        } else {

            MyDialog dialog = new MyDialog((Activity) context, 1);
            dialog.setTitleAndMsg("", ((Activity) context).getString(R.string.is_not_wifi));
            dialog.dialogButton1(R.string.continue_go, new MyDialog.DialogButtonClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the Wi-Fi path inside the listener. The captured list is filled only
                    // when continue is pressed.
                    int position = 0;
                    for (int i = 0; i < urls.length; i++) {
                        list.add(urls[i]);
                        if (urls[i].equals(info.getUrl())) {
                            position = i;
                        }
                    }
                    AudioPlayActivity.launch((Activity) context, list, position, name);

                }
            });
            dialog.dialogButton2(R.string.cancel, null);
            dialog.show();
        }


    }

    /**
     * Opens the exam-score share sheet with the raw handler URL, the object's name as text, and
     * its score as a string, so 85 becomes "85".
     */
    protected void doShare(WebView wv, String url, ArrayList<NameObjectInfo> mList) {
        if (mList.isEmpty()) {
            return;
        }
        String name = mList.get(0).getName();
        int score = mList.get(0).getScore();
        PopDialogExam dialog = new PopDialogExam((Activity) context, url, name, String.valueOf(score));
        dialog.show();
    }

    /**
     * Gathers content, picture, title and link for the general share sheet. Content defaults to ""
     * because PopDialog calls contains on it. Pic and title may stay null, since PopDialog checks
     * them with TextUtils.isEmpty.
     */
    protected void doShareCommon(WebView wv, ArrayList<NameObjectInfo> mList) {

        if (mList.isEmpty()) {
            return;
        }
        String content = "";
        String pic = null;
        String title = null;
        if (mList.get(0).getContent() != null) {
            content = mList.get(0).getContent();
        }
        if (mList.get(0).getPic() != null) {
            pic = mList.get(0).getPic();
        }
        if (mList.get(0).getTitle() != null) {
            title = mList.get(0).getTitle();
        }
        String url;
        // When the JSON has no url, a fixed jump link is shared instead.
        if (mList.get(0).getUrl() != null) {
            url = mList.get(0).getUrl();
        } else {
            url = "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=APP_ID_PLACEHOLDER&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0";
        }

        PopDialog dialog = new PopDialog((Activity) context, content, pic, url,title);
        dialog.show();
    }

    /**
     * Copies the title followed directly by the url to the clipboard. Title "Abc" and url "x/y"
     * give "Abcx/y". A null title adds nothing, while a null url is appended as the text "null" by
     * string concatenation.
     */
    protected void doCopy(ArrayList<NameObjectInfo> mList) {
        if (mList.isEmpty()) {
            return;
        }
        String title = mList.get(0).getTitle();
        String url = mList.get(0).getUrl();
        String res = (title != null ? title : "") + url;

        // Uses the application's clipboard service rather than the held context;
        // android.content.ClipboardManager.setText stores plain text.
        ClipboardManager clipboard = (ClipboardManager) DXTApplication.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(res);
        ToastManager.getInstance(context).show(R.string.copyToclipboard);
    }

    /**
     * Opens the public-account page for the public_id value from the JSON.
     */
    protected void doAttention(ArrayList<NameObjectInfo> mList) {
        if (mList.isEmpty()) {
            return;
        }
        String public_id = mList.get(0).getPublic_id();
        PublicInfoActivity.lunch((Activity) context, public_id);
    }

    /**
     * Toggles a favourite keyed by url. If queryIsExist returns 0 or less, the item is inserted
     * and a stored toast is shown. Otherwise the row with that url is deleted and a cancelled
     * toast is shown, so two calls with the same url add and then remove it.
     */
    protected void doCollect(ArrayList<NameObjectInfo> mList) {
        if (mList.isEmpty()) {
            return;
        }
        // The fields are copied from the first object; the src value is kept as the favourite's
        // source.
        DrugCircleInfoItem info = new DrugCircleInfoItem();
        info.setTitle(mList.get(0).getTitle());
        info.setContent(mList.get(0).getContent());
        info.setImgUrl(mList.get(0).getImageUrl());
        info.setUrl(mList.get(0).getUrl());
        info.setTime(mList.get(0).getAddDate());
        info.setWhereFrom(mList.get(0).getSrc());//收藏来源

        String url = mList.get(0).getUrl();
        if (DXTInfoSQLHelper.getDBInstance(DXTApplication.getApplication()).queryIsExist(url) <= 0) {
            DXTInfoSQLHelper.getDBInstance(DXTApplication.getApplication()).insertIntoDB(info);
            ToastManager.getInstance(context).show(R.string.storeSuccess);
        } else {
            DXTInfoSQLHelper.getDBInstance(DXTApplication.getApplication()).deleteItemByUrl(url);
            ToastManager.getInstance(context).show(R.string.cancleFavoriteSucc);
        }
    }

    /**
     * Reports favourite state back to the page without changing the database. The named JS
     * callback receives the string "true" when queryIsExist counts above 0 for the url, and
     * "false" otherwise.
     */
    protected void doCollectSearch(ArrayList<NameObjectInfo> mList, WebView view) {
        if (mList.isEmpty()) {
            return;
        }
        String callBack = mList.get(0).getCallback();
        String url = mList.get(0).getUrl();
        WebViewCallJS callBackJs = new WebViewCallJS(view, callBack);
        if (DXTInfoSQLHelper.getDBInstance(DXTApplication.getApplication()).queryIsExist(url) > 0) {
            callBackJs.callJS("true");
        } else {
            callBackJs.callJS("false");
        }
    }

    /**
     * This and the other empty play hooks do nothing here; subclasses may override them.
     */
    protected void playVideo(WebView view, String url, ArrayList<NameObjectInfo> mList) {

    }

    protected void playMusic(WebView view, String url, ArrayList<NameObjectInfo> mList) {
    }

    /**
     * Opens the URL in the full-screen picture viewer; the image-suffix branches route here.
     */
    protected void playImage(WebView view, String url) {
        PicNoTitleActivity.launch((Activity) context, url);
    }

    protected void playPic(WebView view, String url, ArrayList<NameObjectInfo> mList) {
    }

    /**
     * Reads the field urlList rather than the mList parameter. Called from
     * shouldOverrideUrlLoading, both hold the same parse. The JSON url becomes the address and the
     * name becomes the screen title.
     */
    protected void playUrl(WebView view, String url, ArrayList<NameObjectInfo> mList) {
        if (urlList.isEmpty()) {
            return;
        }
        String mUrl = urlList.get(0).getUrl();
        loadUrl(view, mUrl, urlList.get(0).getName());

    }

    /**
     * Opens a page in a new ProgressWebViewActivity with the given title. loadUrl's network probe
     * ends here on success.
     */
    protected void playHtmlUrl(String url, String urlName) {
        ProgressWebViewActivity.launch((Activity) context, url, urlName);
    }

    /**
     * Routes a URL to a dedicated screen by prefix, after percent-decoding it. Unmatched URLs are
     * first probed on a worker thread and opened only if a connection succeeds.
     */
    @SuppressLint("HandlerLeak")
    protected void loadUrl(WebView view, final String url, final String urlName) {
        String url_dec = URLDecoder.decode(url);
        // When the decoded URL ends with a double quote, it is cut at its first quote. So
        // 'a.html?x=1"' becomes 'a.html?x=1', while 'a"b"' becomes just 'a'.
        if (url_dec.endsWith("\"")) {
            url_dec = url_dec.substring(0, url_dec.indexOf("\""));
        }

        Log.e("url_dec", url_dec);
        /**
         * 点点自带 健康百科、视频、营销活动分享
         */
        if (url.contains("share=1")) {
            DXTInfoDetailActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url_dec), urlName);
        } else if (url_dec.startsWith("http://www.portal.example:9099/svc/impage/trainingexam.html")) {
            // All three markers are needed: type=list, eclass and subclass. If any one is missing,
            // the URL goes to the mock-exam and answer-detail screen.
            if (url_dec.contains("type=list") && url_dec.contains("eclass") && url_dec.contains("subclass")) {//形考练习
                PalmPracticeDetailByIdActivity.launch((Activity) context, urlName, DXTUtils.addUrlCommonParams(url_dec));
            } else {//形考模拟&答案详情
                PalmPracticeExDetailActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url_dec));
            }
        } else if (url_dec.startsWith("http://www.portal.example:9099/svc/impage/examList.jsp")) {//答题记录
            ProgressWebViewNoTitleActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url_dec));
        } else if (url_dec.startsWith("http://www.portal.example:9099/svc/impage/baseexam.html")) {
            // A baseexam URL with neither type=1 nor type=0 opens nothing, and the call just
            // returns.
            if (url_dec.contains("type=1")) { //在线考试
                ProgressWebViewActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url_dec), urlName);
            } else if (url_dec.contains("type=0")) {//在线模拟
                PalmPracticeDetailByIdActivity.launch((Activity) context, urlName, DXTUtils.addUrlCommonParams(url_dec));
            }
        } else if (url_dec.startsWith("http://www.portal.example:9099/svc/impage/doexambyIds.html")) {
            PalmPracticeDetailByIdActivity.launch((Activity) context, urlName, DXTUtils.addUrlCommonParams(url_dec));
        } else if (url_dec.startsWith("http://www.portal.example:9099/svc/bbf/itemList.html")
                || url_dec.startsWith("http://www.portal.example:9099/svc/bbf")) {
            ProgressWebViewForShoppingActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url_dec));
        }
        /**
         * 点点自带人才招聘涉及功能
         */
        else if (url_dec.startsWith("http://www.portal.example/svc/im/jobs.html")) {
            ShowWebViewActivity.launch((Activity) context, DXTUtils.addUrlCommonParams(url_dec), urlName);
        } else {

            // The Handler binds to the calling thread's looper, which is the WebView's main thread
            // when called from shouldOverrideUrlLoading. handleMessage therefore runs there and
            // can start an activity; message 1 is the only one it acts on.
            final Handler whandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        // Opens the original, undecoded url, not url_dec, with the caller's title.
                        playHtmlUrl(url, urlName);
                    }
                }
            };
            // 先检查地址能否连接，连接成功后再打开页面
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The probe only opens a connection with a 3000 ms connect timeout and reads
                    // no body. Any failure, such as a malformed address, a timeout or a refused
                    // connection, shows a toast and returns without sending a message, so no
                    // screen opens.
                    URLConnection conexion = null;
                    try {
                        URL mUrl = new URL(url);
                        conexion = mUrl.openConnection();

                        conexion.setConnectTimeout(3000);
                        conexion.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This toast is requested from the worker thread, not the main thread.
                        ToastManager.getInstance(context).show(R.string.urlLoadFailed);
                        return;
                    } finally {
                        // HTTP connections are disconnected in finally on both the success and
                        // failure paths; the page itself is loaded later by a separate screen.
                        if (conexion instanceof HttpURLConnection) {
                            ((HttpURLConnection) conexion).disconnect();
                        }
                    }
                    // Reached only when connect did not throw.
                    whandler.sendEmptyMessage(1);
                }
            }).start();
        }
    }

    /**
     * If ResumeFilePostManager reports a post already in progress, only a toast is shown.
     * Otherwise the ids value is pulled from the brace-enclosed JSON in the raw URL, and the
     * resume picker opens with it.
     */
    protected void resume(WebView view, String url, ArrayList<NameObjectInfo> mList) {
        String ids = null;
        if (ResumeFilePostManager.getCurrentState()) {
            ToastManager.getInstance(context).show(R.string.ResumePosting);
        } else {

            // The text runs from the first "{" (or from 0 when there is none) to just after the
            // last "}".
            int start = url.indexOf("{") >= 0 ? url.indexOf("{") : 0;
            int end = url.lastIndexOf("}") + 1;
            String s = url.substring(start, end);
            // Adds a quote before a trailing bare value, so '{"ids":"1,2}' becomes
            // '{"ids":"1,2"}'. replace acts on every "}", so any inner closing brace gets a quote
            // too.
            if (!s.endsWith("\"}")) {
                s = s.replace("}", "\"}");
            }
            JSONObject job;
            try {
                job = new JSONObject(s);
                ids = job.get("ids").toString();

            } catch (JSONException e) {
                // The second attempt strips every %22 and every double quote, relying on
                // org.json's tolerance for unquoted names and values. If that also fails, ids
                // stays null and the popup still opens with null.
                String s1 = s.contains("%22") ? s.replaceAll("%22", "") : s;
                s1 = s1.replaceAll("\"", "");
                try {
                    JSONObject job1 = new JSONObject(s1);
                    ids = job1.get("ids").toString();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            initPopupWindow(view, ids);

        }
    }

    //上传文件，按 type 选择图片、音乐、裁剪图片或其他文件
    protected void upload(WebView view, String url, ArrayList<NameObjectInfo> mList) {
        // An empty parse opens nothing. The type value selects the flow: "pic", "music", "cut", or
        // anything else including null.
        if (mList.isEmpty()) {
            return;
        }
        String postUrl = mList.get(0).getUrl();
        String type = mList.get(0).getType();

        WebViewCallJS webViewCallJS = null;
        if (type != null && type.equals("pic")) {

            // For pictures, the score field serves as the maximum count, and width and height
            // become the crop size set on the popup.
            int maxCount = mList.get(0).getScore();
            String callback = mList.get(0).getCallback();
            int width = mList.get(0).getWidth();
            int height = mList.get(0).getHeight();
            // A callback is wired only when its name is non-empty; otherwise a null WebViewCallJS
            // is passed on.
            if (!TextUtils.isEmpty(callback)) {
                webViewCallJS = new WebViewCallJS(view, callback);
            }

            mPopupWindowForOne = new ResumeChoosePopWindowForOne(context, null, postUrl, type, maxCount, webViewCallJS);
            mPopupWindowForOne.setCutheight(height);
            mPopupWindowForOne.setCutwidth(width);
        } else {
            if (type != null && type.equals("music")) {
                String callback = mList.get(0).getCallback();
                String maxsize = mList.get(0).getMaxsize();
                if (!TextUtils.isEmpty(callback)) {
                    webViewCallJS = new WebViewCallJS(view, callback);

                }

                // This path and "cut" require the hosting context to be a ProgressWebViewActivity.
                // They store the post URL and callback on it, then return before the popup code,
                // because no popup is created for them.
                ProgressWebViewActivity activity = (ProgressWebViewActivity) context;
                activity.setpTag(postUrl);
                activity.setMyWebViewCallJS(webViewCallJS);
                ChooseMusicForOneActivity.launch(activity, 1, postUrl, maxsize, webViewCallJS);
                return;
            } else if (type != null && type.equals("cut")) {
                String callback = mList.get(0).getCallback();
                if (!TextUtils.isEmpty(callback)) {
                    webViewCallJS = new WebViewCallJS(view, callback);

                }
                int width = mList.get(0).getWidth();
                int height = mList.get(0).getHeight();
                ProgressWebViewActivity activity = (ProgressWebViewActivity) context;
                activity.setpTag(postUrl);
                activity.setCutHeight(height);
                activity.setCutWidth(width);
                activity.setMyWebViewCallJS(webViewCallJS);
                // After the crop size and tag are stored on the activity, the picture chooser is
                // started for a result with request code 2233.
                ChoosePictureActivity.launchForResult(activity, 1, 2233);
                return;

            } else {
                int maxCount = mList.get(0).getScore();
                String callback = mList.get(0).getCallback();
                // The callback-less constructor is used when maxCount is 0 or less or the callback
                // is empty; otherwise the limit and callback are passed.
                if (maxCount <= 0 || TextUtils.isEmpty(callback)) {
                    mPopupWindowForOne = new ResumeChoosePopWindowForOne(context, null, postUrl, type);
                } else {
                    webViewCallJS = new WebViewCallJS(view, callback);
                    mPopupWindowForOne = new ResumeChoosePopWindowForOne(context, null, postUrl, type, maxCount, webViewCallJS);
                }
            }
        }


        // Only the "pic" and default paths get here. The popup is anchored to the WebView at
        // bottom centre.
        mPopupWindowForOne.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //解析 url 中 {} 内的 JSON 参数，http:// 开头的地址返回 null
    public static List<NameObjectInfo> parseUrl(String url){
        List<NameObjectInfo> list = null;
        if (url.startsWith("http://")) {

        } else {
            String dec_url = URLDecoder.decode(url);
            // With no "{", start is 0; with no "}", end is 0, so a URL without braces gives "" and
            // an empty list. A "{" without a later "}" makes start exceed end, and substring then
            // throws StringIndexOutOfBoundsException, which this method does not catch.
            int start = dec_url.indexOf("{") >= 0 ? dec_url.indexOf("{") : 0;
            int end = dec_url.lastIndexOf("}")+1;
            String realUrl = dec_url.substring(start, end);
            list = new ArrayList<NameObjectInfo>();
            try {
                NameObjectInfo item = new NameObjectInfo(new JSONObject(realUrl));
                list.add(item);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return list;
    }

    private void initPopupWindow(WebView wv, final String ids) {
        // A new popup replaces the previous reference on each call; ids may be null when
        // extraction failed in resume.
        mPopupWindow = new ResumeChoosePopWindow(context, null, ids);

        mPopupWindow.showAtLocation(wv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    protected void returnOperation(WebView wv) {
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.left_to_right_in,
                R.anim.left_to_right_out);
    }

    /**
     * 分享Dialog，分享
     */
    public class PopDialog extends Dialog implements View.OnClickListener {
        private ImageView mImageCancel;
        private RelativeLayout mLayoutShareChat;
        private RelativeLayout mLayoutShareCircle;
        private RelativeLayout mLayoutShareSina;
        private RelativeLayout mLayoutShareWechat;
        private RelativeLayout mLayoutShareWechatMoment;
        private RelativeLayout mLayoutShareQzone;
        private String mRefcode;
        /**
         * mContent must not be null, because onClick calls contains on it in several branches;
         * doShareCommon supplies "" when the JSON has none.
         */
        private String mContent;
        private String mPic;
        private String mUrl;
        private String mTitle;

        /**
         * This constructor leaves mTitle null, so the two title-using branches fall back to the
         * content.
         */
        public PopDialog(Context context, String content, String pic, String url) {
            super(context, R.style.dialog);
            mContent = content;
            mPic = pic;
            mUrl = url;
        }

        public PopDialog(Activity context, String content, String pic, String url, String title) {
            super(context, R.style.dialog);
            mContent = content;
            mPic = pic;
            mUrl = url;
            mTitle = title;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Binds the shared share-sheet layout and sends all seven views to onClick. The window
            // slides in and is pinned to the bottom of the screen.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.pop_share);

            mImageCancel = (ImageView) findViewById(R.id.iv_cancel);
            mLayoutShareChat = (RelativeLayout) findViewById(R.id.layout_share_ql);
            mLayoutShareCircle = (RelativeLayout) findViewById(R.id.layout_share_circle);
            mLayoutShareSina = (RelativeLayout) findViewById(R.id.layout_share_sina);
            mLayoutShareWechatMoment = (RelativeLayout) findViewById(R.id.layout_share_wechatmoment);
            mLayoutShareWechat = (RelativeLayout) findViewById(R.id.layout_share_wechat);
            mLayoutShareQzone = (RelativeLayout) findViewById(R.id.layout_share_qzone);

            mImageCancel.setOnClickListener(this);
            mLayoutShareChat.setOnClickListener(this);
            mLayoutShareCircle.setOnClickListener(this);
            mLayoutShareSina.setOnClickListener(this);
            mLayoutShareWechatMoment.setOnClickListener(this);
            mLayoutShareWechat.setOnClickListener(this);
            mLayoutShareQzone.setOnClickListener(this);

            Window window = getWindow();
            window.setWindowAnimations(R.style.popup_animation);
            window.setGravity(Gravity.BOTTOM);
        }

        @Override
        public void show() {
            // Full width and content height are set after the dialog has been shown, so the sheet
            // spans the screen.
            super.show();
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onClick(View v) {
            // Dismisses first for every view, so each share option closes the sheet before acting.
            // The second dismiss for the cancel icon changes nothing.
            dismiss();
            if (v == mImageCancel) {
                dismiss();
            } else if (v == mLayoutShareChat) {
                // Each option records its channel name in ShareUtils' static type field before
                // sharing.
                ShareUtils.type = "DXTdxt";
                String content_new = mContent;
                if (mContent.contains("http://")) {
                    content_new = mContent.substring(0, mContent.lastIndexOf("http://"));
                }
                String classes = mUrl;
                // Three parts are joined by "  split  ": an empty first part, the trimmed content,
                // then the link, giving "  split  Read this   split  " followed by the link.
                String scoreInfo = "  split  " + content_new + "  split  " + classes;

                if (TextUtils.isEmpty(mPic)) {
                    // With no picture, the literal text "null" is sent as the path.
                    String pic_new = "null";
                    ChooseFriendWithGroupActivity.launch((Activity) context, scoreInfo, pic_new);
                } else {
                    // The picture goes through DXTUtils.getSharePicPath before being handed to the
                    // friend chooser.
                    String sharePath = DXTUtils.getSharePicPath(mPic);
                    ChooseFriendWithGroupActivity.launch((Activity) context, scoreInfo, sharePath);
                }
            } else if (v == mLayoutShareCircle) {
                ShareUtils.type = "DXTfriend";

                if (TextUtils.isEmpty(mPic)) {
                    // The circle share uses the app name as title and the untrimmed content plus
                    // link as text. The picture argument is null or mPic, depending on whether one
                    // is set.
                    ShareUtils.doShare(ShareUtils.TYPE_DXTCIRCLE,
                            DXTApplication.getApplication().getString(R.string.app_name),
                            mContent + mUrl,
                            null,
                            null);
                } else {
                    ShareUtils.doShare(ShareUtils.TYPE_DXTCIRCLE,
                            DXTApplication.getApplication().getString(R.string.app_name),
                            mContent + mUrl,
                            mPic,
                            null);
                }
            } else if (v == mLayoutShareSina) {
                ShareUtils.type = "Sina";
                String content_new = mContent;
                if (mContent.contains("http://")) {
                    content_new = mContent.substring(0, mContent.lastIndexOf("http://"));
                }
                if (TextUtils.isEmpty(mPic)) {
                    // Passes the content without its trailing link, the picture or null, and the
                    // link as a separate argument.
                    ShareEditActivity.launch((Activity) context, content_new, null, mUrl);
                } else {
                    ShareEditActivity.launch((Activity) context, content_new, mPic, mUrl);
                }
            } else if (v == mLayoutShareWechatMoment) {
                ShareUtils.type = "weixinfriend";
                String content_new = mContent;
                String content_title = "";
                // The title falls back to the content when mTitle is empty or null; the same rule
                // applies in the branch below.
                if (TextUtils.isEmpty(mTitle)) {
                    content_title = mContent;
                } else {
                    content_title = mTitle;
                }
                if (mContent.contains("http://")) {
                    content_new = mContent.substring(0, mContent.lastIndexOf("http://"));
                }
                if (TextUtils.isEmpty(mPic)) {
                    // Without a picture, the app icon path from DXTUtils.getIconPath is used as
                    // the thumbnail.
                    ShareUtils.shareToWechatMomentWeb(content_title, content_new, mUrl, DXTUtils.getIconPath());
                } else {
                    ShareUtils.shareToWechatMomentWeb(content_title, content_new, mUrl, mPic);
                }

            } else if (v == mLayoutShareWechat) {
                ShareUtils.type = "weixin";
                String content_new = mContent;
                String content_title = "";
                if (TextUtils.isEmpty(mTitle)) {
                    content_title = mContent;
                } else {
                    content_title = mTitle;
                }
                if (mContent.contains("http://")) {
                    content_new = mContent.substring(0, mContent.lastIndexOf("http://"));
                }

                if (TextUtils.isEmpty(mPic)) {
                    ShareUtils.shareToWechatWeb(content_title, content_new, mUrl, DXTUtils.getIconPath());
                } else {
                    ShareUtils.shareToWechatWeb(content_title, content_new, mUrl, mPic);
                }
            } else if (v == mLayoutShareQzone) {
                ShareUtils.type = "Qzone";
                String imageUrl = null;
                // The image is always a path: the icon path when there is no picture, otherwise
                // the share-picture path.
                if (TextUtils.isEmpty(mPic)) {
                    imageUrl = DXTUtils.getIconPath();
                } else {
                    imageUrl = DXTUtils.getSharePicPath(mPic);
                }

                // The link is appended to the text only for links under these two portal prefixes;
                // for any other link only the content is shared.
                if (mUrl.startsWith("http://www.portal.example/svc/im_contents")
                        || mUrl.startsWith("http://www.portal.example:9099/svc/app/healthTools")) {
                    ShareUtils.doShare(ShareUtils.TYPE_QZONE,
                            DXTApplication.getApplication().getString(R.string.app_name),
                            mContent + mUrl,
                            null,
                            imageUrl);
                } else {
                    ShareUtils.doShare(ShareUtils.TYPE_QZONE,
                            DXTApplication.getApplication().getString(R.string.app_name),
                            mContent,
                            null,
                            imageUrl);
                }

            }
        }
    }

    /**
     * 分享Dialog，形考练习，模拟考试成绩详情分享
     */
    public class PopDialogExam extends Dialog implements View.OnClickListener {
        private ImageView mImageCancel;
        private RelativeLayout mLayoutShareChat;
        private RelativeLayout mLayoutShareCircle;
        private RelativeLayout mLayoutShareSina;
        private RelativeLayout mLayoutShareWechat;
        private RelativeLayout mLayoutShareWechatMoment;
        private RelativeLayout mLayoutShareQzone;
        /**
         * mUrl holds the raw handler URL and may be overwritten in onClick.
         */
        private String mUrl;
        private String mText;
        private String mScore;

        /**
         * For doShare, url is the whole "share::{...}" handler string, text is the object's name,
         * and score is its number already turned into a string.
         */
        public PopDialogExam(Context context, String url, String text, String score) {
            super(context, R.style.dialog);
            mUrl = url;
            mText = text;
            mScore = score;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.pop_share);

            mImageCancel = (ImageView) findViewById(R.id.iv_cancel);
            mLayoutShareChat = (RelativeLayout) findViewById(R.id.layout_share_ql);
            mLayoutShareCircle = (RelativeLayout) findViewById(R.id.layout_share_circle);
            mLayoutShareSina = (RelativeLayout) findViewById(R.id.layout_share_sina);
            mLayoutShareWechatMoment = (RelativeLayout) findViewById(R.id.layout_share_wechatmoment);
            mLayoutShareWechat = (RelativeLayout) findViewById(R.id.layout_share_wechat);
            mLayoutShareQzone = (RelativeLayout) findViewById(R.id.layout_share_qzone);

            mImageCancel.setOnClickListener(this);
            mLayoutShareChat.setOnClickListener(this);
            mLayoutShareCircle.setOnClickListener(this);
            mLayoutShareSina.setOnClickListener(this);
            mLayoutShareWechatMoment.setOnClickListener(this);
            mLayoutShareWechat.setOnClickListener(this);
            mLayoutShareQzone.setOnClickListener(this);

            Window window = getWindow();
            window.setWindowAnimations(R.style.popup_animation);
            window.setGravity(Gravity.BOTTOM);
        }

        @Override
        public void show() {
            super.show();
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onClick(View v) {
            dismiss();
            if (v == mImageCancel) {
                dismiss();
            } else if (v == mLayoutShareChat) {
                // For practice pages, the eclass and subclass values are read from the decoded URL
                // and a fresh practice link with type=emulation is built. If either value is
                // missing, nothing is shared after the sheet closes.
                if (mUrl.contains("http://www.portal.example:9099/svc/impage/trainingexam.html")) {
                    String s = URLDecoder.decode(mUrl);
                    String m_eclass = null;
                    String m_subclass = null;
                    if (s.contains("&")) {
                        // Splits on "&" and keeps the text after the first "=" of each matching
                        // piece, so "page.html?eclass=A&subclass=B" gives eclass "A" and subclass
                        // "B". A URL without "&" leaves both null, and later matching pieces
                        // overwrite earlier ones.
                        String split[] = s.split("&");
                        for (String s_single : split) {
                            if (s_single.contains("eclass")) {
                                m_eclass = s_single.substring(s_single.indexOf("=") + 1);
                            }
                            if (s_single.contains("subclass")) {
                                m_subclass = s_single.substring(s_single.indexOf("=") + 1);
                            }
                        }
                    }
                    if (m_eclass != null && m_subclass != null) {
                        // The values are URL-encoded again after being decoded above, so reserved
                        // characters survive in the rebuilt link.
                        String classes = DXTUtils.addUrlCommonParams("http://www.portal.example:9099/svc/impage/trainingexam.html")
                                + "&eclass=" + URLEncoder.encode(m_eclass)
                                + "&subclass=" + URLEncoder.encode(m_subclass)
                                + "&type=emulation";

                        // The message uses PopDialog's three-part layout joined by "  split  ".
                        // Here the first part is the eclass followed by "-" and the doctor_exam
                        // string.
                        @SuppressWarnings("deprecation")
                        String scoreInfo = m_eclass + "-" + DXTApplication.getApplication().getString(R.string.doctor_exam)
                                + "  split  " + DXTApplication.getApplication().getString(R.string.share_exam_text, mText)
                                + "  split  " + classes;

                        // The score string goes through DXTUtils.getScorePath to become the image
                        // path sent with the message.
                        String scorePath = DXTUtils.getScorePath(context, mScore);
                        ChooseFriendWithGroupActivity.launch((Activity) context, scoreInfo, scorePath);
                    }

                } else {
                    // A handler URL starting with "share::" is replaced by a fixed portal page.
                    // The field itself is overwritten, so later uses see that page too.
                    if (mUrl.startsWith("share::")) {
                        mUrl = "http://www.portal.example:9099/svc/impage/1zdd.html";
                    }
                    String scoreInfo = mText
                            + "  split  " + DXTApplication.getApplication().getString(R.string.share_exam_text, mText)
                            + "  split  " + mUrl;

                    String scorePath = DXTUtils.getScorePath(context, mScore);
                    ChooseFriendWithGroupActivity.launch((Activity) context, scoreInfo, scorePath);
                }
            } else if (v == mLayoutShareCircle) {
                // Same replacement as in the chat branch. The share text and link are
                // concatenated, and the score image replaces a picture.
                if (mUrl.startsWith("share::")) {
                    mUrl = "http://www.portal.example:9099/svc/impage/1zdd.html";
                }
                String scorePath = DXTUtils.getScorePath(context, mScore);
                ShareUtils.doShare(ShareUtils.TYPE_DXTCIRCLE,
                        DXTApplication.getApplication().getString(R.string.app_name),
                        DXTApplication.getApplication().getString(R.string.share_exam_text, mText) + mUrl,
                        null,
                        scorePath);
            } else if (v == mLayoutShareSina) {
                // Passes mScore in the slot where PopDialog passes a picture, together with the
                // fixed jump link.
                ShareEditActivity.launch((Activity) context, mText, mScore, "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=APP_ID_PLACEHOLDER&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0");
            } else if (v == mLayoutShareWechatMoment) {
                String scorePath = DXTUtils.getScorePath(context, mScore);
                // The same share text serves as both title and description, with the fixed jump
                // link and the score image; the next branch does the same through
                // shareToWechatWeb.
                ShareUtils.shareToWechatMomentWeb(DXTApplication.getApplication().getString(R.string.share_exam_text, mText),
                        DXTApplication.getApplication().getString(R.string.share_exam_text, mText),
                        "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=APP_ID_PLACEHOLDER&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0",
                        scorePath);
            } else if (v == mLayoutShareWechat) {
                String scorePath = DXTUtils.getScorePath(context, mScore);
                ShareUtils.shareToWechatWeb(DXTApplication.getApplication().getString(R.string.share_exam_text, mText),
                        DXTApplication.getApplication().getString(R.string.share_exam_text, mText),
                        "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=APP_ID_PLACEHOLDER&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0",
                        scorePath);
            } else if (v == mLayoutShareQzone) {
                // Uses the same eclass and subclass extraction as the chat branch, but without the
                // practice-page prefix check. When both values are found, the rebuilt practice
                // link is appended; otherwise the fixed jump link is.
                String s = URLDecoder.decode(mUrl);
                String m_eclass = null;
                String m_subclass = null;
                if (s.contains("&")) {
                    String split[] = s.split("&");
                    for (String s_single : split) {
                        if (s_single.contains("eclass")) {
                            m_eclass = s_single.substring(s_single.indexOf("=") + 1);
                        }
                        if (s_single.contains("subclass")) {
                            m_subclass = s_single.substring(s_single.indexOf("=") + 1);
                        }
                    }
                }
                if (m_eclass != null && m_subclass != null) {
                    String classes = DXTUtils.addUrlCommonParams("http://www.portal.example:9099/svc/impage/trainingexam.html")
                            + "&eclass=" + URLEncoder.encode(m_eclass)
                            + "&subclass=" + URLEncoder.encode(m_subclass)
                            + "&type=emulation";

                    String scorePath = DXTUtils.getScorePath(context, mScore);
                    ShareUtils.doShare(ShareUtils.TYPE_QZONE,
                            DXTApplication.getApplication().getString(R.string.app_name),
                            DXTApplication.getApplication().getString(R.string.share_exam_text, mText) + classes,
                            null,
                            scorePath);

                } else {
                    String scorePath = DXTUtils.getScorePath(context, mScore);
                    ShareUtils.doShare(ShareUtils.TYPE_QZONE,
                            DXTApplication.getApplication().getString(R.string.app_name),
                            DXTApplication.getApplication().getString(R.string.share_exam_text, mText) + "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=APP_ID_PLACEHOLDER&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0",
                            null,
                            scorePath);
                }
            }
        }
    }

    /**
     * Shows a two-button confirm dialog described by the JSON and reports the choice to the page
     * through the named callback: true for confirm, false for cancel.
     */
    private void showDialog(WebView view, ArrayList<NameObjectInfo> mList) {
        if (mList.isEmpty()) {
            return;
        }

        final WebViewCallJS webViewCallJS = new WebViewCallJS(view, mList.get(0).getCallback());
        String confirm = mList.get(0).getConfirm();
        String cancel = mList.get(0).getCancel();
        MyDialog dialog = new MyDialog((Activity) context, 1);
        String content = mList.get(0).getContent();
        String title = mList.get(0).getTitle();
        // Title and message are set only when present. Button labels fall back to resource strings
        // when empty or null.
        if (title != null) {
            dialog.setTitle(title);
        }
        if (content != null) {
            dialog.setMsg(content);
        }
        if (TextUtils.isEmpty(confirm)) {
            confirm = context.getString(R.string.oa_sure);
        }
        if (TextUtils.isEmpty(cancel)) {
            cancel = context.getString(R.string.cancel);
        }
        dialog.dialogButton1(confirm, new MyDialog.DialogButtonClickListener() {

            @Override
            public void onClick(View v) {
                webViewCallJS.callJS(true);
            }
        });
        dialog.dialogButton2(cancel, new MyDialog.DialogButtonClickListener() {

            @Override
            public void onClick(View v) {
                webViewCallJS.callJS(false);
            }
        });
        dialog.show();
    }

    /**
     * Opens the in-app download dialog. On failure it offers a retry that calls this method again
     * with the same URL, building a new dialog each time. Success and cancel need no action here.
     */
    public void showDownloadDialog(final String url) {
        DownloadDialog dialog = new DownloadDialog((Activity) context, url, new DownloadDialog.DownLoadStatusListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
                MyDialog dialog = new MyDialog((Activity) context, 0);
                dialog.setTitleAndMsg("", ((Activity) context).getString(R.string.re_download));
                dialog.dialogButton1(R.string.re_try, new MyDialog.DialogButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDownloadDialog(url);
                    }
                });
                dialog.dialogButton2(android.R.string.cancel, null);
                dialog.show();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    //some methods of context
    public AssetManager getAssets() {
        // Every method from here to the end forwards to the Context method of the same name on the
        // held context and returns its result unchanged, with the same exceptions. Because this
        // class extends WebViewClient, these are plain methods and override nothing.
        return context.getAssets();
    }

    public void enforceUriPermission(Uri uri, String readPermission,
                                     String writePermission, int pid, int uid, int modeFlags, String message) {
        context.enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
    }

    public void removeStickyBroadcast(Intent intent) {
        context.removeStickyBroadcast(intent);
    }

    /**
     * Removes a private app file by name and returns false when nothing was deleted.
     */
    public boolean deleteFile(String name) {
        return context.deleteFile(name);
    }

    public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, String message) {
        context.enforceUriPermission(uri, pid, uid, modeFlags, message);
    }

    public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        context.grantUriPermission(toPackage, uri, modeFlags);
    }

    /**
     * The platform returns the same preferences instance for the same name within the process.
     */
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    public TypedArray obtainStyledAttributes(int[] attrs) {
        return context.obtainStyledAttributes(attrs);
    }

    public TypedArray obtainStyledAttributes(AttributeSet set, int[] attrs,
                                             int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }

    public void startActivities(Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
    }

    public void startIntentSender(IntentSender intent, Intent fillInIntent,
                                  int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        context.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    public void sendBroadcastAsUser(Intent intent, UserHandle user) {
        context.sendBroadcastAsUser(intent, user);
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public TypedArray obtainStyledAttributes(int resid, int[] attrs) throws Resources.NotFoundException {
        return context.obtainStyledAttributes(resid, attrs);
    }

    public File getObbDir() {
        return context.getObbDir();
    }

    public void sendOrderedBroadcast(Intent intent,
                                     String receiverPermission, BroadcastReceiver resultReceiver,
                                     Handler scheduler, int initialCode, String initialData,
                                     Bundle initialExtras) {
        context.sendOrderedBroadcast(intent, receiverPermission, resultReceiver,
                scheduler, initialCode, initialData, initialExtras);
    }

    public String[] databaseList() {
        return context.databaseList();
    }

    @Deprecated
    public void clearWallpaper() throws IOException {
        context.clearWallpaper();
    }

    public String getString(int resId, Object... formatArgs) {
        // Formats the resource string with the given arguments, following String.format rules.
        return context.getString(resId, formatArgs);
    }

    public void enforceCallingUriPermission(Uri uri, int modeFlags,
                                            String message) {
        context.enforceCallingUriPermission(uri, modeFlags, message);
    }

    public Context createDisplayContext(Display display) {
        return context.createDisplayContext(display);
    }

    public Resources getResources() {
        return context.getResources();
    }

    public void startActivity(Intent intent) {
        // Because the held context is used elsewhere as an Activity, starting from it needs no
        // new-task flag.
        context.startActivity(intent);
    }

    public Resources.Theme getTheme() {
        return context.getTheme();
    }

    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return context.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    @Deprecated
    public int getWallpaperDesiredMinimumWidth() {
        return context.getWallpaperDesiredMinimumWidth();
    }

    public void enforcePermission(String permission, int pid, int uid,
                                  String message) {
        context.enforcePermission(permission, pid, uid, message);
    }

    public FileOutputStream openFileOutput(String name, int mode)
            throws FileNotFoundException {
        return context.openFileOutput(name, mode);
    }

    public void enforceCallingOrSelfPermission(String permission,
                                               String message) {
        context.enforceCallingOrSelfPermission(permission, message);
    }

    public Intent registerReceiver(BroadcastReceiver receiver,
                                   IntentFilter filter) {
        return context.registerReceiver(receiver, filter);
    }

    public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.createPackageContext(packageName, flags);
    }

    public File getFilesDir() {
        return context.getFilesDir();
    }

    public File getExternalCacheDir() {
        return context.getExternalCacheDir();
    }

    public ApplicationInfo getApplicationInfo() {
        return context.getApplicationInfo();
    }

    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user,
                                           String receiverPermission, BroadcastReceiver resultReceiver,
                                           Handler scheduler, int initialCode, String initialData,
                                           Bundle initialExtras) {
        context.sendOrderedBroadcastAsUser(intent, user, receiverPermission, resultReceiver, scheduler,
                initialCode, initialData, initialExtras);
    }

    public String[] fileList() {
        return context.fileList();
    }

    public ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    public boolean isRestricted() {
        return context.isRestricted();
    }

    public void startActivities(Intent[] intents) {
        context.startActivities(intents);
    }

    public void removeStickyBroadcastAsUser(Intent intent, UserHandle user) {
        context.removeStickyBroadcastAsUser(intent, user);
    }

    public int checkPermission(String permission, int pid, int uid) {
        return context.checkPermission(permission, pid, uid);
    }

    public Context getApplicationContext() {
        // Gives the process-wide application context, not the hosting activity.
        return context.getApplicationContext();
    }

    public ClassLoader getClassLoader() {
        return context.getClassLoader();
    }

    public boolean stopService(Intent service) {
        // Returns true when a running service was stopped.
        return context.stopService(service);
    }

    public Looper getMainLooper() {
        return context.getMainLooper();
    }

    public File getDatabasePath(String name) {
        return context.getDatabasePath(name);
    }

    public String getPackageResourcePath() {
        return context.getPackageResourcePath();
    }

    @Deprecated
    public int getWallpaperDesiredMinimumHeight() {
        return context.getWallpaperDesiredMinimumHeight();
    }

    @Deprecated
    public void setWallpaper(Bitmap bitmap) throws IOException {
        context.setWallpaper(bitmap);
    }

    public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags,
                                                  String message) {
        context.enforceCallingOrSelfUriPermission(uri, modeFlags, message);
    }

    public void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    public void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
        context.sendStickyBroadcastAsUser(intent, user);
    }

    public TypedArray obtainStyledAttributes(AttributeSet set, int[] attrs) {
        return context.obtainStyledAttributes(set, attrs);
    }

    public boolean deleteDatabase(String name) {
        return context.deleteDatabase(name);
    }

    @Deprecated
    public Drawable peekWallpaper() {
        return context.peekWallpaper();
    }

    public Object getSystemService(String name) {
        // Returns null when no system service has that name.
        return context.getSystemService(name);
    }

    public PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    public void startIntentSender(IntentSender intent, Intent fillInIntent,
                                  int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        context.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    public void startActivity(Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }

    public File getFileStreamPath(String name) {
        return context.getFileStreamPath(name);
    }

    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        context.sendOrderedBroadcast(intent, receiverPermission);
    }

    public boolean startInstrumentation(ComponentName className,
                                        String profileFile, Bundle arguments) {
        return context.startInstrumentation(className, profileFile, arguments);
    }

    public String getPackageCodePath() {
        return context.getPackageCodePath();
    }

    public void sendBroadcast(Intent intent, String receiverPermission) {
        context.sendBroadcast(intent, receiverPermission);
    }

    public int checkCallingOrSelfPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkCallingUriPermission(Uri uri, int modeFlags) {
        return context.checkCallingUriPermission(uri, modeFlags);
    }

    public Intent registerReceiver(BroadcastReceiver receiver,
                                   IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return context.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        return context.checkCallingOrSelfUriPermission(uri, modeFlags);
    }

    public File getDir(String name, int mode) {
        return context.getDir(name, mode);
    }

    public ComponentName startService(Intent service) {
        return context.startService(service);
    }

    public void sendStickyOrderedBroadcast(Intent intent,
                                           BroadcastReceiver resultReceiver, Handler scheduler,
                                           int initialCode, String initialData, Bundle initialExtras) {
        context.sendStickyOrderedBroadcast(intent, resultReceiver, scheduler, initialCode,
                initialData, initialExtras);
    }

    public int checkUriPermission(Uri uri, String readPermission,
                                  String writePermission, int pid, int uid, int modeFlags) {
        return context.checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);
    }

    public Context createConfigurationContext(Configuration overrideConfiguration) {
        return context.createConfigurationContext(overrideConfiguration);
    }

    public void sendStickyBroadcast(Intent intent) {
        // Sticky broadcasts need the BROADCAST_STICKY permission.
        context.sendStickyBroadcast(intent);
    }

    public FileInputStream openFileInput(String name)
            throws FileNotFoundException {
        return context.openFileInput(name);
    }

    public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission) {
        context.sendBroadcastAsUser(intent, user, receiverPermission);
    }

    public void sendStickyOrderedBroadcastAsUser(Intent intent,
                                                 UserHandle user, BroadcastReceiver resultReceiver,
                                                 Handler scheduler, int initialCode, String initialData,
                                                 Bundle initialExtras) {
        context.sendStickyOrderedBroadcastAsUser(intent, user, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        // Returns false when binding fails. A successful bind should later be paired with
        // unbindService.
        return context.bindService(service, conn, flags);
    }

    public CharSequence getText(int resId) {
        return context.getText(resId);
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public File getCacheDir() {
        return context.getCacheDir();
    }

    public int checkCallingPermission(String permission) {
        return context.checkCallingPermission(permission);
    }

    public void enforceCallingPermission(String permission, String message) {
        context.enforceCallingPermission(permission, message);
    }

    public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
        return context.checkUriPermission(uri, pid, uid, modeFlags);
    }

    public void registerComponentCallbacks(ComponentCallbacks callback) {
        context.registerComponentCallbacks(callback);
    }

    @Deprecated
    public void setWallpaper(InputStream data) throws IOException {
        context.setWallpaper(data);
    }

    public void revokeUriPermission(Uri uri, int modeFlags) {
        context.revokeUriPermission(uri, modeFlags);
    }

    public void setTheme(int resid) {
        context.setTheme(resid);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        // The platform throws IllegalArgumentException when the receiver was never registered.
        context.unregisterReceiver(receiver);
    }

    public void unbindService(ServiceConnection conn) {
        context.unbindService(conn);
    }

    @Deprecated
    public Drawable getWallpaper() {
        return context.getWallpaper();
    }

    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        context.unregisterComponentCallbacks(callback);
    }

    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        return context.openOrCreateDatabase(name, mode, factory);
    }

    public File getExternalFilesDir(String type) {
        // May return null when external storage is not available.
        return context.getExternalFilesDir(type);
    }

}
