/*
 * Shows the full details of one Product that luanch passes as a serializable extra, together with
 * userid and publicid. onCreate reads the extras, inView looks up every view, and inDate fills
 * them from the product, so inView has to run before inDate. Each optional text field has a value
 * view and a container; an empty field hides its whole container, while name and manufacturer are
 * always set. The image and badges follow the same rules as a row of the product list.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.Product;
import com.garbenor.im.ui.XBaseActivity;

public class CompanyManager_Product_minuteActivity extends XBaseActivity {
	/**
	 * Value views, one for each product text field.
	 */
	private TextView product_name, product_factory, product_pricelist, product_approval, product_spec, product_ingredient,
			product_mainfunctions, product_usage, product_attentions, product_adverse, product_contraindication,
			product_topregnant, product_tokid, product_toold;
	private TextView teeb, tejy, otcr, otcb;
	private ImageView imgproduct;
	/**
	 * Container views, each hidden as a whole when its field is empty.
	 */
	private View price, approval, spec, ingredient, mainfunctions, topregnant, usage, attentions, adverse,
			contraindication, tokid, toold;
	/**
	 * Read once in onCreate and used by inDate.
	 */
	private Product product;
	/**
	 * Forwarded from the list screen through luanch.
	 */
	private String userid;
	private String publicid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the intent to carry extras with a "product" entry, as luanch puts them.
		product = (Product) getIntent().getExtras().getSerializable("product");
		userid = getIntent().getStringExtra("userid");
		publicid = getIntent().getStringExtra("publicid");
		inView();
		inDate();
	}

	/**
	 * Resolves all views into fields; inDate relies on every one being set.
	 */
	private void inView() {
		product_name = (TextView) this.findViewById(R.id.product_name);
		product_factory = (TextView) this.findViewById(R.id.product_factory);
		imgproduct = (ImageView) this.findViewById(R.id.img_product);
		teeb = (TextView) this.findViewById(R.id.teeb);
		tejy = (TextView) this.findViewById(R.id.tejy);
		otcr = (TextView) this.findViewById(R.id.otcr);
		otcb = (TextView) this.findViewById(R.id.otcb);
		product_pricelist = (TextView) this.findViewById(R.id.product_pricelist);
		product_approval = (TextView) this.findViewById(R.id.product_approval);
		product_spec = (TextView) this.findViewById(R.id.product_spec);
		product_ingredient = (TextView) this.findViewById(R.id.product_ingredient);
		product_mainfunctions = (TextView) this.findViewById(R.id.product_mainfunctions);
		product_usage = (TextView) this.findViewById(R.id.product_usage);
		product_attentions = (TextView) this.findViewById(R.id.product_attentions);
		product_adverse = (TextView) this.findViewById(R.id.product_adverse);
		product_contraindication = (TextView) this.findViewById(R.id.product_contraindication);
		product_topregnant = (TextView) this.findViewById(R.id.product_topregnant);
		product_tokid = (TextView) this.findViewById(R.id.product_tokid);
		product_toold = (TextView) this.findViewById(R.id.product_toold);

		price = this.findViewById(R.id.price);
		approval = this.findViewById(R.id.approval);
		spec = this.findViewById(R.id.spec);
		ingredient = this.findViewById(R.id.ingredient);
		mainfunctions = this.findViewById(R.id.mainfunctions);
		usage = this.findViewById(R.id.usage);
		attentions = this.findViewById(R.id.attentions);
		adverse = this.findViewById(R.id.adverse);
		contraindication = this.findViewById(R.id.contraindication);
		topregnant = this.findViewById(R.id.topregnant);
		tokid = this.findViewById(R.id.tokid);
		toold = this.findViewById(R.id.toold);

	}

	private void inDate() {
		// Same image rule as the list row: path appended to the fixed image host prefix,
		// no_picproduct when empty or as the loader fallback.
		if (!TextUtils.isEmpty(product.getPic())) {
			DXTApplication.setBitmapEx(imgproduct, "http://www.pictures.example:9099" + product.getPic(),
					R.drawable.no_picproduct);
		} else {
			imgproduct.setImageResource(R.drawable.no_picproduct);
		}
		// Badges are only switched to VISIBLE here; otherwise they keep their layout default.
		if (!TextUtils.isEmpty(product.getMedicare())) {
			teeb.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(product.getBase())) {
			tejy.setVisibility(View.VISIBLE);
		}
		// The first marker string shows otcr and the second shows otcb; other values show neither.
		if (!TextUtils.isEmpty(product.getOtc())) {
			if ("甲".equals(product.getOtc())) {
				otcr.setVisibility(View.VISIBLE);
			} else if ("乙".equals(product.getOtc())) {
				otcb.setVisibility(View.VISIBLE);
			}
		}
		// Name and manufacturer are set without any empty check.
		product_name.setText(product.getGeneralname());
		product_factory.setText(product.getManufacturer());
		// Each field follows one pattern: text set when non-empty, otherwise its container hidden.
		// An empty approval, for example, hides approval, so no blank label is left.
		if (!TextUtils.isEmpty(product.getPricelist())) {
			product_pricelist.setText(product.getPricelist());
		} else {
			price.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(product.getApproval())) {
			product_approval.setText(product.getApproval());
		} else {
			approval.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(product.getSpec())) {
			product_spec.setText(product.getSpec());
		} else {
			spec.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(product.getIngredient())) {
			product_ingredient.setText(product.getIngredient());
		} else {
			ingredient.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(product.getMainfunctions())) {
			product_mainfunctions.setText(product.getMainfunctions());
		} else {
			mainfunctions.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(product.getUsage())) {
			product_usage.setText(product.getUsage());
		} else {
			usage.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(product.getAttentions())) {
			product_attentions.setText(product.getAttentions());
		} else {
			attentions.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(product.getAdverse())) {
			product_adverse.setText(product.getAdverse());
		} else {
			adverse.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(product.getContraindication())) {
			product_contraindication.setText(product.getContraindication());
		} else {
			contraindication.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(product.getTopregnant())) {
			product_topregnant.setText(product.getTopregnant());
		} else {
			topregnant.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(product.getTokid())) {
			product_tokid.setText(product.getTokid());
		} else {
			tokid.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(product.getToold())) {
			product_toold.setText(product.getToold());
		} else {
			toold.setVisibility(View.GONE);
		}
	}

	/**
	 * Packs the product as a serializable bundle entry and both ids as string extras, then starts
	 * this screen from the given activity; Product must be serializable.
	 */
	public static void luanch(Activity activity, String publicid, String userid, Product product) {
		Intent intent = new Intent(activity, CompanyManager_Product_minuteActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("product", product);
		intent.putExtras(bundle);
		intent.putExtra("userid", userid);
		intent.putExtra("publicid", publicid);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		// Sets the layout and a back button, and always uses the tab_product title, unlike the
		// list screen.
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanager__productminute;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tab_product;
	}
}
