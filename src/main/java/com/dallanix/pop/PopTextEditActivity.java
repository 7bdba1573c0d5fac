/*
 * Lets the user compose pop-style text, pick its size, font, stroke width and two colours, and
 * turns those choices into a request URL for a remote text-rendering service. onCreate runs
 * initView, then setData, then addListener. That order matters because setData selects spinner
 * items and calls changeColor, and both touch views that initView must have looked up first. The
 * colour picker and the brightness bar both feed changeColor, which keeps the hex strings that
 * getPicUrl places in the URL. Preview shows the rendered image in imgPreview, and OK returns the
 * URL to the caller as the "tag" extra with RESULT_OK.
 */
package com.dallanix.pop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.pop.view.ColorPickView;

import java.util.Arrays;
import java.util.List;

public class PopTextEditActivity extends XBaseActivity {

	private EditText edText;
	private ColorPickView myView;
	private TextView txtColor,txtOutColor;
	private Spinner spTextSize,spTextType,spStrokeSize,spColorChangeType;
	private SeekBar sbHuiduBar;
	private Button btnPreview,btnOk;
	private ImageView imgPreview;
	
	/**
	 * Brightness factor taken from the seek bar. Progress 0 gives 1.0 and higher progress gives
	 * smaller values. It scales only the swatch colours drawn by changeColor, not the hex strings
	 * sent in the URL.
	 */
	protected float h = 1.0f;
	/**
	 * Last colour chosen in the picker, kept so the brightness bar can apply it again. It starts
	 * at 0, so moving the bar before any pick applies colour 0 to the selected target.
	 */
	protected int intColor;
	protected String picUrl;
	/**
	 * Six-digit lowercase hex RGB of the text colour, sent as tc. changeColor rebuilds it,
	 * including during the restore in setData.
	 */
	private String textColor = "000000";
	private String textOutColor = "000000";
	private List<CharSequence> type_data,size_data,stork_size_data,size_color_change_type;
	private SharedPreferences sp;
	private int spTextSizeId,spTextTypeId,spStrokeSizeId;
	/**
	 * Packed text colour that getPicUrl saves under "intTextColor" and setData restores.
	 */
	protected int intTextColor;
	private int intTextOutColor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		setData();
		addListener();
	}

	/**
	 * Restores the state that getPicUrl saved. Missing keys default to 0, which selects the first
	 * item of each spinner and colour 0 (black, hex 000000). Since h is still 1.0 here, the two
	 * changeColor calls show the stored colours unscaled and rebuild both hex strings.
	 */
	private void setData() {
		sp = this.getApplication().getSharedPreferences("pop", MODE_PRIVATE);
		spTextSizeId = sp.getInt("spTextSizeId", 0);
		spTextTypeId = sp.getInt("spTextTypeId", 0);
		spStrokeSizeId = sp.getInt("spStrokeSizeId", 0);
		
		intTextColor = sp.getInt("intTextColor", 0);
		intTextOutColor = sp.getInt("intTextOutColor", 0);
		
		spTextSize.setSelection(spTextSizeId);
		spTextType.setSelection(spTextTypeId);
		spStrokeSize.setSelection(spStrokeSizeId);
		
		changeColor(intTextColor,0);
		changeColor(intTextOutColor,1);
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_poptextedit;
		ba.mTitleTextStringId = R.string.poptext;
		ba.mAddBackButton = true;
	}
	
	private void initView() {
		edText = (EditText) findViewById(R.id.ed_pop_text);
		myView = (ColorPickView) findViewById(R.id.color_picker_view);
		txtColor = (TextView) findViewById(R.id.txt_color_show);
		txtOutColor = (TextView) findViewById(R.id.txt_outside_color_show);
		spTextSize = (Spinner) findViewById(R.id.sp_text_size);
		spTextType = (Spinner) findViewById(R.id.sp_text_type);
		spStrokeSize = (Spinner) findViewById(R.id.sp_stroke_size);
		spColorChangeType = (Spinner) findViewById(R.id.sp_change_color);
		sbHuiduBar = (SeekBar) findViewById(R.id.sb_huidu);
		btnPreview = (Button) findViewById(R.id.btn_pop_text_preview);
		btnOk = (Button) findViewById(R.id.btn_pop_text_ok);
		imgPreview = (ImageView) findViewById(R.id.img_pop_text_edit_preview);
		
		// Size and stroke are sent as spinner positions, not labels. For example, picking size "3"
		// sends sr=2. Stroke position 0 is the no-stroke entry, and position n sends bs=n.
		CharSequence[] sizes = {"1","2","3","4","5"};
		// The selected label itself is URL-encoded and sent as ff. Only its position is saved, so
		// reordering this array changes which font a saved preference restores.
		CharSequence[] types = {"微软雅黑","幼圆","方圆卡通POP字","华康POP","华文彩云","华文琥珀","文鼎ＰＯＰ－２繁","\u957f\u57ce\u402e","Matura MTMatura MT","Segoe Script","Showcard Gothic","STHeiti TC","Snap ITC","Arial"};
		CharSequence[] strok_sizes = {"无描边","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20",};
		// Position 0 aims picker and brightness changes at the text colour, and position 1 at the
		// stroke colour. This matches the type argument of changeColor.
		CharSequence[] str_size_color_change_type = {"文字","描边"};
		
		type_data = Arrays.asList(types);
		size_color_change_type  = Arrays.asList(str_size_color_change_type);
		size_data = Arrays.asList(sizes);
		stork_size_data = Arrays.asList(strok_sizes);
		
		ArrayAdapter<CharSequence> adapterColorChangeType = new ArrayAdapter<CharSequence>(this, R.layout.list_item, size_color_change_type);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.list_item, size_data);
		ArrayAdapter<CharSequence> adapterType = new ArrayAdapter<CharSequence>(this, R.layout.list_item, type_data);
		ArrayAdapter<CharSequence> adapterStork = new ArrayAdapter<CharSequence>(this, R.layout.list_item, stork_size_data);

		
		spColorChangeType.setAdapter(adapterColorChangeType);
		spTextType.setAdapter(adapterType);
		spTextSize.setAdapter(adapter);
		spStrokeSize.setAdapter(adapterStork);
	}

	private void addListener() {
		btnPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadBitmap();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edText.getText().toString();
				text = text.trim();
				// Text that is empty after trimming only shows a toast and leaves the activity
				// open.
				if (!TextUtils.isEmpty(text)){
					// getPicUrl also saves the current choices, so the next visit restores them.
					getPicUrl(text);
					Intent aintent = new Intent(PopTextEditActivity.this, PopActivity.class);
					aintent.putExtra("tag", picUrl);
					PopTextEditActivity.this.setResult(RESULT_OK, aintent);
					finish();
				}else{
					mToastManager.show("请输入文字");
				}
			}
		});
		myView.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
			@Override
			public void onColorChange(int color) {
				intColor = color;
				// The spinner is read on every change, so switching the target spinner sends later
				// picks to the other colour without changing the earlier one.
				changeColor(intColor,spColorChangeType.getSelectedItemPosition());
			}
		});
		sbHuiduBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// For example, progress 25 gives h = 75/100 = 0.75.
				h = (((100-progress))/100f);
				changeColor(intColor,spColorChangeType.getSelectedItemPosition());
			}
		});
	}

	/**
	 * Builds the URL and passes it to DXTApplication.loadBitmap. If that call returns a bitmap, it
	 * is shown at once. When the callback reports success, it loads the URL again without a
	 * callback and shows either the result or a default drawable.
	 */
	protected void loadBitmap() {
		final ProgressBar pb = new ProgressBar(this);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		pb.setLayoutParams(flp);
		pb.setVisibility(View.VISIBLE);
		String text = edText.getText().toString();
		text = text.trim();
		if (!TextUtils.isEmpty(text)){
			getPicUrl(text);
			Bitmap bitmap = DXTApplication.loadBitmap(picUrl, new UrlBitmapDownloadCallback() {
						@Override
						public void onBitmapDownloadSuccess(String url) {
							pb.setVisibility(View.GONE);
							Bitmap bimta = DXTApplication.loadBitmap(url, null);
							if (bimta != null){
								imgPreview.setImageBitmap(bimta);
							}else{
								imgPreview.setImageResource(com.garbenor.dianxuntong.R.drawable.default_pic_126);
							}
						}
					});
			if (bitmap != null){
				pb.setVisibility(View.GONE);
				imgPreview.setImageBitmap(bitmap);
			}
		}else{
			mToastManager.show("请输入文字");
		}
	}
	
	private void getPicUrl(String text) {
		// Spinner positions are read here, at request time, so the URL and the saved preferences
		// reflect the current selections.
		spTextSizeId = spTextSize.getSelectedItemPosition();
		spTextTypeId = spTextType.getSelectedItemPosition();
		spStrokeSizeId = spStrokeSize.getSelectedItemPosition();
		// Only the text and the font name are URL-encoded. The colours are already hex digits and
		// the sizes are integers. Example: text "Hi", size "3", no stroke, black text and outline
		// gives word=Hi&sr=2&tc=000000&bc=000000&bs=0 followed by the encoded font.
		picUrl = "http://pop-server.example:9099/ywtx/pop/api/font.jsp?word="+Uri.encode(text)+
				 "&sr="+spTextSizeId+
				 "&tc="+textColor+
				 "&bc="+textOutColor+
				 "&bs="+spStrokeSizeId+
				 "&ff="+Uri.encode(type_data.get(spTextTypeId).toString());
		// commit writes the preferences synchronously before returning, so they are stored before
		// the OK handler finishes the activity.
		sp.edit().putInt("spTextSizeId", spTextSizeId).putInt("spTextTypeId", spTextTypeId)
		.putInt("spStrokeSizeId", spStrokeSizeId).putInt("intTextColor", intTextColor)
		.putInt("intTextOutColor", intTextOutColor).commit();
	}

	/**
	 * 颜色变化
	 */
	private void changeColor(int textColot,int type){
		// Extracts the red, green and blue bytes of the packed colour. The alpha byte is dropped.
		int nRed, nGreen, nBlue;  
		 nRed = (textColot >> 16) & 0xFF;  
		 nGreen = (textColot >> 8) & 0xFF;  
		 nBlue = (textColot >> 0) & 0xFF;
		 // The swatch background is each channel scaled by h. For example, red 200 at h 0.5
		 // becomes 100.
		 int newColot = Color.rgb((int)(nRed*h), (int)(nGreen*h), (int)(nBlue*h));
		 // The label colour shifts each scaled channel by 128, wrapping modulo 255, so it differs
		 // from the background. For example, channel 200 gives (200+128)%255 = 73, and channel 0
		 // gives 128.
		 int TextColot = Color.rgb((int)((nRed*h+128)%255), (int)((nGreen*h+128)%255), (int)((nBlue*h+128)%255));
		 if (type == 0){
			 txtColor.setBackgroundColor(newColot);
			 txtColor.setTextColor(TextColot);
			 // The hex string uses the unscaled channels, so brightness changes only the swatch.
			 // For example, channels 255, 128 and 0 give "ff8000".
			 textColor = formattingH(nRed)+formattingH(nGreen)+formattingH(nBlue);
			 intTextColor = textColot;
		 }else{
			 txtOutColor.setBackgroundColor(newColot);
			 txtOutColor.setTextColor(TextColot);
			 textOutColor = formattingH(nRed)+formattingH(nGreen)+formattingH(nBlue);
			 intTextOutColor = textColot;
		 }
	}
	//格式化为16进制  
    public String formattingH(int value) {  
        // Channels are masked to 0..255, so the hex form has at most two digits. Padding makes it
        // exactly two, for example 10 becomes "0a".
        String hex = Integer.toHexString(value);  
        return hex.length() < 2 ? "0" + hex : hex;  
    }  
}
