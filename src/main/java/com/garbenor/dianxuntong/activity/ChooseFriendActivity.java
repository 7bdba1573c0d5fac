/*
 * Shows the user's address-book friends in a pull-to-refresh list and returns the one the user
 * picks to the calling activity. A pull or refresh pushes the HTTP_BookList event, and
 * onOneRefreshEventEnd receives the friend list, swaps in locally stored contact names and sorts
 * it by pinyin. It then rebuilds the shared CFSectionAdapter in one of two ways: update() groups
 * friends under letter headers, and filter(key) shows one section of matches for the search text.
 * tagToPosition, filled by update(), lets the right-hand letter bar jump to a group. Tapping a
 * friend of type 7 or 17 opens a confirm dialog that sets RESULT_OK with id, name and pic.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.adapter.SectionAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.SectionBarAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.view.AutoHideInputMethodPullToRefreshListView;
import com.garbenor.dianxuntong.view.SectionIndexerView;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMKernel;
import com.garbenor.utils.PinyinUtils;
import com.garbenor.view.MyDialog;
import com.garbenor.view.PulldownableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ChooseFriendActivity extends PullDownloadRefreshActivity
		implements View.OnFocusChangeListener,TextWatcher,View.OnClickListener,SectionIndexerView.OnSectionListener{

	private EditText search;
    private ImageView clean;
    private TextView promt;
    private TextView canle;
	public SectionIndexerView mSectionIndexerView;
	private Intent mIntent;
    protected TextView searchresult;//查询结果
    /**搜索框图标*/
    private TextView icon;
    /**搜索框取消图标*/
    public ImageView lefticon;
    private int firstLoad;//第一次加载
	/**
	 * Built once and cleared and refilled on every update() or filter(), so the list keeps one
	 * adapter instance across searches.
	 */
	protected CFSectionAdapter mSectionAdapter = new CFSectionAdapter();
	/**
	 * 通讯录好友列表
	 */
	private List<ConstractItem> mListFriends;
	/**
	 * Refilled after each successful book-list load, keyed and valued by each friend's user id.
	 */
	private HashMap<String, String> mMapIdToFriend = new HashMap<String, String>();
	
	/**
	 * Letter tag ("A"–"Z" or "#") to the friends under that header, filled by update() in the
	 * sorted list's order.
	 */
	HashMap<String,List<ConstractItem>> tagToDatas = new HashMap<String, List<ConstractItem>>();
	
	/**
	 * Letter tag to the list position of its header, read by onSectionSelected to scroll the list.
	 */
	public HashMap<String,Integer> tagToPosition = new HashMap<String, Integer>();
	
	/**
	 * Tags in the order their groups were first met, which is also the order their sections are
	 * added to the adapter.
	 */
	public List<String> tagsList = new ArrayList<String>();
	private List<String> firstpy;
	public CommonBaseAdapter.CommonBaseAdaperInterface mCommonAdaperInterface = new CommonBaseAdapter.CommonBaseAdaperInterface(){

		@Override
		public View createItemView() {
			return LayoutInflater.from(ChooseFriendActivity.this)
					.inflate(R.layout.adapter_friendcontacter, null);
		}

		@Override
		public ViewHolder createItemHolder(View view) {
			return new MyViewHolder(view);
		}

		@Override
		public boolean checkeCreateNewView(View convertView) {
			// A recycled row whose tag is a TextView is not reused for a friend row, so a fresh
			// friend layout is inflated instead.
			return convertView == null || convertView.getTag() instanceof TextView;
		}
		
	};
	
	public class CFSectionAdapter extends SectionAdapter{
		@Override
		public int getItemViewType(int position) {
			// Type 0 from the base adapter is reported as 1, and the view type count is kept at no
			// less than 1, since a ListView needs at least one view type.
			int n = super.getItemViewType(position);
			if(n == 0){
				n = 1;
			}
			return n;
		}
		@Override
		public int getViewTypeCount() {
			int n = super.getViewTypeCount();
			if(n <= 0){
				n = 1;
			}
			return n;
		}
		
		/**
		 * 获取最后一个分组之前所有条目的总数，即最后一个分组的起始位置
		 */
		public int getFriendFisrtP(){
			// Sums the counts of every section except the last. For sections of sizes 1, 4, 1, 2
			// the result is 6.
			int nCount = 0;
			int nAdapterCount = mListAdapter.size();
			for(int nIndex=0;nIndex<nAdapterCount-1;nIndex++){
				nCount += mListAdapter.get(nIndex).getCount();
			}
			return nCount;
		}
		
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Paired with the unregister call in onDestroy.
		registerEditTextForClickOutSideHideIMM(search);
        firstLoad = 0;
	}
    
    public void initView(){
        search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(this);
        search.setOnFocusChangeListener(this);
        ((AutoHideInputMethodPullToRefreshListView)mListView).SetEditText(search);
        clean = (ImageView) findViewById(R.id.clean);
        clean.setVisibility(View.GONE);
        clean.setOnClickListener(this);
        mSectionIndexerView = (SectionIndexerView) findViewById(R.id.si);
        // The letter bar is optional in the layout, so the prompt and listener are only wired when
        // it is there.
        if(mSectionIndexerView != null){
            promt = (TextView) findViewById(R.id.promt);
            mSectionIndexerView.setOnSectionListener(this);
            mSectionIndexerView.setTextViewPrompt(promt);
        }
        lefticon = (ImageView) findViewById(R.id.lefticon);
        icon = (TextView) findViewById(R.id.icon);
        canle = (TextView) findViewById(R.id.canle);
        canle.setOnClickListener(this);
        canle.setVisibility(View.GONE);
        lefticon.setVisibility(View.GONE);
        searchresult = (TextView) findViewById(R.id.searchresult);
        // The letter bar gets its fixed A–Z and "#" labels before any data has loaded.
        updateSectionView();
    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
    	super.onInitAttribute(ba);

    	ba.mTitleTextStringId = R.string.tab_chat_select;
    	ba.mAddBackButton = true;
    }
	
	public static void launchForResult(Activity activity){
		Intent intent = new Intent(activity, ChooseFriendActivity.class);
		// Callers read the picked friend from the result delivered for request code 10001.
		activity.startActivityForResult(intent, 10001);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter positions are one behind the list's positions, so position 0 is skipped and the
		// rest are shifted down by one. Only ConstractItem rows react, so tapping a letter header
		// does nothing.
		if(position-1>=0 && mSectionAdapter.getItem(position-1) instanceof ConstractItem){

            final ConstractItem data = (ConstractItem) mSectionAdapter.getItem(position - 1);
            // Only contacts of type 7 or 17 open the dialog, and other types ignore the tap.
            if(data.getConstracttype()==7 || data.getConstracttype()==17){
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == DialogInterface.BUTTON_POSITIVE){
							finish();
							overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
						}else if(which == DialogInterface.BUTTON_NEGATIVE){
                            
                            mIntent = new Intent();
                            mIntent.putExtra("id",data.getUser_id());
                            mIntent.putExtra("name", data.getName());
                            mIntent.putExtra("pic", data.getPic());
                            setResult(RESULT_OK, mIntent);
                            finish();
						}
					}
				};

                MyDialog dialog = new MyDialog(this, 1);
                dialog.setTitleAndMsg("", getString(R.string.is_send_this,data.getName()));
                // The back button closes the screen without setting a result, so the caller gets
                // the activity's default result code.
                dialog.dialogButton1(R.string.back, new MyDialog.DialogButtonClickListener() {
					
					@Override
					public void onClick(View view) {
						finish();
						overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
					}
				});
                dialog.dialogButton2(R.string.sure, new MyDialog.DialogButtonClickListener() {
					
					@Override
					public void onClick(View view) {
						// The caller gets the chosen friend's id, name and pic as extras.
						mIntent = new Intent();
                        mIntent.putExtra("id",data.getUser_id());
                        mIntent.putExtra("name", data.getName());
                        mIntent.putExtra("pic", data.getPic());
                        setResult(RESULT_OK, mIntent);
                        finish();
					}
				});
                dialog.show();
            }
        }
	}

	@Override
	public void onStartRun(PulldownableListView view) {
		// The loaded list comes back through onOneRefreshEventEnd when this event ends.
		pushEventRefresh(DXTEventCode.HTTP_BookList);
	}
	
	/**
     * 汉字转换为汉语拼音
     * @param hanzi 汉字
     * @return 拼音
     */
    private String getAllSpell(String hanzi) {
        // 汉字转换为汉语拼音
        char[] strarray = hanzi.toCharArray();//转换为字符串数组
        StringBuilder strbuilder=new StringBuilder();//为结果字符串开辟空间
        HanyuPinyinOutputFormat format=new HanyuPinyinOutputFormat();//设置转换输出格式
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);//转换为小写格式
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);//制定音调为空

        for(int index = 0; index < strarray.length ; index++){//遍历所有元素
            // Characters above 128 go through pinyin4j, and each syllable is followed by a
            // newline. If a character has no pinyin (the array is null), nothing is added for it.
            if(strarray[index] > 128){//判断汉字字符编码范围是否合法
                try{
                    String[] hz_to_py = PinyinHelper.toHanyuPinyinStringArray(
                            strarray[index], format);//进行转换
                    if(hz_to_py!=null){//多音字取第一个值
                        // For a character with several readings, only the first is kept.
                        strbuilder.append(hz_to_py[0]+"\n");
                    }
                }catch(BadHanyuPinyinOutputFormatCombination e){//捕获转换异常

                    StringBuilder errorstr = new StringBuilder();
                    StackTraceElement[] stackTraceElement = e.getStackTrace();
                    for(int i=0;i<stackTraceElement.length;i++){
                        errorstr.append(stackTraceElement[i].getFileName());
                        errorstr.append(stackTraceElement[i].getClassName());
                        errorstr.append(stackTraceElement[i].getMethodName());
                        errorstr.append(stackTraceElement[i].getLineNumber());
                    }
                    Log.i("hanzitopinyin_excepsion", errorstr.toString());
                }
            }else{//非汉字直接连接到结果字符串中
                // A character at or below 128 is appended as is, with no separator, so ASCII runs
                // stay joined. Tracing "李a" gives "li\na", which becomes "LI\nA" after trim and
                // upper-casing.
                strbuilder.append(strarray[index]);
            }
        }
        String result_str = strbuilder.toString().trim();
        return result_str.toUpperCase(Locale.getDefault());//转换为大写

    }

	class NameComparator implements Comparator<ConstractItem> {

        @Override
        public int compare(ConstractItem o1, ConstractItem o2) {
            // Names must be non-empty, because each name's first character is read directly.
            Character qchar=o1.getName().toCharArray()[0];
            Character hchar=o2.getName().toCharArray()[0];
            String firstP = getAllSpell(o1.getName());//两名字大写形式的全拼
            String secondP = getAllSpell(o2.getName());
            // Both spellings are split into the newline-separated pieces built by getAllSpell, and
            // the pieces are compared in turn up to the shorter count.
            String[] firstStrArray=firstP.split("\n{1,}");
            String[] secondStrArray=secondP.split("\n{1,}");
            if(firstStrArray.length>=secondStrArray.length){
                for(int index = 0;index < secondStrArray.length; index++){
                    // When the first pieces are equal, the result comes from the raw first
                    // characters alone. Two names starting with the same character therefore
                    // compare as 0 whatever follows.
                    if(index == 0 && firstStrArray[index].compareTo(secondStrArray[index])==0)
                        return qchar.compareTo(hchar);
                    if(firstStrArray[index].compareTo(secondStrArray[index])!=0)
                        return firstStrArray[index].compareTo(secondStrArray[index]);
                    if(index == secondStrArray.length-1){
                        return firstStrArray[index].compareTo(secondStrArray[index])==0 ? 0 : 1;
                    }
                }
            }else{
                for(int index = 0;index < firstStrArray.length; index++){
                    if(index == 0 && firstStrArray[index].compareTo(secondStrArray[index])==0){
                        return qchar.compareTo(hchar);
                    }
                    if(firstStrArray[index].compareTo(secondStrArray[index])!=0)
                        return firstStrArray[index].compareTo(secondStrArray[index]);
                    if(index == firstStrArray.length-1){
                        return firstStrArray[index].compareTo(secondStrArray[index])==0 ? 0 : -1;
                    }
                }
            }
            return 0;
        }
    }
	
	@Override
	protected void onOneRefreshEventEnd(Event event) {
		super.onOneRefreshEventEnd(event);

		if(event.getEventCode() == DXTEventCode.HTTP_BookList && event.isSuccess()){
			// The friend list is the event's third return parameter.
			mListFriends = (List<ConstractItem>) event.
					getReturnParamAtIndex(2);
            HashMap<String, IMContact> map = DXTUtils.getContacts();
            // A name stored in the local contacts replaces the server name for each friend found
            // there. Names are then sorted, so the order follows the displayed names.
            for(ConstractItem i : mListFriends){
                if(map != null && map.size() > 0 && map.get(i.getUser_id()) != null){
                    i.setName(map.get(i.getUser_id()).getName());
                }
            }

            orderUser(mListFriends);
			// Spaces are stripped the same way as in afterTextChanged, so a refresh keeps any
			// search that is in progress.
			String key = search.getText().toString().trim().replace(" ", "");
			if(TextUtils.isEmpty(key)){
				update();
			}else {
				filter(key);
			}
			mMapIdToFriend.clear();
			for(ConstractItem item : mListFriends){
				mMapIdToFriend.put(item.getUser_id(), item.getUser_id());
			}
		}
	}

    public static boolean containKey(String name,String key) {
        boolean b = false;
        if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(key)){
            // Both sides are lower-cased and the key may match either the name's pinyin or the
            // name itself. For example, key "AB" matches name "xAbc".
            String pinyin=  PinyinUtils.getPinyin(name).toLowerCase(Locale.getDefault());
            key=key.toLowerCase(Locale.getDefault());
            if(pinyin.contains(key)||name.toLowerCase(Locale.getDefault()).contains(key)){
                b=true;
            }
        }
        return b;
    }

    public static List<ConstractItem> FilterItemsC(List<ConstractItem> items,String key) {
        // An empty key returns the same list instance unfiltered, while a non-empty key returns a
        // new list.
        if(!TextUtils.isEmpty(key)){
            List<ConstractItem> filters = new ArrayList<ConstractItem>();
            for(ConstractItem t:items){
                if(containKey(t.getName(),key)){
                    filters.add(t);
                }
            }
            items = filters;
        }
        return items;
    }

	protected void filter(String key) {
		if(TextUtils.isEmpty(key)){
			update();
		}else{
			// The adapter is detached before it is cleared and re-attached at the end, so the list
			// never shows a half-built adapter.
			mListView.setAdapter(null);
			mSectionAdapter.clear();
			if(mListFriends!= null && mListFriends.size() > 0){
                HashMap<String, IMContact> map = DXTUtils.getContacts();
                // Local contact names are reapplied here so that search results match on the same
                // names that are displayed.
                for(ConstractItem i : mListFriends){
                    if(map != null && map.size() > 0 && map.get(i.getUser_id()) != null){
                        i.setName(map.get(i.getUser_id()).getName());
                    }
                }

                // All matches sit under one header in sorted order, and no letter groups are
                // built. tagToPosition is left as it was.
                List<ConstractItem> friends = FilterItemsC(mListFriends,key);
				if(friends.size()>0){
					SectionBarAdapter sectionBarAdapter = new SectionBarAdapter();
					sectionBarAdapter.setTitleNameString(getString(R.string.tab_constractfriend));
					mSectionAdapter.addSection(sectionBarAdapter);
					
					CommonBaseAdapter<ConstractItem> itemAdapter = 
							new CommonBaseAdapter<ConstractItem>();
					itemAdapter.addAllItem(friends);
					itemAdapter.setOnBaseAdaperInterface(mCommonAdaperInterface);
					mSectionAdapter.addSection(itemAdapter);
				}
				
			}
			// The "no result" text shows only when nothing matched, including when no friends have
			// loaded.
			if(mSectionAdapter.getCount() == 0){
      			searchresult.setVisibility(View.VISIBLE);
      		}else{
      			searchresult.setVisibility(View.GONE);
      		}
      		mListView.setAdapter(mSectionAdapter);
		}
		
	}
	
	protected void update(){
        // All grouping state is reset first, so repeated calls never duplicate sections or keep
        // stale positions.
        searchresult.setVisibility(View.GONE);
		mListView.setAdapter(null);
		mSectionAdapter.clear();
        tagToDatas.clear();
        tagsList.clear();
        tagToPosition.clear();
		if(mListFriends != null && mListFriends.size() > 0){
			SectionBarAdapter sectionBarAdapter;
			CommonBaseAdapter<ConstractItem> itemAdapter;

				
		for(ConstractItem data : mListFriends){
    		// Any first letter outside 'A'–'Z' files the friend under "#", which matches the last
    		// label of the letter bar.
    		String first = PinyinUtils.getFirstSpell(data.getName());
    		if((first.toCharArray()[0]>'Z')||(first.toCharArray()[0]<'A')){
    			first="#";
    		}
            List<ConstractItem> items = tagToDatas.get(first);
            if(items == null){
            	
            	items = new ArrayList<ConstractItem>();
            	tagToDatas.put(first,items);
            	
                // 每个分组占一个标题行加其条目数
                int n = 0;
                for(String tag : tagsList){
                	List<ConstractItem> ds =  tagToDatas.get(tag);
                	n += ds.size()+1;
                }
				tagToPosition.put(first, n+1);

                tagsList.add(first);
            }
            items.add(data);

        }
		
		// Headers start at list position 1, the same one-step offset that onItemClick takes away.
		// Each group takes one header row plus its items. With group A of 2 and group B of 3, A
		// maps to 1 and B to 4.
		int pos = 1;
		for(String tag : tagsList){
    		List<ConstractItem> ds =  tagToDatas.get(tag);
    		tagToPosition.put(tag, pos);
    		pos += ds.size()+1;
    		sectionBarAdapter = new SectionBarAdapter();
    		sectionBarAdapter.setTitleNameString(tag);
    		itemAdapter = new CommonBaseAdapter<ConstractItem>();
			// Each group becomes a header section followed by an item section, added in tagsList
			// order so positions match the sums above.
			itemAdapter.replaceAll(ds);
			itemAdapter.setOnBaseAdaperInterface(mCommonAdaperInterface);
			mSectionAdapter.addSection(sectionBarAdapter);
			mSectionAdapter.addSection(itemAdapter);
		}
		}
		mListView.setAdapter(mSectionAdapter);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Spaces anywhere in the query are dropped before filtering, so "zhang san" searches as
		// "zhangsan".
		String key = s.toString().trim().replace(" ", "");
		
		// Clearing the box, including by the clean or cancel buttons, falls back to the full
		// grouped list.
		if(!TextUtils.isEmpty(key)){
			clean.setVisibility(View.VISIBLE);
			filter(key);
		}else{
			clean.setVisibility(View.GONE);
			update();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
    public void onBackPressed() {	
    	super.onBackPressed();
    	overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
    }
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterEditTextForClickOutSideHideIMM(search);
    }
    /**
	 * 按姓名拼音排序
	 * @param users
	 */
    public void orderUser(List<ConstractItem> users) {
		// A null list is ignored, while any other list is sorted in place with NameComparator.
		if(users != null){
			Collections.sort(users, new NameComparator());
		}
	}

    /**
	 * 更新右边的快速定位条
	 */
	protected void updateSectionView(){
		firstpy = new ArrayList<String>();
		// Codes 65 to 90 are 'A' to 'Z', so the bar has 27 labels ending with "#". A label's index
		// is the section number passed to onSectionSelected.
		for(int letter = 65;letter <= 90;letter++){//增加A-Z的26个大写字母
			firstpy.add(String.valueOf((char)letter));
		}
		firstpy.add("#");
		if(mSectionIndexerView!=null) mSectionIndexerView.setSections(firstpy);
		
	}
	
	public class MyViewHolder extends ViewHolder {

		private ImageView head;
		private TextView news;
		private TextView name;
		private TextView content;
		public MyViewHolder(View view) {
			super(view);
			
			head = (ImageView) view.findViewById(R.id.head);
			news = (TextView) view.findViewById(R.id.news);
			name = (TextView) view.findViewById(R.id.name);
			content = (TextView) view.findViewById(R.id.content);
			content.setVisibility(View.GONE);
		}

		@Override
		public void updateView(Object data) {
			ConstractItem item = (ConstractItem) data;
			if(item != null){
				// Rows are recycled, so the visibility, colour and image of each row are reset on
				// every bind.
				content.setVisibility(View.GONE);
                news.setVisibility(View.GONE);

                head.setBackgroundColor(Color.WHITE);
                // Type 7 is a person whose avatar comes from the vCard provider. The name is taken
                // from local contacts when stored there, and otherwise from the provider.
                if(item.getConstracttype()==7){
					DXTVCardProvider.getInstance().setAvatar(head, item.getUser_id());

                    HashMap<String, IMContact> map = DXTUtils.getContacts();
                    if(map != null && map.size() > 0 && map.get(item.getUser_id()) != null){
                        name.setText(map.get(item.getUser_id()).getName());
                    }else{
                        DXTVCardProvider.getInstance().setName(name, item.getUser_id());
                    }

				} else if(item.getConstracttype()==8){
					// Group avatars are file paths stored per group id in a preferences file named
					// after the local user. A missing entry or missing file falls back to the
					// default group image.
					SharedPreferences groupheadshared = getSharedPreferences(IMKernel.getLocalUser()+ "$grouphead",
                    		Context.MODE_PRIVATE);
					
					if(groupheadshared !=  null && !groupheadshared.getString(item.getUser_id(), "").equals("")){
						File file = new File(groupheadshared.getString(item.getUser_id(), ""));
						if(file.exists()){
							head.setImageBitmap(BitmapFactory.decodeFile(groupheadshared.getString(item.getUser_id(), "")));
						}else{
							head.setImageResource(R.drawable.addressbook_head_group_norm);
						}
					}else{
						head.setImageResource(R.drawable.addressbook_head_group_norm);
					}
					
					name.setText(item.getName());
				} else {
					head.setImageResource(R.drawable.chat_head_norm);
					name.setText(item.getName());
				}
			}
		}
		
	}

	@Override
	public void onSectionSelected(SectionIndexerView view, int section) {
		// The index maps to a letter through firstpy. Letters with no friends are absent from
		// tagToPosition, so tapping them does nothing.
		String tag = firstpy.get(section);
		if(tagToPosition.containsKey(tag)){
			mListView.setSelection(tagToPosition.get(tag));
		}
	}

	@Override
	public void onClick(View v) {
		if(v==clean){
			// Setting empty text fires afterTextChanged, which hides this button and restores the
			// full list.
			search.setText("");
		}else if(v==canle){
			this.canle.setVisibility(View.GONE);
            this.icon.setVisibility(View.VISIBLE);
			this.lefticon.setVisibility(View.GONE);
			// Cancel puts the search bar back into its idle look, clears the query, which restores
			// the full list through afterTextChanged, and hides the keyboard.
			this.search.setFocusable(false);
			this.search.setText("");
			((AutoHideInputMethodPullToRefreshListView)mListView).hideINputMethod();
		}
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus is handled here, and the cancel button returns the bar to its idle
		// state.
		if(hasFocus){
			lefticon.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
			canle.setVisibility(View.VISIBLE);
		}
	}
}
