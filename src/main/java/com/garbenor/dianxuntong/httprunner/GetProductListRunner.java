/*
 * Loads the product list for one owner as XML and returns it as a list of Product. The owner id is
 * fixed at construction and appended to the request's query string. onEventRun resets productnum,
 * calls doGet and returns that list; while parsing, each "item" start creates a Product, parseItem
 * copies each recognized child tag into it, and each "item" end appends it and clears the field.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.Product;

import java.util.ArrayList;

public class GetProductListRunner extends XMLHttpRunner{

	private ArrayList<Product> productnum; 
	private Product product;
	/**
	 * Owner id for every request made by this runner; concatenated into the query as-is.
	 */
	private String publicid;
	
	public GetProductListRunner(String publicid){
		this.publicid = publicid;
	}
	
	@Override
	public void onEventRun(Event event) throws Exception {
		// Any other event code leaves the event untouched.
		if(event.getEventCode() == DXTEventCode.XML_GetProductList){
			productnum = new ArrayList<Product>();
			product = new Product();
			doGet("http://www.app-server.example:9099/ywtx/impage/OA/api/getOaProdListDetail.jsp?ownerid="+publicid,true);
			event.addReturnParam(productnum);
			event.setSuccess(true);
		}
			
	}

	@Override
	protected void parseItem(String name, String newValue, String dUrl) {
		if(name.equals("id")){
			product.setId(newValue);
		}else if(name.equals("userid")){
			product.setUserid(newValue);
		}else if(name.equals("barcode")){
			product.setBarcode(newValue);
		}else if(name.equals("approvalremarks")){
			product.setApprovalremarks(newValue);
		}else if(name.equals("spec")){
			product.setSpec(newValue);
		}else if(name.equals("specremarks")){
			product.setSpecremarks(newValue);
		}else if(name.equals("approval")){
			product.setApproval(newValue);
		}else if(name.equals("generalname")){
			product.setGeneralname(newValue);
		}else if(name.equals("tradename")){
			product.setTradename(newValue);
		}else if(name.equals("manufacturer")){
			product.setManufacturer(newValue);
		}else if(name.equals("subclass")){
			product.setSubclass(newValue);
		}else if(name.equals("medicare")){
			product.setMedicare(newValue);
		}else if(name.equals("base")){
			product.setBase(newValue);
		}else if(name.equals("otc")){
			product.setOtc(newValue);
		}else if(name.equals("pic")){
			product.setPic(newValue);
		}else if(name.equals("ingredient")){
			product.setIngredient(newValue);
		}else if(name.equals("mainfunctions")){
			product.setMainfunctions(newValue);
		}else if(name.equals("usage")){
			product.setUsage(newValue);
		}else if(name.equals("attentions")){
			product.setAttentions(newValue);
		}else if(name.equals("adverse")){
			product.setAdverse(newValue);
		}else if(name.equals("contraindication")){
			product.setContraindication(newValue);
		}else if(name.equals("topregnant")){
			product.setTopregnant(newValue);
		}else if(name.equals("tokid")){
			product.setTokid(newValue);
		}else if(name.equals("toold")){
			product.setToold(newValue);
		}else if(name.equals("pricelist")){
			product.setPricelist(newValue);
		}else if(name.equals("state")){
			product.setState(newValue);
		}else if(name.equals("honor")){
			product.setHonor(newValue);
		}else if(name.equals("ranks")){
			product.setRanks(newValue);
		}		
	}

	@Override
	protected void endParseElement(String name, String dUrl) {
		// The null check means only the product opened by the latest "item" start is added, once.
		if(product != null && name.equals("item")){
			productnum.add(product);
			product = null;
		}
			
	}

	@Override
	protected void startParseDoceument(String dUrl) {
		
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
		// A fresh Product per item keeps fields from one item from leaking into the next.
		if(name.equals("item")){
			product = new Product();
		}
			
	}
	
}
