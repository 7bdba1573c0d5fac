/*
 * Loads a company's client contacts as groups of customers and keeps the result in a weakly held
 * shared cache keyed by company id. onEventRun either hands back the cached grouping or issues the
 * request, and the parse callbacks then build it. startParseElement opens a group on each item
 * element and a Customer on each oaclient element, parseItem fills the open Customer or records
 * the group's name, and endParseElement closes them. All of this works on instance fields, so one
 * runner carries one fetch at a time.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.Customer;
import com.dallanix.oa.util.ContactList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GetMyContactsListRunner extends XMLHttpRunner{
	
	private List<ArrayList<Customer>> surnameList;
	private ArrayList<Customer> surnamepeople;
	private Customer surpeople;
	/**
	 * Name read from the current item and copied onto each Customer opened after it, so it must
	 * come before that item's oaclient elements.
	 */
	private String name;
	private String useid;
	private String publicid;
	
	public GetMyContactsListRunner(String company_id,String id) {
		publicid = company_id;
		useid = id;
	}
	
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_GetMyContactsList){
			// Fresh containers per run; the placeholder Customer gives parseItem an object to
			// write into before the first oaclient opens.
			surnameList = new ArrayList<ArrayList<Customer>>();
			surnamepeople = new ArrayList<Customer>();
			surpeople = new Customer();
			// The cached grouping is reused only when it was built for this same company id and
			// the collector has not reclaimed it; every other path refetches and replaces the
			// cache.
			if(publicid.equals(ContactList.publicId)){
				if(ContactList.weakSurnameList!=null){
					if(ContactList.weakSurnameList.get()!=null){
						event.addReturnParam(ContactList.weakSurnameList.get());
						event.setSuccess(true);
					}else{
						this.doGet("http://www.oaservice.example:9099/ywtx/impage/OA/api/getOaClientList.jsp?ownerid="+publicid+"&user="+useid, true);
						// Held weakly so memory pressure can drop it; the next call for this
						// company then sees get() return null and fetches again.
						ContactList.weakSurnameList = new WeakReference<List<ArrayList<Customer>>>(surnameList);
						event.addReturnParam(surnameList);
						// Tags the cache with its company, so a call for another company takes the
						// refetch branch.
						ContactList.publicId = publicid;
						event.setSuccess(true);
					}
				}else{
					this.doGet("http://www.oaservice.example:9099/ywtx/impage/OA/api/getOaClientList.jsp?ownerid="+publicid+"&user="+useid, true);
					ContactList.weakSurnameList = new WeakReference<List<ArrayList<Customer>>>(surnameList);
					event.addReturnParam(surnameList);
					ContactList.publicId = publicid;
					event.setSuccess(true);
				}
			}else{
				this.doGet("http://www.oaservice.example:9099/ywtx/impage/OA/api/getOaClientList.jsp?ownerid="+publicid+"&user="+useid, true);
				ContactList.weakSurnameList = new WeakReference<List<ArrayList<Customer>>>(surnameList);
				event.addReturnParam(surnameList);
				ContactList.publicId = publicid;
				event.setSuccess(true);
			}

		}
	}
	@Override
	protected void startParseDoceument(String dUrl) {
	}

	@Override
	protected void parseItem(String name, String item, String dUrl) {
		if(name.equals("id")){
			surpeople.setId(item);
		}else if(name.equals("userid")){
			surpeople.setUserid(item);
		}else if(name.equals("cname")){
			surpeople.setCname(item);
		}else if(name.equals("creatorid")){
			surpeople.setCreatorid(item);
		}else if(name.equals("staffid")){
			surpeople.setStaffid(item);
		}else if(name.equals("staffname")){
			surpeople.setStaffname(item);
		}else if(name.equals("createdate")){
			surpeople.setCreatedate(item);
		}else if(name.equals("address")){
			surpeople.setAddress(item);
		}else if(name.equals("gender")){
			surpeople.setGender(item);
		}else if(name.equals("birth")){
			surpeople.setBirth(item);
		}else if(name.equals("hobby")){
			surpeople.setHobby(item);
		}else if(name.equals("website")){
			surpeople.setWebsite(item);
		}else if(name.equals("tel")){
			surpeople.setTel(item);
		}else if(name.equals("cellphone")){
			surpeople.setCellphone(item);
		}else if(name.equals("email")){
			surpeople.setEmail(item);
		}else if(name.equals("fax")){
			surpeople.setFax(item);
		}else if(name.equals("weibo")){
			surpeople.setWeibo(item);
		}else if(name.equals("weixin")){
			surpeople.setWeixin(item);
		}else if(name.equals("relative")){
			surpeople.setRelative(item);
		}else if(name.equals("remark")){
			surpeople.setRemark(item);
		}else if(name.equals("state")){
			surpeople.setState(item);
		}else if(name.equals("name")){
			this.name = item;
		}
	}

	@Override
	protected void endParseElement(String name, String dUrl) {
		// Closing oaclient moves the finished Customer into the open group; nulling it stops a
		// repeated close tag from adding it twice.
		if(surpeople!=null){
			if(name.equals("oaclient")){
				surnamepeople.add(surpeople);
				surpeople = null;
			}
		}
		if(surnamepeople!=null){
			// Closing item appends the whole group: an item with a name and two oaclient children
			// becomes one inner list of two customers sharing that name.
			if(name.equals("item")){
				surnameList.add(surnamepeople);
				surnamepeople = null;
			}
		}
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
		if(name.equals("item")){
			surnamepeople = new ArrayList<Customer>();
		}
		if(name.equals("oaclient")){
			surpeople = new Customer();
			surpeople.setName(this.name);
		}
	}
}
